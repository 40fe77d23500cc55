/*
 * Mutable holder for a position, a start and end character, a length and a text. Each field has a
 * plain getter and setter, and nothing keeps length consistent with text.
 */
package com.zalretec.lib.model;

public class DeviceAttributes {

private int position;
private char startChar;
private char endChar;
private int length;
private String text;
public int getPosition() {
  return position;
}
public void setPosition(int position) {
  this.position = position;
}
public char getStartChar() {
  return startChar;
}
public void setStartChar(char startChar) {
  this.startChar = startChar;
}
public char getEndChar() {
  return endChar;
}
public void setEndChar(char endChar) {
  this.endChar = endChar;
}
public int getLength() {
  return length;
}
public void setLength(int length) {
  this.length = length;
}
public String getText() {
  return text;
}
public void setText(String text) {
  this.text = text;
}

}

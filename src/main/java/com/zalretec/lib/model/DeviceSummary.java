/*
 * Mutable holder for a name, an index and a label. The index has a setter but no getter, so it
 * cannot be read back through this class.
 */
package com.zalretec.lib.model;

public class DeviceSummary {
private String name;
private int index;
private String label;
public String getName() {
  return name;
}
public void setName(String name) {
  this.name = name;
}

public void setIndex(int index) {
  this.index = index;
}

public String getLabel() {
  return label;
}

public void setLabel(String label) {
  this.label = label;
}

}

/*
 * Holds eight key-index bytes in static fields, so every part of the process reads and writes the
 * same values. CommandSetImpl.setCommandFormat fills all eight from characters 8 to 24 of a
 * command format; until then the slots keep their starting values. The constructor is empty, and
 * instances carry no state of their own.
 */
package com.cylalix.device.facade;

public class KeyIndexes {

    private static byte slot1 = (byte) 0x00;
    private static byte slot2 = (byte) 0x00;
    private static byte slot3 = (byte) 0x00;
    private static byte slot4 = (byte) 0x00;
    private static byte slot5 = (byte) 0x00;
    private static byte slot6 = (byte) 0x00;
    /**
     * These two slots start non-zero, at 0x07 and 0x01. The last two format bytes overwrite them,
     * and a format ending in "0701" leaves them as they were.
     */
    private static byte slot7 = (byte) 0x07;
    private static byte slot8 = (byte) 0x01;

    public KeyIndexes() {

    }

    public static byte getSlot8() {
        return slot8;
    }

    public static void setSlot8(byte slot) {
        KeyIndexes.slot8 = slot;
    }

    public static byte getSlot1() {
        return slot1;
    }

    public static void setSlot1(byte slot1) {
        KeyIndexes.slot1 = slot1;
    }

    public static byte getSlot2() {
        return slot2;
    }

    public static void setSlot2(byte slot2) {
        KeyIndexes.slot2 = slot2;
    }

    public static byte getSlot3() {
        return slot3;
    }

    public static void setSlot3(byte slot3) {
        KeyIndexes.slot3 = slot3;
    }

    public static byte getSlot4() {
        return slot4;
    }

    public static void setSlot4(byte slot4) {
        KeyIndexes.slot4 = slot4;
    }

    public static byte getSlot5() {
        return slot5;
    }

    public static void setSlot5(byte slot5) {
        KeyIndexes.slot5 = slot5;
    }

    public static byte getSlot7() {
        return slot7;
    }

    public static void setSlot6(byte slot6) {
        KeyIndexes.slot6 = slot6;
    }

    public static void setSlot7(byte slot7) {
        KeyIndexes.slot7 = slot7;
    }

}

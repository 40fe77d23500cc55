/*
 * Holds process-wide settings as mutable public static fields read at call time; LogUtils checks
 * logEnabled, and PayloadDecryptor checks decryptEnabled and uses desKey.
 */
package com.zalretec.lib.codec;

public class Config {
    public static boolean bleOnlyMode = false;
    public static boolean bleSupported = false;
    public static boolean autoSwitchSupported = false;
    public static boolean verboseMode = false;
    public static boolean decryptEnabled = false;
    public static boolean logEnabled = true;
    public static boolean traceEnabled = false;
    public static String sessionId = "";
    public static boolean reserveChecked = false;
    public static String reserveData = "";

    static String defaultPin = "12345678";
    /**
     * Each key is built with hexToBytes then toUnsignedChars, so every char carries one byte value
     * in 0–255 and toAsciiBytes turns it back into the same bytes.
     */
    static String defaultKey = new String(ByteUtils.toUnsignedChars(ByteUtils.hexToBytes("AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA")));
    public static String desKey = new String(ByteUtils.toUnsignedChars(ByteUtils.hexToBytes("31313131313131313131313131313131")));
    public static String defaultIv = new String(ByteUtils.toUnsignedChars(ByteUtils.hexToBytes("1111111111111111")));
    public static String macKey = new String(ByteUtils.toUnsignedChars(ByteUtils.hexToBytes("AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA")));
}

/*
 * Builds a TLV string from a tag and hex value text, inserting the value's byte count as one
 * length byte, "81" plus one byte, or "82" plus two bytes.
 */
package com.zalretec.lib.codec;

public class TlvEncoder {
    public static String encodeTlv(String tag, String asciiData) {
        String output = null;
        int dataLen = asciiData.length();
        // The value is hex text, two characters per byte, so an odd length returns null.
        if (dataLen % 2 != 0) {
            LogUtils.logError("TLV value length need to be even.");
            return null;
        }
        // Example: 300 hex characters (150 bytes) give tag + "81" + "96" + value.
        if (dataLen <= 254) {
            output = tag + ByteUtils.bytesToHexCompact(ByteUtils.toAsciiBytes("" + (char) (dataLen / 2))) + asciiData;
        } else if (256 <= dataLen && dataLen <= 510) {
            output = tag + "81" + ByteUtils.bytesToHexCompact(ByteUtils.toAsciiBytes("" + (char) (dataLen / 2))) + asciiData;
        } else {
            int h = (dataLen / 2) >> 8;
            int l = (dataLen / 2) - (h << 8);
            output = tag + "82"
                    + ByteUtils.bytesToHexCompact(ByteUtils.toAsciiBytes("" + (char) h))
                    + ByteUtils.bytesToHexCompact(ByteUtils.toAsciiBytes("" + (char) l))
                    + asciiData;
        }
        return output;
    }
}

// Stand-in for com.cylalix.common.util.ByteUtil of the TY (cylalix) reader SDK, which the tree lacks.
package com.cylalix.common.util;

public class ByteUtil {

    /** Upper-case hex of the first len bytes. */
    public static String toHexString(byte[] data, int len) {
        return HexConverter.bytesToHex(data, len);
    }
}

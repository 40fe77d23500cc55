// Stand-in for com.cylalix.common.util.HexConverter of the TY (cylalix) reader SDK, which the tree lacks.
package com.cylalix.common.util;

import com.cylalix.device.util.BytesToHex;

import java.util.Arrays;

public class HexConverter {

    /** Upper-case hex of the first len bytes. */
    public static String bytesToHex(byte[] data, int len) {
        return BytesToHex.toHexString(Arrays.copyOf(data, len));
    }
}

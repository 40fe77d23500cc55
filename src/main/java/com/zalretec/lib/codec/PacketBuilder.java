/*
 * Assembles an outgoing frame: two start chars, a 2-byte big-endian length, id0, id1, ra, rb, the
 * data, an end char and an XOR checksum. The checksum covers the length, the four chars and the
 * data, but not the start or end chars.
 */
package com.zalretec.lib.codec;

import java.util.Arrays;

public class PacketBuilder {
    public static byte[] buildPacket(char stx1, char stx2, char id0, char id1, char ra, char rb, byte[] data, char etx) {
        int sy = 0;
        if (data != null)
            sy = data.length;
        // The length counts the four header chars plus data, not itself: 10 data bytes give 14,
        // sent as 0x00 0x0E.
        int length = sy + 4;
        // 长度为二进制（与应答帧相同）
        String tl = Integer.toHexString(length);

        // Padding to four hex digits makes hexToBytes return exactly two bytes.
        for (int ti = tl.length(); ti < 4; ti++) {
            tl = "0" + tl;
        }
        StringBuilder dataTl = new StringBuilder(tl);

        tl = dataTl.toString();
        char[] tol = ByteUtils.toUnsignedChars(ByteUtils.hexToBytes(tl));
        System.out.println("tol::" + Arrays.toString(tol));
        // Each char passes through toAsciiBytes, so only its low 8 bits reach the frame.
        String rs = "" + tol[0] + tol[1] + id0 + id1 + ra + rb;
        System.out.println("rs::" + rs);
        byte[] tb1 = ByteUtils.toAsciiBytes(rs);
        System.out.println("tb1::" + Arrays.toString(tb1));

        int tl1 = tb1.length + (data == null ? 0 : data.length);

        byte[] tbXor = new byte[tl1];
        System.out.println("tl1:" + tb1.length + ",tbxor:" + tbXor.length);

        System.arraycopy(tb1, 0, tbXor, 0, tb1.length);
        if (data != null)
            System.arraycopy(data, 0, tbXor, tb1.length, data.length);

        System.out.println("tbXor" + Arrays.toString(tbXor));
        char tl3 = ByteUtils.xorChecksum(tbXor);
        byte[] tb2 = ByteUtils.toAsciiBytes("" + stx1 + stx2);
        int tl2 = tb2.length;
        byte[] tb3 = ByteUtils.toAsciiBytes("" + etx + tl3);
        int tl3c = tb3.length;

        // Layout is [stx1 stx2][len len id0 id1 ra rb][data][etx xor]; tl1 already includes the
        // data, so the trailer starts at tl2 + tl1.
        byte[] loop = new byte[tl2 + tl1 + tl3c];
        System.arraycopy(tb2, 0, loop, 0, tl2);
        System.arraycopy(tb1, 0, loop, tl2, tb1.length);
        if (data != null) {
            System.arraycopy(data, 0, loop, tl2 + tb1.length, data.length);
        }
        System.arraycopy(tb3, 0, loop, tl1 + tl2, tl3c);

        return loop;
    }
}

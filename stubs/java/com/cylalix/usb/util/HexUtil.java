// Stand-in for com.cylalix.usb.util.HexUtil of the TY (cylalix) reader SDK, which the tree lacks: hex text for
// UsbApi's logs and checks, and the CCID frame arithmetic.
package com.cylalix.usb.util;

public class HexUtil {

    /** Upper-case hex of the first n bytes; "null" for no data. */
    public static String bytesToHex(byte[] data, int n) {
        return data == null ? "null" : bytesToHexAt(data, 0, n);
    }

    public static String bytesToHexAt(byte[] data, int off, int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = off; i < off + n && i < data.length; i++) {
            sb.append(String.format("%02X", data[i] & 0xFF));
        }
        return sb.toString();
    }

    /** dwLength of a CCID frame: bytes 1 to 4, little-endian. */
    public static int getDataLength(byte[] frame) {
        return (frame[1] & 0xFF) | (frame[2] & 0xFF) << 8 | (frame[3] & 0xFF) << 16 | (frame[4] & 0xFF) << 24;
    }

    /** Packets needed for total bytes, rounding up. */
    public static int packetCount(int total, int packet) {
        return (total + packet - 1) / packet;
    }
}

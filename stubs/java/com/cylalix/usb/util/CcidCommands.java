// Stand-in for com.cylalix.usb.util.CcidCommands of the TY (cylalix) reader SDK, which the tree lacks: the USB CCID
// command headers UsbApi sends (10-byte header: type, dwLength little-endian, slot, sequence, 3 parameter bytes).
package com.cylalix.usb.util;

public class CcidCommands {

    /** PC_to_RDR_Escape with no data: the control command. */
    public static final byte[] PRESET_COMMAND = { 0x6B, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

    private static byte sequence;

    /** PC_to_RDR_XfrBlock carrying the first len bytes of apdu. */
    public static byte[] wrapCommand(byte[] apdu, int len) {
        byte[] out = header(0x6F, len);
        byte[] framed = new byte[10 + len];
        System.arraycopy(out, 0, framed, 0, 10);
        System.arraycopy(apdu, 0, framed, 10, len);
        return framed;
    }

    /** PC_to_RDR_GetSlotStatus. */
    public static byte[] buildStatusCommand() {
        return header(0x65, 0);
    }

    private static synchronized byte[] header(int type, int len) {
        return new byte[] { (byte) type, (byte) len, (byte) (len >> 8), (byte) (len >> 16), (byte) (len >> 24),
                0, sequence++, 0, 0, 0 };
    }
}

/*
 * When Config.decryptEnabled is set, decrypts the input with Config.desKey and strips a 2-byte
 * big-endian length header, returning exactly that many following bytes; otherwise the input is
 * returned unchanged.
 */
package com.zalretec.lib.codec;

public class PayloadDecryptor {
    /**
     * 解密数据，去掉2字节长度头后返回Message
     */
    public static byte[] decryptPayload(byte[] input) {
        byte[] payload = input;
        if (Config.decryptEnabled) {
            LogUtils.logDebug("待解密数据:" + ByteUtils.bytesToHexCompact(input));
            byte[] desDataBytes = DesCipher.desDecrypt(ByteUtils.toAsciiBytes(Config.desKey), input);
            if (desDataBytes == null) {
                return null;
            }
            LogUtils.logDebug("解密后数据长度：" + desDataBytes.length);
            byte b1 = desDataBytes[0];
            byte b2 = desDataBytes[1];
            char t1 = ByteUtils.toUnsignedChar(b1);
            char t2 = ByteUtils.toUnsignedChar(b2);
            // Example: header 01 02 gives 258 payload bytes; anything after them in the decrypted
            // block is dropped.
            int dataLen = (t1 << 8) + t2;
            LogUtils.logDebug(" dataLen::" + dataLen);
            // A header claiming more bytes than remain returns null.
            if (dataLen > desDataBytes.length - 2) {
                return null;
            }
            payload = new byte[dataLen];
            System.arraycopy(desDataBytes, 2, payload, 0, payload.length);
            LogUtils.logDebug(" payloadLen::" + payload.length);
        }

        return payload;
    }
}

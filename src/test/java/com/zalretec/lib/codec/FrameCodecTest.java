package com.zalretec.lib.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Map;

/** The DL frame rules the reader jobs rest on: length, LRC and TLV parsing. */
@RunWith(RobolectricTestRunner.class)
public class FrameCodecTest {

    @Test
    public void requestLengthIsBinaryAndLrcCoversLengthAndData() {
        byte[] payload = new byte[106];
        Arrays.fill(payload, (byte) 0x5A);
        byte[] frame = PacketBuilder.buildPacket('L', 'K', '/', '\u001c', '\u0005', '\u0002', payload, '\u0003');
        // 110 data bytes: '/', the command, the sequence number and the payload
        assertEquals(0x00, frame[2]);
        assertEquals(110, frame[3]);
        assertEquals(110 + 6, frame.length);
        String checked = new String(ByteUtils.toUnsignedChars(Arrays.copyOfRange(frame, 2, frame.length)));
        assertFalse(ByteUtils.checkLrc(checked));
        frame[50] ^= 1;
        assertTrue(ByteUtils.checkLrc(new String(ByteUtils.toUnsignedChars(Arrays.copyOfRange(frame, 2, frame.length)))));
    }

    @Test
    public void tlvsWithTwoByteTagsAndLongLengths() {
        StringBuilder longValue = new StringBuilder();
        for (int i = 0; i < 130; i++) {
            longValue.append("AB");
        }
        byte[] tlvs = ByteUtils.hexToBytes("9F0206000000001250" + "018182" + longValue + "5F2403251231" + "0E0656312E302E30");
        Map<String, String> hex = TlvMapper.toTlvMap(ByteUtils.parseTlvs(tlvs), 2);
        assertEquals("000000001250", hex.get("9F02"));
        assertEquals(longValue.toString(), hex.get("01"));
        assertEquals("251231", hex.get("5F24"));
        assertEquals("V1.0.0", TlvMapper.toTlvMap(ByteUtils.parseTlvs(tlvs), 1).get("0E"));
        // a value running past the end is a format error
        assertNull(ByteUtils.parseTlvs(ByteUtils.hexToBytes("0A05AABB")));
    }
}

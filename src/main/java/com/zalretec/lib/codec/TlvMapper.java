/*
 * Turns records from ByteUtils.parseTlvs into a map from the tag's uppercase hex to its value,
 * rebuilding the tag from the stored position and start/end chars. The priority argument picks how
 * the value is rendered.
 */
package com.zalretec.lib.codec;

import com.zalretec.lib.model.DeviceAttributes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TlvMapper {
    public static Map<String, String> toTlvMap(ArrayList<DeviceAttributes> attrs, int priority) {
        if (attrs == null)
            return null;

        Map<String, String> tlvMap = new HashMap<>();
        int size = attrs.size();
        for (int j = 0; j < size; j++) {
            DeviceAttributes item = attrs.get(j);
            //长度
            int tLen = item.getPosition();
            char tag0 = item.getStartChar();
            char tag1 = item.getEndChar();
            int len = item.getLength();
            String va = "";
            // 0 decodes the bytes with the platform default charset, 1 maps each byte to a char
            // 0–255, and any other value keeps the hex text.
            if (priority == 0) {
                va = new String(ByteUtils.hexToBytes(item.getText()));
            } else if (priority == 1) {
                char[] output = ByteUtils.toUnsignedChars(ByteUtils.hexToBytes(item.getText()));
                va = new String(output);
            } else {
                va = item.getText();
            }
            LogUtils.logDebug("tLen::" + tLen + ">>>T::" + Integer.toHexString(tag0) + ">>>T2::" + Integer.toHexString(tag1) + ">>>L::" + len + ">>>V::" + va);

            // Records with a tag length other than 1 or 2 are skipped, and a repeated tag keeps
            // only its last value.
            if (tLen == 1) {
                // Example: tag0 0x9F and tag1 0x02 give key "9F02".
                String key = ByteUtils.bytesToHexCompact(ByteUtils.toAsciiBytes("" + tag0));
                tlvMap.put(key, va);
            } else if (tLen == 2) {
                String key = ByteUtils.bytesToHexCompact(ByteUtils.toAsciiBytes("" + tag0 + tag1));
                tlvMap.put(key, va);
            }
        }
        return tlvMap;
    }
}

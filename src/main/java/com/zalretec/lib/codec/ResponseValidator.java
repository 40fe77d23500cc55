/*
 * Checks a device response and records any problem in errorInfo, always under key "0000" with a
 * code as the value; it returns true exactly when a code was recorded.
 */
package com.zalretec.lib.codec;

import java.util.Map;

public class ResponseValidator {
    /**
     * 校验返回数据
     *
     * @param errorInfo code=错误信息.
     * @param logicData code+message
     * @return true表示返回数据有错误
     */
    public static boolean validateResponse(Map<String, String> errorInfo, byte[] logicData, char ra, char rb) {
        boolean isValid = true;
        if (logicData == null) {
            errorInfo.put("0000", "0001");
        } else if (logicData.length == 2 && logicData[0] == 48 && logicData[1] == 55) {
            errorInfo.put("0000", "0002");
        } else if (logicData.length == 2 && logicData[0] == 51 && logicData[1] == 52) {
            errorInfo.put("0000", "0009");
        } else {
            // Other replies of 5 bytes or fewer pass without further checks.
            if (logicData.length > 5) {
                byte idByteA = logicData[1];
                byte idByteB = logicData[2];
                byte ra1 = logicData[4];
                byte ra2 = logicData[5];
                String id = ByteUtils.bytesToHexCompact(new byte[]{idByteA, idByteB});
                LogUtils.logDebug("id::" + id);
                // Bytes 1–2 echo the command id: the pair 0x1D 0x08 has its own code, otherwise
                // they must equal ra and rb.
                if (ByteUtils.toUnsignedChar(idByteA) == 29 && ByteUtils.toUnsignedChar(idByteB) == 8) {
                    errorInfo.put("0000", "0007");
                } else if (ByteUtils.toUnsignedChar(idByteA) != ra || ByteUtils.toUnsignedChar(idByteB) != rb) {
                    errorInfo.put("0000", "0006");
                } else if (ra1 == 48 && ra2 == 55) {
                    errorInfo.put("0000", "0002");
                } else if (ra1 == 48 && ra2 == 54) {
                    errorInfo.put("0000", "0003");
                } else if (ra1 == 48 && ra2 == 57) {
                    errorInfo.put("0000", "0005");
                } else {
                    isValid = false;
                }
            } else {
                isValid = false;
            }
        }
        return isValid;
    }
}

/*
 * Converts between strings, hex text and byte arrays, and parses two length-prefixed binary
 * layouts into model lists. Strings are treated as one byte per char: toAsciiBytes keeps each
 * char's low 8 bits and toUnsignedChars maps each byte back to a char in 0–255, so the pair
 * round-trips such strings. Hex output is uppercase with two digits per byte. Both parsers log
 * through LogUtils and return null on malformed input instead of throwing.
 */
package com.zalretec.lib.codec;

import android.text.TextUtils;

import com.zalretec.lib.model.DeviceAttributes;
import com.zalretec.lib.model.DeviceSummary;

import java.util.ArrayList;

public class ByteUtils {
    public static byte[] toAsciiBytes(String rawData) {
        if (TextUtils.isEmpty(rawData))
            return new byte[0];

        int length = rawData.length();
        byte[] asciiBytes = new byte[length];
        for (int i = 0; i < length; i++) {
            // The cast keeps only the low 8 bits, so 'A' (0x41) becomes 0x41 and a char above 0xFF
            // loses its high byte.
            asciiBytes[i] = (byte) rawData.charAt(i);
        }
        return asciiBytes;
    }

    public static char[] toUnsignedChars(byte[] raw) {
        if (raw == null) {
            return new char[0];
        }
        int length = raw.length;
        char[] ret = new char[length];
        for (int i = 0; i < length; i++) {
            // Masking undoes sign extension: byte -1 becomes char 255 rather than 0xFFFF.
            ret[i] = (char) ((char) raw[i] & 0xFF);
        }
        return ret;
    }

    public static char toUnsignedChar(byte a) {
        return (char) ((char) a & 0xFF);
    }

    public static byte[] hexToBytes(String hexString) {
        if (hexString == null) {
            return new byte[0];
        }
        // Odd length returns null while null input returns an empty array; callers that pass the
        // result to toUnsignedChars get an empty array either way.
        if (hexString.length() % 2 != 0) {
            return null;
        }
        int length = hexString.length();
        byte[] rawBytes = new byte[length / 2];
        for (int i = 0; i < length; i += 2) {
            String hexedValue = hexString.substring(i, i + 2);
            // Non-hex digits make parseInt throw, which is not caught here; "0AFF" gives {0x0A,
            // (byte) 0xFF}.
            int hexed = Integer.parseInt(hexedValue, 16);
            rawBytes[i / 2] = (byte) hexed;
        }
        return rawBytes;
    }

    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(bytes.length);
        for (byte aByte : bytes) {
            // The mask gives 0–255, so toHexString yields one or two digits and a single digit
            // gets a leading 0, e.g. 0x0A becomes "0A".
            String appended = Integer.toHexString(aByte & 255);
            if (appended.length() < 2) {
                sb.append(0);
            }
            sb.append(appended.toUpperCase());
        }
        return sb.toString();
    }

    public static String bytesToHexCompact(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        int length = bytes.length;
        for (byte b : bytes) {
            // A negative byte is sign-extended to eight digits (-1 gives "ffffffff"), so only the
            // last two are kept; the output matches bytesToHex for every byte.
            String appended = Integer.toHexString(b);
            int appendedLength = appended.length();
            if (appendedLength > 2) {
                appended = appended.substring(appendedLength - 2).toUpperCase();
            } else if (appendedLength == 1) {
                appended = "0" + appended.toUpperCase();
            } else {
                appended = appended.toUpperCase();
            }
            sb.append(appended);
        }
        return sb.toString();
    }

    /**
     * XOR校验
     */
    static char xorChecksum(byte[] raw) {
        // Each byte's unsigned value is XORed in, so the result stays in 0–255; an empty array
        // gives 0 and a null array throws.
        char tl = 0;
        int length = raw.length;
        for (byte b : raw) {
            tl = (char) (tl ^ toUnsignedChar(b));
        }
        return tl;
    }

    /**
     * lrc 校验
     *
     * @return true=校验错误.
     */
    public static boolean checkLrc(String rawData) {
        int length = rawData.length();
        if (length < 3) return true;

        String data = rawData.substring(0, length - 1);
        String lrc = rawData.substring(length - 1, length);
        char[] chars = data.toCharArray();

        char lrcCheck = 0;
        // The loop ends at length - 2, so it XORs every character of data except its last; the
        // final character of rawData is the expected LRC.
        for (int i = 0; i < length - 1 - 1; i++) {
            lrcCheck = (char) (lrcCheck ^ chars[i]);
        }
        System.out.println("tor::" + (char) lrcCheck + ">>>int(tor)::" + (int) lrcCheck);
        return lrc.charAt(0) != lrcCheck;
    }

    /**
     * 解析TLV数据
     *
     * @param rawData 2进制数据
     * @return TLV列表，数据格式错误时返回null
     */
    public static ArrayList<DeviceAttributes> parseTlvs(byte[] rawData) {
        try {
            // 单字节tag时沿用上一个双字节tag的第二字节
            char tag1 = '\0';
            ArrayList<DeviceAttributes> dataList = new ArrayList<>();

            int byteIndex = 0;
            int byteLen = rawData.length;
            // Each record is a 1- or 2-byte tag, a 1-, 2- or 3-byte length, then the value;
            // reading continues until the input is used up.
            while (byteIndex < byteLen) {
                int tLen = 0;
                char tag0 = toUnsignedChar(rawData[byteIndex++]);
                // Only the lead bytes 0x5F, 0xDF and 0x9F start a two-byte tag.
                if (tag0 == '_' || tag0 == 'ß' || tag0 == 159) {
                    tLen = 2;
                    tag1 = toUnsignedChar(rawData[byteIndex++]);
                } else {
                    tLen = 1;
                }
                // Only the first length byte is bounds-checked here; a truncated tag or 0x81/0x82
                // length throws, and the catch below also returns null.
                if (byteIndex >= byteLen) {
                    LogUtils.logError("strLen::" + byteLen + ">>>curIndex::" + byteIndex);
                    return null;
                }
                int len = toUnsignedChar(rawData[byteIndex++]);
                // 0x81/0x82：长度占后续1/2字节
                if (len == 129) {
                    len = toUnsignedChar(rawData[byteIndex++]);
                } else if (len == 130) {
                    // Example: 82 01 2C gives (0x01 << 8) + 0x2C = 300.
                    int l1 = toUnsignedChar(rawData[byteIndex++]) << 8;
                    int l2 = toUnsignedChar(rawData[byteIndex++]);
                    len = l1 + l2;
                }

                LogUtils.logDebug("t::" + Integer.toHexString(tag0) + ">>>l::" + len);

                if (byteIndex + len > byteLen) {
                    LogUtils.logError("strLen::" + byteLen + ">>>curIndex::" + byteIndex + ">>>len::" + len);
                    return null;
                }
                byte[] values = new byte[len];
                System.arraycopy(rawData, byteIndex, values, 0, len);

                String bv = ByteUtils.bytesToHexCompact(values);
                LogUtils.logDebug("v::" + bv);
                byteIndex += len;

                DeviceAttributes da = new DeviceAttributes();
                // TlvMapper.toTlvMap reads these fields back to rebuild the tag key.
                da.setPosition(tLen);
                da.setStartChar(tag0);
                da.setEndChar(tag1);
                da.setLength(len);
                // The value is stored as hex text, e.g. bytes 01 AB become "01AB".
                da.setText(bv);
                dataList.add(da);
            }
            return dataList;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 格式化金额(1234.5 => 000000123450)
     */
    public static String formatAmount(String amt) {
        // Input with several dots, or only dots, yields the empty string.
        String rs = "";
        String[] items = amt.split("\\.");
        StringBuilder output = new StringBuilder();
        int length = items.length;
        //没有小数部分，左补0至12位
        if (length == 1) {
            int i = 12 - amt.length();
            for (int j = 0; j < i; j++) {
                output.append("0");
            }
            output.append(items[0]);
            rs = output.toString();
        } else if (length == 2) {
            // The fraction is forced to two digits by cutting, not rounding: "1.239" gives
            // "000000000123".
            int i = 10 - items[0].length();
            for (int j = 0; j < i; j++) {
                output.append("0");
            }
            output.append(items[0]);
            String dot = "";
            if (items[1].length() > 2) {
                dot = items[1].substring(0, 2);
            } else if (items[1].length() == 1) {
                dot = items[1] + "0";
            } else if (items[1].length() == 2) {
                dot = items[1];
            }
            output.append(dot);
            rs = output.toString();
        }
        return rs;
    }

    /**
     * 解析TLV 数据为ArrayList<DeviceSummary>
     * <p/>
     * 每项格式为{len}{type}{value}，len包含type字节
     *
     * @param rawData 2进制数据
     */
    public static ArrayList<DeviceSummary> parseLengthValueList(byte[] rawData) {
        if (rawData == null)
            return null;

        try {
            ArrayList<DeviceSummary> deviceSummaryList = new ArrayList<>();
            // Offsets below are in hex characters, two per byte.
            String rawDataHex = bytesToHex(rawData);
            int length = rawDataHex.length();
            int ci = 0;
            while (ci < length) {
                // A length byte of 0 ends parsing, so trailing zero bytes are ignored.
                int max = Integer.valueOf(rawDataHex.substring(ci, ci + 2), 16);
                if (max == 0) break;
                String type = rawDataHex.substring(ci + 2, ci + 4);
                // The length counts the type byte, so the value has max - 1 bytes: 03 0A 11 22
                // gives type "0A", value "1122".
                String value = rawDataHex.substring(ci + 4, ci + 4 + (max - 1) * 2);

                LogUtils.logError("type::" + type + ",len::" + max + ",value::" + value);
                DeviceSummary ds = new DeviceSummary();
                ds.setName(type);
                ds.setIndex(max);
                ds.setLabel(value);
                deviceSummaryList.add(ds);
                // A length reaching past the end makes substring throw, and the catch returns
                // null.
                ci += (max + 1) * 2;
            }
            return deviceSummaryList;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 将十六进制字符串转换为字符串
     */
    public static String hexDecodeToString(String rawDataHex) {
        if (TextUtils.isEmpty(rawDataHex)) return "";
        // Odd-length hex yields "" because hexToBytes returns null and toUnsignedChars maps null
        // to an empty array.
        return new String(ByteUtils.toUnsignedChars(ByteUtils.hexToBytes(rawDataHex)));
    }
}

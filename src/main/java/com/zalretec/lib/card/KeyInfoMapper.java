package com.zalretec.lib.card;

import android.text.TextUtils;

import com.zalretec.lib.codec.Config;
import com.zalretec.lib.codec.PacketBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 * 密钥信息映射器
 * 用于构建密钥信息查询命令并映射返回的密钥信息
 */
public class KeyInfoMapper {

    /**
     * 创建密钥信息查询指令
     */
    public static byte[] buildKeyInfoCommand(char sequence) {
        return PacketBuilder.buildPacket('L', 'K', '/', '\u00f1', '\u0001', sequence, null, '\u0003');
    }

    /**
     * 映射密钥信息
     *
     * @param rawData 原始数据映射
     * @return 转换后的密钥信息映射
     */
    public static Map<String, String> mapKeyInfo(Map<String, String> rawData) {
        Map<String, String> keyInfo = null;

        if (rawData == null) {
            return null;
        }

        keyInfo = new HashMap<>();

        // 处理KSN数据
        String ksnRaw = rawData.get("06");
        String ksn = null;
        int length = ksnRaw != null ? ksnRaw.length() : 0;

        // 去除填充字符
        StringBuilder ksnBuilder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = ksnRaw.charAt(i);
            if (ch != '\u00ff') {
                ksnBuilder.append(""+ch);
            }
        }
        ksn = ksnBuilder.toString();

        // 更新原始数据中的KSN值
        rawData.put("06", ksn);

        // 提取各字段值
        ksn = rawData.get("06");
        String reserve01 = rawData.get("01");
        String reserve08 = rawData.get("08");
        String firmwareVersion = rawData.get("0E");
        String sessionIdValue = rawData.get("0C");

        // 构建结果映射
        if (ksn != null) {
            keyInfo.put("KSN", ksn);
        }

        if (reserve01 != null) {
            keyInfo.put("01", reserve01);
        }

        if (reserve08 != null) {
            keyInfo.put("POSTYPE", reserve08);
        }

        keyInfo.put("FIRMARE_VERSION", firmwareVersion);
        keyInfo.put("KEY_RESERVE_08", rawData.get("08"));
        keyInfo.put("KEY_RESERVE_09", rawData.get("09"));
        keyInfo.put("KEY_RESERVE_0A", rawData.get("0A"));
        keyInfo.put("KEY_RESERVE_0B", rawData.get("0B"));
        keyInfo.put("KEY_RESERVE_0C", sessionIdValue);
        keyInfo.put("KEY_RESERVE_0D", rawData.get("0D"));
        keyInfo.put("KEY_RESERVE_0E", firmwareVersion);
        keyInfo.put("KEY_RESERVE_0F", rawData.get("0F"));

        // 设置全局配置
        Config.traceEnabled = true;
        if (TextUtils.isEmpty(sessionIdValue)) {
            Config.sessionId = "";
        } else {
            Config.sessionId = sessionIdValue;
        }

        return keyInfo;
    }
}

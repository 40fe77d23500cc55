package com.zalretec.lib.card;

import com.zalretec.lib.codec.ByteUtils;
import com.zalretec.lib.codec.LogUtils;
import com.zalretec.lib.codec.PacketBuilder;
import com.zalretec.lib.codec.PaddingUtils;

import java.util.Map;

/**
 * 签名数据指令构建器
 * 用于构建签名数据请求指令和处理签名数据
 */
public class SignedDataBuilder {

    /**
     * 构建签名数据指令
     */
    public static byte[] buildSignedDataCommand(char sequence) {
        return PacketBuilder.buildPacket('L', 'K', '/', '\u0080', '!', sequence, null, '\u0003');
    }

    /**
     * 构建签名数据
     *
     * @param params 签名参数
     * @return 签名数据字符串
     */
    public static String buildSignedData(Map<String, String> params) {
        String signedData = params.get("01");

        if (signedData != null) {
            // 格式化各个参数
            String formatted01 = "02" + PaddingUtils.padLeft(params.get("01"), 3) + params.get("01");
            String formatted02 = "03" + PaddingUtils.padLeft(params.get("02"), 3) + params.get("02");
            String formatted03 = "04" + PaddingUtils.padLeft(params.get("03"), 3) + params.get("03");

            // 组装签名数据
            signedData = "A20710100203" + formatted01 + formatted02 + formatted03 + "05008200200  ";
        }

        if (signedData != null) {
            // 转换为十六进制ASCII
            String hexString = ByteUtils.bytesToHexCompact(signedData.getBytes());

            LogUtils.logInfo("59-------" + ByteUtils.bytesToHexCompact(hexString.getBytes()));
            signedData = hexString;
        }

        return signedData;
    }
}

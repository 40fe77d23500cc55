package com.zalretec.lib.card;

import android.os.Handler;

import com.zalretec.lib.codec.ByteUtils;
import com.zalretec.lib.codec.LogUtils;
import com.zalretec.lib.codec.PacketBuilder;
import com.zalretec.lib.codec.TlvEncoder;

import java.util.Map;

/**
 * PIN密码处理器
 * 用于构建请求指令和处理PIN密码结果
 */
public class PinCommandBuilder {

    /**
     * 创建PIN密码请求指令
     *
     * @param sequence    序列号
     * @param keyType     密钥类型
     * @param pinMode     PIN模式
     * @param pinData     PIN数据
     * @param tag01Code   标签01的值
     * @param reserved    未使用
     * @return PIN密码请求指令字节数组
     */
    public static byte[] buildPinRequest(char sequence, int keyType, int pinMode,
                                      String pinData, int tag01Code, int reserved) {
        byte[] command = null;
        int pinValidation = 0;
        int pinBypass = 0;

        // 设置PIN相关标志
        if (keyType == 1) {
            pinValidation = 1;
        }
        if (pinMode != 2) {
            pinBypass = 1;
        }

        // 构建PIN数据
        String pinSequence = "";
        if (pinBypass == 1) {
            pinSequence = "000000000000";
        } else {
            pinSequence = ByteUtils.formatAmount(pinData);
        }

        // 组装TLV数据
        String tlvData = TlvEncoder.encodeTlv("01",
            ByteUtils.bytesToHexCompact(ByteUtils.toAsciiBytes("" + (char)tag01Code))) +
            TlvEncoder.encodeTlv("02",
            ByteUtils.bytesToHexCompact(ByteUtils.toAsciiBytes("" + (char)pinValidation))) +
            TlvEncoder.encodeTlv("03",
            ByteUtils.bytesToHexCompact(ByteUtils.toAsciiBytes("" + (char)pinBypass))) +
            TlvEncoder.encodeTlv("04", pinSequence);

        // 构建命令包
        command = PacketBuilder.buildPacket('L', 'K', '/', '\u001e', '!', sequence,
                                        ByteUtils.hexToBytes(tlvData), '\u0003');

        return command;
    }

    /**
     * 解析PIN密码结果
     *
     * @param result  原始数据
     * @param handler Message处理对象
     * @return PIN密码数据
     */
    public static String parsePinResult(Map<String, String> result, Handler handler) {
        String pinData = null;

        LogUtils.logDebug("dealGetpin84...");
        String status = result.get("01");
        if (status != null) {
            if (status.equals("00")) {
                pinData = "00";
            } else {
                pinData = result.get("02");
                if (pinData == null) {
                    handler.sendEmptyMessage(1001);
                    return null;
                }
            }
        }

        return pinData;
    }
}

package com.zalretec.lib.card;

import android.text.TextUtils;

import com.zalretec.lib.codec.ByteUtils;
import com.zalretec.lib.codec.PacketBuilder;
import com.zalretec.lib.codec.TlvEncoder;

/**
 * 银行卡信息指令构建器
 * 用于构建银行卡信息相关的请求指令
 */
public class CardInfoCommandBuilder {

    public static byte[] buildCardInfoCommand(char sequence, String tag01Value, String tag02Value, String tag03Value) {
        byte[] command = null;

        String tlvData = (!TextUtils.isEmpty(tag01Value) ? TlvEncoder.encodeTlv("01", tag01Value) : "") +
            (!TextUtils.isEmpty(tag02Value) ? TlvEncoder.encodeTlv("02", tag02Value) : "") +
            (!TextUtils.isEmpty(tag03Value) ? TlvEncoder.encodeTlv("03", tag03Value) : "");

        command = PacketBuilder.buildPacket('L', 'K', '/', '\u001e', '\u0004', sequence,
                                        ByteUtils.hexToBytes(tlvData), '\u0003');

        return command;
    }
}

package com.zalretec.lib.card;

import android.text.TextUtils;

import com.zalretec.lib.codec.ByteUtils;
import com.zalretec.lib.codec.LogUtils;
import com.zalretec.lib.codec.PacketBuilder;
import com.zalretec.lib.codec.TlvEncoder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 读卡器类型映射器
 * 用于构建读卡器类型请求指令和映射返回的读卡器类型
 */
public class ReaderTypeMapper {

    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMdd", Locale.ENGLISH);

    /**
     * 创建阅读器类型查询指令
     *
     * @param sequence         序列号
     * @param transactionType  交易类型
     * @param amount           金额
     * @param readerType       读卡器类型
     * @param connType         连接类型
     * @return 阅读器类型查询指令字节数组
     */
    public static byte[] buildStatusCommand(char sequence, int transactionType, String amount,
                                       char readerType, int connType) {
        byte[] command = null;

        // 取十进制值的后两位
        String tlvData1 = Integer.toString(readerType);
        int lenData1 = tlvData1.length();
        if (lenData1 == 1) {
            tlvData1 = "0" + tlvData1;
        } else if (lenData1 > 2) {
            tlvData1 = tlvData1.substring(lenData1 - 2);
        }
        tlvData1 = TlvEncoder.encodeTlv("01", tlvData1);

        // 取十六进制值的后两位
        String tlvData2 = Integer.toHexString(connType);
        int lenData2 = tlvData2.length();
        if (lenData2 == 1) {
            tlvData2 = "0" + tlvData2;
        } else if (lenData2 > 2) {
            tlvData2 = tlvData2.substring(lenData2 - 2);
        }
        tlvData2 = TlvEncoder.encodeTlv("02", tlvData2);

        String tlvData4 = TlvEncoder.encodeTlv("04", dateFormat.format(new Date()));

        String tlvData5 = "00";
        if (transactionType == 4) {
            tlvData5 = "31";
        }

        String tlvData = tlvData1 + tlvData2 + TlvEncoder.encodeTlv("03", transactionType == 4 ? "000000000000" :
            ByteUtils.formatAmount(amount)) + tlvData4 + TlvEncoder.encodeTlv("05", tlvData5);

        command = PacketBuilder.buildPacket('L', 'K', '/', '\u00d1', '!', sequence,
                                        ByteUtils.hexToBytes(tlvData), '\u0003');

        return command;
    }

    /**
     * 映射读卡器类型
     *
     * @param rawData 原始数据映射
     * @return 转换后的读卡器类型映射
     */
    public static Map<String, String> mapReaderType(Map<String, String> rawData) {
        Map<String, String> readerInfo = new HashMap<>();

        String typeCode = rawData.get("01");
        LogUtils.logDebug("类型" + typeCode);

        if (!TextUtils.isEmpty(typeCode)) {
            int mappedType = 0;
            if ("02".equals(typeCode)) {
                mappedType = 2;
            } else if ("01".equals(typeCode)) {
                mappedType = 1;
            } else if ("03".equals(typeCode)) {
                mappedType = 3;
            } else if ("04".equals(typeCode)) {
                mappedType = 4;
            } else if ("05".equals(typeCode)) {
                mappedType = 5;
            } else if ("06".equals(typeCode)) {
                mappedType = 6;
            }

            readerInfo.put("01", mappedType + "");
        }

        readerInfo.put("02", rawData.get("02"));
        return readerInfo;
    }
}

package com.zalretec.lib.card;

import android.os.Handler;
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
 * 交易指令构建器
 * 用于构建交易相关的请求指令和解析交易结果
 */
public class TransactionPacketBuilder {

    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMdd", Locale.ENGLISH);
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("HHmmss", Locale.ENGLISH);

    /**
     * 创建交易指令
     *
     * @param sequence    序列号
     * @param amountFlag  金额标志
     * @param amount      金额
     * @return 交易指令字节数组
     */
    public static byte[] buildTransactionCommand(char sequence, int amountFlag, String amount) {
        byte[] command = null;

        String tlvData = buildTransactionTlv(amountFlag, amount);
        LogUtils.logDebug("tlvStr::" + tlvData);

        command = PacketBuilder.buildPacket('L', 'K', '/', '\u001c', '\u0005', sequence,
                                        ByteUtils.hexToBytes(TlvEncoder.encodeTlv("01", tlvData)), '\u0003');

        return command;
    }

    /**
     * 构建交易TLV数据
     *
     * @param amountFlag  金额标志
     * @param amount      金额
     * @return TLV格式的交易数据
     */
    private static String buildTransactionTlv(int amountFlag, String amount) {
        String date = dateFormat.format(new Date());
        String time = timeFormat.format(new Date());
        String amount9f03;
        String tlvByteResult;
        String amount9f02;
        String dateTlv = !"".equals(date) && date != null ?
            TlvEncoder.encodeTlv("9A", date) : "";
        String timeTlv = !"".equals(time) && time != null ?
            TlvEncoder.encodeTlv("9F21", time) : "";

        String df7c = TlvEncoder.encodeTlv("DF7C", "01");
        String df70 = TlvEncoder.encodeTlv("DF70", "00");
        String df71 = TlvEncoder.encodeTlv("DF71", "06");
        String df72 = TlvEncoder.encodeTlv("DF72", "01");
        String df73 = TlvEncoder.encodeTlv("DF73", "00");

        String df75 = "9F269F279F109F379F36959A9C9F025F2A829F1A9F039F339F34849F35DF75" +
                      "DF785A575F245F349F419F099F1E9F749F63";
        String df35 = TlvEncoder.encodeTlv("DF35", df75);

        // 根据交易类型设置参数
        switch (amountFlag) {
            case 2:
                amount9f03 = "000000000000";
                amount9f02 = ByteUtils.formatAmount(amount);
                tlvByteResult = "00";
                break;

            case 3:
                amount9f02 = ByteUtils.formatAmount(amount);
                amount9f03 = "000000000000";
                tlvByteResult = "20";
                break;

            case 4:
                amount9f02 = "000000000000";
                amount9f03 = "000000000000";
                tlvByteResult = "31";
                break;

            default:
                amount9f03 = "000000000000";
                amount9f02 = ByteUtils.formatAmount(amount);
                tlvByteResult = "00";
                break;
        }

        String amount9f02Tlv = !"".equals(amount9f02) && amount9f02 != null ?
            TlvEncoder.encodeTlv("9F02", amount9f02) : "";
        String amount9f03Tlv = TlvEncoder.encodeTlv("9F03", amount9f03);
        String resultTlv = !"".equals(tlvByteResult) && tlvByteResult != null ?
            TlvEncoder.encodeTlv("9C", tlvByteResult) : "";

        // 组装完整的TLV数据
        String fullTlvStr = dateTlv + timeTlv + amount9f02Tlv + amount9f03Tlv +
                           resultTlv + df7c + df70 + df71 + df72 + df73 + df35;

        return fullTlvStr;
    }

    /**
     * 创建交易指令（备用方法）
     *
     * @param sequence    序列号
     * @param amountFlag  金额标志
     * @param amount      金额
     * @return 交易指令字节数组
     */
    public static byte[] buildTransactionCommandAlt(char sequence, int amountFlag, String amount) {
        byte[] command = null;

        String tlvData = buildTransactionTlv(amountFlag, amount);
        LogUtils.logDebug("tlvStr::" + tlvData);

        command = PacketBuilder.buildPacket('L', 'K', '/', '\u001c', '\b', sequence,
                                        ByteUtils.hexToBytes(TlvEncoder.encodeTlv("01", tlvData)), '\u0003');

        return command;
    }

    /**
     * 解析银行卡信息
     *
     * @param amountFlag  金额标志
     * @param data        数据
     * @param handler     Message处理对象
     * @return Map<String, String>  数据
     */
    public static Map<String, String> parseCardInfo(int amountFlag, Map<String, String> data, Handler handler) {
        Map<String, String> cardInfoMap = new HashMap<>();

        String resultCode = data.get("06");
        if (resultCode != null) {
            switch (resultCode) {
                case "02":
                    handler.sendEmptyMessage(2000);
                    return null;

                case "05":
                    handler.sendEmptyMessage(2001);
                    return null;

                case "09":
                case "03":
                    break;

                default:
                    handler.sendEmptyMessage(2002);
                    return null;
            }
        }

        String crdSqnNo = data.get("01");
        if (!TextUtils.isEmpty(crdSqnNo)) {
            cardInfoMap.put("CRDSQN", crdSqnNo);
        } else {
            cardInfoMap.put("CRDSQN", "00");
        }

        String cardNo = data.get("02");
        if (!TextUtils.isEmpty(cardNo)) {
            cardInfoMap.put("CARDNUMBER", cardNo.replaceAll("F", ""));
        } else {
            handler.sendEmptyMessage(1002);
            return null;
        }

        String region_55_Str = data.get("03");
        if (!TextUtils.isEmpty(region_55_Str)) {
            // 55域含卡号和磁道等效数据，只记录长度
            LogUtils.logDebug("region_55_Str::" + region_55_Str.length());
            cardInfoMap.put("ICDATA", region_55_Str);
            cardInfoMap.put("NEEDPIN", "01");
        } else {
            handler.sendEmptyMessage(1002);
            return null;
        }

        String track = data.get("04");
        if (!TextUtils.isEmpty(track)) {
            cardInfoMap.put("TRACK2LENGTH", String.valueOf(track.length()));
            cardInfoMap.put("TRACK2", track);
        } else {
            handler.sendEmptyMessage(1004);
            return null;
        }

        String expiredDate = data.get("05");
        if (!TextUtils.isEmpty(expiredDate)) {
            if (expiredDate.length() > 4) {
                cardInfoMap.put("EXPIRED", expiredDate.substring(0, 4));
            } else {
                cardInfoMap.put("EXPIRED", expiredDate);
            }
        } else {
            cardInfoMap.put("EXPIRED", "00");
        }

        return cardInfoMap;
    }
}

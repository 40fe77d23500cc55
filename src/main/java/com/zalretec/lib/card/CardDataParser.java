package com.zalretec.lib.card;

import android.os.Handler;
import android.text.TextUtils;

import com.zalretec.lib.codec.ByteUtils;
import com.zalretec.lib.codec.LogUtils;
import com.zalretec.lib.codec.PacketBuilder;
import com.zalretec.lib.codec.TlvEncoder;

import java.util.HashMap;
import java.util.Map;

/**
 * 银行卡数据指令构建器
 * 用于构建银行卡数据相关的请求指令
 */
public class CardDataParser {

    public static byte[] buildTrackCommand(char sequence) {
        String tlvData = TlvEncoder.encodeTlv("01", "06") +
            TlvEncoder.encodeTlv("02", "00000000ffffff000000");
        LogUtils.logDebug("发送前组装的数据::" + tlvData);

        return PacketBuilder.buildPacket('L', 'K', '/', '\u00d1', '\"', sequence,
                                        ByteUtils.hexToBytes(tlvData), '\u0003');
    }

    /**
     * 解析银行卡数据
     *
     * @param data        数据
     * @param handler     Message处理对象
     * @return Map<String, String>  数据
     */
    public static Map<String, String> parseTrackData(Map<String, String> data, Handler handler) {
        Map<String, String> trackInfoMap = new HashMap<>();
        Map<String, String> resultMap = null;

        String resultCode = data.get("01");
        if (resultCode == null || "00".equals(resultCode)) {
            String randomKey = data.get("04");
            if (randomKey != null) {
                trackInfoMap.put("RANDOM", randomKey);
            }

            String cardNumber = data.get("05");
            if (cardNumber != null) {
                trackInfoMap.put("CARDNUMBER", cardNumber.replaceAll("F", ""));
            }

            String expiredDate = data.get("06");
            if (expiredDate != null) {
                if (expiredDate.length() > 4) {
                    trackInfoMap.put("EXPIRED", expiredDate.substring(0, 4));
                } else {
                    trackInfoMap.put("EXPIRED", expiredDate);
                }
            } else {
                trackInfoMap.put("EXPIRED", "00");
            }

            String cardType = data.get("08");
            if (cardType != null && ("00".equals(cardType) || "FF".equals(cardType))) {
                handler.sendEmptyMessage(1004);
                return null;
            }

            String track2Data = data.get("0A");
            if (track2Data != null && track2Data.length() > 2) {
                trackInfoMap.put("TRACK2", track2Data);
                trackInfoMap.put("TRACK2LENGTH", String.valueOf(track2Data.length()));
            }

            String track3Data = data.get("0B");
            if (track3Data != null && track3Data.length() > 0) {
                trackInfoMap.put("TRACK3", track3Data);
                trackInfoMap.put("TRACK3LENGTH", String.valueOf(track3Data.length()));
            } else {
                trackInfoMap.put("TRACK3LENGTH", "0");
                trackInfoMap.put("TRACK3", "");
                LogUtils.logDebug("3磁道数据为空");
            }

            String serviceCode = data.get("0C");
            if (!TextUtils.isEmpty(serviceCode) && serviceCode.length() == 14) {
                trackInfoMap.put("serviceCode", ByteUtils.hexDecodeToString(serviceCode.substring(8, 14)));
            } else {
                trackInfoMap.put("serviceCode", "");
            }

            resultMap = trackInfoMap;
        } else {
            handler.sendEmptyMessage(1002);
            return null;
        }

        return resultMap;
    }
}

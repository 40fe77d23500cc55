/*
 * Turns raw reply frames from the card reader into result maps, strings or flags, and reports
 * failures as message codes on an Android Handler. Each reply method first passes the frame
 * through unpackFrame, which checks the length header and the LRC and strips the framing. It then
 * asks ResponseValidator about the reply, giving a pair of characters that differs per method. A
 * true result means failure: the code stored under key "0000" is turned into a handler message.
 * Otherwise parseResponse checks two status bytes, maps the rest as TLVs, and hands the map to a
 * domain mapper; the value "0001" under "0000" marks a parse failure. Apart from the shared
 * singleton, no state is kept between calls.
 */
package com.zalretec.lib.bluetooth2;

import android.os.Handler;

import com.zalretec.lib.card.CardDataParser;
import com.zalretec.lib.card.KeyInfoMapper;
import com.zalretec.lib.card.PinCommandBuilder;
import com.zalretec.lib.card.ReaderTypeMapper;
import com.zalretec.lib.card.SignedDataBuilder;
import com.zalretec.lib.card.TransactionPacketBuilder;
import com.zalretec.lib.codec.ByteUtils;
import com.zalretec.lib.codec.LogUtils;
import com.zalretec.lib.codec.PayloadDecryptor;
import com.zalretec.lib.codec.ResponseValidator;
import com.zalretec.lib.codec.TlvMapper;

import java.util.HashMap;
import java.util.Map;

class SwipeResultManager {

    /**
     * volatile makes the double-checked locking in getInstance work: without it, another thread
     * could see a non-null reference to an object that is not yet fully built.
     */
    private static volatile SwipeResultManager instance;

    static SwipeResultManager getInstance(){
        LogUtils.logError("createDCSwipeResultManager");
        if(instance == null){
            synchronized (SwipeResultManager.class){
                // This second check under the lock stops two threads that both passed the outer
                // null check from each creating an instance.
                if(instance==null) {
                    LogUtils.logDebug("blueResultManager is null...");
                    instance = new SwipeResultManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null on every failure, after posting a message. The validator error path goes
     * through handleErrorCode; a parse failure always posts 1001.
     */
    Map<String, String> getDeviceInfo(byte[] revRespBytes, Handler mHandler)
    {
        LogUtils.logDebug("----------DCSwipeResultManager getDeviceInfo----------");
        // 解析公共应答数据
        revRespBytes = unpackFrame(revRespBytes);
        // 检查应答码
        Map<String, String> mapRes = new HashMap<>();
        if (ResponseValidator.validateResponse(mapRes, revRespBytes, (char) 0xF1, (char) 0x01)) {
            handleErrorCode(mapRes.get("0000"), mHandler);
            return null;
        } else {
            // 无ACK,正常解析
            Map<String, String> retRes = parseResponse(revRespBytes, false, 1);
            // 状态码判断, 0000为0001时解析失败
            if ("0001".equals(retRes.get("0000"))) {
                // 1001 is also what handleErrorCode sends for code 0001 and for unknown codes, so
                // the caller sees one generic failure for all of these.
                mHandler.sendEmptyMessage(1001);
                return null;
            } else {
                // 解析返回数据
                return KeyInfoMapper.mapKeyInfo(retRes);
            }
        }
    }

    /**
     * Uses the same validator pair and parse steps as getDeviceInfo, but has no Handler: every
     * failure, whatever its code, becomes a plain null.
     */
    Map<String, String> getDeviceInfoQuiet(byte[] revRespBytes)
    {
        LogUtils.logDebug("----------DCSwipeResultManager getDeviceInfo----------");
        // 解析公共应答数据
        revRespBytes = unpackFrame(revRespBytes);
        // 检查应答码
        Map<String, String> mapRes = new HashMap<>();
        if (!ResponseValidator.validateResponse(mapRes, revRespBytes, (char) 0xF1, (char) 0x01)) {
            // 无ACK,正常解析
            Map<String, String> retRes = parseResponse(revRespBytes, false, 1);
            // 状态码判断, 0000为0001时解析失败
            if (!"0001".equals(retRes.get("0000"))) {
                // 解析返回数据
                return KeyInfoMapper.mapKeyInfo(retRes);
            }
        }
        return null;
    }

    /**
     * Only gives a boolean. After the validator passes, it checks the two status bytes with
     * isResponseOk and never parses the payload.
     */
    boolean loadWorkKey(byte[] revRespBytes)
    {
        LogUtils.logDebug("----------DCSwipeResultManager loadWorkKey----------");
        // 解析公共应答数据
        revRespBytes = unpackFrame(revRespBytes);
        // 检查应答码
        Map<String, String> mapRes = new HashMap<>();
        if (ResponseValidator.validateResponse(mapRes, revRespBytes, (char) 0x1E, (char) 0x04)) {
            return false;
        } else {
            return isResponseOk(revRespBytes);
        }
    }

    Map<String, String> startCSwiper(byte[] revRespBytes, Handler mHandler)
    {
        LogUtils.logDebug("----------DCSwipeResultManager startCSwiper----------");
        // 解析公共应答数据
        revRespBytes = unpackFrame(revRespBytes);
        // 检查应答码
        Map<String, String> mapRes = new HashMap<>();
        if (ResponseValidator.validateResponse(mapRes, revRespBytes, (char) 0xD1, (char) 0x21)) {
            // 交易失败
            String err = mapRes.get("0000");
            // Code 0002 is checked before handleErrorCode and posts 2007 here instead of the 1011
            // that handleErrorCode would send.
            if("0002".equals(err)) {
                mHandler.sendEmptyMessage(2007);
                return null;
            }
            handleErrorCode(err, mHandler);
            return null;
        } else {
            // 无ACK,正常解析
            Map<String, String> retRes = parseResponse(revRespBytes, false, 2);
            // 状态码判断, 0000为0001时解析失败
            if ("0001".equals(retRes.get("0000"))) {
                mHandler.sendEmptyMessage(1001);
                return null;
            } else {
                // 解析返回数据
                return ReaderTypeMapper.mapReaderType(retRes);
            }
        }
    }

    /**
     * Same flow as startCSwiper, but every validator error code goes straight to handleErrorCode.
     * A successful map is passed to CardDataParser together with the handler.
     */
    Map<String, String> getCardNumber(byte[] revRespBytes, Handler mHandler)
    {
        LogUtils.logDebug("----------DCSwipeResultManager getCardNumber----------");
        // 解析公共应答数据
        revRespBytes = unpackFrame(revRespBytes);
        // 检查应答码
        Map<String, String> mapRes = new HashMap<>();
        if (ResponseValidator.validateResponse(mapRes, revRespBytes, (char) 0xD1, (char) 0x22)) {
            // 交易失败
            handleErrorCode(mapRes.get("0000"), mHandler);
            return null;
        } else {
            // 无ACK,正常解析
            Map<String, String> retRes = parseResponse(revRespBytes, false, 2);
            // 状态码判断, 0000为0001时解析失败
            if ("0001".equals(retRes.get("0000"))) {
                mHandler.sendEmptyMessage(1001);
                return null;
            } else {
                // 解析返回数据
                return CardDataParser.parseTrackData(retRes, mHandler);
            }
        }
    }

    /**
     * This method and sendPBOCStandTransEmv differ only in the second validator character (0x05
     * here, 0x08 there). Both pass channel through unchanged to parseCardInfo.
     */
    Map<String, String> sendPBOCStandTrans(int channel,byte[] revRespBytes, Handler mHandler)
    {
        LogUtils.logDebug("----------DCSwipeResultManager sendPBOCStandTrans----------");
        // 解析公共应答数据
        revRespBytes = unpackFrame(revRespBytes);
        // 检查应答码
        Map<String, String> mapRes = new HashMap<>();
        if (ResponseValidator.validateResponse(mapRes, revRespBytes, (char) 0x1C, (char) 0x05)) {
            // 交易失败
            handleErrorCode(mapRes.get("0000"), mHandler);
            return null;
        } else {
            // 无ACK,正常解析
            Map<String, String> retRes = parseResponse(revRespBytes, false, 2);
            // 状态码判断, 0000为0001时解析失败
            if ("0001".equals(retRes.get("0000"))) {
                mHandler.sendEmptyMessage(1001);
                return null;
            } else {
                // 解析返回数据
                return TransactionPacketBuilder.parseCardInfo(channel, retRes, mHandler);
            }
        }
    }

    Map<String, String> sendPBOCStandTransEmv(int channel,byte[] revRespBytes, Handler mHandler)
    {
        LogUtils.logDebug("----------DCSwipeResultManager sendPBOCStandTrans----------");
        // 解析公共应答数据
        revRespBytes = unpackFrame(revRespBytes);
        // 检查应答码
        Map<String, String> mapRes = new HashMap<>();
        if (ResponseValidator.validateResponse(mapRes, revRespBytes, (char) 0x1C, (char) 0x08)) {
            // 交易失败
            handleErrorCode(mapRes.get("0000"), mHandler);
            return null;
        } else {
            // 无ACK,正常解析
            Map<String, String> retRes = parseResponse(revRespBytes, false, 2);
            // 状态码判断, 0000为0001时解析失败
            if ("0001".equals(retRes.get("0000"))) {
                mHandler.sendEmptyMessage(1001);
                return null;
            } else {
                // 解析返回数据
                return TransactionPacketBuilder.parseCardInfo(channel, retRes, mHandler);
            }
        }
    }

    /**
     * Failures return an empty string rather than null and post no message, so callers must test
     * for emptiness.
     */
    String get59(byte[] revRespBytes)
    {
        LogUtils.logDebug("----------DCSwipeResultManager get59----------");
        // 解析公共应答数据
        revRespBytes = unpackFrame(revRespBytes);
        // 检查应答码
        Map<String, String> mapRes = new HashMap<>();
        if (ResponseValidator.validateResponse(mapRes, revRespBytes, (char) 0x80, (char) 0x21)) {
            return "";
        } else {
            // 无ACK,正常解析
            Map<String, String> retRes = parseResponse(revRespBytes, false, 1);
            // 状态码判断, 0000为0001时解析失败
            if ("0001".equals(retRes.get("0000"))) {
                return "";
            } else {
                // 解析返回数据
                return SignedDataBuilder.buildSignedData(retRes);
            }
        }
    }

    String getPinBlock84(byte[] revRespBytes ,Handler mHandler)
    {
        LogUtils.logDebug("----------DCSwipeResultManager getPinBlock84----------");
        // 解析公共应答数据
        revRespBytes = unpackFrame(revRespBytes);
        // 检查应答码
        Map<String, String> mapRes = new HashMap<>();
        if (ResponseValidator.validateResponse(mapRes, revRespBytes, (char) 0x1E, (char) 0x21)) {
            // 交易失败
            String err = mapRes.get("0000");
            // Here code 0002 posts 2008, which differs both from startCSwiper's 2007 and from the
            // 1011 in handleErrorCode.
            if("0002".equals(err)) {
                mHandler.sendEmptyMessage(2008);
                return null;
            }
            handleErrorCode(err, mHandler);
            return null;
        } else {
            // 无ACK,正常解析
            Map<String, String> retRes = parseResponse(revRespBytes, false, 2);
            // 状态码判断, 0000为0001时解析失败
            if ("0001".equals(retRes.get("0000"))) {
                mHandler.sendEmptyMessage(1001);
                return null;
            } else {
                // 解析返回数据
                return PinCommandBuilder.parsePinResult(retRes, mHandler);
            }
        }
    }

    /**
     * The length > 5 guard makes sure indexes 4 and 5 exist. Both status bytes must equal 48; any
     * other pair, or a short or null array, gives false.
     */
    private static boolean isResponseOk(byte[] response) {
        if (response != null && response.length > 5) {
            byte statusHigh = response[4];
            byte statusLow = response[5];
            if (statusHigh == 48 && statusLow == 48) {
                return true;
            }
        }

        return false;
    }

    /**
     * Always returns a non-null map, so the get("0000") checks in the callers are safe. Every
     * failure gives the single entry "0000" -> "0001". parseType is 1 for the device info and
     * get59 replies and 2 for the rest.
     */
    private static Map<String, String> parseResponse(byte[] response, boolean encrypted, int parseType) {
        Map<String, String> result;
        if (response != null && response.length > 5) {
            byte statusHigh = response[4];
            byte statusLow = response[5];
            if (statusHigh == 48 && statusLow == 48) {
                // The payload is everything after the six leading bytes. A 10-byte response gives
                // a 4-byte payload, and a response of exactly 6 bytes gives an empty one.
                byte[] payload = new byte[response.length - 6];
                System.arraycopy(response, 6, payload, 0, payload.length);
                result = TlvMapper.toTlvMap(ByteUtils.parseTlvs(encrypted ? PayloadDecryptor.decryptPayload(payload) : payload), parseType);
                // A null from TlvMapper is turned into the same failure marker used for bad status
                // bytes, so callers cannot tell the two cases apart.
                if (result == null) {
                    result = new HashMap<>();
                    result.put("0000", "0001");
                }

                return result;
            }
        }

        result = new HashMap<>();
        result.put("0000", "0001");
        return result;
    }


    // 0001->1001, 0002->1011, 0003->1008, 0007->2005, 0008->2006, 0009不处理, 其它->1001
    private static void handleErrorCode(String code, Handler handler) {
        // A null code matches none of the equals checks, because each literal is the receiver, and
        // it ends in the last branch, sending 1001. Only 0009 sends nothing, so the calling method
        // returns null with no message at all.
        if ("0001".equals(code)) {
            handler.sendEmptyMessage(1001);
        } else if ("0002".equals(code)) {
            handler.sendEmptyMessage(1011);
        } else if ("0003".equals(code)) {
            handler.sendEmptyMessage(1008);
        } else if ("0007".equals(code)) {
            handler.sendEmptyMessage(2005);
        } else if ("0008".equals(code)) {
            handler.sendEmptyMessage(2006);
        } else if (!"0009".equals(code)) {
            handler.sendEmptyMessage(1001);
        }

    }

    /**
     * For the expected layout, bytes 2 and 3 hold a big-endian data length, the data starts at
     * index 4, and at least two bytes follow it. A null input or any layout check failure gives
     * null.
     */
    private byte[] unpackFrame(byte[] revRespBytes) {
        if (revRespBytes == null) {
            return null;
        } else if ((revRespBytes.length != 2 || revRespBytes[0] != 48 || revRespBytes[1] != 55) && (revRespBytes.length != 2 || revRespBytes[0] != 51 || revRespBytes[1] != 52)){
            if (revRespBytes.length < 4) {
                LogUtils.logDebug("frame too short::" + revRespBytes.length);
                return null;
            }
            byte lenHigh = revRespBytes[2];
            byte lenLow = revRespBytes[3];
            LogUtils.logDebug("BM lenH::" + (int) ByteUtils.toUnsignedChar(lenHigh) + ">>>lenL::" + (int) ByteUtils.toUnsignedChar(lenLow));
            // toUnsignedChar keeps bytes of 0x80 and above from going negative. For example,
            // lenHigh 0x01 and lenLow 0x80 give 256 + 128 = 384.
            int dataLen = (ByteUtils.toUnsignedChar(lenHigh) << 8) + ByteUtils.toUnsignedChar(lenLow);
            LogUtils.logDebug("dataLen::" + dataLen);
            // The frame must hold the 4 header bytes, the data and 2 more bytes. A dataLen of 10
            // needs at least 16 bytes; the check also stops the copy below from running past the
            // array.
            if (dataLen + 6 > revRespBytes.length) {
                LogUtils.logDebug("dataLen exceeds frame length::" + revRespBytes.length);
                return null;
            }
            // The checked span starts at index 2 and is dataLen + 4 long: the two length bytes,
            // the data and the two bytes after it.
            byte[] checkBytes = new byte[dataLen + 4];
            System.arraycopy(revRespBytes, 2, checkBytes, 0, checkBytes.length);
            LogUtils.logDebug("tb::" + ByteUtils.bytesToHexCompact(checkBytes));
            String xorStr = new String(ByteUtils.toUnsignedChars(checkBytes));
            LogUtils.logDebug("xorStr::" + xorStr);
            boolean lrcFailed = ByteUtils.checkLrc(xorStr);
            // A true result from checkLrc rejects the frame.
            if (lrcFailed) {
                LogUtils.logDebug("LRC 校验失败...");
                return null;
            } else {
                // Only the data is returned, so the offsets 4 and 5 used later in isResponseOk and
                // parseResponse point into this data, not into the raw frame.
                byte[] data = new byte[dataLen];
                System.arraycopy(revRespBytes, 4, data, 0, data.length);
                return data;
            }
        } else {
            return revRespBytes;
        }
    }
}

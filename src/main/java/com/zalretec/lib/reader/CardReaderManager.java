/*
 * Implements SwipeOperations on top of a CardSwiper: each operation calls one or two CardSwiper
 * methods, and results come back through readerCallback. readerCallback turns ReaderCallback
 * events into calls on the SwipeICCCallback stored by setDevice. The single instance is built with
 * the first context passed to getInstance, and its constructor registers readerCallback with the
 * swiper. setDevice must receive a SwipeICCCallback before reader events arrive, because only
 * onSignResult checks device for null. Card and device data are repacked into Hashtables under the
 * key names the SwipeICCCallback receives.
 */
package com.zalretec.lib.reader;

import android.content.Context;
import android.os.SystemClock;

import com.zalretec.lib.codec.LogUtils;
import com.zalretec.lib.callback.ReaderCallback;
import com.welvevia.device.api.SwipeBasic;
import com.welvevia.device.api.SwipeCallback;
import com.welvevia.device.api.SwipeICCCallback;
import com.welvevia.device.api.SwipeOperations;

import java.util.Hashtable;
import java.util.Map;

public class CardReaderManager implements SwipeOperations {

    /**
     * Volatile for the double-checked creation in getInstance, which locks on ReaderLock.class.
     */
    private static volatile CardReaderManager instance;
    private CardSwiper reader;
    /**
     * Receives every translated event; it stays null until setDevice is given a SwipeICCCallback.
     */
    private SwipeICCCallback device;

    /**
     * ctx is used only when the instance is first created; later calls return the existing
     * instance whatever context they pass.
     */
    public static CardReaderManager getInstance(Context ctx) {
        if (instance == null) {
            synchronized (ReaderLock.class) {
                if (instance == null) {
                    instance = new CardReaderManager(ctx);
                }
            }
        }
        return instance;
    }

    private CardReaderManager(Context ctx) {
        this.reader = new CardSwiper(ctx);
        // readerCallback is assigned by a field initializer, so it already holds its value when
        // the constructor body runs here.
        this.reader.setSwipeListener(readerCallback);
    }

    @Override
    public void setDevice(SwipeCallback cb) {
        if (cb instanceof SwipeICCCallback) {
            device = (SwipeICCCallback) cb;
        }else{
            LogUtils.logDebug("非法的代理对象");
        }
    }

    @Override
    public void restart(){
        //首先终止所有操作
        reader.cancelTrans();
        // Blocks the calling thread for 200 ms between cancelling and disconnecting, giving the
        // cancel that long before the link is closed.
        SystemClock.sleep(200);
        reader.disconnectDevice();
    }

    @Override
    public void startPolling(final String method, final String addr) {
        //设备连接
        reader.connectDevice(addr,20);
    }

    @Override
    public void stop() {
        reader.disconnectDevice();
    }

    @Override
    public void release() {
    }

    @Override
    public void powerOff() {
        //取出刷卡器的sn号
        reader.requestDeviceKsn();
    }

    //获取刷卡器的设备信息
    @Override
    public void powerOn() {
        // Only sends the request; nothing is returned here and no power state is changed.
        reader.requestDeviceInfo();
    }

    //读卡流程 成功返回卡信息
    @Override
    public void startTransaction(SwipeBasic.PbocOption option, SwipeBasic.TransactionType type, int amount, String transData, boolean enablePinPad) {
        //查询交易用4，其它交易用2
        int cardType = 2;
        switch (type) {
            case INQUIRY:
                cardType = 4;
                break;
            default:
                break;
        }
        reader.startCardSwipe(cardType, "" + amount, 60);
    }

    @Override
    public void cancel() {
        reader.cancelTrans();
    }

    @Override
    public void startPinEntry(String cardNo, int key) {
        // cardNo is not forwarded. The fixed 50 is the PIN wait in seconds; key goes out unused.
        reader.requestPinBlock(50, key);
    }

    @Override
    public void onPinEntered() {
    }

    //导入工作密钥
    @Override
    public void loadWorkingKey(String wkp, String wkv, String mkp, String mkv) {
        // mkp and mkv are joined into the first argument and wkp and wkv into the third, with an
        // empty middle argument; for example, mkp "AB" and mkv "CD" give "ABCD".
        reader.importWorkingKey(mkp + mkv, "", wkp + wkv);
    }

    @Override
    public boolean isReady(String address, String method) {
        return reader.isConnected();
    }

    /**
     * Each event becomes one or two calls on device; onCancel and onFinish do nothing.
     */
    ReaderCallback readerCallback = new ReaderCallback() {
        @Override
        public void onStart() {
            // 连接失败
            device.onError(SwipeBasic.ErrorCode.DEVICE_POWER_OFF, "");
        }

        @Override
        public void onStop() {
            device.onDeviceConnected();
        }

        @Override
        public void onSwipeData(String deviceId) {
            device.onDeviceId(deviceId);
        }

        @Override
        public void onDeviceInfo(Map<String, String> map) {
            // Hashtable rejects null values, so a reader map without KEY_RESERVE_0E or
            // KEY_RESERVE_0F makes put throw NullPointerException, and device gets no info. Only
            // the firmware version and battery level come from the reader. All other fields are
            // fixed, and only track 2 and the PIN pad are marked as supported.
            Hashtable<String, String> deviceInfo = new Hashtable<>();
            LogUtils.logDebug(map.toString());
            deviceInfo.put("bootLoaderVersion", "");
            deviceInfo.put("firmwareVersion", map.get("KEY_RESERVE_0E"));
            deviceInfo.put("hardwareVersion", "");
            deviceInfo.put("batteryLevel", map.get("KEY_RESERVE_0F"));
            deviceInfo.put("isCharging", "");
            deviceInfo.put("isUsbConnected", "");
            deviceInfo.put("isSupportedTrack1", "false");
            deviceInfo.put("isSupportedTrack2", "true");
            deviceInfo.put("isSupportedTrack3", "false");
            deviceInfo.put("isSupportedPINPad", "true");
            deviceInfo.put("deviceStauts", "");
            device.onDeviceInfo(deviceInfo);
        }

        @Override
        public void onWaitForCard() {
            device.onWaitForCard();
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onCardData(Map<String, String> map) {
            // ICCARDFLAG picks the result. "0" gives MCR with magnetic-card keys; "1" gives ICC
            // and "2" gives NFC, both with chip-card keys. Any other value keeps NONE but still
            // takes the chip-card branch. Because Hashtable forbids null values, any missing
            // source key throws NullPointerException before device is called.
            String type = map.get("ICCARDFLAG");
            SwipeBasic.CheckCardResult res = SwipeBasic.CheckCardResult.NONE;
            Hashtable<String, String> cardInfo = new Hashtable<>();
            if ("0".equals(type)) { //磁卡
                res = SwipeBasic.CheckCardResult.MCR;
                cardInfo.put("cardNumber", map.get("CARDNUMBER"));
                cardInfo.put("cardholderName", "");
                cardInfo.put("expiryDate", map.get("EXPIRED"));
                cardInfo.put("serviceCode", map.get("serviceCode"));
                cardInfo.put("encTrack2Ex", map.get("TRACK2"));
                cardInfo.put("encTrack3Ex", map.get("TRACK3"));
                cardInfo.put("deviceId", map.get("ksn"));
                device.onCheckCardResult(res, cardInfo);
            } else {
                if ("1".equals(type)) {
                    res = SwipeBasic.CheckCardResult.ICC;
                } else if ("2".equals(type)) {
                    res = SwipeBasic.CheckCardResult.NFC;
                }
                //IC NFC
                cardInfo.put("cardSeqNum", map.get("CRDSQN"));
                cardInfo.put("PAN", map.get("CARDNUMBER"));
                cardInfo.put("icData", map.get("ICDATA"));
                cardInfo.put("encTrack2Ex", map.get("TRACK2"));
                cardInfo.put("expiryDate", map.get("EXPIRED"));
                // Fixed at "1" for every card that takes this branch.
                cardInfo.put("PinFlag", "1");
                device.onCheckCardResult(res, cardInfo);

                // The same table is passed again to start online processing; the magnetic branch
                // makes no such call.
                device.onOnlineProcess(cardInfo);
            }
        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onPinInput(String pinBlock) {
            // Every PIN block is reported as ENTERED; this callback produces no cancelled or
            // timed-out result.
            device.onPinResult(SwipeBasic.PINResult.ENTERED, pinBlock);
        }

        @Override
        public void onEmptyCard() {
            // An empty card is reported as a magnetic read with every field empty except
            // serviceCode, which is "2".
            Hashtable<String, String> cardInfo = new Hashtable<>();
            SwipeBasic.CheckCardResult res = SwipeBasic.CheckCardResult.MCR;
            cardInfo.put("cardNumber", "");
            cardInfo.put("cardholderName", "");
            cardInfo.put("expiryDate", "");
            cardInfo.put("serviceCode", "2");
            cardInfo.put("encTrack2Ex", "");
            cardInfo.put("encTrack3Ex", "");
            cardInfo.put("deviceId", "");
            device.onCheckCardResult(res, cardInfo);
        }

        @Override
        public void onSignResult(boolean map) {
            LogUtils.logDebug("返回签到是否成功失败");
            // The only event that checks device for null before using it.
            if (device != null) {
                device.onWorkKeyUpdated(map);
            } else {
                LogUtils.logDebug("回调接口为空");
            }
        }

        @Override
        public void onStatus(String message) {
            device.onDisplayText(message);
        }

        @Override
        public void onClose() {
            // A close event is reported as a Bluetooth disconnect.
            device.onBluetoothDisconnected();
        }

        @Override
        public void onNotify(String message) {
            device.onSerialNumber(message);
        }

        @Override
        public void onPowerState(boolean state) {
            // The boolean power state is forwarded unchanged to onTSerialNumberUpdated.
            device.onTSerialNumberUpdated(state);
        }

        @Override
        public void onError(String code, String msg) {
            // Code and message are joined with three spaces, so "E1" and "busy" give "E1   busy",
            // always under ErrorCode.UNKNOWN.
            device.onError(SwipeBasic.ErrorCode.UNKNOWN, code + "   " + msg);
        }
    };
}

/*
 * Serves as a process-wide singleton that implements SwipeOperations on top of a
 * BluetoothSwipeDevice obtained in the constructor. Most public operations first check the device,
 * the swipe delegate and the handler, and log and return when any of them is null. Most then hand
 * the work to a new thread object built with this manager, so setSwipeDelegate has to run before
 * those operations do anything. Outcomes reach swipeDelegate either directly or through notifier
 * runnables posted on mainHandler. Package-private helpers build a 24-character parameter string
 * from sub-application info, decode PIN and PN replies, and send the confirm-transaction command.
 */
package com.cylalix.bluetooth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.welvevia.device.api.SwipeBasic;
import com.welvevia.device.api.SwipeCallback;
import com.welvevia.device.api.SwipeICCCallback;
import com.welvevia.device.api.SwipeOperations;
import com.cylalix.device.facade.TYDeviceType;
import com.cylalix.codec.HexUtil;

public class BluetoothDeviceManager implements SwipeOperations {
    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed manager.
     */
    private static volatile BluetoothDeviceManager instance;
    Context context;
    Handler mainHandler;
    String logTag = BluetoothDeviceManager.class.getSimpleName();
    static String deviceName = "BlueToothDevice";
    SwipeICCCallback swipeDelegate;
    String selectedAddress;
    BluetoothSwipeDevice mposApi;
    /**
     * When set, checkCard unregisters it from context and nulls it before a new card read starts.
     */
    BroadcastReceiver pinReceiver;
    BroadcastReceiver discoveryReceiver;
    String pendingData = null;
    private boolean connected = false;
    boolean busy = false;

    private BluetoothDeviceManager(Context context) {
        this.context = context;
        // Bound to the constructing thread's looper, or the main one when that thread has none.
        // The notifiers below are posted through it.
        mainHandler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
        mposApi = BluetoothSwipeDevice.getInstance(this.context);
        mposApi.execute(TYDeviceType.BT_DEVICE);
        deviceName = "BlueToothDevice";
        Log.d(logTag, mposApi.getInfo());
    }

    /**
     * Only the context from the first call is kept; later calls return the same manager whatever
     * context they pass. The second null check inside the lock stops two threads that both saw
     * null from building two managers.
     */
    public static BluetoothDeviceManager getInstance(Context context) {
        if (instance == null) {
            synchronized (BluetoothDeviceManager.class) {
                if (instance == null) {
                    instance = new BluetoothDeviceManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Builds 24 hex characters: aid (8), timenum (2), slot count (2), swipe mode (2), enter time
     * (2), slot count twice, message (2) and PIN time (2). Any SWipeMode above zero sets timenum
     * to 80. With no sub-application info the result is aid + timenum + "0000000000" + "0702".
     */
    String buildDeviceParams(int SWipeMode) {
        String deviceParams = null;
        String aid = "AEADA6EB";
        String timenum = "00";
        String SwipeMode = "00";
        String ENABLESLOT = "00";
        String pinontime = "02";
        if (SWipeMode > 0) {
            timenum = "80";
        }
        String subApplicationInfo = mposApi.getSubApplicationInfo();
        Log.d(logTag, "subApplicationInfo:" + subApplicationInfo);
        // Non-empty info is read at fixed offsets up to character 64, so it must be at least that
        // long. The message pair comes from characters 220 to 222 only when the info has at least
        // 226 characters (temp is length minus 4); otherwise 07 stays.
        if (subApplicationInfo != null && subApplicationInfo.length() > 0) {
            int temp = subApplicationInfo.length() - 4;
            aid = subApplicationInfo.substring(8, 16);

            String userIndex = subApplicationInfo.substring(18, 20);
            // Characters 22 to 54 hold sixteen two-character entries, each compared with
            // userIndex.
            String userIndex1 = subApplicationInfo.substring(22, 54);
            // count the key slots that hold the user index
            int defineKeyIndex = 0;
            for (int m = 0; m < 16; m++) {
                if (userIndex.equals(userIndex1.substring(m * 2, m * 2 + 2))) {
                    defineKeyIndex = defineKeyIndex + 1;
                }
            }
            // The count runs from 0 to 16 and is written as two hex digits: 3 matches give "03",
            // and all 16 give "10".
            if (defineKeyIndex < 16) {
                ENABLESLOT = "0" + Integer.toHexString(defineKeyIndex);
            } else {
                ENABLESLOT = Integer.toHexString(defineKeyIndex);
            }

            SwipeMode = subApplicationInfo.substring(54, 56);
            String entertime = subApplicationInfo.substring(58, 60);
            pinontime = subApplicationInfo.substring(62, 64);
            String mewssage = "07";
            if (222 <= temp) {
                mewssage = subApplicationInfo.substring(220, 222);
            }
            deviceParams = aid + timenum + ENABLESLOT + SwipeMode + entertime + ENABLESLOT
                    + ENABLESLOT + mewssage + pinontime;
        } else {
            deviceParams = aid + timenum + ENABLESLOT + SwipeMode + "00" + ENABLESLOT + ENABLESLOT
                    + "07" + "02";
        }

        Log.d(logTag, "deviceParams:" + deviceParams);
        return deviceParams;
    }

    /**
     * Returns null for an empty value (no PIN entered) or when everything from character 24 on is
     * F. Otherwise the first 36 hex
     * characters decode to 18 characters, and characters 10 to 11 give a decimal count of at most
     * 6. For "ABCDEFGHIJ03210" plus three more characters, the count is 3 and digits 2, 1, 0 give
     * "CBA".
     */
    final String unpackData(String data) {
        // A non-empty value needs at least 36 characters for the hex decode below.
        if (data.length() == 0 || data.substring(24).equalsIgnoreCase("FFFFFFFFFFFFFFFFFFFFFFFFFFFF"))
            return null;
        byte[] snarr = HexUtil.hexToBytes(data.substring(0, 36));
        StringBuffer sb = new StringBuffer();
        for (int jj = 0; jj < snarr.length; jj++) {
            sb.append((char) (snarr[jj]));
        }
        String ts = sb.toString();
        sb.setLength(0);
        // characters from position 12 on are indexes into the decoded text
        int length = Integer.parseInt(ts.substring(10, 12));
        for (int j = 0; j < length; j++) {
            // Each index is a single decimal digit, so only the first ten decoded characters can
            // be picked. A non-digit throws NumberFormatException.
            sb.append(ts.charAt(Integer.parseInt(String.valueOf(ts
                    .charAt(12 + j)))));
        }
        ts = sb.toString();
        return ts;
    }

    /**
     * Left-pads with zeros up to the next multiple of 12 characters, so "60" becomes
     * "000000000060". A length already divisible by 12, including an empty string, is returned
     * unchanged.
     */
    private static String padToBlockSize(String src) {
        int need = 12 - (src.length() % 12);
        if (need != 12) {
            String dest = "";
            for (int i = 0; i < need; i++) {
                dest += "0";
            }
            dest += src;
            src = dest;
        }
        return src;
    }

    /**
     * Ignores pn and returns the device's PN reply as received, without the hex-to-text conversion
     * that getDevicePn applies.
     */
    final String getPnRaw(String pn) {
        return mposApi.queryDevicePn();
    }

    final String toUpperIfPresent(String str) {
        if (str == null || str.length() == 0)
            return str;
        return str.toUpperCase();
    }

    /**
     * Sends the same five bytes as the CONFIRM_TRANSACTION entry of the TY_71142 command set, with
     * a 3000 timeout and a 300-byte buffer. Only as many bytes as transmit reports are copied into
     * ret.
     */
    final boolean isConfirmTransactionOk() {
        byte[] buffer = HexUtil.hexToBytes("f0d4000000");
        byte[] realdata = new byte[300];
        int realdatalen = mposApi.transmit(buffer, buffer.length, realdata, 3000);
        byte[] ret = new byte[realdatalen];
        System.arraycopy(realdata, 0, ret, 0, ret.length);
        // status word 9000
        if ((ret[ret.length - 2] == -112) && (ret[ret.length - 1] == 0)) {
            return true;
        }
        return false;
    }

    /**
     * registerReceiver with a null receiver registers nothing and just returns the last sticky
     * ACTION_HEADSET_PLUG intent. If no such broadcast has happened yet, the result is false.
     */
    private boolean isMicrophoneConnected() {
        boolean result = false;
        if (context != null) {
            IntentFilter receiverFilter = new IntentFilter();
            receiverFilter.addAction(Intent.ACTION_HEADSET_PLUG);
            Intent intent = context.registerReceiver(null, receiverFilter);
            int state = intent != null ? intent.getExtras().getInt("state") : 0;
            boolean hasMicrophone = intent != null && intent.getExtras().getInt("microphone") == 1;
            boolean pluggedIn = state == 1 ? true : false;
            if (hasMicrophone && pluggedIn) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Requires both the private connected flag and a plugged-in headset that reports a microphone.
     * updateWorkKey and interruptDevice fall back to isBTConnected when this returns false.
     */
    final boolean isDeviceReady() {
        if (!connected)
            return false;
        return isHeadsetConnected();
    }

    /**
     * Decodes the hex PN reply one byte per character, so "4142" yields "AB". A null reply is
     * returned as null.
     */
    final String getDevicePn() {
        String str = mposApi.queryDevicePn();

        if (str != null) {
            Log.e("devicePN：", str);
            byte[] snarr = HexUtil.hexToBytes(str);
            StringBuffer sb = new StringBuffer();
            for (int j = 0; j < snarr.length; j++) {
                sb.append((char) (snarr[j]));
            }
            str = sb.toString();
        }
        return str;
    }

    public void checkDevice() {
        if (mposApi == null) {
            Log.d(logTag, "checkDevice tytyMposAPI is null");
            return;
        }
        if (swipeDelegate == null) {
            Log.d(logTag, "checkDevice swipeICCDelegate is null");
            return;
        }
        if (mainHandler == null) {
            Log.d(logTag, "checkDevice mHandler is null");
            return;
        }
        Thread CheckDevice = new CheckDeviceThread(this);
        // 启动线程
        CheckDevice.start();
    }

    public void checkCard(SwipeBasic.PbocOption pbocOption, SwipeBasic.TransactionType moneyinfo,
                          int timeOut, String withdrawTrace, boolean isEmv) {
        if (mposApi == null) {
            Log.d(logTag, "checkCard tytyMposAPI is null");
            return;
        }
        if (swipeDelegate == null) {
            Log.d(logTag, "checkCard swipeICCDelegate is null");
            return;
        }
        if (mainHandler == null) {
            Log.d(logTag, "checkCard mHandler is null");
            return;
        }

        // It is nulled after unregistering because Android throws IllegalArgumentException when
        // unregistering a receiver that is no longer registered.
        if (pinReceiver != null) {
            Log.d(logTag, "关闭requestpin状态的监听");
            context.unregisterReceiver(pinReceiver);
            pinReceiver = null;
        }
        Log.d(logTag, "开始checkCard");
        String timeoutStr = String.valueOf(timeOut);

        // CheckCardThread receives the zero-padded decimal text, for example 30 as "000000000030".
        String timeoutStrPadded = padToBlockSize(timeoutStr);
        // 获取时间
        byte[] bytes = HexUtil.hexToBytes(timeoutStrPadded);
        Thread checkCard = new CheckCardThread(this, timeoutStrPadded, withdrawTrace);
        // 启动线程
        checkCard.start();
    }

    /**
     * A callback that is not a SwipeICCCallback fails the cast, is logged, and leaves the previous
     * delegate in place.
     */
    public void setSwipeDelegate(SwipeCallback swipeDelegate) {
        try {
            this.swipeDelegate = (SwipeICCCallback) swipeDelegate;
        } catch (ClassCastException e) {
            Log.d(logTag, "设置代理出错:强制类型转换出错");
        } catch (Exception e) {
            Log.d(logTag, "设置代理出错:未知错误");
        }
    }

    public void requestPin(String cardNumber, int pinBlockType) {
        if (mposApi == null) {
            Log.d(logTag, "requestPIN tytyMposAPI is null");
            return;
        }
        if (swipeDelegate == null) {
            Log.d(logTag, "requestPIN swipeICCDelegate is null");
            return;
        }
        if (mainHandler == null) {
            Log.d(logTag, "requestPIN mHandler is null");
            return;
        }
        // Only block types 0 and 1 pass; the value is narrowed to a byte for PinRequestThread.
        if (pinBlockType != 0 && pinBlockType != 1) {
            Log.e(logTag, "pin mode error.");
            return;
        }

        Thread requestPin = new PinRequestThread(this, (byte) pinBlockType, cardNumber);
        // 启动线程
        requestPin.start();
    }

    public void updateWorkKey(String pin, String pinCheckValue, String mac, String macCheckValue) {
        // Each key is joined with its check value before the guards run. Each joined string must
        // reach 40 characters, or DeviceStateNotifier is posted instead of starting the update.
        String pinAndCheckValue = pin + pinCheckValue;
        String macAndCheckValue = mac + macCheckValue;
        if (mposApi == null) {
            Log.d(logTag, "updateWorkKey tytyMposAPI is null");
            return;
        }
        if (swipeDelegate == null) {
            Log.d(logTag, "updateWorkKey swipeICCDelegate is null");
            return;
        }
        if (mainHandler == null) {
            Log.d(logTag, "updateWorkKey mHandler is null");
            return;
        }
        if (pinAndCheckValue == null || macAndCheckValue == null
                || pinAndCheckValue.length() < 40 || macAndCheckValue.length() < 40) {
            Log.e(logTag, "更新工作密钥失败:传入的数据长度有误");
            mainHandler.post(new DeviceStateNotifier(this));
            return;
        } else {
            // The update runs when either the headset-based ready check or the device's own
            // connection state succeeds; otherwise NoConnectionNotifier reports it on mainHandler.
            if (isDeviceReady() || isBTConnected(null, null)) {
                Thread updateKey = new WorkKeyUpdateThread(this, pinAndCheckValue,
                        macAndCheckValue);
                // 启动线程
                updateKey.start();
            } else {
                Log.e(logTag, "当前无设备连接");
                mainHandler.post(new NoConnectionNotifier(this));
                return;
            }
        }

    }

    /**
     * Both arguments are ignored; the answer comes only from mposApi.isConnected().
     */
    public boolean isBTConnected(String version, String btAddr) {
        if (mposApi == null) {
            Log.d(logTag, "isBTConnected tytyMposAPI is null");
            return false;
        }
        return mposApi.isConnected();
    }

    public void interruptDevice() {
        if (mposApi == null) {
            Log.d(logTag, "interruptDevice tytyMposAPI is null");
            return;
        }
        if (swipeDelegate == null) {
            Log.d(logTag, "interruptDevice swipeICCDelegate is null");
            return;
        }
        if (mainHandler == null) {
            Log.d(logTag, "interruptDevice mHandler is null");
            return;
        }
        try {
            if (isDeviceReady() || isBTConnected(null, null)) {
                // A successful cancel is reported to the delegate as onError with
                // ErrorCode.UNKNOWN. A failed cancel reports nothing, and any exception is only
                // logged.
                boolean ret = mposApi.cancelOperation();
                if (ret) {
                    swipeDelegate.onError(SwipeBasic.ErrorCode.UNKNOWN, "操作取消");
                }
            } else {
                Log.e(logTag, "当前无设备连接");
                mainHandler.post(new NoDeviceNotice(this));
                return;
            }
        } catch (Exception e) {
            Log.d(logTag, "interruptDevice error");
            e.printStackTrace();
        }
    }

    /**
     * Only btAddr reaches BluetoothConnectThread; serviceAddres is not used.
     */
    public void startBluetooth(String serviceAddres, String btAddr) {
        if (mposApi == null) {
            Log.d(logTag, "startBluetooth tytyMposAPI is null");
            return;
        }
        if (swipeDelegate == null) {
            Log.d(logTag, "startBluetooth swipeICCDelegate is null");
            return;
        }
        if (mainHandler == null) {
            Log.d(logTag, "startBluetooth mHandler is null");
            return;
        }
        Thread Connect = new BluetoothConnectThread(this, btAddr);
        // 启动线程
        Connect.start();
    }

    public void getDeviceId() {
        if (mposApi == null) {
            Log.d(logTag, "getDeviceID tytyMposAPI is null");
            return;
        }
        if (swipeDelegate == null) {
            Log.d(logTag, "getDeviceID swipeICCDelegate is null");
            return;
        }
        if (mainHandler == null) {
            Log.d(logTag, "getDeviceID mHandler is null");
            return;
        }
        Thread getDeviceID = new GetDeviceIdThread(this);
        // 启动线程
        getDeviceID.start();
    }

    public void getDeviceInfo() {
        if (mposApi == null) {
            Log.d(logTag, "getDeviceInfo tytyMposAPI is null");
            return;
        }
        if (swipeDelegate == null) {
            Log.d(logTag, "getDeviceInfo swipeICCDelegate is null");
            return;
        }
        if (mainHandler == null) {
            Log.d(logTag, "getDeviceInfo mHandler is null");
            return;
        }
        Thread GetDeviceInfo = new GetDeviceInfoThread(this);
        // 启动线程
        GetDeviceInfo.start();
    }

    /**
     * Delegates to isMicrophoneConnected, so a plugged-in headset without a microphone counts as
     * not connected.
     */
    public boolean isHeadsetConnected() {
        return isMicrophoneConnected();
    }

    public void release() {

    }

    public void stopBluetooth() {
        if (mposApi == null) {
            Log.d(logTag, "stopBluetooth tytyMposAPI is null");
            return;
        }
        if (swipeDelegate == null) {
            Log.d(logTag, "stopBluetooth swipeICCDelegate is null");
            return;
        }
        if (mainHandler == null) {
            Log.d(logTag, "stopBluetooth mHandler is null");
            return;
        }
        Log.d(logTag, "stopbluetooth");
        Thread disConnect = new BluetoothStopThread(this);
        // 启动线程
        disConnect.start();
    }

    public void confirmTransaction() {
        if (mposApi == null) {
            Log.d(logTag, "confirmTransaction tytyMposAPI is null");
            return;
        }
        if (swipeDelegate == null) {
            Log.d(logTag, "confirmTransaction swipeICCDelegate is null");
            return;
        }
        if (mainHandler == null) {
            Log.d(logTag, "confirmTransaction mHandler is null");
            return;
        }
        Thread confirm = new ConfirmTransactionThread(this);
        // 启动线程
        confirm.start();

    }

}

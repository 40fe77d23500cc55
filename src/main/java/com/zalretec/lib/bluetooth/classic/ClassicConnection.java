/*
 * Runs a blocking connect through the shared BlueComManager, retrying once, and remembers the
 * connected device. The first connect registers a broadcast receiver on a background
 * HandlerThread. The receiver watches ACL disconnects and the adapter turning off; when such an
 * event is more than 500 ms from the last event of the other kind, it marks the link down,
 * disconnects the driver and reports an error for the current device. While connect runs, the
 * static pendingAddress names the target, so pairing requests for it are confirmed automatically,
 * both here and in ClassicScanner's receiver.
 */
package com.zalretec.lib.bluetooth.classic;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.os.SystemClock;

import com.zalretec.lib.bluetooth.connection.BlueComManager;
import com.zalretec.lib.bluetooth.listener.ConnectionCallback;
import com.zalretec.lib.codec.Config;
import com.zalretec.lib.codec.LogUtils;
import com.zalretec.lib.model.DcBlueDevice;

import java.lang.ref.WeakReference;

// ===========================================================================
//  ClassicConnection — 蓝牙连接管理器
// ===========================================================================
//
// 职责：管理经典蓝牙的连接建立、断开
//
// ===========================================================================
public class ClassicConnection {
    private static WeakReference<Context> contextRef;
    private BlueComManager driver;
    private BluetoothAdapter adapter;

    private boolean initialized = false;
    /**
     * True only while the retry loop in connect runs; while it is set, ACL disconnects are not
     * treated as errors.
     */
    private boolean connecting = false;       // 是否正在连接
    private boolean connected = false;        // 是否已连接
    /**
     * The two timestamps are compared by isRapid, and each is updated only by its own broadcast
     * type. Both start at 0, so the first ACL disconnect with no earlier state change counts as
     * far apart.
     */
    private long lastAclTime = 0;             // 最后一次 ACL 断开时间
    private long lastStateTime = 0;           // 最后状态变化时间
    private Handler handler; // 用于处理连接事件
    private ConnectionCallback callback; //连接回调

    private DcBlueDevice connectedDevice;       // 当前连接的设备

    /**
     * Static and volatile so that both receivers, each on its own thread, see the address being
     * connected; it is null outside connect.
     */
    static volatile String pendingAddress;      // 正在连接的设备地址

    public ClassicConnection(Context context){
        contextRef = new WeakReference<>(context);
        driver = BlueComManager.getInstance();
        this.adapter = BluetoothAdapter.getDefaultAdapter();
        // The handler must exist before registration, because registerReceiver2 passes it so that
        // onReceive runs on this background thread and not on the main thread.
        startHandlerThread();
    }
    /**
     * 监听经典蓝牙连接情况
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        private BluetoothDevice device;

        @SuppressLint({"NewApi", "MissingPermission"})
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.logDebug("current Thread:" + Thread.currentThread().getName());
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                device = (BluetoothDevice) intent
                        .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                LogUtils.logDebug("蓝牙连接断开:" + device.getAddress().substring(0, 2) + connected);
                // In BLE-only mode ACL disconnects are ignored completely, and lastAclTime is not
                // updated either.
                if(Config.bleOnlyMode){
                    return;
                }
                lastAclTime = System.currentTimeMillis();
                // Acts only when no connect is in progress and the address matches the stored
                // device; other disconnects just refresh the timestamp.
                if (!connecting && connectedDevice != null && connectedDevice.getAddress().equals(device.getAddress())) {
                    // The 500 ms window keeps one error per turn-off. For example, an ACL
                    // disconnect at t=1000 with no earlier state change gives 1000 > 500 and
                    // reports an error; a TURNING_OFF at t=1200 then gives 200 and stays silent.
                    if (isRapid(lastAclTime, lastStateTime)) {
                        connected = false;
                        LogUtils.logDebug("abnormal disconnectDevice before");
                        LogUtils.logDebug("abnormal disconnectDevice after: "+driver.disconnectDevice());
                        callback.onError();
                    }
                }
            } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                LogUtils.logDebug("ACTION_BOND_STATE_CHANGED。。。");
            } else if (BluetoothAdapter.ACTION_SCAN_MODE_CHANGED.equals(action)) {
                LogUtils.logDebug("ACTION_SCAN_MODE_CHANGED");
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                int bleState = intent.getIntExtra(
                        BluetoothAdapter.EXTRA_STATE, 0);
                LogUtils.logDebug("ACTION_STATE_CHANGED>>>bleState::" + bleState);

                lastStateTime = System.currentTimeMillis();
                // Only STATE_TURNING_OFF is acted on; other states just refresh lastStateTime.
                if (bleState == BluetoothAdapter.STATE_TURNING_OFF) {
                    // connected is cleared whenever the window check passes, but the driver is
                    // disconnected and the error reported only while a device is stored.
                    if (isRapid(lastAclTime, lastStateTime)) {
                        connected = false;
                        if (connectedDevice != null) {
                            LogUtils.logDebug("abnormal10 disconnectDevice before");
                            LogUtils.logDebug("abnormal10 disconnectDevice after: "+driver.disconnectDevice());
                            callback.onError();
                        }
                    }
                }
            } else if (BluetoothDevice.ACTION_PAIRING_REQUEST.equals(action)) {
                LogUtils.logDebug("PAIRING_REQUEST...");
                try {
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    String expected = pendingAddress;
                    if (device != null && expected != null && expected.equalsIgnoreCase(device.getAddress())) {
                        // Accepts the pairing without asking the user and aborts the ordered
                        // broadcast, so later receivers do not see it. Any exception here, such as
                        // a SecurityException, is caught and only printed.
                        device.setPairingConfirmation(true);
                        abortBroadcast();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    public void setCallback(ConnectionCallback callback) {
        this.callback = callback;
    }

    /**
     * 连接蓝牙设备
     * @param address 蓝牙地址
     * @param connectTime 连接超时时间
     */
    public void connect(final String address, final long connectTime) {
        // Registration waits until the first connect and happens once per instance.
        if (!initialized) {
            registerReceiver2();
            initialized = true;
        }
        LogUtils.logDebug("传统蓝牙的连接"+ connectTime);
        // Each of the up to two attempts gets half the requested time, with a floor of 5. For
        // example, 20 gives 10 per attempt, and 6 gives 3, which is raised to 5.
        long time = connectTime/2;
        if(time <= 5){
            time = 5;
        }

        pendingAddress = address;
        connecting = true;
        try {
            // Two attempts, i = 0 and 1. The loop breaks as soon as the driver reports connected;
            // each failed attempt, including the second, is followed by a 2 s sleep.
            for (int i = 0; i <= 1; i++) {
                driver.connectDevice(address, contextRef.get(), time);
                if (driver.isConnected()) {
                    break;
                }
                SystemClock.sleep(2000);
            }
        } finally {
            pendingAddress = null;
            connecting = false;
        }
        LogUtils.logDebug("连接的状态"+ driver.isConnected());
        // The driver is queried again after the loop, and exactly one of onConnected or
        // onConnectFailed is then called on the caller's thread.
        if (driver.isConnected()) {
            LogUtils.logDebug("连接" + address + "成功");
            connected = true;
            connecting = false;
            connectedDevice = driver.getDevice();
            callback.onConnected();

        } else {
            connected = false;
            connecting = false;
            LogUtils.logDebug("连接" + address + "失败");
            callback.onConnectFailed();
        }
    }
    /**
     * Clears the local state before the driver disconnects and fires no callback. Because
     * connectedDevice is now null, the receiver's checks skip the ACL disconnect that follows.
     */
    public void disconnect() {
        connected = false;
        connectedDevice = null;
        driver.disconnectDevice();
    }


    public DcBlueDevice getConnectedDevice() {
        return connectedDevice;
    }

    /**
     * 注册经典蓝牙监听连接情况
     */
    private void registerReceiver2() {
        LogUtils.logDebug("regisitConnectBluetoothReceiver...");
        initialized = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        // Registered on the application context with the background handler, so every onReceive
        // runs on BlueConnectReceiveThread.
        contextRef.get().getApplicationContext().registerReceiver(receiver, filter, null, handler);
    }

    /**
     * 判断两次事件的时间间隔是否超过 500 毫秒
     *
     * @param time1 第一个时间
     * @param time2 第二个时间
     * @return 间隔超过 500 毫秒时返回 true
     */
    private boolean isRapid(long time1, long time2) {
        // Worked example: times 1000 and 1600 differ by 600 and give true; times 1000 and 1400
        // differ by 400 and give false.
        return Math.abs(time1 - time2) > 500;
    }

    private void startHandlerThread() {
        HandlerThread handlerThread = new HandlerThread("BlueConnectReceiveThread",
                Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        LogUtils.logDebug("currentThread:" + handlerThread.getName());
    }
}

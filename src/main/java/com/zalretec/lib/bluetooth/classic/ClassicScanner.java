/*
 * Runs classic Bluetooth discovery for a bounded time and reports each new device whose name
 * matches the filters through a static DiscoveryCallback. setScanning registers the receiver on
 * first use, starts discovery with retries and posts a stop task on the main looper after
 * BluetoothTimeouts.scanTimeout. Stopping, by timeout or by a call, cancels discovery and reports
 * the scan as finished. Accepted devices are kept only to skip repeated addresses and are cleared
 * when each scan starts. The receiver also auto-confirms pairing for the address ClassicConnection
 * is connecting to.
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
import android.os.Looper;
import android.os.Process;

import com.zalretec.lib.bluetooth.listener.DiscoveryCallback;
import com.zalretec.lib.bluetooth.config.BluetoothTimeouts;
import com.zalretec.lib.codec.LogUtils;
import com.zalretec.lib.model.DcBlueDevice;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

// ===========================================================================
//  ClassicScanner — 标准经典蓝牙扫描器
// ===========================================================================
//
// 职责：扫描经典蓝牙设备，设置监听结果
//
// ===========================================================================
public class ClassicScanner {


    private static WeakReference<Context> contextRef;
    /**
     * Static, so it is shared by all scanner instances; every place that notifies it checks it for
     * null first.
     */
    private static DiscoveryCallback callback; // 回调接口

    private BluetoothAdapter adapter;
    private Handler handler; // 广播接收线程的 Handler
    private boolean receiverRegistered = false;
    /**
     * Devices accepted during the current scan, used only by isNewAddress for de-duplication.
     */
    private List<DcBlueDevice> foundDevices = new ArrayList<>();
    /**
     * null means no filtering; a list means a device name must contain at least one of its
     * entries.
     */
    private List<String> nameFilters = null;
    /**
     * Set only after discovery has actually started and cleared by a stop call or by stopScanTask;
     * isScanning reports it.
     */
    private boolean scanRunning = false;
    /**
     * The timeout runnable is posted here, so stopScanTask runs on the main thread while found
     * events run on the receiver thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public ClassicScanner(Context context){
        init(context);
    }

    /**
     * 初始化，创建经典蓝牙适配器
     */
    private void init(Context context) {
        contextRef = new WeakReference<>(context);
        adapter = BluetoothAdapter.getDefaultAdapter();
        startHandlerThread();
    }
    /**
     * 开始搜索蓝牙设备
     * @param scanning 是否开始扫描
     */
    public void setScanning(boolean scanning) {
        if (!receiverRegistered) {
            registerReceiver3();
            receiverRegistered = true;
        }
        // Passing -1 keeps the current BluetoothTimeouts.scanTimeout.
        setScanning(scanning, -1);
    }
    /**
     * 搜索蓝牙设备，并设置搜索超时时间
     * @param scanning 是否开始搜索蓝牙设备
     * @param timeout 超时时间
     */
    public void setScanning(boolean scanning, int timeout) {
        if (!receiverRegistered) {
            registerReceiver3();
            receiverRegistered = true;
        }
        // A positive timeout overwrites the shared static, so it also applies to later scans that
        // pass none. For example, setScanning(true, 8000) followed later by setScanning(true)
        // makes both scans last 8000 ms.
        if (timeout > 0) {
            BluetoothTimeouts.scanTimeout = timeout;
        }
        // A start request while a scan is already running takes the else branch and stops that
        // scan.
        if (scanning && !scanRunning) {
            LogUtils.logError("----------------------startScanClassicBlueDevices----------------------");
            foundDevices.clear();
            int tries = 0;
            // Retries block the calling thread in 100 ms steps. On the 30th failure, after 29
            // sleeps of about 2.9 s in total, finish is reported and scanRunning stays false.
            while (!adapter.startDiscovery()) {
                LogUtils.logDebug("startDiscovery failed, try again...");
                // Bluetooth off or discovery refused: give up after about three seconds.
                if (++tries == 30) {
                    if (callback != null) {
                        callback.onScanFinished();
                    }
                    return;
                }
                try {
                    Thread.sleep(100L);
                } catch (InterruptedException e) {
                    // After an interrupt the loop keeps retrying.
                    e.printStackTrace();
                }
            }
            // 扫描超时后自动停止
            mainHandler.postDelayed(stopScanTask, BluetoothTimeouts.scanTimeout);
            scanRunning = true;
        } else {
            LogUtils.logError("----------------------stopScanClassicBlueDevices----------------------");
            // The pending timeout is removed only while a scan runs, so it cannot fire later and
            // report a second finish.
            if (stopScanTask != null && scanRunning) {
                mainHandler.removeCallbacks(stopScanTask);
            }
            scanRunning = false;
            // Cancelling and the finish report run even when no scan was running, so a stop call
            // reports finished to any set callback.
            adapter.cancelDiscovery();
            if (callback != null) {
                callback.onScanFinished();
            }
        }
    }

    public boolean isScanning() {
        return scanRunning;
    }

    /**
     * 停止搜索设备任务
     */
    private Runnable stopScanTask = new Runnable() {
        @Override
        public void run() {
            LogUtils.logError("----------------------Scan Classic Blue devices finished----------------------");
            // Runs on the main thread once scanTimeout has passed, unless a stop call removed it
            // first.
            scanRunning = false; // 标记扫描结束
            adapter.cancelDiscovery();
            if (callback != null) {
                callback.onScanFinished();
            }
        }
    };

    /**
     * 按名称关键字过滤
     */
    private boolean matchesNameFilter(String deviceName) {
        boolean bool = true;
        if (nameFilters != null) {
            bool = false;
            for (int i = 0; i < nameFilters.size(); i++) {
                String deviceFilter = nameFilters.get(i);
                // Case-sensitive substring match: for example, filter "AB" matches "AB-01" but not
                // "ab-01".
                if (deviceName.contains(deviceFilter)) {
                    return true;
                }
            }
        }
        // Ends true only when nameFilters is null; an empty list matches no device.
        return bool;
    }

    /**
     * 验证搜到的蓝牙地址是否是新的
     */
    private boolean isNewAddress(String address) {
        for (DcBlueDevice dcBlueDevice : foundDevices) {
            // Comparison ignores case, so one address reported in different letter cases counts
            // once.
            if (address.equalsIgnoreCase(dcBlueDevice.getAddress())) {
                return false;
            }
        }
        return true;
    }
    /**
     * 搜寻经典蓝牙
     */
    private BroadcastReceiver scanReceiver = new BroadcastReceiver() {

        private BluetoothDevice bluetoothDevice;

        @SuppressLint({"NewApi", "MissingPermission"})
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtils.logError("进入了蓝牙广播的方法"+action);
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                bluetoothDevice = intent
                        .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // The duplicate check comes before the filter, and only accepted devices are
                // stored, so a device the filter rejects is examined again on each repeated
                // ACTION_FOUND.
                if (!isNewAddress(bluetoothDevice.getAddress())) {
                    return;
                }
                LogUtils.logDebug("onDeviceDiscovered...");
                String name = bluetoothDevice.getName();
                if (name == null) {
                    LogUtils.logError("设备名称为空...地址::" + bluetoothDevice.getAddress());
                    // A device with no name is named by its address without colons, for example
                    // 00:11:22:AA:BB:CC becomes 001122AABBCC, and the filter is applied to that
                    // string.
                    name = bluetoothDevice.getAddress().replace(":", "");
                    LogUtils.logDebug("获得设备名称::" + name);
                }
                DcBlueDevice scanResult = new DcBlueDevice(name, bluetoothDevice.getAddress(), "", null);
                if (matchesNameFilter(scanResult.getDeviceName())) {
                    foundDevices.add(scanResult);
                    if (callback != null) {
                        // The callback gets the platform BluetoothDevice, not the DcBlueDevice
                        // kept in foundDevices.
                        callback.onDeviceFound(bluetoothDevice);
                    }
                }


            } else if (BluetoothDevice.ACTION_PAIRING_REQUEST.equals(action)) {
                LogUtils.logDebug("PAIRING_REQUEST...");
                try {
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    String expected = ClassicConnection.pendingAddress;
                    if (device != null && expected != null && expected.equalsIgnoreCase(device.getAddress())) {
                        // Same auto-confirm as in ClassicConnection's receiver; because of the
                        // priority set at registration, this receiver normally handles the request
                        // first when both are registered.
                        device.setPairingConfirmation(true);
                        abortBroadcast();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * 注册经典蓝牙扫描广播
     */
    private void registerReceiver3() {
        LogUtils.logDebug("regisitScanBluetoothReceiver...");
        receiverRegistered = true;
        IntentFilter filter = new IntentFilter();
        // Priority 1000 places this receiver ahead of default-priority receivers in ordered
        // broadcasts such as pairing requests, so its abortBroadcast stops them from seeing the
        // request.
        filter.setPriority(1000);
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
        // Registered with the background handler, so onReceive, and with it every change to
        // foundDevices, runs on BlueScanReceiveThread.
        contextRef.get().getApplicationContext().registerReceiver(scanReceiver, filter, null, handler);
    }

    private void startHandlerThread() {
        HandlerThread handlerThread = new HandlerThread("BlueScanReceiveThread",
                Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        LogUtils.logDebug("currentThread:" + handlerThread.getName());
    }
}

/*
 * Gives one shared entry point for connecting to a card reader over BLE or classic Bluetooth and
 * for sending it commands. getInstance creates the instance and initialises the Bluetooth SDKs
 * once, but replaces the static reader, parser and listener on every call. startConnect connects
 * on a background thread, and the SDK callbacks set the connected and connecting flags and report
 * states 0, 1 or 2 to the listener. Each command method builds bytes with the SwipeSendManager and
 * passes them to the SwipeResultManager, which returns the parsed result; most of them refuse to
 * run while not connected.
 */
package com.zalretec.lib.bluetooth2;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Build;
import android.os.Handler;

import com.zalretec.lib.ble.BleManager;
import com.zalretec.lib.ble.callback.BleConnectionCallback;
import com.zalretec.lib.bluetooth.BluetoothManager2;
import com.zalretec.lib.bluetooth.listener.ConnectionCallback;
import com.zalretec.lib.codec.Config;
import com.zalretec.lib.codec.LogUtils;
import com.zalretec.lib.listener.BlueConnectListener;
import com.zalretec.lib.model.DcBlueDevice;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class BlueManager {

    /**
     * Volatile so the double-checked creation in getInstance gives other threads a fully built
     * instance.
     */
    private static volatile BlueManager ourInstance;
    /**
     * getDeviceList returns this same list object; a copy-on-write list lets readers iterate while
     * it is being changed.
     */
    private List<DcBlueDevice> deviceList = new CopyOnWriteArrayList<>();
    /**
     * The BLE path sets this with only the address; the classic path takes it from the SDK after
     * connecting. Every listener state report passes it, so after a failed classic connect it may
     * hold an earlier device or null.
     */
    private DcBlueDevice connectedDevice;
    private static BluetoothManager2 classicSdk;
    private static BleManager bleSdk;
    /**
     * Read once when the class loads; startConnect checks it to see whether Bluetooth is switched
     * on.
     */
    private static BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private static SwipeSendManager reader;
    private static SwipeResultManager parser;
    /**
     * Static and overwritten by each getInstance call, so only the most recently passed listener
     * receives connection events.
     */
    private static BlueConnectListener connectListener;
    /**
     * When true, startConnect first calls stopDiscovery, which sets it back to false.
     */
    private static boolean sdkReady = false;
    private List<String> pairedNames = null;
    /**
     * True from the moment startConnect launches its thread until a connect outcome or an
     * exception, so overlapping connect requests return early.
     */
    private boolean connecting = false;
    /**
     * Gates most command methods and disconnectDevice; the connect callbacks write it on SDK
     * threads and callers read it from their own threads.
     */
    private boolean connected = false;

    private BlueManager() {
    }

    /**
     * The context is used for SDK init only on the first call. Later calls with another context do
     * not re-run init, but they still rebind the reader through
     * SwipeSendManager.getInstance(context) and replace the listener. For example, a second
     * activity calling this gets the same instance, and its listener becomes the one notified.
     */
    public static BlueManager getInstance(Context context, BlueConnectListener listener) {
        final WeakReference<Context> mCtx = new WeakReference<>(context);
        LogUtils.logError("createBlueManager,mCtx=" + context);
        if (ourInstance == null) {
            synchronized (SwipeSendManager.class) {
                if (ourInstance == null) {
                    LogUtils.logDebug("dcBlueManager is null...");
                    ourInstance = new BlueManager();
                    LogUtils.logDebug("initSDK isCurrentBLE::" + Config.bleOnlyMode);
                    // BLE is initialised only when BLE is supported, on API 18 or later, the first
                    // Android level with BLE. Classic Bluetooth is always initialised.
                    if (Config.bleSupported) {
                        if (Build.VERSION.SDK_INT >= 18) {
                            bleSdk = BleManager.getInstance();
                            bleSdk.init(mCtx.get());
                        }
                    }
                    //经典蓝牙
                    classicSdk = BluetoothManager2.getInstance();
                    classicSdk.init(mCtx.get());
                }
            }
        }
        // Runs on every call, outside the lock, so these statics reflect the last caller.
        reader = SwipeSendManager.getInstance(context);
        parser = SwipeResultManager.getInstance();
        connectListener = listener;
        LogUtils.logDebug("dcBlueManager is returned..." + ourInstance);
        return ourInstance;
    }

    /**
     * Which SDK stops scanning depends on bleSupported alone, not on bleOnlyMode; with BLE
     * supported but an API level below 18, no scan is stopped. The listener then gets scan state 0
     * with a null device.
     */
    public void stopDiscovery() {
        LogUtils.logDebug("----------stopDiscovery----------");
        if (!Config.bleSupported) {
            classicSdk.setScanning(false);
        } else {
            if (Build.VERSION.SDK_INT >= 18) {
                bleSdk.setScanning(false);
            }
        }
        sdkReady = false;
        connectListener.onConnectResult(0, null);
    }

    /**
     * Order matters: pending discovery is stopped first, connected is cleared, and then a connect
     * already in progress makes this call return. With Bluetooth off, handler message 2003 is
     * sent, which ErrorMessage maps to the Bluetooth-not-open text, and connecting stays false.
     * Only the classic connect receives the delay; the BLE path does not use it.
     */
    public void startConnect(final Handler handler, final String address, final long delay) {
        LogUtils.logDebug("----------startConnect：" + address + "----------");
        if (sdkReady) {
            stopDiscovery();
        }
        // Cleared even when the call returns below because a connect is running, so isConnected
        // reads false until a callback reports success.
        connected = false;
        if (connecting) {
            return;
        }
        if (!adapter.isEnabled()) {//蓝牙开关没打开或蓝牙异常
            handler.sendEmptyMessage(2003);
        } else {
            // Set before the thread starts, so a second call made before the thread runs already
            // sees it and returns.
            connecting = true;
            LogUtils.logDebug("开始连接>>>addStr::" + address);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // BLE is used only when bleOnlyMode and bleSupported are both set. Below
                        // API 18 this branch connects nothing and reports no state.
                        if (Config.bleOnlyMode && Config.bleSupported) {
                            LogUtils.logDebug("ble的连接");
                            // A placeholder device holding only the address, because the BLE path
                            // has no device object from the SDK before connecting.
                            connectedDevice = new DcBlueDevice("", address, "", null);
                            if (Build.VERSION.SDK_INT >= 18) {
                                // Registered before connect so the events of this attempt reach
                                // this callback; it replaces any callback from an earlier attempt.
                                bleSdk.setCallback(new BleConnectionCallback() {
                                    @Override
                                    public void onConnected() {//成功
                                        connected = true;
                                        connecting = false;
                                        connectListener.onStateChanged(1, connectedDevice);
                                    }

                                    @Override
                                    public void onConnectFailed() {
                                        connected = false;
                                        connecting = false;
                                        LogUtils.logDebug("BLE连接" + address + "失败");
                                        connectListener.onStateChanged(0, connectedDevice);
                                    }

                                    @Override
                                    public void onConnectTimeout() {
                                        connected = false;
                                        connecting = false;
                                        LogUtils.logDebug("BLE连接" + address + "超时");
                                        connectListener.onStateChanged(0, connectedDevice);
                                    }

                                    // Intermediate steps are ignored; connecting stays true until
                                    // one of the outcome callbacks clears it.
                                    @Override
                                    public void onConnecting() {
                                    }

                                    @Override
                                    public void onServicesDiscovered() {
                                    }

                                    @Override
                                    public void onDisconnected() {
                                        connected = false;
                                        connecting = false;
                                        connectListener.onStateChanged(2, connectedDevice);
                                    }
                                });
                                bleSdk.connect(address);
                            } else {
                                connecting = false;
                            }
                        } else {//传统蓝牙连接
                            classicSdk.setConnectCallback(new ConnectionCallback() {
                                @Override
                                public void onConnected() {
                                    LogUtils.logDebug("传统蓝牙连接" + address + "成功");
                                    connected = true;
                                    connecting = false;
                                    // On success the classic SDK supplies the device, replacing
                                    // whatever connectedDevice held.
                                    connectedDevice = classicSdk.getConnectedDevice();
                                    connectListener.onStateChanged(1, connectedDevice);
                                }

                                @Override
                                public void onConnectFailed() {
                                    connected = false;
                                    connecting = false;
                                    LogUtils.logDebug("传统蓝牙连接" + address + "失败");
                                    connectListener.onStateChanged(0, connectedDevice);
                                }

                                @Override
                                public void onDisconnected() {
                                    connected = false;
                                    connecting = false;
                                    LogUtils.logDebug("传统蓝牙断开连接");
                                    connectListener.onStateChanged(2, connectedDevice);
                                }

                                @Override
                                public void onError() {//异常断开
                                    // A drop caused by an error is treated as an ordinary
                                    // disconnect, so the listener sees state 2 either way.
                                    onDisconnected();
                                }
                            });
                            classicSdk.connect(address, delay);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Cleared when connect throws; otherwise the connection callbacks clear it.
                        connecting = false;
                    }
                }
            }).start();
        }
    }

    /**
     * Does nothing when not connected. On the classic path connected is cleared before the SDK
     * call, so isConnected reads false at once without waiting for the disconnect callback.
     */
    public void disconnectDevice() {
        LogUtils.logDebug("----------disconnectDevice----------");
        if (!connected) {
            LogUtils.logDebug("no connected...");
            return;
        }
        // The path is chosen as in startConnect. On the BLE path, a null connectedDevice or an
        // API level below 18 leaves connected true.
        if (!(Config.bleOnlyMode && Config.bleSupported)) {
            connected = false;
            classicSdk.disconnect();
        } else {
            if (connectedDevice == null) {
                LogUtils.logDebug("connect device is null...");
                return;
            }
            if (Build.VERSION.SDK_INT >= 18) {
                connected = false;
                bleSdk.disconnect();
            }
        }
    }

    /**
     * Hands out the live list itself, so callers see later changes and their own changes affect
     * this manager.
     */
    public List<DcBlueDevice> getDeviceList() {
        LogUtils.logDebug("----------getDeviceList----------");
        return deviceList;
    }

    public boolean isConnected() {
        LogUtils.logDebug("----------isConnected----------");
        return connected;
    }

    //获取刷卡器的设备信息
    public Map<String, String> getDeviceInfo(Handler mHandler) {
        // Each guarded command follows this shape: when not connected it sends handler message
        // 1003 and returns null; otherwise the reader builds the command bytes and the parser,
        // given the handler, returns the result.
        LogUtils.logDebug("----------getDeviceInfo----------");
        if (!connected) {
            mHandler.sendEmptyMessage(1003);
            return null;
        }
        byte[] cmd = reader.getDeviceInfo();
        Map<String, String> result = parser.getDeviceInfo(cmd, mHandler);
        return result;
    }

    /**
     * Same command as getDeviceInfo but with no connection check and no handler; the parser's
     * quiet variant returns only the map.
     */
    public Map<String, String> getDeviceInfoData() {
        LogUtils.logDebug("----------getDeviceInfoData----------");
        byte[] cmd = reader.getDeviceInfo();
        Map<String, String> result = parser.getDeviceInfoQuiet(cmd);
        return result;
    }

    public Map<String, String> startCSwiper(int cardType, String amount, char modeFlag, int timeout, Handler mHandler) {
        LogUtils.logDebug("----------startCSwiper----------");
        if (!connected) {
            mHandler.sendEmptyMessage(1003);
            return null;
        }
        // All four arguments reach the reader unchanged; the parser receives only the command
        // bytes and the handler.
        byte[] cmd = reader.startCSwiper(cardType, amount, modeFlag, timeout);
        Map<String, String> result = parser.startCSwiper(cmd, mHandler);
        return result;
    }

    public Map<String, String> getCardNumber(Handler mHandler) {
        LogUtils.logDebug("----------getCardNumber----------");
        if (!connected) {
            mHandler.sendEmptyMessage(1003);
            return null;
        }
        byte[] cmd = reader.getCardNumber();
        Map<String, String> result = parser.getCardNumber(cmd, mHandler);
        return result;
    }

    public Map<String, String> sendPbocStandTrans(int modeFlag, String amount, Handler mHandler) {
        LogUtils.logDebug("----------sendPBOCStandTrans----------");
        if (!connected) {
            mHandler.sendEmptyMessage(1003);
            return null;
        }
        byte[] cmd = reader.sendPBOCStandTrans(modeFlag, amount);
        Map<String, String> result = parser.sendPBOCStandTrans(modeFlag, cmd, mHandler);
        return result;
    }

    public Map<String,String> sendPbocStandTransEmv(int modeFlag, String amount, Handler mHandler){
        LogUtils.logDebug("----------sendPBOCStandTransEMV----------");
        if (!connected){
            mHandler.sendEmptyMessage(1003);
            return null;
        }
        byte[] cmd = reader.sendPBOCStandTransEmv(modeFlag,amount);
        Map<String, String> result = parser.sendPBOCStandTransEmv(modeFlag,cmd,mHandler);
        return result;
    }

    /**
     * Runs with no connection check and no handler; the parser turns the command bytes into the
     * returned string.
     */
    public String get59() {
        LogUtils.logDebug("----------get59----------");
        byte[] cmd = reader.get59();
        String result = parser.get59(cmd);
        return result;
    }

    public String getPinBlock84(int keyType, int pinMode, String pinData,
                                int inputSeconds, int reserved, Handler mHandler) {
        LogUtils.logDebug("----------getPinBlock84----------");
        if (!connected) {
            mHandler.sendEmptyMessage(1003);
            return null;
        }
        byte[] cmd = reader.getPinBlock84(keyType, pinMode, pinData, inputSeconds, reserved);
        String result = parser.getPinBlock84(cmd, mHandler);
        return result;
    }

    /**
     * Also runs with no connection check; the three key strings go to the builder unchanged, and
     * the parser gives the boolean result.
     */
    public boolean loadWorkKey(String wkp, String wkv, String wkl) {
        LogUtils.logDebug("----------loadWorkKey:----------");
        byte[] cmd = reader.loadWorkKey(wkp, wkv, wkl);
        boolean result = parser.loadWorkKey(cmd);
        return result;
    }

    /**
     * Silently ignored when not connected; unlike the other commands, nothing is parsed or
     * returned.
     */
    public void cancelTrans() {
        LogUtils.logDebug("----------cancelTrans----------");
        if (!connected) {
            return;
        }
        reader.cancelTrans();
    }
}

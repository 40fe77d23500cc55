/*
 * Lazily created singleton that forwards classic Bluetooth calls to a scanner, a connection
 * manager and an order sender. init must run before any other method, because every forwarding
 * method uses the helpers it creates. connect first stops a running discovery, then hands off to
 * the connection manager.
 */
package com.zalretec.lib.bluetooth;

import android.content.Context;

import com.zalretec.lib.bluetooth.listener.ConnectionCallback;
import com.zalretec.lib.bluetooth.classic.ClassicConnection;
import com.zalretec.lib.bluetooth.classic.ClassicOrderSender;
import com.zalretec.lib.bluetooth.classic.ClassicScanner;
import com.zalretec.lib.model.DcBlueDevice;

// ===========================================================================
//  BluetoothManager2 — 统一经典蓝牙入口
// ===========================================================================
//
// 整合 ClassicScanner、ClassicConnection、ClassicOrderSender
//
// ===========================================================================
public class BluetoothManager2 {

    /**
     * Declared volatile so that the double-checked locking in getInstance gives other threads a
     * fully built instance.
     */
    private static volatile BluetoothManager2 instance;

    private ClassicConnection connection = null;      // 蓝牙连接管理
    private ClassicScanner scanner = null;        // 设备扫描
    private ClassicOrderSender orderSender = null;  // 指令发送

    public static BluetoothManager2 getInstance() {
        if (instance == null) {
            synchronized (BluetoothManager2.class) {
                if (instance == null) {
                    instance = new BluetoothManager2();
                }
            }
        }
        return instance;
    }

    /**
     * Each helper is created only once, so a later call with another context leaves the existing
     * helpers and their context untouched.
     */
    public void init(Context context) {
        if(connection == null) {
            connection = new ClassicConnection(context);
        }
        if(scanner == null) {
            scanner = new ClassicScanner(context);
        }
        if(orderSender == null) {
            orderSender = new ClassicOrderSender(context);
        }
    }

    public void setScanning(boolean enable){
        scanner.setScanning(enable);
    }
    public void connect(String mac, long timeoutSeconds){
        // Discovery is stopped before connecting, and setScanning(false) also fires the scanner's
        // scan-finished callback if one is set.
        if(scanner.isScanning()){
            scanner.setScanning(false);
        }
        // Blocks the caller for the whole connect attempt, including the retries and sleeps inside
        // ClassicConnection.
        connection.connect(mac, timeoutSeconds);
    }
    public void disconnect(){
        connection.disconnect();
    }
    /**
     *
     * @param cmd 发送指令
     * @param timeout 超时时间
     * @return 接收到的数据
     */
    public byte[] sendOrder(byte[] cmd, int timeout){
        return orderSender.sendOrder(cmd, timeout);
    }
    public void cancelOrder(byte[] data, int timeout){
        orderSender.cancelOrder(data, timeout);
    }
    public void setConnectCallback(ConnectionCallback callback){
        // Should be set before connect, because ClassicConnection calls this callback on both the
        // success and the failure path.
        connection.setCallback(callback);
    }
    public DcBlueDevice getConnectedDevice(){
        return connection.getConnectedDevice();
    }
}

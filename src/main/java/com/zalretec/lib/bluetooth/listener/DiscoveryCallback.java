package com.zalretec.lib.bluetooth.listener;

import android.bluetooth.BluetoothDevice;

public interface DiscoveryCallback {
    /** 开始扫描 */
    void onScanStarted();

    /**
     * 发现一个新设备
     * @param device 发现的设备
     */
    void onDeviceFound(BluetoothDevice device);

    /** 扫描完成 */
    void onScanFinished();
}

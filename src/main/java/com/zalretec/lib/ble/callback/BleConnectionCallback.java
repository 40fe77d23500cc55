package com.zalretec.lib.ble.callback;

/**
 * Connection state of the BLE link, reported by GattClient on the main looper.
 */
public interface BleConnectionCallback {
    void onConnected();

    void onConnectFailed();

    void onConnectTimeout();

    void onConnecting();

    void onServicesDiscovered();

    void onDisconnected();
}

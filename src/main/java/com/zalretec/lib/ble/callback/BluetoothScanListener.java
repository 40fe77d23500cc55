package com.zalretec.lib.ble.callback;

import android.bluetooth.BluetoothDevice;

/**
 * Receives results from a Bluetooth discovery session.
 */
public interface BluetoothScanListener {
    void onScanStart();

    /**
     * Each found peer arrives with its signal strength and its advertising payload as raw bytes.
     */
    void onDeviceFound(BluetoothDevice peer, int signalStrength, byte[] advertisingPayload);

    void onScanStop();
}

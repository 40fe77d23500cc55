/*
 * Merges each device reported by a Bluetooth ACTION_FOUND broadcast into the scanner's shared
 * devices list, matching addresses without regard to case. A known address keeps its entry unless
 * that entry's name is null or blank, in which case the new report replaces it. Unknown addresses
 * are appended, and a null list means the broadcast is ignored.
 */
package com.cylalix.device.facade;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cylalix.device.util.Logger;

/**
 * bluetooth device found receiver.
 */
class DeviceFoundReceiver extends BroadcastReceiver {

    final BluetoothScanner scanner;

    DeviceFoundReceiver(BluetoothScanner scanner) {
        this.scanner = scanner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(BluetoothDevice.ACTION_FOUND)) {
            BluetoothDevice bt = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            Logger.info(scanner.logTag, "found Device:" + bt.getName());
            if (scanner.devices == null)
                return;
            for (int i = 0; i < scanner.devices.size(); i++) {
                if (scanner.devices.get(i).getAddress().equalsIgnoreCase(bt.getAddress())) {
                    String oldName = scanner.devices.get(i).getName();
                    if (oldName == null || oldName.trim().length() == 0) {
                        // Replacing only nameless entries lets a later report that carries a name
                        // fill in a device first seen without one.
                        scanner.devices.set(i, bt);
                    }
                    return;
                }
            }
            scanner.devices.add(bt);
        }
    }
}

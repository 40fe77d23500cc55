/*
 * Base class with empty callbacks for a found device and for connection changes, so subclasses
 * override only what they need.
 */
package com.zalretec.lib.callback;

import com.zalretec.lib.model.DcBlueDevice;

public class BlueDeviceCallback {

    public void onDeviceFound(DcBlueDevice bluetoothDevice) {
    }

    public void onConnected() {
    }

    public void onDisconnected() {
    }
}

/*
 * Listens for Bluetooth adapter state changes and posts BLUETOOTH_OFF as an empty message to the
 * given handler. The registered flag makes unregister do nothing when the receiver is not
 * registered, instead of failing in unregisterReceiver.
 */
package com.dorsalin.lifepay.Pos.codec;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

/**
 * Tells a reader screen when Bluetooth is off: sends what 22136 (0x5678) to its handler on register
 * while the adapter is off, and whenever the adapter turns off afterwards.
 */
public class BluetoothStateMonitor extends BroadcastReceiver {
    public static final int BLUETOOTH_OFF = 0x5678;
    private final Activity activity;
    private final Handler handler;
    private boolean registered;

    public BluetoothStateMonitor(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    public void register() {
        activity.registerReceiver(this, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        registered = true;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // A device without Bluetooth has no default adapter, so nothing is sent. The check runs
        // after registering, so an adapter that is already off is reported even though no state
        // broadcast follows.
        if (adapter != null && !adapter.isEnabled()) {
            handler.sendEmptyMessage(BLUETOOTH_OFF);
        }
    }

    public void unregister() {
        if (registered) {
            registered = false;
            activity.unregisterReceiver(this);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_OFF) {
            handler.sendEmptyMessage(BLUETOOTH_OFF);
        }
    }
}

/*
 * Posted when mposApi.connect returns false; it logs, then reports DEVICE_POWER_OFF with an empty
 * message, so a refused connection reaches the delegate as that code.
 */
package com.cylalix.bluetooth;

import android.util.Log;

import com.welvevia.device.api.SwipeBasic;

class ConnectFailedNotifier implements Runnable {

	final BluetoothConnectThread owner;

	ConnectFailedNotifier(BluetoothConnectThread owner) {
		
		this.owner = owner;
	}

	@Override
	public void run() {
		
		Log.d(owner.owner.logTag, "connect failed");
		owner.owner.swipeDelegate.onError(SwipeBasic.ErrorCode.DEVICE_POWER_OFF, "");
	}

}

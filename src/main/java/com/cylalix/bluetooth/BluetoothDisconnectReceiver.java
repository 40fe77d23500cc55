/*
 * Receives ACL-disconnect broadcasts registered by BluetoothConnectThread. If the owning manager
 * has a delegate, it posts DisconnectNotifier to the main handler so onBluetoothDisconnected runs
 * there; without a delegate it only logs.
 */
package com.cylalix.bluetooth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class BluetoothDisconnectReceiver extends BroadcastReceiver {
	
	final BluetoothConnectThread owner;

	BluetoothDisconnectReceiver(BluetoothConnectThread owner) {
		
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		if(intent.getAction().equals(android.bluetooth.BluetoothDevice.ACTION_ACL_DISCONNECTED)){
			
			Log.d(owner.owner.logTag, "bt is disconnect");
			
			if (null != owner.owner.swipeDelegate) {
				owner.owner.mainHandler.post(new DisconnectNotifier(this));
			} else {
				Log.d(owner.owner.logTag, "未设置代理回调类，无法通知应用设备已经断开连接!");
			}
		}
	}

}

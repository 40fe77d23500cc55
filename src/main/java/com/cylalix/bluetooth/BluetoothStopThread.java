/*
 * Tears down a Bluetooth session on a worker thread by unregistering and clearing the disconnect
 * and PIN receivers, then disconnecting the API. Only a successful disconnect clears pendingData
 * and posts StoppedNotifier; a false result or an exception is just logged.
 */
package com.cylalix.bluetooth;

import android.util.Log;

class BluetoothStopThread extends Thread {

	final BluetoothDeviceManager owner;

	BluetoothStopThread(BluetoothDeviceManager owner) {
		
		this.owner = owner;
	}

	@Override
	public void run() {
		
		try {
			if(null != owner.discoveryReceiver){
				Log.d(owner.logTag, "");
				owner.context.unregisterReceiver(owner.discoveryReceiver);
				owner.discoveryReceiver = null;
			}
			
			if(null != owner.pinReceiver){
				Log.d(owner.logTag, "关闭requestpin状态的监听");
				owner.context.unregisterReceiver(owner.pinReceiver);
				owner.pinReceiver = null;
			}
			
			if(owner.mposApi.disconnect()){
				owner.pendingData = null;
				owner.mainHandler.post(new StoppedNotifier(this));
			}
		}catch (Exception e) {
			
			e.printStackTrace();
			Log.e(owner.logTag,"error occurs trying to involke stopBluetooth");
		}
	}

}

/*
 * Ends a transaction on a worker thread. Unless the device is ready or connected, it stops with
 * NoDeviceConnectedNotifier. Otherwise it asks isConfirmTransactionOk and posts a success or fail
 * display text; an exception posts COMM_ERROR. Every delegate call goes through the main handler.
 */
package com.cylalix.bluetooth;

import android.util.Log;

class ConfirmTransactionThread extends Thread {
	
	final BluetoothDeviceManager owner;
	
	ConfirmTransactionThread(BluetoothDeviceManager owner) {
		
		this.owner = owner;
	}

	@Override
	public void run() {
		
		try {
			
			if (!owner.isDeviceReady() && !owner.isBTConnected(null, null)) {
				Log.e(owner.logTag, "当前无设备连接");
				owner.mainHandler.post(new NoDeviceConnectedNotifier(this));
				return;
			}
			
			boolean isOk = owner.isConfirmTransactionOk();
			if(isOk){
				Log.d(owner.logTag, "结束交易指令执行成功");
				
				owner.mainHandler.post(new TransactionSuccessNotifier(this));
			}else{
				Log.d(owner.logTag, "");
				
				owner.mainHandler.post(new TransactionFailNotifier(this));
			}
			
		} catch (Exception e) {

			e.printStackTrace();
			Log.e(owner.logTag,"error occurs trying to involke confirmTransaction");

			owner.mainHandler.post(new TransactionCommErrorNotifier(this));
		}
	}
}

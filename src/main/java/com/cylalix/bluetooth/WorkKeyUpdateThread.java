/*
 * Sends a work key index and value to the reader on a worker thread and turns the two boolean
 * results into a delegate callback on the main handler. The first flag is checked before the
 * second, so a first failure is reported without looking at the second; success needs both flags
 * true. A null or too-short result array throws, and the catch reports false just like the failure
 * paths.
 */
package com.cylalix.bluetooth;

import android.util.Log;

class WorkKeyUpdateThread extends Thread{

	final BluetoothDeviceManager owner;
	final String workKeyIndex;
	final String workKeyValue;

	WorkKeyUpdateThread(BluetoothDeviceManager owner,String workKeyIndex,String workKeyValue) {
		
		this.owner = owner;
		this.workKeyIndex = workKeyIndex;
		this.workKeyValue = workKeyValue;
	}

	@Override
	public void run() {
		try {
			
			boolean[] results = null;
			results = owner.mposApi.updateWorkKey(workKeyIndex, workKeyValue, null);
				
			if (!results[0]) {
					
				Log.d(owner.logTag, "");
					
				owner.mainHandler.post(new WorkKeyFailNotifier(this));
					
			} else {

				if (!results[1]) {
					
					Log.d(owner.logTag, "");
					
					owner.mainHandler.post(new WorkKeySecondFailNotifier(this));
					
				} else {
					
					Log.d(owner.logTag, "工作密钥更新成功");
					
					owner.mainHandler.post(new WorkKeySuccessNotifier(this));
				}
			}
			
		} catch (Exception e) {
			
				e.printStackTrace();
				Log.e(owner.logTag,"error occurs trying to involke getDeviceID");
					
				owner.mainHandler.post(new WorkKeyErrorNotifier(this));
		}
	}

}

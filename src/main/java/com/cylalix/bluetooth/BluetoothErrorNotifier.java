/*
 * Runnable posted when the connect thread throws; it reports COMM_ERROR to the manager's delegate
 * on the main handler's thread.
 */
package com.cylalix.bluetooth;

import com.welvevia.device.api.SwipeBasic;

class BluetoothErrorNotifier implements Runnable {

	final BluetoothConnectThread owner;

	BluetoothErrorNotifier(BluetoothConnectThread owner) {
		
		this.owner = owner;
	}

	@Override
	public void run() {
		
		owner.owner.swipeDelegate.onError(SwipeBasic.ErrorCode.COMM_ERROR, "蓝牙连接出现异常");
	}

}

/*
 * Posted by ConfirmTransactionThread when no device is ready or connected; it passes the no-device
 * text to onDisplayText.
 */
package com.cylalix.bluetooth;

class NoDeviceConnectedNotifier implements Runnable {

	final ConfirmTransactionThread owner;

	NoDeviceConnectedNotifier(ConfirmTransactionThread owner) {
		
		this.owner = owner;
	}

	@Override
	public void run() {
		
		owner.owner.swipeDelegate.onDisplayText("当前无设备连接");
	}

}

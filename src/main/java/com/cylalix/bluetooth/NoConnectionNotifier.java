/*
 * Runnable that shows the no-device-connected text through the manager delegate's display
 * callback.
 */
package com.cylalix.bluetooth;

class NoConnectionNotifier implements Runnable {

	final BluetoothDeviceManager owner;

	NoConnectionNotifier(BluetoothDeviceManager owner) {
		
		this.owner = owner;
	}

	@Override
	public void run() {
		
		owner.swipeDelegate.onDisplayText("当前无设备连接");
	}

}

/*
 * Runnable that reports onWorkKeyUpdated(false) to the manager's delegate.
 */
package com.cylalix.bluetooth;

class DeviceStateNotifier implements Runnable {

	final BluetoothDeviceManager owner;

	DeviceStateNotifier(BluetoothDeviceManager owner) {
		
		this.owner = owner;
	}

	@Override
	public void run() {
		
		owner.swipeDelegate.onWorkKeyUpdated(false);
	}

}

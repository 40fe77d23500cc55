/*
 * Posted after a successful connect and device id read, calling onDeviceConnected on the main
 * handler's thread.
 */
package com.cylalix.bluetooth;

class ConnectedNotifier implements Runnable {

	final BluetoothConnectThread owner;

	ConnectedNotifier(BluetoothConnectThread owner) {
		
		this.owner = owner;
	}

	@Override
	public void run() {
		
		owner.owner.swipeDelegate.onDeviceConnected();
	}

}

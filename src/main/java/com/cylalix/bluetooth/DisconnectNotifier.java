/*
 * Posted by BluetoothDisconnectReceiver after an ACL disconnect; it calls onBluetoothDisconnected
 * through the receiver's connect thread and its manager.
 */
package com.cylalix.bluetooth;

class DisconnectNotifier implements Runnable {

	final BluetoothDisconnectReceiver owner;

	DisconnectNotifier(BluetoothDisconnectReceiver owner) {
		
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.owner.owner.swipeDelegate.onBluetoothDisconnected();
	}

}

/*
 * Posted after a successful disconnect in BluetoothStopThread, calling onBluetoothDisconnected on
 * the delegate.
 */
package com.cylalix.bluetooth;

class StoppedNotifier implements Runnable {

	final BluetoothStopThread owner;

	StoppedNotifier(BluetoothStopThread owner) {
		
		this.owner = owner;
	}

	@Override
	public void run() {
		
		owner.owner.swipeDelegate.onBluetoothDisconnected();
	}

}

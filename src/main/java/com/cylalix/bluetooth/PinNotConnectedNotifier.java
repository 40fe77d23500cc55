/*
 * Posted by PinRequestThread when no device is ready or connected, showing the no-device text.
 */
package com.cylalix.bluetooth;

class PinNotConnectedNotifier implements Runnable {

	final PinRequestThread owner;

	PinNotConnectedNotifier(PinRequestThread owner) {
		
		this.owner = owner;
	}

	@Override
	public void run() {
		
		owner.owner.swipeDelegate.onDisplayText("当前无设备连接");
	}

}

/*
 * Posted by PinErrorReceiver for error extra 8005, sending the user-cancel text to onDisplayText.
 */
package com.cylalix.bluetooth;

class PinCancelNotifier implements Runnable {

	final PinErrorReceiver owner;

	PinCancelNotifier(PinErrorReceiver owner) {
		
		this.owner = owner;
	}

	@Override
	public void run() {
		
		owner.owner.owner.swipeDelegate.onDisplayText("用户取消输密码");
	}

}

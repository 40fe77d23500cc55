/*
 * Posted by PinErrorReceiver for error extra 8027; it reports a TIMEOUT error to the delegate via
 * the receiver's thread and manager.
 */
package com.cylalix.bluetooth;

import com.welvevia.device.api.SwipeBasic;

class PinTimeoutNotifier implements Runnable {

	final PinErrorReceiver owner;

	PinTimeoutNotifier(PinErrorReceiver owner) {
		
		this.owner = owner;
	}

	@Override
	public void run() {
		
		owner.owner.owner.swipeDelegate.onError(SwipeBasic.ErrorCode.TIMEOUT, "输入密码超时");
	}

}

/*
 * Posted by PinErrorReceiver when the PIN error extra is 8004; it reports a TIMEOUT error,
 * reaching the manager through the receiver's PinRequestThread.
 */
package com.cylalix.bluetooth;

import com.welvevia.device.api.SwipeBasic;

class ConfirmPinTimeoutNotifier implements Runnable {

	final PinErrorReceiver owner;

	ConfirmPinTimeoutNotifier(PinErrorReceiver owner) {
		
		this.owner = owner;
	}

	@Override
	public void run() {
		
		owner.owner.owner.swipeDelegate.onError(SwipeBasic.ErrorCode.TIMEOUT, "确认密码超时");
	}

}

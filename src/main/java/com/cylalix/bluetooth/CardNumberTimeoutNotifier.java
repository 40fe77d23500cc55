/*
 * Runnable posted by CheckCardThread when the swipe result code is 8004; it reports a TIMEOUT
 * error to the delegate.
 */
package com.cylalix.bluetooth;

import com.welvevia.device.api.SwipeBasic;

class CardNumberTimeoutNotifier implements Runnable {

	final CheckCardThread owner;

	CardNumberTimeoutNotifier(CheckCardThread owner) {
		
		this.owner = owner;
	}

	@Override
	public void run() {
		
		owner.owner.swipeDelegate.onError(SwipeBasic.ErrorCode.TIMEOUT, "确认卡号超时");
	}

}

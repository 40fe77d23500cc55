/*
 * Posted by CheckCardThread for swipe code 8027; it reports a TIMEOUT error with an empty message
 * to the delegate.
 */
package com.cylalix.bluetooth;

import com.welvevia.device.api.SwipeBasic;

class SwipeTimeoutNotifier implements Runnable {

	final CheckCardThread owner;

	SwipeTimeoutNotifier(CheckCardThread owner) {
		
		this.owner = owner;
	}

	@Override
	public void run() {
		
		owner.owner.swipeDelegate.onError(SwipeBasic.ErrorCode.TIMEOUT, "");
	}

}

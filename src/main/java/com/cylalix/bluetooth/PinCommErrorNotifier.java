/*
 * Posted when PinRequestThread throws; it reports COMM_ERROR with an empty message to the delegate
 * on the main handler.
 */
package com.cylalix.bluetooth;

import com.welvevia.device.api.SwipeBasic;

class PinCommErrorNotifier implements Runnable {

	final PinRequestThread owner;

	PinCommErrorNotifier(PinRequestThread owner) {
		
		this.owner = owner;
	}

	@Override
	public void run() {
		
		owner.owner.swipeDelegate.onError(SwipeBasic.ErrorCode.COMM_ERROR, "");
	}

}

/*
 * Posted by CheckCardThread when the PN is null or the read throws; it reports COMM_ERROR with an
 * empty message.
 */
package com.cylalix.bluetooth;

import com.welvevia.device.api.SwipeBasic;

class SwipeCommErrorNotifier implements Runnable {

	final CheckCardThread owner;

	SwipeCommErrorNotifier(CheckCardThread owner) {
		
		this.owner = owner;
	}

	@Override
	public void run() {
		
		owner.owner.swipeDelegate.onError(SwipeBasic.ErrorCode.COMM_ERROR, "");
	}

}

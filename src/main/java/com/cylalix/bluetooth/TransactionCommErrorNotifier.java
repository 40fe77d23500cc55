/*
 * Posted when ConfirmTransactionThread throws; it reports COMM_ERROR with an empty message to its
 * manager's delegate.
 */
package com.cylalix.bluetooth;

import com.welvevia.device.api.SwipeBasic;

class TransactionCommErrorNotifier implements Runnable {

	final ConfirmTransactionThread owner;

	TransactionCommErrorNotifier(ConfirmTransactionThread owner) {
		
		this.owner = owner;
	}

	@Override
	public void run() {
		
		owner.owner.swipeDelegate.onError(SwipeBasic.ErrorCode.COMM_ERROR, "");
	}

}

/*
 * Posted when isConfirmTransactionOk returns false, passing the command-failed text to
 * onDisplayText.
 */
package com.cylalix.bluetooth;

class TransactionFailNotifier implements Runnable {

	final ConfirmTransactionThread owner;

	TransactionFailNotifier(ConfirmTransactionThread owner) {
		
		this.owner = owner;
	}

	@Override
	public void run() {
		
		owner.owner.swipeDelegate.onDisplayText("指令执行失败");
	}

}

/*
 * Posted when isConfirmTransactionOk returns true, passing the command-succeeded text to
 * onDisplayText.
 */
package com.cylalix.bluetooth;

class TransactionSuccessNotifier implements Runnable {

	final ConfirmTransactionThread owner;

	TransactionSuccessNotifier(ConfirmTransactionThread owner) {
		
		this.owner = owner;
	}

	@Override
	public void run() {
		
		owner.owner.swipeDelegate.onDisplayText("指令执行成功");
	}

}

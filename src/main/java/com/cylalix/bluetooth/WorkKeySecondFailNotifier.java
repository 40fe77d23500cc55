/*
 * Posted when updateWorkKey's first flag is true but its second is false; it reports
 * onWorkKeyUpdated(false).
 */
package com.cylalix.bluetooth;

class WorkKeySecondFailNotifier implements Runnable {

	final WorkKeyUpdateThread owner;

	WorkKeySecondFailNotifier(WorkKeyUpdateThread owner) {
		
		this.owner = owner;
	}

	@Override
	public void run() {
		
		owner.owner.swipeDelegate.onWorkKeyUpdated(false);
	}

}

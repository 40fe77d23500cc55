/*
 * Posted when WorkKeyUpdateThread throws, reporting onWorkKeyUpdated(false) to the delegate.
 */
package com.cylalix.bluetooth;

class WorkKeyErrorNotifier implements Runnable {

	final WorkKeyUpdateThread owner;

	WorkKeyErrorNotifier(WorkKeyUpdateThread owner) {
		
		this.owner = owner;
	}

	@Override
	public void run() {
		
		owner.owner.swipeDelegate.onWorkKeyUpdated(false);
	}

}

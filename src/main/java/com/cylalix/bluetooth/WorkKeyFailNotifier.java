/*
 * Posted when the first flag from updateWorkKey is false, reporting onWorkKeyUpdated(false).
 */
package com.cylalix.bluetooth;

class WorkKeyFailNotifier implements Runnable {

	final WorkKeyUpdateThread owner;

	WorkKeyFailNotifier(WorkKeyUpdateThread owner) {
		
		this.owner = owner;
	}

	@Override
	public void run() {
		
		owner.owner.swipeDelegate.onWorkKeyUpdated(false);
	}

}

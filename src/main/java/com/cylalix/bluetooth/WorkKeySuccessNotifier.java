/*
 * Posted only when both updateWorkKey flags are true, reporting onWorkKeyUpdated(true) to the
 * delegate.
 */
package com.cylalix.bluetooth;

class WorkKeySuccessNotifier implements Runnable {

	final WorkKeyUpdateThread owner;

	WorkKeySuccessNotifier(WorkKeyUpdateThread owner) {
		
		this.owner = owner;
	}

	@Override
	public void run() {
		
		owner.owner.swipeDelegate.onWorkKeyUpdated(true);
	}

}

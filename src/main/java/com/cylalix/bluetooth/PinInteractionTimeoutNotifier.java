/*
 * Posted for the interaction timeout extra; it sends an empty string to onDisplayText through the
 * receiver chain.
 */
package com.cylalix.bluetooth;

class PinInteractionTimeoutNotifier implements Runnable {

	final PinErrorReceiver owner;

	PinInteractionTimeoutNotifier(PinErrorReceiver owner) {
		
		this.owner = owner;
	}

	@Override
	public void run() {
		
		owner.owner.owner.swipeDelegate.onDisplayText("");
	}

}

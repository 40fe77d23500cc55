/*
 * Posted by CheckCardThread when swipeCard returns code 0011; it sends the delegate an empty
 * display text.
 */
package com.cylalix.bluetooth;

class CheckCardCancelNotifier implements Runnable {

	final CheckCardThread owner;

	CheckCardCancelNotifier(CheckCardThread owner) {
		
		this.owner = owner;
	}

	@Override
	public void run() {
		
		owner.owner.swipeDelegate.onDisplayText("");
	}

}

/*
 * Posted by CheckCardThread for swipe code 8005, sending the swipe-cancelled text to
 * onDisplayText.
 */
package com.cylalix.bluetooth;

class SwipeCancelNotifier implements Runnable {

	final CheckCardThread owner;

	SwipeCancelNotifier(CheckCardThread owner) {
		
		this.owner = owner;
	}

	@Override
	public void run() {
		
		owner.owner.swipeDelegate.onDisplayText("用户取消了刷卡操作");
	}

}

/*
 * When run, it calls onWaitForCard() on the swipe delegate reached through its CheckCardThread
 * owner's owner.
 */
package com.cylalix.bluetooth;

class ReleaseDeviceNotice implements Runnable
{
  final CheckCardThread owner;
  
  ReleaseDeviceNotice(CheckCardThread owner)
  {
    this.owner = owner;
  }

  @Override
  public void run()
  {
    this.owner.owner.swipeDelegate.onWaitForCard();
  }
  
}

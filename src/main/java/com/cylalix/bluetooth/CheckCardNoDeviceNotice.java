/*
 * Run as a posted Runnable, it shows a fixed display text through the swipe delegate reached via
 * its CheckCardThread owner's owner.
 */
package com.cylalix.bluetooth;

class CheckCardNoDeviceNotice implements Runnable
{
  final CheckCardThread owner;
  
  CheckCardNoDeviceNotice(CheckCardThread owner)
  {
    this.owner = owner;
  }

  @Override
  public void run()
  {
    this.owner.owner.swipeDelegate.onDisplayText("当前无设备连接");
  }
  
}

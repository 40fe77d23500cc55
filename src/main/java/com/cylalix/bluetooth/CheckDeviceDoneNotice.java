/*
 * When run, it calls onCardReaderChecked(true). CheckDeviceThread posts it when an available
 * non-audio device's exchange returns any length except -3.
 */
package com.cylalix.bluetooth;

class CheckDeviceDoneNotice implements Runnable
{
  final CheckDeviceThread owner;
  
  CheckDeviceDoneNotice(CheckDeviceThread owner)
  {
    this.owner = owner;
  }

  @Override
  public void run()
  {
    this.owner.owner.swipeDelegate.onCardReaderChecked(true);
  }
}

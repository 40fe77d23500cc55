/*
 * When run, it calls onCardReaderChecked(false). CheckDeviceThread posts it when the non-audio
 * exchange returns a length of exactly -3.
 */
package com.cylalix.bluetooth;

class CheckDeviceNotFoundNotice implements Runnable
{
  final CheckDeviceThread owner;
  
  CheckDeviceNotFoundNotice(CheckDeviceThread owner)
  {
    this.owner = owner;
  }

  @Override
  public void run()
  {
    this.owner.owner.swipeDelegate.onCardReaderChecked(false);
  }
}

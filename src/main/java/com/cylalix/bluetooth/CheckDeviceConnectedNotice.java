/*
 * When run, it calls onCardReaderChecked(true) on the delegate. CheckDeviceThread posts it when
 * the audio-device exchange ends in status 90 00.
 */
package com.cylalix.bluetooth;

class CheckDeviceConnectedNotice implements Runnable
{
  final CheckDeviceThread owner;
  
  CheckDeviceConnectedNotice(CheckDeviceThread owner)
  {
    this.owner = owner;
  }

  @Override
  public void run()
  {
    this.owner.owner.swipeDelegate.onCardReaderChecked(true);
  }
}

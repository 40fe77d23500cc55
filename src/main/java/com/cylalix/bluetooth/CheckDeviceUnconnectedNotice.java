/*
 * When run, it calls onCardReaderChecked(false). It follows CheckDeviceNoDeviceNotice when
 * CheckDeviceThread finds neither readiness check passing.
 */
package com.cylalix.bluetooth;

class CheckDeviceUnconnectedNotice implements Runnable
{
  final CheckDeviceThread owner;
  
  CheckDeviceUnconnectedNotice(CheckDeviceThread owner)
  {
    this.owner = owner;
  }

  @Override
  public void run()
  {
    this.owner.owner.swipeDelegate.onCardReaderChecked(false);
  }
}

/*
 * When run, it shows a fixed display text through the delegate. CheckDeviceThread posts it, then
 * CheckDeviceUnconnectedNotice, when both readiness checks fail.
 */
package com.cylalix.bluetooth;

class CheckDeviceNoDeviceNotice implements Runnable
{
  final CheckDeviceThread owner;
  
  CheckDeviceNoDeviceNotice(CheckDeviceThread owner)
  {
    this.owner = owner;
  }

  @Override
  public void run()
  {
    this.owner.owner.swipeDelegate.onDisplayText("当前无设备连接");
  }
  
}

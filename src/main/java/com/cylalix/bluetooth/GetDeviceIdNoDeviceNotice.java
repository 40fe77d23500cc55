/*
 * When run, it shows a fixed display text through the delegate. GetDeviceIdThread posts it when
 * both readiness checks fail.
 */
package com.cylalix.bluetooth;

class GetDeviceIdNoDeviceNotice implements Runnable
{
  final GetDeviceIdThread owner;
  
  GetDeviceIdNoDeviceNotice(GetDeviceIdThread owner)
  {
    this.owner = owner;
  }

  @Override
  public void run()
  {
    this.owner.owner.swipeDelegate.onDisplayText("当前无设备连接");
  }
}

/*
 * When run, it shows a fixed display text through the delegate. GetDeviceInfoThread posts it when
 * both readiness checks fail.
 */
package com.cylalix.bluetooth;

class GetDeviceInfoNoDeviceNotice implements Runnable
{
  final GetDeviceInfoThread owner;
  
  GetDeviceInfoNoDeviceNotice(GetDeviceInfoThread owner)
  {
    this.owner = owner;
  }

  @Override
  public void run()
  {
    this.owner.owner.swipeDelegate.onDisplayText("当前无设备连接");
  }
}

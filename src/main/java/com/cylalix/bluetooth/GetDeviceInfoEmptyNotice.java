/*
 * When run, it sends empty display text to the delegate. GetDeviceInfoThread posts it after the
 * COMM_ERROR notice when its run() throws.
 */
package com.cylalix.bluetooth;

class GetDeviceInfoEmptyNotice implements Runnable
{
  final GetDeviceInfoThread owner;
  
  GetDeviceInfoEmptyNotice(GetDeviceInfoThread owner)
  {
    this.owner = owner;
  }

  @Override
  public void run()
  {
    this.owner.owner.swipeDelegate.onDisplayText("");
  }
}

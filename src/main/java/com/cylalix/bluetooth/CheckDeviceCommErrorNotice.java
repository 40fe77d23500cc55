/*
 * When run, it reports SwipeBasic.ErrorCode.COMM_ERROR to the delegate behind its
 * CheckDeviceThread, which posts it from its catch block.
 */
package com.cylalix.bluetooth;

import com.welvevia.device.api.SwipeBasic;

class CheckDeviceCommErrorNotice implements Runnable
{
  final CheckDeviceThread owner;
  
  CheckDeviceCommErrorNotice(CheckDeviceThread owner)
  {
    this.owner = owner;
  }

  @Override
  public void run()
  {
    this.owner.owner.swipeDelegate.onError(SwipeBasic.ErrorCode.COMM_ERROR, "");
  }
}

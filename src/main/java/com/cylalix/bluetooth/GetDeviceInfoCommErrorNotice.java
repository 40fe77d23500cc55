/*
 * When run, it reports COMM_ERROR to the delegate. GetDeviceInfoThread posts it first from its
 * catch block, before GetDeviceInfoEmptyNotice.
 */
package com.cylalix.bluetooth;

import com.welvevia.device.api.SwipeBasic;

class GetDeviceInfoCommErrorNotice implements Runnable
{
  final GetDeviceInfoThread owner;
  
  GetDeviceInfoCommErrorNotice(GetDeviceInfoThread owner)
  {
    this.owner = owner;
  }

  @Override
  public void run()
  {
    this.owner.owner.swipeDelegate.onError(SwipeBasic.ErrorCode.COMM_ERROR,"");
  }
}

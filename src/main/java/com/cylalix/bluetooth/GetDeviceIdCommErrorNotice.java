/*
 * When run, it reports COMM_ERROR to the delegate behind its GetDeviceIdThread, which posts it
 * when anything in its run() throws.
 */
package com.cylalix.bluetooth;

import com.welvevia.device.api.SwipeBasic;

class GetDeviceIdCommErrorNotice implements Runnable
{
  final GetDeviceIdThread owner;
  
  GetDeviceIdCommErrorNotice(GetDeviceIdThread owner)
  {
    this.owner = owner;
  }

  @Override
  public void run()
  {
    this.owner.owner.swipeDelegate.onError(SwipeBasic.ErrorCode.COMM_ERROR, "");
  }
}

/*
 * Worker thread that fetches the reader's device id and posts the result to the owner's
 * mainHandler. If both readiness checks fail, it posts only the display-text notice. Otherwise it
 * posts a StringResultPoster carrying owner.pendingData. Any exception posts a COMM_ERROR notice
 * instead.
 */
package com.cylalix.bluetooth;

import android.util.Log;

import com.cylalix.device.callback.StringResultPoster;

/**
 * Thread to get device id
 */
class GetDeviceIdThread extends Thread
{
  final BluetoothDeviceManager owner;
  
  GetDeviceIdThread(BluetoothDeviceManager owner)
  {
    super();
    this.owner = owner;
  }

  @Override
  public void run()
  {
    try
    {
      if (false == this.owner.isDeviceReady()
          && false == this.owner.isBTConnected(null, null))
      {
        Log.e(this.owner.logTag, "当前无设备连接");
        this.owner.mainHandler.post(new GetDeviceIdNoDeviceNotice(this));
      }
      else
      {
        // pendingData works as a cache shared with GetDeviceInfoThread. readDeviceId runs only
        // while it is null, so later calls reuse the first id read.
        if (null == this.owner.pendingData)
        {
          this.owner.pendingData = this.owner.mposApi.readDeviceId();
        }

        this.owner.mainHandler.post(new StringResultPoster(this.owner.pendingData, this.owner.swipeDelegate, this.owner.mainHandler));
      }
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
      this.owner.mainHandler.post(new GetDeviceIdCommErrorNotice(this));
      Log.e(this.owner.logTag, "error occurs trying to involke getDeviceID");
    }
  }
}

/*
 * Worker thread that probes the card reader and reports only by posting notice Runnables to the
 * owner's mainHandler, never calling the delegate itself. The owner's isDeviceReady,
 * isBTConnected, static deviceName and mposApi steer the probe. Each path ends by posting one
 * onCardReaderChecked notice: true after a good exchange, false otherwise. A thrown exception
 * first posts a COMM_ERROR notice.
 */
package com.cylalix.bluetooth;

import android.util.Log;

/**
 * Thread to check device
 */
class CheckDeviceThread extends Thread
{
  final BluetoothDeviceManager owner;
  
  CheckDeviceThread(BluetoothDeviceManager owner)
  {
    super();
    this.owner = owner;
  }
  
  @Override
  public void run()
  {
    try
    {
      // The device is treated as absent only when both checks fail; either one passing is enough
      // to go on to the probe.
      if (false == this.owner.isDeviceReady()
          && false == this.owner.isBTConnected(null, null))
      {
        Log.e(this.owner.logTag, "当前无设备连接");
        this.owner.mainHandler.post(new CheckDeviceNoDeviceNotice(this));
        this.owner.mainHandler.post(new CheckDeviceUnconnectedNotice(this));
        return;
      }
      else
      {
        // deviceName is a static field of BluetoothDeviceManager, so this choice is shared by
        // every manager. The audio branch skips the isDeviceAvailable check used below.
        if(BluetoothDeviceManager.deviceName.equals("AudioDevice"))
        {
          // send to device
          byte[] commands = new byte[] {};
          byte[] recvData = new byte[300];
          int length = this.owner.mposApi.exchangeApdu(commands,
              commands.length, recvData, 3000);
          if (length > 0)
          {
            byte[] responseData = new byte[length];
            System.arraycopy(recvData, 0, responseData, 0, length);
            // The last two reply bytes are the ISO 7816 status word. Only 90 00 counts as
            // connected; any other reply falls through to the false notice at the end.
            if (responseData[length - 2] == (byte) 0x90
                && responseData[length - 1] == (byte) 0x00)
            {
              this.owner.mainHandler.post(new CheckDeviceConnectedNotice(this));
              return;
            }
          }
        }
        else
        {
          if (this.owner.mposApi.isDeviceAvailable())
          {
            // send to device
            byte[] commands = new byte[] {};
            byte[] recvData = new byte[300];
            int length = this.owner.mposApi.exchangeApdu(commands,
                commands.length, recvData, 3000);
            Log.d(owner.logTag, "" + length);
            // A length of -3 maps to the false notice. Every other length, including zero and
            // other negatives, reports true.
            if (length == -3)
            {
              this.owner.mainHandler.post(new CheckDeviceNotFoundNotice(this));
              return;
            }
            else
            {
              this.owner.mainHandler.post(new CheckDeviceDoneNotice(this));
              return;
            }
          }
        }
      }
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
      this.owner.mainHandler.post(new CheckDeviceCommErrorNotice(this));
      Log.e(this.owner.logTag, "error occurs trying to involke checkDevice");
    }
    // Reached after the catch, after a failed audio exchange, or when a non-audio device is not
    // available, so those cases report false.
    this.owner.mainHandler.post(new CheckDeviceFinalNotice(this));
  }
}

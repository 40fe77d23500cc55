/*
 * Worker thread that gathers reader status into a Hashtable and posts it with DeviceInfoPoster to
 * the owner's mainHandler. After the readiness gate it runs three exchanges in sequence, for
 * battery level, fixed capabilities and factory status. It also calls readDevicePn and uses the
 * cached readDeviceId. An exchange that fails its length or status-word check leaves that part's
 * defaults in place rather than aborting. Only a thrown exception aborts, posting COMM_ERROR and
 * then an empty display text.
 */
package com.cylalix.bluetooth;

import android.util.Log;

import com.cylalix.common.util.ByteUtil;
import com.cylalix.device.callback.DeviceInfoPoster;

import java.util.Hashtable;

/**
 * Thread to get device info
 */
class GetDeviceInfoThread extends Thread
{
  final BluetoothDeviceManager owner;

  GetDeviceInfoThread(BluetoothDeviceManager owner)
  {
    super();
    this.owner = owner;
  }

  public void run()
  {
    try
    {
      if (false == this.owner.isDeviceReady()
          && false == this.owner.isBTConnected(null, null))
      {
        Log.e(this.owner.logTag, "当前无设备连接");
        this.owner.mainHandler.post(new GetDeviceInfoNoDeviceNotice(this));
        return;
      }
      else
      {
        Hashtable ht = new Hashtable();
        // These defaults survive a failed exchange. batteryLevel stays "4", outside the 0-3 range
        // that a good battery reply maps to, and tracks 2 and 3 start as supported.
        String batteryLevel = "4";
        String isCharging = "";
        String isUsbConnected = "";
        String isSupportedTrack1 = "";
        String isSupportedTrack2 = "YES";
        String isSupportedTrack3 = "YES";
        String deviceIdentity = "";
        String deviceStauts = "01";

        // If pendingData is still null, the later put of deviceId throws NullPointerException,
        // since Hashtable rejects null values, and the run ends in the catch.
        if (null == this.owner.pendingData)
        {
          this.owner.pendingData = this.owner.mposApi.readDeviceId();
        }

        // 电量信息
        byte[] commands = new byte[] {};
        byte[] recvData = new byte[300];
        int length = this.owner.mposApi.exchangeApdu(commands,
            commands.length, recvData, 3000);
        if (length > 0)
        {
          byte[] responseData = new byte[length];
          System.arraycopy(recvData, 0, responseData, 0, length);
          // Only a reply ending in status word 90 00 is used; the bytes before it are the data.
          if (responseData[length - 2] == (byte) 0x90
              && responseData[length - 1] == (byte) 0x00)
          {
            // 成功
            String result = ByteUtil.toHexString(responseData, length - 2);
            // The data bytes are read as one base-16 number; for example, a single byte 0x55 gives
            // 85.
            int level = Integer.valueOf(result, 16);
            // The bands are: 80 and up gives "3", 40-79 gives "2", 30-39 gives "1", and below 30
            // gives "0". So 85 gives "3" and 35 gives "1".
            if (level >= 80)
            {
              batteryLevel = "3";
            }
            else if (level >= 40)
            {
              batteryLevel = "2";
            }
            else if (level >= 30)
            {
              batteryLevel = "1";
            }
            else
            {
              batteryLevel = "0";
            }
            Log.d(this.owner.logTag, "获取电量信息成功");
          }
        }

        // 按设备PN前缀判断
        String pn = this.owner.mposApi.readDevicePn();
        Log.d(this.owner.logTag, "devicePn = " + pn);
        // A null PN throws here and aborts into the catch. The "44" check below runs last, so a PN
        // with that prefix always ends with an empty deviceIdentity.
        if (pn.startsWith("50") || pn.startsWith(""))
        {
          deviceIdentity = "YES";
        }
        if (pn.startsWith("44"))
        {
          deviceIdentity = "";
        }

        // 设备固有信息
        commands = new byte[] {};
        recvData = new byte[300];
        length = this.owner.mposApi.exchangeApdu(commands, commands.length,
            recvData, 3000);
        if (length > 0)
        {
          byte[] responseData = new byte[length];
          System.arraycopy(recvData, 0, responseData, 0, length);
          if (responseData[length - 2] == (byte) 0x90
              && responseData[length - 1] == (byte) 0x00)
          {
            // 处理设备参数
            String result = ByteUtil.toHexString(responseData, length - 2);
            // The hex string is read two characters at a time. Pairs 0-4 set charging, USB, track
            // 1, track 2 and track 3, each "YES" only for "01". For example, "0100010100" gives
            // charging and tracks 1-2 YES. A string shorter than ten characters makes a substring
            // call throw, so no info is posted.
            String usbCharging = result.substring(0, 2);
            if (usbCharging.equals("01"))
            {
              isCharging = "YES";
            }
            else
            {
              isCharging = "";
            }
            String connectUsb = result.substring(2, 4);
            if (connectUsb.equals("01"))
            {
              isUsbConnected = "YES";
            }
            else
            {
              isUsbConnected = "";
            }
            String usrCard = result.substring(4, 6);
            if (usrCard.equals("01"))
            {
              isSupportedTrack1 = "YES";
            }
            else
            {
              isSupportedTrack1 = "";
            }
            String track2 = result.substring(6, 8);
            if (track2.equals("01"))
            {
              isSupportedTrack2 = "YES";
            }
            else
            {
              isSupportedTrack2 = "";
            }
            String track3 = result.substring(8, 10);
            if (track3.equals("01"))
            {
              isSupportedTrack3 = "YES";
            }
            else
            {
              isSupportedTrack3 = "";
            }
            Log.d(this.owner.logTag, "获取设备固有信息成功");
          }
          else
          {
            Log.e(this.owner.logTag, "");
          }
        }

        // 出厂状态信息
        commands = new byte[] {};
        recvData = new byte[300];
        length = this.owner.mposApi.exchangeApdu(commands, commands.length,
            recvData, 3000);
        if (length > 0)
        {
          byte[] responseData = new byte[length];
          System.arraycopy(recvData, 0, responseData, 0, length);
          // On 90 00 the factory status becomes the hex of the data bytes, replacing the "01"
          // default. Any other status only logs.
          if (responseData[length - 2] == (byte) 0x90
              && responseData[length - 1] == (byte) 0x00)
          {
            // 成功
            deviceStauts = ByteUtil.toHexString(responseData, length - 2);
            Log.d(this.owner.logTag, "获取设备出厂状态成功");
          }
          else
          {
            // 失败
            Log.e(this.owner.logTag, "");
          }
        }

        // populate values
        ht.put("bootLoaderVersion", "");
        // The three version fields are always posted blank. isSupportedPINPad carries the
        // PN-derived deviceIdentity value.
        ht.put("firmwareVersion", "");
        ht.put("hardwareVersion", "");
        ht.put("batteryLevel", batteryLevel);
        ht.put("isCharging", isCharging);
        ht.put("isUsbConnected", isUsbConnected);
        ht.put("isSupportedTrack1", isSupportedTrack1);
        ht.put("isSupportedTrack2", isSupportedTrack2);
        ht.put("isSupportedTrack3", isSupportedTrack3);
        ht.put("isSupportedPINPad", deviceIdentity);
        ht.put("deviceStauts", deviceStauts);
        ht.put("deviceId", this.owner.pendingData);
        Log.d(this.owner.logTag, "deviceInfo:" + ht.toString());

        this.owner.mainHandler.post(new DeviceInfoPoster(ht, this.owner.swipeDelegate, this.owner.mainHandler));
      }
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
      this.owner.mainHandler.post(new GetDeviceInfoCommErrorNotice(this));
      Log.e(this.owner.logTag,
          "error occurs trying to involke getDeviceInfo");
      // The catch posts COMM_ERROR first, then this empty-text notice, and never the
      // DeviceInfoPoster.
      this.owner.mainHandler.post(new GetDeviceInfoEmptyNotice(this));
    }
  }
}

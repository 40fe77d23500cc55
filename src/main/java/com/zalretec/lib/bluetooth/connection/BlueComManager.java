/*
 * Keeps one process-wide manager that owns the current SppConnection and runs command/reply
 * exchanges over it. connectDevice closes any open link and swaps in a new connection for the
 * address. sendData then writes the command in chunks and blocks in receiveData for the reply,
 * while sendLongData writes without reading anything back. disconnectDevice stops a pending reply
 * wait before closing the socket.
 */
package com.zalretec.lib.bluetooth.connection;

import android.annotation.SuppressLint;
import android.content.Context;

import com.zalretec.lib.codec.ByteUtils;
import com.zalretec.lib.codec.LogUtils;
import com.zalretec.lib.model.DcBlueDevice;

import static java.lang.System.arraycopy;

@SuppressLint({"NewApi"})
public class BlueComManager extends Thread {
  private boolean connected = false;

  // Starts as the address-less shared instance, which is not connected, so sends return null until
  // connectDevice replaces it.
  private SppConnection connection = SppConnection.getInstance();

  private static volatile BlueComManager instance;

  public static BlueComManager getInstance() {
    if (instance == null) {
      synchronized (BlueComManager.class) {
        if (instance == null) {
          instance = new BlueComManager();
        }
      }
    }
    return instance;
  }

  public void connectDevice(String address, Context context, long time) {
    this.connected = this.connection.isConnected();
    if (this.connected) {
        LogUtils.logDebug("connectDevice is connection begfore");
        this.connection.close();
        LogUtils.logDebug("connectDevice is connection after");
    }
    LogUtils.logDebug("connectDevice::new BlueCom");
    this.connection = new SppConnection(address, context);
    // time goes to connect(long), whose watchdog compares it with elapsed milliseconds.
    this.connected = this.connection.connect(time);

  }

  // timeout is the reply wait in seconds; each chunk's write restarts that clock, so it counts
  // from the last chunk.
  public byte[] sendData(byte[] orderStr, int timeout)
  {
    this.connected = this.connection.isConnected();
    if (this.connected) {
      if (orderStr == null) {
        return null;
      }

      LogUtils.logDebug("connectDevice orderStr::" + ByteUtils.bytesToHexCompact(orderStr));

      int c = 0;

      int defaultOrderPacket = 100;

      int offset = 0;
      int dataLength = orderStr.length;

      // Chunks are at most 100 bytes: 250 bytes go out as 100, 100 and 50, then offset reaches 300
      // and the loop ends.
      while (dataLength > offset) {
        int endL ;//指令包长度，字节为单位
        if (dataLength - offset < defaultOrderPacket)
          endL = dataLength - offset;
        else {
            endL = defaultOrderPacket;
        }
        byte[] orderStrPacket = new byte[endL];
        LogUtils.logDebug("connectDevice offset::" + offset + " endL::" + endL
                + " orderStrPacket1::" + orderStrPacket.length);

        arraycopy(orderStr, offset, orderStrPacket, 0, endL);

        LogUtils.logDebug(ByteUtils.bytesToHexCompact(orderStrPacket));
        c = this.connection.sendData(orderStrPacket, timeout);
        // A non-positive count stops the remaining chunks; the reply is still read but dropped, as
        // it is for an empty command, where c stays 0.
        if (c > 0) {
          offset += defaultOrderPacket;
          LogUtils.logDebug("normal c::" + c);
        } else {
          break;
        }
      }
      byte[] flag = this.connection.receiveData();
      if ((c > 0) && (flag != null)) {
        byte[] backflag = flag;
        LogUtils.logDebug("connectDevice jieshou::" + ByteUtils.bytesToHexCompact(flag));
        return backflag;
      }
    }
    LogUtils.logDebug("blueCom disConnected");
    return null;
  }

  public void sendLongData(byte[] orderStr, int sendOutTime)
  {
    this.connected = this.connection.isConnected();
    if (this.connected)
      if (orderStr != null) {
        LogUtils.logDebug("orderStr::" + ByteUtils.bytesToHexCompact(orderStr));
        int c = 0;
        int offset = 0;
        int dataLength = orderStr.length;
        // Input over 200 bytes goes out as one 200-byte write and then the rest in one write, so
        // 350 bytes go as 200 and 150.
        if (dataLength > 200) {
          int defaultLong = 200;
          offset = 200;
          byte[] orderStrPacket = new byte[defaultLong];
          arraycopy(orderStr, 0, orderStrPacket, 0, defaultLong);

          c = this.connection.sendData(orderStrPacket, sendOutTime);
          LogUtils.logDebug("cancel c::" + c);
          dataLength -= offset;
        }
        byte[] orderStrPacket = new byte[dataLength];
        arraycopy(orderStr, offset, orderStrPacket, 0, dataLength);
        c += this.connection.sendData(orderStrPacket, sendOutTime);

        LogUtils.logDebug("cancel c::" + c);
      }
  }

  public boolean isConnected()
  {
    return this.connection.isConnected();
  }

  public boolean  disconnectDevice() {
    LogUtils.logDebug("disconnectDevice before");
    // Setting the stop flag first lets a thread waiting in receiveData return before the socket
    // closes.
    this.connection.killReceive();
    this.connection.close();
    LogUtils.logDebug("disconnectDevice after");
    return false;
  }

  public DcBlueDevice getDevice()
  {
      return this.connection.isConnected() ? new DcBlueDevice(this.connection.getDeviceName(), this.connection.getDeviceAddress(), this.connection.getDeviceExtra(), null) : null;
  }
}

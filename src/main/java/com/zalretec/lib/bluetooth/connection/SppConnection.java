/*
 * Holds one RFCOMM serial link to a device address and turns its byte stream into complete framed
 * replies. connect opens the socket while a watchdog thread closes it if the link is not up in
 * time; on success a ReceiveThread reads continuously, assembles one frame at a time into buffer
 * and publishes it by setting bufferCount. sendData clears that receive state and writes a
 * command, and receiveData then polls bufferCount until a frame arrives, the timeout passes or
 * killReceive is called. The threads share plain fields, with acquireSlot and releaseSlot acting
 * as spin flags around the hand-off of buffer.
 */
package com.zalretec.lib.bluetooth.connection;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Build;
import android.os.ParcelUuid;
import android.os.SystemClock;

import com.zalretec.lib.bluetooth2.SwipeSendManager;
import com.zalretec.lib.codec.ByteUtils;
import com.zalretec.lib.codec.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

import static java.lang.System.arraycopy;

public class SppConnection
{
  /**
   * Static, so the capacity is shared by every instance; sendData and receiveData reset it to
   * 3072, and the receive thread grows it in 1024-byte steps.
   */
  private static int bufferCapacity = 3 * 1024;
  private static final int sdkVersion = Build.VERSION.SDK_INT;
  private static volatile SppConnection instance;
  private byte[] buffer = new byte[bufferCapacity];
  // 接收数据存放缓存
  private int bufferCount = 0;
  /**
   * Zero disables both the connect watchdog and the reply timeout; connect(long) and sendData set
   * it, and receiveData clears it after delivering a frame.
   */
  private int timeoutSeconds;
  private boolean connected = false;
  // 是否已经建立连接
  private BluetoothAdapter bluetoothAdapter = BluetoothAdapter
      .getDefaultAdapter();
  // 蓝牙适配器
  private BluetoothSocket socket = null;
  // 蓝牙SOCKET
  private String macAddress;
  // 蓝牙设备mac地址
  private InputStream inputStream = null;
  // 接收InputStream引用
  private OutputStream outputStream = null;
  // 发送OutputStream引用
  private long totalBytesRead = 0;
  // 接包数据字节统计
  private long totalBytesSent = 0;
  // 发包数据字节统计
  private long connectTime = 0;
  // 连接成功时间记录
  private long closeTime = 0;
  // 断开成功时间记录
  private boolean receiving = false;
  // 开启接收历程标志
  private boolean writeBusy = false;
  private boolean readBusy = false;
  /**
   * Set before streams are closed on purpose; the receive thread resets the same fields whichever
   * way its read fails.
   */
  private boolean closing = false;
  /**
   * Set by killReceive and cleared at the start of each receiveData, it ends that call's wait
   * early.
   */
  private boolean stopReceiveRequested = false;
  private ReceiveThread receiveThread = new ReceiveThread();
  private BluetoothDevice remoteDevice;
  // 远程蓝牙设备
  private boolean timedOut = false;
  // 是否发生超时标志
  private long connectStartTime = 0, sendTime = 0, currentTime = 0;
  private boolean headerPending = false;
  // 表头解析后数据已收齐标志
  private boolean errorFlag = false;
  // 蓝牙连接异常标志
  private boolean unused = false;
  /**
   * readCount is the number of bytes assembled in buffer for the current frame; dataLength is the
   * length from its header, zero until parsed.
   */
  private int readCount = 0, dataLength = 0;
  // 接收字计数，表头长度

  private SppConnection()
  {
  }

  public static SppConnection getInstance()
  {
    if (instance == null)
    {
      synchronized (SppConnection.class)
      {
        if (instance == null)
        {
          instance = new SppConnection();
        }
      }
    }
    return instance;
  }

  /**
   * Stores only the address; nothing is opened until connect(long) is called.
   */
  SppConnection(String paramString, Context paramContext)
  {
    this.timeoutSeconds = 0;
    this.sendTime = 0L;
    this.currentTime = 0L;
    LogUtils.logDebug("BlueCom::");
    this.macAddress = paramString;
  }

  // 若连接存在，则关闭该连接
  void close()
  {
    LogUtils.logDebug("closeConn");
    if (this.connected)
    {
      this.timeoutSeconds = 0;
      this.sendTime = 0L;
      this.currentTime = 0L;
      try
      {
        // Closing the streams makes the receive thread's blocked read throw, so this flag is
        // raised first.
        this.closing = true;
        if (this.inputStream != null)
        {
          this.inputStream.close();
          LogUtils.logDebug("closeConn::this.misIn.close()");
        }
        if (this.outputStream != null)
          this.outputStream.close();
        if (this.socket != null)
          this.socket.close();
        this.connected = false;
        return;
      }
      catch (Exception localIOException)
      {
        this.inputStream = null;
        this.outputStream = null;
        this.socket = null;
        this.connected = false;
      }
      finally
      {
        this.closeTime = System.currentTimeMillis();
      }
    }
  }

  /**
   * Returns false without trying when the adapter is off; otherwise it tears down any existing
   * link, opens a socket to macAddress and starts the receive thread, returning true only if
   * socket.connect completes.
   */
  private boolean connect()
  {
    boolean bConnect = false;

    if (this.bluetoothAdapter.isEnabled())
    {
      if (this.connected)
      {
        LogUtils.logDebug("createConn－>已经存在连接关闭前");
        close();
        LogUtils.logDebug("createConn－>已经存在连接关闭后");
      }
      LogUtils.logDebug("outTime::" + this.timeoutSeconds);
      LogUtils.logDebug("MAC::" + this.macAddress);

      this.remoteDevice = this.bluetoothAdapter
          .getRemoteDevice(this.macAddress);
      LogUtils.logError("==============================");
      LogUtils.logDebug("是否为" + this.remoteDevice);
      // The standard Serial Port Profile service UUID.
      String str = "00001101-0000-1000-8000-00805F9B34FB";
      UUID localUUID = UUID.fromString(str);

      LogUtils.logDebug("UUID_SPP::" + str);
      if (null != this.remoteDevice.getUuids())
      {
        ParcelUuid[] arrayOfParcelUuid = this.remoteDevice.getUuids();
        int i = arrayOfParcelUuid.length;
        for (int j = 0; j < i; j++)
        {
          ParcelUuid localParcelUuid = arrayOfParcelUuid[j];
          LogUtils.logDebug("UUID_SPP::"
              + localParcelUuid.getUuid());
        }
      }
      try
      {
        LogUtils.logDebug("start outTimetask...");
        this.connectStartTime = System.currentTimeMillis();
        // 连接超时监控：超时未连上则关闭socket
        new Thread(new Runnable()
        {
          // Polls every 100 ms until connected. If timeoutSeconds is positive and the elapsed
          // milliseconds exceed it, the socket is closed, which aborts the blocking connect below
          // and sends it to the IOException path; with connect(3000) that happens just after 3000
          // ms. errorFlag ends the watch without closing anything.
          public void run()
          {
            LogUtils.logDebug("set errortag = false");
            SppConnection.this.errorFlag = false;
            while (!SppConnection.this.connected)
            {
              SystemClock.sleep(100L);
              SppConnection.this.currentTime = System.currentTimeMillis();
              if (((SppConnection.this.timeoutSeconds > 0) && (SppConnection.this.currentTime
                  - SppConnection.this.connectStartTime > SppConnection.this.timeoutSeconds))
                  || SppConnection.this.errorFlag)
              {
                LogUtils.logDebug("break");
                break;
              }
            }
            LogUtils.logDebug("mbConectOk::"+SppConnection.this.connected);
            if (SppConnection.this.errorFlag)
              LogUtils.logDebug("errortag == true");
            else if (!SppConnection.this.connected)
            {
              try
              {
                LogUtils.logDebug("超时");
                SppConnection.this.closing = true;
                if (SppConnection.this.inputStream != null)
                  SppConnection.this.inputStream.close();
                if (SppConnection.this.outputStream != null)
                  SppConnection.this.outputStream.close();
                if (SppConnection.this.socket != null)
                  SppConnection.this.socket.close();
                SppConnection.this.connected = false;
                return;
              }
              catch (IOException localIOException)
              {
                SppConnection.this.inputStream = null;
                SppConnection.this.outputStream = null;
                SppConnection.this.socket = null;
                SppConnection.this.connected = false;
              }
              finally
              {
                SppConnection.this.closeTime = System.currentTimeMillis();
              }
            }
          }
        }).start();
        LogUtils.logDebug("SDK_VER::" + this.sdkVersion);
        // An ongoing discovery scan slows RFCOMM connections, so it is stopped first.
        this.bluetoothAdapter.cancelDiscovery();
        LogUtils.logDebug("版本：" + Build.MODEL + " SDK:" + this.sdkVersion);
        createSocket(localUUID);
        LogUtils.logDebug("mbsSocket.connect()...");
        if (this.socket != null)
        {
          this.socket.connect();
        }
        else
          createSocket(localUUID);
        this.closing = false;
        this.outputStream = this.socket.getOutputStream();
        this.inputStream = this.socket.getInputStream();
        this.connected = true;
        this.connectTime = System.currentTimeMillis();
        // Started as soon as the streams exist, so bytes are assembled from the first command on.
        this.receiveThread.start();
        this.outputStream.flush();
        bConnect =  true;
      }catch (IOException localIOException)
      {
        LogUtils.logDebug("mbsSocket.connect().异常啦.."+localIOException.getMessage());
        LogUtils.logDebug("异常关闭前");
        close();
        // close() skips a socket that never connected: close it here
        try
        {
          if (this.socket != null)
            this.socket.close();
        }
        catch (IOException closeException)
        {
          this.socket = null;
        }
        LogUtils.logDebug("异常关闭后");
        // Tells the watchdog to stop without closing the socket again.
        this.errorFlag = true;
        bConnect =  false;
      } finally
      {
        this.closeTime = 0L;
      }
    }
    return bConnect;
  }

  /**
   * outTime is narrowed to int before it is stored.
   */
  final boolean connect(long outTime)// 外部建立连接
  {
    this.timeoutSeconds = (int) outTime;
    return connect();
  }

  /**
   * Uses an insecure RFCOMM socket above SDK 10, and a secure one at SDK 10 or below or on one
   * device model at SDK 19; if creation throws, socket keeps its previous value.
   */
  private void createSocket(UUID uuid)// 创建socket())
  {
    try
    {
      if (Build.MODEL.trim().equals("MI4LTE")&& this.sdkVersion == 19)
      {
        this.socket = this.remoteDevice.createRfcommSocketToServiceRecord(uuid);
      } else if (this.sdkVersion > 10) {
        this.socket = this.remoteDevice
            .createInsecureRfcommSocketToServiceRecord(uuid);
      } else {
        this.socket = this.remoteDevice.createRfcommSocketToServiceRecord(uuid);
      }
    } catch (IOException localIOException) {
      LogUtils.logDebug("创建bluetoothSocket失败：" + localIOException.getMessage());
      localIOException.printStackTrace();
    }
  }

  boolean isConnected()// 供外调用判断当前有无连接
  {

    LogUtils.logDebug("mbConectOk：" + this.connected);
    return this.connected;
  }

  /**
   * Returns data.length after writing, −2 when not connected or without an output stream, and −3
   * after a write failure, which also closes the link.
   */
  int sendData(byte[] data, int outTime)// 发送数据
  {
    int sentCount = -2;

    if (this.connected) {
      try {
        // Drops any frame still waiting in buffer so the next receiveData sees only the reply to
        // this command; sendTime anchors its timeout.
        this.bufferCount = 0;
        this.readCount = 0;
        this.dataLength = 0;
        bufferCapacity = 3 * 1024;
        this.buffer = new byte[bufferCapacity];
        this.timeoutSeconds = outTime;
        this.sendTime = System.currentTimeMillis();
        LogUtils.logDebug("sendTime.in.SendData::" + this.sendTime);
        this.timedOut = false;
        this.headerPending = false;
        SystemClock.sleep(100L);
        if (this.outputStream != null) {
          SwipeSendManager.lastTimestamp = System.currentTimeMillis();
          this.outputStream.flush();
          this.outputStream.write(data);
          this.outputStream.flush();
          this.totalBytesSent += data.length;
          sentCount = data.length;
        } else {
          sentCount = -2;
        }
      }
      catch (IOException e)
      {
        LogUtils.logDebug("senddate失败关闭前");
        close();
        LogUtils.logDebug("senddate失败关闭后");
        sentCount = -3;
      }
    }
    return sentCount;
  }

  /**
   * Returns null when not connected, one fixed two-byte array on timeout, a different one after
   * killReceive, and otherwise a copy of the published frame, after which the buffer is reset and
   * timeoutSeconds goes back to zero.
   */
  final byte[] receiveData()// 外部需要是从缓存获取数据
  {
    byte[] buff = null;
    if (this.connected) {
      LogUtils.logDebug("mbReceiveThread::" + this.receiving);
      if (!this.receiving) {
        if (this.sdkVersion >= 11) {
          this.receiveThread.start();
        }
        SystemClock.sleep(50L);
      }
      LogUtils.logDebug("outTime* 1000::" + this.timeoutSeconds * 1000);
      this.stopReceiveRequested = false;
      // Polls every 500 ms; the limit is timeoutSeconds in seconds from sendTime, so
      // sendData(data, 5) allows just over 5000 ms, and zero waits until a frame arrives or
      // killReceive is called.
      while (true) {
        if (this.bufferCount > 0) {
          break;
        }
        SystemClock.sleep(500L);
        long l1 = System.currentTimeMillis();

        if ((this.timeoutSeconds > 0)
            && (l1 - this.sendTime > this.timeoutSeconds * 1000)) {
          LogUtils.logDebug("超时(curTime - sendTime)>outTime * 1000::"
              + (l1 - this.sendTime) + ">" + this.timeoutSeconds
              * 1000);
          LogUtils.logDebug("outTime::" + this.timeoutSeconds);
          LogUtils.logDebug("curTime::" + l1);
          LogUtils.logDebug("sendTime.in.while::" + this.sendTime);
          this.timedOut = true;
          break;
        }
        if (this.stopReceiveRequested == true) {
          LogUtils.logDebug("while.break.because (mbKillReceiveData_StopFlg == true)");
          break;
        }
      }
      LogUtils.logDebug("isTimeOut::" + this.timedOut);
      if (this.timedOut) {
        buff = new byte[]{48, 55};
        return buff;
      }
      if (this.stopReceiveRequested) {
        buff = new byte[]{51, 52};
        return buff;
      }
      while (this.connected) {
        if (this.bufferCount > 0) {
          LogUtils.logDebug("miBufDataSite::" + this.bufferCount);
          // Waits while the receive thread holds readBusy, then claims writeBusy so no frame is
          // published while this one is copied and buffer replaced.
          acquireSlot((byte) 1);
          buff = new byte[this.bufferCount];
          arraycopy(this.buffer, 0, buff, 0, this.bufferCount);
          this.bufferCount = 0;
          this.readCount = 0;
          this.dataLength = 0;
          bufferCapacity = 3 * 1024;
          this.buffer = new byte[bufferCapacity];
          releaseSlot((byte) 2);
          LogUtils.logDebug("set outTime = 0");
          this.timeoutSeconds = 0;
          break;
        }
        if (this.stopReceiveRequested) {
          break;
        }
        SystemClock.sleep(100L);
      }
    }
    return buff;
  }

  void killReceive()//
  {
    LogUtils.logDebug("killReceiveData_StopFlg");
    this.stopReceiveRequested = true;
  }

  /**
   * Codes 1 and 2 take and free the consumer side, 3 and 4 the receive thread's side; each taker
   * waits in 2 ms steps while the other side's flag is set, and any other code does nothing.
   */
  private void acquireSlot(byte bFlag)
  {
    if (1 == bFlag) {
      while (this.readBusy)
        SystemClock.sleep(2L);
      this.writeBusy = true;
    } else if (3 == bFlag) {
      while (this.writeBusy)
        SystemClock.sleep(2L);
      this.readBusy = true;
    }
  }

  private void releaseSlot(byte bFlag)
  {
    if (2 == bFlag)
      this.writeBusy = false;
    else if (4 == bFlag)
      this.readBusy = false;
  }

  String getDeviceName()
  {
    String deviceName = null;

    if (isConnected())
      deviceName = this.remoteDevice.getName();
    return deviceName;
  }

  String getDeviceAddress()
  {
    String deviceAddress = null;

    if (isConnected())
      deviceAddress = this.remoteDevice.getAddress();
    return deviceAddress;
  }

  /**
   * Always returns null.
   */
  String getDeviceExtra()
  {
    String deviceExtra = null;

    return deviceExtra;
  }

  /**
   * Reads up to 1024 bytes at a time and assembles frames that begin with 'L', 'K' and two
   * big-endian length bytes.
   */
  private class ReceiveThread extends Thread {
    byte[] readBuffer = new byte[1024];

    ReceiveThread() {
      setPriority(10);
    }

    public void run() {
      SppConnection.this.receiving = true;
      SppConnection.this.bufferCount = 0;
      SppConnection.this.readCount = 0;
      SppConnection.this.dataLength = 0;

      receiveLoop:
      while ((SppConnection.this.connected) && (SppConnection.this.receiving)) {
        try {
          // 收齐一包数据后才重新判断连接状态
          while (true) {
            LogUtils.logDebug("开始接收数据...");
            // Blocks until data arrives; a closed socket makes it throw, which ends the thread
            // through the catch below.
            int l = SppConnection.this.inputStream.read(this.readBuffer, 0, this.readBuffer.length);
            LogUtils.logDebug("len::" + l + ">>>miBufDataSite::"+ SppConnection.this.bufferCount);
            // Bytes read while bufferCount is nonzero, meaning receiveData has not yet taken the
            // last frame, are not stored.
            if ((l > 0) && (SppConnection.this.bufferCount == 0)) {
              SppConnection.this.readCount += l;
              // Before this read readCount was within bufferCapacity and a read adds at most 1024,
              // so one growth always fits: capacity 3072 with readCount 3500 becomes 4096, keeping
              // the earlier bytes.
              if (SppConnection.this.readCount > SppConnection.bufferCapacity)
              {
                byte[] tempb = new byte[SppConnection.bufferCapacity];
                arraycopy(SppConnection.this.buffer, 0, tempb, 0, tempb.length);
                SppConnection.bufferCapacity +=  1024;
                SppConnection.this.buffer = new byte[SppConnection.bufferCapacity];
                arraycopy(tempb, 0, SppConnection.this.buffer, 0, tempb.length);
              }
              arraycopy(this.readBuffer, 0, SppConnection.this.buffer, SppConnection.this.readCount - l, l);

              // The header is parsed once the first bytes are in and only while dataLength is
              // still zero.
              if (SppConnection.this.readCount >= 5) {
                if (SppConnection.this.dataLength == 0) {
                  parseHeader();
                }
                // The whole frame came in the same read that parsed the header, so it is published
                // at once.
                if (SppConnection.this.headerPending) {
                  SppConnection.this.headerPending = false;
                }
                else {
                  // A frame is complete at dataLength + 6 bytes, so a header declaring 10 needs
                  // 16; zero dataLength means no valid header yet.
                  if ((SppConnection.this.dataLength == 0) || (SppConnection.this.readCount < SppConnection.this.dataLength + 6)) {
                    continue;
                  }
                  SppConnection.this.dataLength = 0;
                }

                SppConnection.this.acquireSlot((byte) 3);
                SppConnection.this.totalBytesRead += SppConnection.this.readCount;
                if (SppConnection.this.buffer != null) {
                  LogUtils.logDebug("iReadCnt::" + SppConnection.this.readCount);
                  SppConnection.this.bufferCount = SppConnection.this.readCount;
                  SppConnection.this.readCount = 0;
                  SppConnection.this.dataLength = 0;

                  SppConnection.this.releaseSlot((byte) 4);
                }
                // Returns to the outer loop so connected and receiving are re-checked only between
                // frames.
                continue receiveLoop;
              }
            }
          }
        } catch (IOException e) {
          LogUtils.logError("IOException e " + e.toString());
          // Either way the streams and both flags are cleared and the thread ends.
          if (!SppConnection.this.closing) {
            SppConnection.this.inputStream = null;
            SppConnection.this.outputStream = null;
            SppConnection.this.socket = null;
            SppConnection.this.connected = false;
            SppConnection.this.receiving = false;
          }
          else
          {
            SppConnection.this.inputStream = null;
            SppConnection.this.outputStream = null;
            SppConnection.this.socket = null;
            SppConnection.this.connected = false;
            SppConnection.this.receiving = false;
          }
          break;
        }
      }
    }

    /**
     * Reads 'L', 'K', then the length high and low bytes, so 0x01 0x02 gives 258. Any other start
     * resets readCount to zero, dropping the bytes so far, and the next read is stored from index
     * 0 again.
     */
    private void parseHeader() {
      byte b1 = SppConnection.this.buffer[0];
      byte b2 = SppConnection.this.buffer[1];

      if ((ByteUtils.toUnsignedChar(b1) == 'L') && (ByteUtils.toUnsignedChar(b2) == 'K')) {
        byte b3 = SppConnection.this.buffer[2];
        byte b4 = SppConnection.this.buffer[3];

        LogUtils.logDebug("lenH::" + (int) ByteUtils.toUnsignedChar(b3) + ">>>lenL::" + (int) ByteUtils.toUnsignedChar(b4));
        SppConnection.this.dataLength = (ByteUtils.toUnsignedChar(b3) << 8) + ByteUtils.toUnsignedChar(b4);
        LogUtils.logDebug("dataLen::" + SppConnection.this.dataLength);
        // True when dataLength + 6 bytes already arrived together with the header.
        SppConnection.this.headerPending = (SppConnection.this.readCount >= SppConnection.this.dataLength + 6);
      }
      else
      {
        SppConnection.this.dataLength = 0;
        SppConnection.this.readCount = 0;
      }
    }
  }
}

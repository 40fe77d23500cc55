/*
 * Exchanges command frames with a USB card reader over the bulk endpoints of its first interface,
 * returning reply bytes or a negative code. transceive and transceiveWithMode follow one pattern:
 * choose or wrap the outgoing frame, find the IN and OUT endpoints, claim the interface, send
 * through bulkWrite, then wait on one queued UsbRequest, reading again while replies carry no data
 * and byte 7 reads 80. getCardStatus and powerOnIcc are thin wrappers over those two. Every public
 * method is synchronized on the class, so one exchange runs at a time and the shared static
 * timeout is not changed by another of these methods mid-exchange.
 */
package com.cylalix.usb;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbRequest;
import android.os.SystemClock;
import android.util.Log;

import com.cylalix.usb.util.CcidCommands;
import com.cylalix.usb.util.HexUtil;

import java.nio.ByteBuffer;

public class UsbApi {
    /**
     * Timeout in milliseconds copied from the latest call; bulkWrite receives it (cast to int for
     * bulkTransfer) and the reply-wait loop compares elapsed time against it.
     */
    public static long timeout = 0;

    /**
     * Returns the reply length copied into out_stream or a negative code: -7 no connection, -2
     * short write, -6 wait returned another request, -3 wait loop timed out, -5 any exception.
     * isControl sends the preset command and ignores start, isPowerOn sends start as given,
     * otherwise start is wrapped first.
     */
    public synchronized static int transceive(byte[] start, int start_len, byte[] out_stream, long timeout, UsbDevice device, UsbDeviceConnection mConnection, boolean isControl, boolean isPowerOn) {
        int len = -1;
        byte[] bs = null;
        UsbRequest request = null;
        // Checked before the try block, so a missing connection returns -7 without logging or
        // touching the device.
        if (mConnection == null)
            return -7;

        try {
            UsbApi.timeout = timeout;
            Log.d("USBApi", "wantSendData : " + HexUtil.bytesToHex(start, start_len));
            if (isControl) {
                bs = CcidCommands.PRESET_COMMAND;
                start_len = CcidCommands.PRESET_COMMAND.length;
            } else {
                if (isPowerOn) {
                    bs = start;
                } else {
                    // By this count wrapping adds 10 bytes; the next line updates start_len so the
                    // log, bulkWrite and later copies all use the length actually sent.
                    bs = CcidCommands.wrapCommand(start,start_len);
                    start_len += 10;
                }
            }
            Log.d("USBApi", "realSendData : " + HexUtil.bytesToHex(bs, start_len));
            UsbInterface usbInterface = device.getInterface(0);
            UsbEndpoint ep1 = null;
            UsbEndpoint ep2 = null;
            for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
                // Type 2 is UsbConstants.USB_ENDPOINT_XFER_BULK; only bulk endpoints are kept, and
                // if several share a direction the last one found wins.
                if (usbInterface.getEndpoint(i).getType() == 2) {
                    if (usbInterface.getEndpoint(i).getDirection() == UsbConstants.USB_DIR_IN) {
                        ep1 = usbInterface.getEndpoint(i);
                        Log.d("USBApi", "inEndpoint: " + i);
                    } else {
                        ep2 = usbInterface.getEndpoint(i);
                        Log.d("USBApi", "outEndpoint: " + i);
                    }
                }
            }
            // Forcing the claim lets Android detach any kernel driver bound to the interface
            // before the transfers below.
            mConnection.claimInterface(usbInterface, true);
            boolean ret = bulkWrite(mConnection, ep2, bs, start_len, UsbApi.timeout);
            if (!ret) {
                return -2;
            }
            // One 1024-byte buffer and one request serve the first read and every re-queued read
            // in the wait loop, so bb.array() always yields the same backing array.
            ByteBuffer bb = ByteBuffer.allocate(1024);
            request = new UsbRequest();
            request.initialize(mConnection, ep1);
            request.queue(bb, 1024);
            // requestWait blocks until some queued request completes; getting back a different
            // request gives -6.
            if (mConnection.requestWait() == request) {
                bs = bb.array();
                Log.d("USBApi", "receiveRealData : " + HexUtil.bytesToHex(bs, 100));
                if (bs == null || bs.length <= 4) {
                    return -4;
                }
                // A reply led by 81 is copied using the sent length, start_len, as its size rather
                // than a length read from the reply.
                if (HexUtil.bytesToHex(bs, 1).equals("81")) {
                    System.arraycopy(bs, 0, out_stream, 0, start_len);
                    len = start_len;
                } else {
                    // Other replies carry their own data length, and the payload is read from
                    // offset 10 onward.
                    len = HexUtil.getDataLength(bs);
                    Log.d("USBApi", "receiveRealDataLength : " + len);
                    // Zero length with byte 7 reading 80 starts the wait loop instead of returning
                    // an empty result.
                    if (len == 0 && HexUtil.bytesToHexAt(bs, 7, 1).equals("80")) {
                        boolean ret2 = true;
                        bs = new byte[1024];
                        long now = SystemClock.elapsedRealtime();
                        do {
                            // The clock restarts on each further such reply, so the limit bounds
                            // time since the last one, not the whole wait; with timeout 2000 and
                            // such replies every 1500 ms the loop never times out.
                            long time = SystemClock.elapsedRealtime() - now;
                            if (time > UsbApi.timeout) {
                                ret2 = true;
                                break;
                            }
                            // clear() resets position and limit so the re-queued read can fill the
                            // whole buffer again.
                            bb.clear();
                            request.queue(bb, 1024);
                            if (mConnection.requestWait() == request) {
                                bs = bb.array();
                                // Data with byte 0 reading 80 ends the loop with success, another
                                // zero-length reply with byte 7 reading 80 resets the clock, an
                                // 81-led reply is copied and returned at once, and anything else
                                // just triggers another read.
                                if (bs != null && HexUtil.getDataLength(bs) > 0 && HexUtil.bytesToHexAt(bs, 0, 1).equals("80")) {
                                    ret2 = false;
                                    break;
                                } else if (bs != null && HexUtil.getDataLength(bs) == 0 && HexUtil.bytesToHexAt(bs, 7, 1).equals("80")) {
                                    now = SystemClock.elapsedRealtime();
                                } else if (bs != null && HexUtil.bytesToHex(bs, 1).equals("81")) {
                                    System.arraycopy(bs, 0, out_stream, 0, start_len);
                                    return start_len;
                                }
                            }
                        } while (true);
                        // ret2 stays true only when the time check broke out of the loop, giving
                        // -3.
                        if (ret2) {
                            return -3;
                        }
                        len = HexUtil.getDataLength(bs);
                        System.arraycopy(bs, 10, out_stream, 0, len);
                        Log.d("USBApi", "receiveData(hasWait) : " + HexUtil.bytesToHex(out_stream, len));
                        return len;
                    }
                    // Copies len bytes after the 10-byte header; a reply whose length reads 2 puts
                    // its bytes 10 and 11 into out_stream[0] and out_stream[1].
                    System.arraycopy(bs, 10, out_stream, 0, len);
                    Log.d("USBApi", "receiveData : " + HexUtil.bytesToHex(out_stream, len));
                }
            } else {
                return -6;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, such as a copy running past out_stream, becomes -5.
            len = -5;
        } finally {
            // Runs on every return path inside the try, including the early ones, so the request
            // is released whenever it was created.
            if (request != null) {
                request.close();
            }
        }
        return len;
    }

    /**
     * Sends a mode-1 status frame and returns the low two bits of reply byte 7, a value from 0 to
     * 3, or -1 on any error; start is null because mode 1 builds its own frame.
     */
    public synchronized static int getCardStatus(long timeout, UsbDevice device, UsbDeviceConnection mConnection) {
        try {
            int status = -1;
            // Ten bytes, because mode 1 copies the 10-byte reply header when the reply carries no
            // data.
            byte[] recevie = new byte[10];
            int len = transceiveWithMode(null, 0, recevie, timeout, device,
                    mConnection, false, 1);
            if (len < 0) {
                return status;
            }
            // The byte is sign-extended, yet masking with 3 still yields 0 to 3; for example 0x81
            // (-127) & 3 = 1 and 0x42 & 3 = 2.
            status = recevie[7];
            status &= 3;
            return status;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Sends the fixed frame below unwrapped (isPowerOn is true) and returns transceive's result:
     * the reply length in out_stream or a negative code.
     */
    public synchronized static int powerOnIcc(byte[] out_stream, long timeout, UsbDevice device, UsbDeviceConnection mConnection) {
        int len = -1;
        try {
            // Sent as is, so these 10 bytes are the whole frame written to the device.
            byte[] bs = {0x62, 0, 0, 0, 0, 0, 0x24, 0, 0, 0};
            len = transceive(bs, bs.length, out_stream, timeout, device, mConnection, false, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return len;
    }

    /**
     * Same exchange as transceive, with modle choosing the frame: 0 sends start unchanged, 1 sends
     * a built 10-byte status frame, any other value wraps start, and isControl overrides all of
     * them with the preset command. Return codes match transceive.
     */
    public synchronized static int transceiveWithMode(byte[] start,
                                                      int start_len, byte[] et, long timeout, UsbDevice device,
                                                      UsbDeviceConnection mConnection, boolean isControl, int modle) {
        byte[] bs = null;
        UsbRequest request = null;
        if (mConnection == null) {
            return -7;
        }
        try {
            UsbApi.timeout = timeout;
            Log.d("USBApi", "wantSendData : " + HexUtil.bytesToHex(start, start_len));
            if (isControl) {
                bs = CcidCommands.PRESET_COMMAND;
                start_len = CcidCommands.PRESET_COMMAND.length;
            } else if (modle == 0) {
                bs = start;
            } else if (modle == 1) { // get status
                bs = CcidCommands.buildStatusCommand();
                start_len = 10;
            } else {
                bs = CcidCommands.wrapCommand(start, start_len);
                start_len += 10;
            }
            Log.d("USBApi", "realSendData : " + HexUtil.bytesToHex(bs, start_len));
            UsbInterface usbInterface = device.getInterface(0);
            UsbEndpoint ep1 = null;
            UsbEndpoint ep2 = null;
            for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
                if (usbInterface.getEndpoint(i).getType() == 2) {
                    if (usbInterface.getEndpoint(i).getDirection() == UsbConstants.USB_DIR_IN) {
                        ep1 = usbInterface.getEndpoint(i);
                        Log.d("USBApi", "inEndpoint: " + i);
                    } else {
                        ep2 = usbInterface.getEndpoint(i);
                        Log.d("USBApi", "outEndpoint: " + i);
                    }
                }
            }
            mConnection.claimInterface(usbInterface, true);
            boolean ret = bulkWrite(mConnection, ep2, bs, start_len,
                    UsbApi.timeout);
            if (!ret) {
                return -2;
            }
            ByteBuffer bb = ByteBuffer.allocate(1024);
            request = new UsbRequest();
            request.initialize(mConnection, ep1);
            request.queue(bb, 1024);
            if (mConnection.requestWait() == request) {
                bs = bb.array();
                Log.d("USBApi",
                        "receiveRealData : " + HexUtil.bytesToHex(bs, 100));
                if (bs == null || bs.length <= 4) {
                    return -4;
                }
                if (HexUtil.bytesToHex(bs, 1).equals("81")) {
                    System.arraycopy(bs, 0, et, 0, start_len);
                } else {
                    int len = HexUtil.getDataLength(bs);
                    // Offset of the payload in the reply; mode 1 sets it to 0 after waiting so the
                    // header is copied instead.
                    int temp = 10;
                    Log.d("USBApi", "receiveRealDataLength : " + len);
                    if (len == 0 && HexUtil.bytesToHexAt(bs, 7, 1).equals("80")) {
                        boolean ret2 = true;
                        bs = new byte[1024];
                        long now = SystemClock.elapsedRealtime();
                        do {
                            if (SystemClock.elapsedRealtime() - now > UsbApi.timeout) {
                                ret2 = true;
                                break;
                            }
                            bb.clear();
                            request.queue(bb, 1024);
                            if (mConnection.requestWait() == request) {
                                bs = bb.array();
                                if (bs != null && HexUtil.getDataLength(bs) > 0 && HexUtil.bytesToHexAt(bs, 0, 1).equals("80")) {
                                    ret2 = false;
                                    break;
                                } else if (bs != null && HexUtil.getDataLength(bs) == 0 && HexUtil.bytesToHexAt(bs, 7, 1).equals("80")) {
                                    now = SystemClock.elapsedRealtime();
                                } else if (bs != null && HexUtil.bytesToHex(bs, 1).equals("81")) {
                                    System.arraycopy(bs, 0, et, 0, start_len);
                                    return start_len;
                                }
                            }
                        } while (true);
                        if (ret2) {
                            return -3;
                        }
                        len = HexUtil.getDataLength(bs);
                        // Status queries copy the first 10 bytes of the final reply rather than
                        // its payload, which is what getCardStatus reads byte 7 from.
                        if (modle == 1) {
                            temp = 0;
                            len = 10;
                        }
                        System.arraycopy(bs, temp, et, 0, len);
                        Log.d("USBApi", "receiveData(hasWait) : " + HexUtil.bytesToHex(et, len));
                    } else if (len == 0 && modle == 1) {
                        len = 10;
                        System.arraycopy(bs, 0, et, 0, len);
                        Log.d("USBApi",
                                "receiveData(queryCCID) : " + HexUtil.bytesToHex(et, len));
                    } else {
                        System.arraycopy(bs, 10, et, 0, len);
                        Log.d("USBApi",
                                "receiveData(normal) : " + HexUtil.bytesToHex(et, len));
                    }
                    return len;
                }
            } else {
                return -6;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return -5;
        } finally {
            if (request != null) {
                request.close();
            }
        }
        // Reached only from the 81-led branch, after finally has closed the request, so that case
        // returns the sent length.
        return start_len;
    }

    /**
     * Writes length_ bytes of data_ to the OUT endpoint and returns true only when the summed
     * bulkTransfer results equal length_; a failed piece returns a negative count, so the sum
     * misses.
     */
    private static boolean bulkWrite(UsbDeviceConnection usbDeviceConnection, UsbEndpoint outEndpoint, byte[] data_, int length_, long timeout) {
        int status = 0;
        // Piece size is fixed at 128; the endpoint's own max packet size is only logged.
        int outEndpointMaxPacketSize = 128;
        int end_len = length_;

        Log.d("USBApi", "outEndpoint.getMaxPacketSize() : " + outEndpoint.getMaxPacketSize());
        // packetCount sets how many pieces to send; a single piece goes out in one bulkTransfer
        // straight from data_.
        int sendTime = HexUtil.packetCount(end_len, outEndpointMaxPacketSize);
        if (sendTime > 1) {
            for (int i = 0; i < sendTime; i++) {
                int len1 = 0;
                if (i == (sendTime - 1)) {
                    // The last piece takes the remainder; 300 bytes in 3 pieces gives 128, 128 and
                    // 44.
                    len1 = end_len - i * outEndpointMaxPacketSize;
                } else {
                    len1 = outEndpointMaxPacketSize;
                }
                byte[] totalData = new byte[len1];
                System.arraycopy(data_, i * outEndpointMaxPacketSize, totalData, 0, len1);
                // Each piece is copied into its own array because this bulkTransfer overload
                // always starts at index 0.
                status += usbDeviceConnection.bulkTransfer(outEndpoint, totalData, totalData.length, (int) timeout);
            }
        } else {
            status = usbDeviceConnection.bulkTransfer(outEndpoint, data_, end_len, (int) timeout);
        }
        if (status == end_len) {
            return true;
        }
        return false;
    }
}

package com.cylalix.device.facade;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.util.Log;

import com.cylalix.device.command.CommandSet;
import com.cylalix.device.util.BytesToHex;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Bluetooth transport of the TY reader: an RFCOMM (serial port profile) link. Each command goes out
 * as one frame, a 2-byte big-endian length then the command bytes; a reader thread takes the
 * replies, framed the same way, and exchange() waits for the next one. A reply ends with the
 * status word, 90 00 on success.
 */
public class BluetoothScanner {

    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /** Put in the reply queue by cancelOperation to wake a waiting exchange. */
    private static final byte[] CANCELLED = new byte[0];

    protected CommandSet commandSet;
    String logTag = BluetoothScanner.class.getSimpleName();
    /** Devices found by a scan, one per address (DeviceFoundReceiver). */
    List<BluetoothDevice> devices;
    private TYDeviceType deviceType;
    private BluetoothSocket socket;
    private InputStream input;
    private OutputStream output;
    private final BlockingQueue<byte[]> replies = new LinkedBlockingQueue<byte[]>();

    public BluetoothScanner(CommandSet commandSet, Context context) {
        this.commandSet = commandSet;
    }

    public String getInfo() {
        return "TY reader over Bluetooth RFCOMM";
    }

    public TYDeviceType getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(TYDeviceType deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * Opens the link to the reader at this address. Every caller passes true for the flag; the
     * link is always the secure serial port one.
     */
    public synchronized boolean connect(String mac, boolean flag) {
        disconnectLink();
        try {
            BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
            BluetoothSocket link = device.createRfcommSocketToServiceRecord(SPP_UUID);
            link.connect();
            socket = link;
            input = link.getInputStream();
            output = link.getOutputStream();
            replies.clear();
            final InputStream in = input;
            Thread reader = new Thread("TY reader replies") {
                @Override
                public void run() {
                    readReplies(in);
                }
            };
            reader.setDaemon(true);
            reader.start();
            return true;
        } catch (Exception e) {
            Log.e(logTag, "connect failed: " + e);
            disconnectLink();
            return false;
        }
    }

    private void readReplies(InputStream in) {
        DataInputStream frames = new DataInputStream(in);
        try {
            while (true) {
                byte[] reply = new byte[frames.readUnsignedShort()];
                frames.readFully(reply);
                replies.offer(reply);
            }
        } catch (IOException e) {
            Log.d(logTag, "link closed: " + e.getMessage());
        }
    }

    /** Sends DISCONN_DEVICE, then closes the link. False when no link was open. */
    public boolean disconnect() {
        if (!isConnected()) {
            return false;
        }
        byte[] cmd = BytesToHex.fromHex(commandSet.getCommand("DISCONN_DEVICE"));
        exchange(cmd, cmd.length, new byte[300], 1000);
        disconnectLink();
        return true;
    }

    private synchronized void disconnectLink() {
        try {
            if (input != null) input.close();
            if (output != null) output.close();
            if (socket != null) socket.close();
        } catch (IOException e) {
            Log.d(logTag, "close: " + e.getMessage());
        }
        socket = null;
        input = null;
        output = null;
    }

    public boolean isConnected() {
        BluetoothSocket link = socket;
        return link != null && link.isConnected();
    }

    public boolean isDeviceAvailable() {
        return isConnected();
    }

    /**
     * Sends len bytes of cmd and waits up to timeout ms for the reply, copied into resp. Returns
     * the reply length (status word included), -3 when no reply came in time, and -1 with no link,
     * an empty command, a failed write or a cancel.
     */
    public int exchange(byte[] cmd, int len, byte[] resp, int timeout) {
        OutputStream out = output;
        if (out == null || len <= 0) {
            return -1;
        }
        try {
            replies.clear();
            byte[] frame = new byte[len + 2];
            frame[0] = (byte) (len >> 8);
            frame[1] = (byte) len;
            System.arraycopy(cmd, 0, frame, 2, len);
            out.write(frame);
            out.flush();
            byte[] reply = replies.poll(timeout, TimeUnit.MILLISECONDS);
            if (reply == null) {
                return -3;
            }
            if (reply == CANCELLED) {
                return -1;
            }
            System.arraycopy(reply, 0, resp, 0, Math.min(reply.length, resp.length));
            return reply.length;
        } catch (Exception e) {
            Log.e(logTag, "exchange failed: " + e);
            return -1;
        }
    }

    public int exchangeApdu(byte[] cmd, int len, byte[] resp, int timeout) {
        return exchange(cmd, len, resp, timeout);
    }

    public int transmit(byte[] cmd, int len, byte[] resp, int timeout) {
        return exchange(cmd, len, resp, timeout);
    }

    /** Ends the operation waiting for the reader; PaymentDeviceFacade reports it as cancelled. */
    public boolean cancelOperation() {
        PaymentDeviceFacade.cancelled = true;
        replies.offer(CANCELLED);
        return isConnected();
    }

    /** Payload of a 90 00 reply to the named command, or null. */
    private byte[] query(String commandName, String data) {
        byte[] cmd = BytesToHex.fromHex(commandSet.getCommand(commandName) + (data == null ? "" : data));
        if (data != null) {
            cmd[4] = (byte) (cmd.length - 5);
        }
        byte[] resp = new byte[300];
        int len = exchange(cmd, cmd.length, resp, 3000);
        if (len < 2 || resp[len - 2] != (byte) 0x90 || resp[len - 1] != 0x00) {
            Log.e(logTag, commandName + " failed, ret=" + len);
            return null;
        }
        return Arrays.copyOf(resp, len - 2);
    }

    /** The command format (sub-application parameters) as hex, or "" when the reader has none. */
    public String getSubApplicationInfo() {
        byte[] info = query("QUERY_DEVICESUBAPPPARAMS", null);
        return info == null ? "" : BytesToHex.toHexString(info);
    }

    public boolean setDeviceParams(String format) {
        return commandSet.setCommandFormat(format);
    }

    /** The PN as the hex of its ASCII text, or null. */
    public String queryDevicePn() {
        byte[] pn = query("QUERY_DEVICEPN", null);
        return pn == null ? null : BytesToHex.toHexString(pn);
    }

    public String readDevicePn() {
        return queryDevicePn();
    }

    /** The device serial number as text, or null. */
    public String getDeviceId() {
        byte[] sn = query("QUERY_DEVICESN", null);
        return sn == null ? null : new String(sn, Charset.forName("US-ASCII"));
    }

    public String readDeviceId() {
        return getDeviceId();
    }

    /**
     * Loads the work keys, each given as key plus check value in hex: track (TDK), PIN (PIK) and,
     * when not null, MAC (MAK). Each entry tells whether the reader took that key.
     */
    public boolean[] updateWorkKey(String tdk, String pik, String mak) {
        return new boolean[] { query("UPDATE_TDK", tdk) != null, query("UPDATE_PIK", pik) != null,
                mak == null || query("UPDATE_MAK", mak) != null };
    }
}

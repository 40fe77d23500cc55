// Stand-in for the TY (cylalix) Bluetooth card reader, the device behind com.cylalix.device.facade.BluetoothScanner.
// It sits at the far end of the RFCOMM socket that Robolectric's ShadowBluetoothSocket shadows: it reads the frames
// the app writes (2-byte length + command APDU) from the socket's output sink and writes its replies (payload +
// status word) into the socket's input feeder. It answers the TY command set: PN and serial-number queries, the
// command-format query, work-key loads, card reads (magnetic stripe, chip, contactless), PIN entry, the transaction
// confirm and the disconnect. Work keys arrive encrypted under the terminal master key (TMK, the one the backend
// stand-in holds) and are kept decrypted; track data and ISO 9564 format 0 PIN blocks are 3DES-encrypted under them.
package com.cylalix;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;

import com.cylalix.device.util.BytesToHex;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static com.cylalix.device.util.BytesToHex.fromHex;

public class TyReader extends Thread {

    public static final String PN = "P20071220";
    public static final String SN = "TY71142000001";
    /** The terminal master key the work keys come encrypted under. */
    public static final String TMK = "0123456789ABCDEFFEDCBA9876543210";
    public static final String PAN = "6222021234567890123";
    /** The number of the card presented (the debit card PAN unless a test presents another). */
    public volatile String pan = PAN;
    /** The PIN the card holder types on the reader's keypad. */
    public static final String KEYPAD_PIN = "123456";

    /**
     * What the next card read finds: "MCR", "ICC", "NFC", a status word sent alone (e.g. "8027"), or null: no
     * card is presented and the read gets no answer.
     */
    public volatile String card = "MCR";
    /** When set, every command is answered with this status word alone. */
    public volatile String status;
    /** Every command received, in hex. */
    public final List<String> commands = new CopyOnWriteArrayList<String>();

    private final Map<Integer, byte[]> keys = new ConcurrentHashMap<Integer, byte[]>();
    private final BluetoothSocket socket;
    private final ShadowBluetoothSocket link;
    private final InputStream fromPhone;
    private final OutputStream toPhone;

    private TyReader(BluetoothSocket socket) {
        super("TY reader stand-in");
        this.socket = socket;
        this.link = Shadow.extract(socket);
        this.fromPhone = link.getOutputStreamSink();
        this.toPhone = link.getInputStreamFeeder();
        setDaemon(true);
    }

    /** Puts a reader behind the RFCOMM socket of this address and switches it on. */
    public static TyReader attach(String mac) throws IOException {
        BluetoothSocket socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac)
                .createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        TyReader reader = new TyReader(socket);
        reader.start();
        return reader;
    }

    /** Out of reach or switched off: the app's connect fails. */
    public void switchOff() throws IOException {
        link.setConnectException(new IOException("reader is switched off"));
        socket.close();
    }

    @Override
    public void run() {
        DataInputStream in = new DataInputStream(fromPhone);
        while (true) {
            try {
                byte[] cmd = new byte[in.readUnsignedShort()];
                in.readFully(cmd);
                commands.add(BytesToHex.toHexString(cmd));
                byte[] reply = answer(cmd);
                if (reply == null) continue;
                byte[] frame = new byte[reply.length + 2];
                frame[0] = (byte) (reply.length >> 8);
                frame[1] = (byte) reply.length;
                System.arraycopy(reply, 0, frame, 2, reply.length);
                toPhone.write(frame);
                toPhone.flush();
            } catch (EOFException e) {
                return; // the app closed the link
            } catch (IOException e) {
                // the pipe reports "broken" while no app thread is writing: wait for the next command
                try {
                    Thread.sleep(20);
                } catch (InterruptedException ie) {
                    return;
                }
            }
        }
    }

    byte[] answer(byte[] cmd) {
        if (status != null) {
            return fromHex(status);
        }
        if (cmd.length == 0) { // the empty probe of the device check: the reader is there
            return ok(new byte[0]);
        }
        byte[] data = Arrays.copyOfRange(cmd, 5, cmd.length);
        if ((cmd[0] & 0xFF) == 0xFE) { // queries FE 01 01 xx 00
            switch (cmd[3]) {
                case 0x03: return ok(PN.getBytes());
                case 0x06: return ok(SN.getBytes());
                default: return fromHex("6A82");
            }
        }
        switch (cmd[1] & 0xFF) {
            case 0x8A: // command format: none stored, the app keeps its default one
            case 0xD4: // confirm transaction
            case 0xCD: // disconnect
                return ok(new byte[0]);
            case 0xA5: // work key + check value, P1 = 02 track, 03 PIN, 04 MAC
                if (data.length != 20) return fromHex("6700");
                keys.put((int) cmd[2], des3(Cipher.DECRYPT_MODE, fromHex(TMK), Arrays.copyOf(data, 16)));
                return ok(new byte[0]);
            case 0xAE:
            case 0xF0:
                return readCard();
            case 0xAD:
            case 0xF1: // PIN: the PIN field sent by the app, or the one typed on the keypad, made a format 0 block
                byte[] block = data.length == 8 ? data : fromHex(("0" + KEYPAD_PIN.length() + KEYPAD_PIN + "FFFFFFFFFF").substring(0, 16));
                byte[] account = fromHex("0000" + pan.substring(pan.length() - 13, pan.length() - 1));
                for (int i = 0; i < 8; i++) block[i] ^= account[i];
                return ok(encrypt(3, block));
            default:
                return fromHex("6D00");
        }
    }

    private byte[] readCard() {
        String card = this.card;
        if (card == null || !card.equals("MCR") && !card.equals("ICC") && !card.equals("NFC")) {
            return card == null ? null : fromHex(card);
        }
        String pan = this.pan;
        byte[] track2 = encrypt(2, fromHex(blocks(pan + "D28121011234")));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (card.equals("MCR")) {
            out.write(0x00);
            tlv(out, 0x01, fromHex(pan + "F"));
            tlv(out, 0x02, track2);
            tlv(out, 0x03, encrypt(2, fromHex(blocks("99" + pan + "D156156"))));
            tlv(out, 0x04, fromHex("2812"));
            tlv(out, 0x05, fromHex("101F"));
        } else {
            out.write(card.equals("ICC") ? 0x01 : 0x02);
            tlv(out, 0x01, fromHex("01"));
            tlv(out, 0x02, fromHex(pan + "F"));
            tlv(out, 0x03, fromHex("9F2608A1B2C3D4E5F607189F2701809F360200019F370412345678"));
            tlv(out, 0x04, track2);
            tlv(out, 0x05, fromHex("2812"));
        }
        return ok(out.toByteArray());
    }

    private static void tlv(ByteArrayOutputStream out, int tag, byte[] value) {
        out.write(tag);
        out.write(value.length);
        out.write(value, 0, value.length);
    }

    /** Track data as whole 8-byte blocks: cut to 16 bytes, or padded with F. */
    private static String blocks(String track) {
        return (track + "FFFFFFFFFFFFFFFF").substring(0, Math.min(32, (track.length() + 15) / 16 * 16));
    }

    /** 3DES (ECB) under the key loaded in that slot; a reader with no key loaded uses its zero factory key. */
    private byte[] encrypt(int slot, byte[] data) {
        return des3(Cipher.ENCRYPT_MODE, keys.containsKey(slot) ? keys.get(slot) : new byte[16], data);
    }

    private static byte[] des3(int mode, byte[] key, byte[] data) {
        try {
            Cipher des = Cipher.getInstance("DESede/ECB/NoPadding");
            byte[] k = Arrays.copyOf(key, 24);
            System.arraycopy(key, 0, k, 16, 8);
            des.init(mode, new SecretKeySpec(k, "DESede"));
            return des.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] ok(byte[] payload) {
        byte[] reply = Arrays.copyOf(payload, payload.length + 2);
        reply[payload.length] = (byte) 0x90;
        return reply;
    }
}

/*
 * Stand-in for the DL (zalretec) Bluetooth card reader. It answers the DL frames that arrive on the
 * Bluetooth socket (ShadowDlDevice hands it the socket's streams):
 * request {@code 4C 4B len 2F C0 C1 seq TLV 03 LRC}, reply {@code 4C 4B len 4F C0 C1 seq status TLV 03 LRC},
 * lengths binary, LRC the XOR of the length and data bytes. Like the device it holds a terminal master
 * key, takes work keys only with a matching check value, encrypts track 2 and the PIN block under them,
 * and holds a wait for a card until a card is presented or the wait is cancelled.
 */
package standin.dl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static com.zalretec.lib.codec.ByteUtils.bytesToHex;
import static com.zalretec.lib.codec.ByteUtils.hexToBytes;

public class DlReader {

    /** The reader that the next socket connects to. */
    public static volatile DlReader current = new DlReader();

    public String ksn = "DL000000000001";
    public String firmware = "V1.0.0";
    public String battery = "85";
    /** Terminal master key (3DES, hex). A fresh reader's work keys are its master key. */
    public String tmk = "0123456789ABCDEFFEDCBA9876543210";
    /** Card presented at the next wait: 1 stripe, 2 chip, 3 contactless, 4 user cancels, 5 read fails, 6 chip card swiped, 0 none. */
    public int card = 1;
    public String pan = "6222021234567890123";
    public String expiry = "2512";
    public String serviceCode = "101";
    /** PIN the user types on the reader; null: the user cancels. */
    public String pin = "123456";
    public boolean refuseConnect;
    /** Corrupts the LRC of every reply (a noisy link). */
    public boolean badLrc;
    /** Command codes received, e.g. "F101". */
    public final List<String> commands = new CopyOnWriteArrayList<>();

    private byte[] pinKey;
    private byte[] trackKey;

    /** Serves one connection: cuts requests from the host's stream and writes the replies. */
    public void serve(final InputStream fromHost, final OutputStream toHost) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                ByteArrayOutputStream pending = new ByteArrayOutputStream();
                byte[] chunk = new byte[512];
                while (current == DlReader.this) {
                    int r;
                    try {
                        r = fromHost.read(chunk);
                    } catch (IOException e) {
                        // the host's writer thread ended (piped stream): wait for its next writer
                        pause();
                        continue;
                    }
                    if (r < 0) {
                        return; // the host closed the socket
                    }
                    pending.write(chunk, 0, r);
                    byte[] a = pending.toByteArray();
                    int used = 0;
                    while (a.length - used >= 4) {
                        int n = ((a[used + 2] & 0xFF) << 8) | (a[used + 3] & 0xFF);
                        if (a.length - used < n + 6) {
                            break;
                        }
                        byte[] reply = handle(Arrays.copyOfRange(a, used, used + n + 6));
                        used += n + 6;
                        if (reply != null) {
                            try {
                                toHost.write(reply);
                                toHost.flush();
                            } catch (IOException e) {
                                return; // the host closed the socket
                            }
                        }
                    }
                    pending.reset();
                    pending.write(a, used, a.length - used);
                }
            }
        }, "DlReader");
        t.setDaemon(true);
        t.start();
    }

    /** One request frame in, its reply frame out; null for no reply (bad frame, or a wait still held). */
    public synchronized byte[] handle(byte[] f) {
        int n = ((f[2] & 0xFF) << 8) | (f[3] & 0xFF);
        if (f[0] != 'L' || f[1] != 'K' || f.length != n + 6 || f[4] != '/' || f[n + 4] != 3 || (f[n + 5] & 0xFF) != lrc(f, n)) {
            return null;
        }
        String cmd = bytesToHex(Arrays.copyOfRange(f, 5, 7));
        commands.add(cmd);
        byte[] head = Arrays.copyOfRange(f, 5, 8);
        byte[] req = Arrays.copyOfRange(f, 8, n + 4);
        ByteArrayOutputStream tlv = new ByteArrayOutputStream();
        String status = "00";
        switch (cmd) {
            case "F101": // device info, values as text
                put(tlv, 0x01, ksn.getBytes());
                put(tlv, 0x06, (ksn + "\u00ff\u00ff").getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
                put(tlv, 0x08, "01".getBytes());
                put(tlv, 0x0C, "S1".getBytes());
                put(tlv, 0x0E, firmware.getBytes());
                put(tlv, 0x0F, battery.getBytes());
                break;
            case "1E04": // work keys under the master key, each key || check value
                byte[] pk = workKey(find(req, 0x01));
                byte[] tk = workKey(find(req, 0x03));
                if (pk == null || tk == null) {
                    status = "01";
                } else {
                    pinKey = pk;
                    trackKey = tk;
                }
                break;
            case "D121": // wait for a card
                if (card == 0) {
                    return null;
                }
                put(tlv, 0x01, new byte[]{(byte) card});
                break;
            case "D122": // magnetic stripe
                put(tlv, 0x01, new byte[]{0});
                put(tlv, 0x05, bcd(pan));
                put(tlv, 0x06, bcd(expiry));
                put(tlv, 0x08, new byte[]{1});
                put(tlv, 0x0A, des(Cipher.ENCRYPT_MODE, trackKey(), pad8(bcd(track2()))));
                put(tlv, 0x0C, (new String(new char[4]) + serviceCode).getBytes());
                break;
            case "1C05": // contact PBOC
            case "1C08": // contactless PBOC
                byte[] amount = find(find(req, 0x01), 0x9F02);
                put(tlv, 0x06, new byte[]{3});
                put(tlv, 0x01, new byte[]{1});
                put(tlv, 0x02, bcd(pan));
                ByteArrayOutputStream f55 = new ByteArrayOutputStream();
                f55.write(0x9F); put(f55, 0x26, Arrays.copyOf(des(Cipher.ENCRYPT_MODE, trackKey(), pad8(amount)), 8));
                f55.write(0x9F); put(f55, 0x02, amount);
                put(tlv, 0x03, f55.toByteArray());
                put(tlv, 0x04, des(Cipher.ENCRYPT_MODE, trackKey(), pad8(bcd(track2()))));
                put(tlv, 0x05, bcd(expiry));
                break;
            case "8021": // field 59 parts, text
                put(tlv, 0x01, ksn.getBytes());
                put(tlv, 0x02, "01".getBytes());
                put(tlv, 0x03, firmware.getBytes());
                break;
            case "1E21": // PIN typed on the reader: ISO 9564 format 0 block under the PIN key
                if (pin == null) {
                    put(tlv, 0x01, new byte[]{0});
                } else {
                    byte[] block = bcd(String.format("%02d%s", pin.length(), pin) + "FFFFFFFFFFFFFF");
                    byte[] account = bcd("0000" + pan.substring(pan.length() - 13, pan.length() - 1));
                    for (int i = 0; i < 8; i++) {
                        block[i] ^= account[i];
                    }
                    put(tlv, 0x01, new byte[]{1});
                    put(tlv, 0x02, des(Cipher.ENCRYPT_MODE, pinKey == null ? hexToBytes(tmk) : pinKey, Arrays.copyOf(block, 8)));
                }
                break;
            case "1D08": // cancel: ends the wait for a card
                break;
            default:
                status = "01";
        }
        return reply(head, status, tlv.toByteArray());
    }

    private byte[] reply(byte[] head, String status, byte[] tlv) {
        int n = 6 + tlv.length;
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        o.write('L');
        o.write('K');
        o.write(n >> 8);
        o.write(n);
        o.write(0x4F);
        o.write(head, 0, 3);
        o.write(status.charAt(0));
        o.write(status.charAt(1));
        o.write(tlv, 0, tlv.length);
        o.write(3);
        byte[] f = o.toByteArray();
        o.write(lrc(f, n) ^ (badLrc ? 0x5A : 0));
        return o.toByteArray();
    }

    private byte[] workKey(byte[] keyAndCheck) {
        if (keyAndCheck == null || keyAndCheck.length != 20) {
            return null;
        }
        byte[] key = des(Cipher.DECRYPT_MODE, hexToBytes(tmk), Arrays.copyOf(keyAndCheck, 16));
        byte[] check = des(Cipher.ENCRYPT_MODE, key, new byte[8]);
        return Arrays.equals(Arrays.copyOf(check, 4), Arrays.copyOfRange(keyAndCheck, 16, 20)) ? key : null;
    }

    private byte[] trackKey() {
        return trackKey == null ? hexToBytes(tmk) : trackKey;
    }

    private String track2() {
        return pan + "D" + expiry + serviceCode + "0000000000";
    }

    /** 3DES ECB with a 16-byte (two-key) key, as the reader uses. */
    public static byte[] des(int mode, byte[] key16, byte[] data) {
        try {
            byte[] k = Arrays.copyOf(key16, 24);
            System.arraycopy(key16, 0, k, 16, 8);
            Cipher c = Cipher.getInstance("DESede/ECB/NoPadding");
            c.init(mode, new SecretKeySpec(k, "DESede"));
            return c.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Value of the first TLV with this tag (1 byte, or 2 if the first byte is 5F/9F/DF). */
    private static byte[] find(byte[] tlv, int tag) {
        int i = 0;
        while (tlv != null && i < tlv.length) {
            int t = tlv[i++] & 0xFF;
            if (t == 0x5F || t == 0x9F || t == 0xDF) {
                t = (t << 8) | (tlv[i++] & 0xFF);
            }
            int len = tlv[i++] & 0xFF;
            if (len == 0x81) {
                len = tlv[i++] & 0xFF;
            }
            if (t == tag) {
                return Arrays.copyOfRange(tlv, i, i + len);
            }
            i += len;
        }
        return null;
    }

    private static void put(ByteArrayOutputStream o, int tag, byte[] v) {
        o.write(tag);
        if (v.length > 127) {
            o.write(0x81);
        }
        o.write(v.length);
        o.write(v, 0, v.length);
    }

    private static int lrc(byte[] f, int n) {
        int x = 0;
        for (int i = 2; i < n + 4; i++) {
            x ^= f[i];
        }
        return x & 0xFF;
    }

    private static byte[] bcd(String digits) {
        return hexToBytes(digits.length() % 2 == 0 ? digits : digits + "F");
    }

    private static byte[] pad8(byte[] b) {
        byte[] p = Arrays.copyOf(b, (b.length + 7) / 8 * 8);
        Arrays.fill(p, b.length, p.length, (byte) 0xFF);
        return p;
    }

    private static void pause() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}

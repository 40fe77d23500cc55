/*
 * Drives CardReaderManager through connecting, device info, key loading, card reads, PIN entry,
 * cancel and disconnect against a DlReader reached through ShadowDlDevice. Events are checked as
 * messages on the app Handler that MySwipeICCDelegate posts to. Each test starts from a new
 * DlReader with Bluetooth enabled and connects through connect where needed. It then sets fields
 * on dl to pick the card, PIN or fault before calling the manager, and await waits for the message
 * code. tearDown stops the manager and drains 500 ms of main-looper time.
 */
package com.zalretec.lib.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dorsalin.lifepay.AppTestBase;
import com.welvevia.device.api.MySwipeICCDelegate;
import com.welvevia.device.api.SwipeBasic;
import com.welvevia.method.CardPosBean;
import com.zalretec.lib.codec.ByteUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;

import standin.dl.DlReader;
import standin.dl.ShadowDlDevice;

/**
 * The DL reader's jobs, called on CardReaderManager as PosController calls them, on the reader
 * stand-in; events reach the app's Handler through MySwipeICCDelegate.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDlDevice.class)
public class CardReaderManagerTest {

    private static final String ADDRESS = "00:11:22:33:44:55";

    /**
     * Message copies. await never removes entries, so a test expecting a code that is already
     * present clears the list first.
     */
    private final List<Message> messages = new CopyOnWriteArrayList<>();
    private DlReader dl;
    private CardReaderManager reader;

    @Before
    public void setUp() throws Exception {
        AppTestBase.freshReaderSdks();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // The new reader is published as DlReader.current and also kept as dl so tests can set its
        // fields.
        dl = DlReader.current = new DlReader();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Copied because the looper recycles the original after dispatch.
                messages.add(Message.obtain(msg));
            }
        };
        reader = CardReaderManager.getInstance(activity);
        reader.setDevice(new MySwipeICCDelegate(activity, handler));
    }

    @After
    public void tearDown() {
        reader.stop();
        // Runs 500 ms of main-looper time so that work posted by stop finishes within this test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** PosController.connect: reset, then connect. */
    private void connect() {
        // Resets first, then connects; connect returns once message code 2 has arrived.
        reader.restart();
        reader.startPolling("DL-reader", ADDRESS);
        await(2);
    }


    @Test
    public void connectFailureReachesTheApp() {
        // With the connection refused, message 11 arrives instead of 2 and the manager reports not
        // ready.
        dl.refuseConnect = true;
        reader.startPolling("DL-reader", ADDRESS);
        await(11);
        assertFalse(reader.isReady("", ""));
    }

    @Test
    public void connectsAndReadsDeviceInfoAndId() {
        connect();
        assertTrue(reader.isReady("", ""));
        reader.powerOn();
        Hashtable<?, ?> info = (Hashtable<?, ?>) await(3).obj;
        assertEquals("V1.0.0", info.get("firmwareVersion"));
        assertEquals("85", info.get("batteryLevel"));
        assertEquals("true", info.get("isSupportedPINPad"));
        reader.powerOff();
        assertEquals("DL000000000001", await(15).obj);
    }

    @Test
    public void loadsWorkKeysOnlyWithMatchingCheckValues() {
        connect();
        String[] pin = workKey("1111111111111111222222222222222A");
        String[] track = workKey("3333333333333333444444444444444B");
        // The PIN check value 00000000 does not match, so code 5 is sent. messages is then cleared
        // so that code 4 for the second load is a new message.
        reader.loadWorkingKey(track[0], track[1], pin[0], "00000000");
        await(5);
        messages.clear();
        reader.loadWorkingKey(track[0], track[1], pin[0], pin[1]);
        await(4);
    }

    @Test
    public void readsStripeChipAndContactlessCards() {
        connect();
        // Amount 1250, later expected as 000000001250 inside the chip data.
        reader.startTransaction(SwipeBasic.PbocOption.ONLINE_PAY, SwipeBasic.TransactionType.PAYMENT, 1250, "250101120000", true);
        await(7);
        CardPosBean stripe = (CardPosBean) await(8).obj;
        assertEquals("MCR", stripe.getSwipeType());
        assertEquals("6222021234567890123", stripe.getCardNumber());
        assertEquals("101", stripe.getServiceCode());
        // 48 hex digits are 24 bytes of encrypted track 2.
        assertEquals(48, stripe.getEncTrack2().length());

        // card selects what the reader presents: the default stripe, 2 for chip, 3 for
        // contactless. messages is cleared so that await(8) returns the new read and not the
        // previous one.
        dl.card = 2;
        messages.clear();
        reader.startTransaction(SwipeBasic.PbocOption.ONLINE_PAY, SwipeBasic.TransactionType.PAYMENT, 1250, "250101120000", true);
        CardPosBean chip = (CardPosBean) await(8).obj;
        assertEquals("ICC", chip.getType());
        assertEquals("6222021234567890123", chip.getCardNumber());
        // Tag 9F02 with length 06 holds the amount 1250 as 12 BCD digits.
        assertTrue(chip.getIc().contains("9F0206000000001250"));

        dl.card = 3;
        messages.clear();
        reader.startTransaction(SwipeBasic.PbocOption.ONLINE_PAY, SwipeBasic.TransactionType.INQUIRY, 0, "250101120000", true);
        assertEquals("NFC", ((CardPosBean) await(8).obj).getType());
        assertTrue(dl.commands.containsAll(Arrays.asList("D122", "1C05", "1C08", "8021")));
    }

    @Test
    public void chipCardSwipedAndUserCancelOnTheReader() {
        connect();
        dl.card = 6;
        reader.startTransaction(SwipeBasic.PbocOption.ONLINE_PAY, SwipeBasic.TransactionType.PAYMENT, 100, "", true);
        CardPosBean swiped = (CardPosBean) await(8).obj;
        assertEquals("2", swiped.getServiceCode());
        assertEquals("", swiped.getCardNumber());

        dl.card = 4;
        reader.startTransaction(SwipeBasic.PbocOption.ONLINE_PAY, SwipeBasic.TransactionType.PAYMENT, 100, "", true);
        assertEquals("用户取消刷卡", await(16).obj);

        dl.card = 5;
        reader.startTransaction(SwipeBasic.PbocOption.ONLINE_PAY, SwipeBasic.TransactionType.PAYMENT, 100, "", true);
        assertEquals("1002   读卡号错误", await(14).obj);
    }

    @Test
    public void pinEnteredOnTheReader() {
        connect();
        reader.startTransaction(SwipeBasic.PbocOption.ONLINE_PAY, SwipeBasic.TransactionType.PAYMENT, 1250, "", true);
        await(8);
        reader.startPinEntry("", 0);
        String block = (String) await(6).obj;
        // The block arrives encrypted under dl.tmk. Decrypting it and removing the account field
        // should leave 06, the PIN 123456 and F padding.
        byte[] clear = DlReader.des(Cipher.DECRYPT_MODE, ByteUtils.hexToBytes(dl.tmk), ByteUtils.hexToBytes(block));
        assertEquals("06123456FFFFFFFF", xorAccount(clear, "6222021234567890123"));

        // With no PIN set, the reader reports a cancel as message code 16.
        dl.pin = null;
        reader.startPinEntry("", 0);
        assertEquals("用户取消输入密码", await(16).obj);
    }

    @Test
    public void cancelEndsTheWaitForACard() {
        connect();
        dl.card = 0;
        reader.startTransaction(SwipeBasic.PbocOption.ONLINE_PAY, SwipeBasic.TransactionType.PAYMENT, 100, "", true);
        await(7);
        // Waits until the reader has received D121 so that cancel is sent after it; the test then
        // expects 1D08 among the commands.
        while (!dl.commands.contains("D121")) {
            idle();
        }
        reader.cancel();
        assertEquals("2005   原流程取消指令", await(14).obj);
        assertTrue(dl.commands.contains("1D08"));
    }

    @Test
    public void disconnects() {
        connect();
        reader.stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(reader.isReady("", ""));
        // After stop, powerOn must send the reader no command at all.
        reader.powerOn();
        idle();
        assertTrue(dl.commands.isEmpty());
    }

    @Test
    public void corruptReplyIsRejected() {
        connect();
        // A reply with a bad LRC is rejected and reported as message 14 with a 1001 code text.
        dl.badLrc = true;
        reader.powerOn();
        assertEquals("1001   一般错误", await(14).obj);
    }

    /** A work key as the server sends it: encrypted under the master key, and its check value. */
    private String[] workKey(String clear) {
        byte[] key = ByteUtils.hexToBytes(clear);
        // The check value is the first 8 hex digits of eight zero bytes encrypted under the clear
        // key; element 0 is the key encrypted under dl.tmk.
        String check = ByteUtils.bytesToHex(DlReader.des(Cipher.ENCRYPT_MODE, key, new byte[8])).substring(0, 8);
        return new String[]{ByteUtils.bytesToHex(DlReader.des(Cipher.ENCRYPT_MODE, ByteUtils.hexToBytes(dl.tmk), key)), check};
    }

    private static String xorAccount(byte[] block, String pan) {
        // Format 0 account field: 0000 plus the 12 PAN digits before the check digit, which is
        // 123456789012 for the test PAN. The XOR changes block in place.
        byte[] account = ByteUtils.hexToBytes("0000" + pan.substring(pan.length() - 13, pan.length() - 1));
        for (int i = 0; i < 8; i++) {
            block[i] ^= account[i];
        }
        return ByteUtils.bytesToHex(block);
    }

    private Message await(int what) {
        // Up to 1000 rounds of idle, each running looper work and sleeping about 10 ms.
        for (int i = 0; i < 1000; i++) {
            for (Message m : messages) {
                if (m.what == what) {
                    return m;
                }
            }
            idle();
        }
        // The failure lists the messages that did arrive.
        throw new AssertionError("no message " + what + ", got " + messages);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}

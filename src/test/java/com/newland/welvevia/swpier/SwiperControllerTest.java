/*
 * Drives SwiperController through card-reader jobs against an ME3xReader installed for each test.
 * The callback is a dynamic proxy that logs every SwipeICCCallback and IntListener call into
 * calls, then passes SwipeICCCallback calls on to a MySwipeICCDelegate, whose Handler copies each
 * message into messages. A test calls a controller method; await then pulls the named callback's
 * arguments out of calls, and what looks up the Handler message with a given code. Tests connect a
 * reader through connectAudio or connectBluetooth before other jobs, and loadKeys comes before any
 * PIN request that expects a PIN block back.
 */
package com.newland.welvevia.swpier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.newland.me.ME3xReader;
import com.newland.mtype.DeviceType;
import com.newland.mtype.util.ISOUtils;
import com.welvevia.device.api.MySwipeICCDelegate;
import com.welvevia.device.api.SwipeBasic.CheckCardResult;
import com.welvevia.device.api.SwipeBasic.ErrorCode;
import com.welvevia.device.api.SwipeBasic.Operation;
import com.welvevia.device.api.SwipeBasic.PINResult;
import com.welvevia.device.api.SwipeBasic.PbocOption;
import com.welvevia.device.api.SwipeBasic.TransactionResult;
import com.welvevia.device.api.SwipeBasic.TransactionType;
import com.welvevia.device.api.SwipeICCCallback;
import com.welvevia.listener.IntListener;
import com.welvevia.method.CardPosBean;
import com.welvevia.method.PinEncryptor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The Newland reader's jobs, called on SwiperController as PosController calls them, on the ME3x reader stand-in.
 * Callbacks are recorded and handed on to the app's MySwipeICCDelegate, whose Handler messages are recorded too.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SwiperControllerTest {

    /**
     * Clear work keys as 32 hex digits (16 bytes each). workKey encrypts them under the reader's
     * main key before loading, and the PIN test uses PIN_KEY to rebuild the expected block.
     */
    private static final String TRACK_KEY = "11223344556677888877665544332211";
    private static final String PIN_KEY = "A1A2A3A4A5A6A7A8B1B2B3B4B5B6B7B8";
    /**
     * A 19-digit PAN. The PIN block's account field takes its 12 digits before the last one:
     * 123456789012.
     */
    private static final String PAN = "6222021234567890123";

    /**
     * Each entry is the callback's method name followed by its arguments. Entries are appended
     * from the reader's threads and read on the test thread, and await removes them as it matches
     * them, hence the copy-on-write list.
     */
    private final List<Object[]> calls = new CopyOnWriteArrayList<>();
    /**
     * Copies of every message the app Handler handles. what scans this list without removing
     * anything, so the first message with a given code always wins.
     */
    private final List<Message> messages = new CopyOnWriteArrayList<>();
    private ME3xReader reader;
    private SwiperController swiper;

    @Before
    public void setUp() {
        reader = ME3xReader.install();
        // Kept low here so card waits end quickly; the cancel test raises it so the wait outlasts
        // its pause.
        reader.millisPerSecond = 10;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final MySwipeICCDelegate app = new MySwipeICCDelegate(activity, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message.obtain copies the message because the looper recycles the original once
                // handleMessage returns, which clears its fields.
                messages.add(Message.obtain(msg));
            }
        });
        InvocationHandler recorder = new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
                // equals, hashCode and toString on the proxy go straight to the delegate unlogged,
                // so they never show up as callbacks.
                if (m.getDeclaringClass() == Object.class) {
                    return m.invoke(app, args);
                }
                // Slot 0 holds the method name and the remaining slots the arguments; a callback
                // with no arguments leaves a one-slot array.
                Object[] call = new Object[1 + (args == null ? 0 : args.length)];
                call[0] = m.getName();
                if (args != null) {
                    System.arraycopy(args, 0, call, 1, args.length);
                }
                calls.add(call);
                // IntListener calls are only logged and answer null. SwipeICCCallback calls are
                // also forwarded to the delegate, which produces the Handler messages that what
                // checks.
                return m.getDeclaringClass() == IntListener.class ? null : m.invoke(app, args);
            }
        };
        // One proxy implements both interfaces, so both kinds of call land in the same log in the
        // order they arrive.
        Object callback = Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{SwipeICCCallback.class, IntListener.class}, recorder);
        swiper = new SwiperController(activity);
        swiper.setSwipeDelegate((SwipeICCCallback) callback);
        swiper.setBluetoothPrinterDelegate((IntListener) callback);
        ISOUtils.sleep(50);
    }

    /** Runs the main looper until the callback arrives; returns its arguments after the name. */
    private Object[] await(String name) {
        // Polls up to 500 rounds, each running pending main-looper work and then sleeping 10 ms. A
        // callback therefore has about five seconds plus looper time to arrive.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Object[] call : calls) {
                if (call[0].equals(name)) {
                    // Removing the matched entry lets a later await for the same name find the
                    // next call. The two onTransactionResult waits and the two onPinResult waits
                    // depend on this.
                    calls.remove(call);
                    return Arrays.copyOfRange(call, 1, call.length);
                }
            }
            ISOUtils.sleep(10);
        }
        // On failure, lists the callbacks still logged so the message shows what arrived instead.
        fail("no " + name + "; got " + names());
        return null;
    }

    private String names() {
        StringBuilder sb = new StringBuilder();
        for (Object[] call : calls) {
            sb.append(Arrays.toString(call)).append(' ');
        }
        return sb.toString();
    }

    /** The app Handler message with this what code (as MySwipeICCDelegate sends it). */
    private Message what(int what) {
        // Runs pending main-looper work first so that messages posted to the Handler have been
        // delivered before the scan.
        shadowOf(Looper.getMainLooper()).idle();
        for (Message m : messages) {
            if (m.what == what) {
                return m;
            }
        }
        fail("no what " + what);
        return null;
    }

    private void connectAudio() {
        swiper.startAudio();
        swiper.setDeviceType(1);
        await("onDevicePlugged");
    }

    private void connectBluetooth() {
        // pid is set before connecting so the reader presents itself as an ME15 for this
        // connection.
        reader.pid = DeviceType.ME15;
        swiper.startBluetooth("ME15", reader.bluetoothAddress);
        swiper.setDeviceType(3);
        await("onDeviceConnected");
    }

    private static byte[] des3(int mode, String key16, byte[] data) throws Exception {
        // Two-key triple DES: the 16-byte key becomes 24 bytes (K1 K2 K1) by appending its first
        // 16 hex digits.
        byte[] k = ISOUtils.hex2byte(key16 + key16.substring(0, 16));
        Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
        cipher.init(mode, new SecretKeySpec(k, "DESede"));
        return cipher.doFinal(data);
    }

    /** The working key as the backend sends it: encrypted under the terminal main key, with its check value. */
    private String[] workKey(String clear) throws Exception {
        // Element 0 is the clear key encrypted under the reader's main key. Element 1 is the check
        // value: the first 8 hex digits (4 bytes) of eight zero bytes encrypted under the clear
        // key.
        return new String[]{
                ISOUtils.hexString(des3(Cipher.ENCRYPT_MODE, ISOUtils.hexString(reader.mainKey), ISOUtils.hex2byte(clear))),
                ISOUtils.hexString(des3(Cipher.ENCRYPT_MODE, clear, new byte[8])).substring(0, 8)};
    }

    private void loadKeys() throws Exception {
        String[] track = workKey(TRACK_KEY), pin = workKey(PIN_KEY);
        swiper.updateWorkKey(track[0], track[1], pin[0], pin[1]);
        // The single argument is true when the reader accepted both keys and their check values.
        assertEquals(true, await("onWorkKeyUpdated")[0]);
    }

    private void swipe(int kind) {
        // Card arguments as the assertions read them back: kind (0x01 stripe, 0x02 chip, 0x04
        // contactless), PAN, expiry 2512, service code 101, holder name, and card sequence number
        // 001.
        reader.present(new ME3xReader.Card(kind, PAN, "2512", "101", "ZHANG/SAN", "001"));
        // The amount 1234 is in cents, so readsASwipedCardOnTheMe11 expects it displayed as 12.34.
        swiper.checkCard(PbocOption.ONLINE_PAY, TransactionType.INQUIRY, 1234, "20240102030405", false);
    }

    @SuppressWarnings("unchecked")
    private static Hashtable<String, String> table(Object o) {
        return (Hashtable<String, String>) o;
    }

    @Test
    public void connectsTheAudioReaderAndChecksIt() {
        connectAudio();
        what(1);
        assertEquals("10", swiper.getApiVersion());
        swiper.checkDevice();
        assertEquals(true, await("onCardReaderChecked")[0]);
    }

    @Test
    public void connectsTheBluetoothReaderOrReportsItOff() {
        // An address other than reader.bluetoothAddress finds no reader, and the controller
        // reports this as DEVICE_POWER_OFF.
        swiper.startBluetooth("ME15", "66:77:88:99:AA:BB");
        assertEquals(ErrorCode.DEVICE_POWER_OFF, await("onError")[0]);
        what(11);
        connectBluetooth();
        what(2);
        assertTrue(swiper.isBTConnected("ME15", reader.bluetoothAddress));
    }

    @Test
    public void readsDeviceInfoAndId() {
        connectAudio();
        swiper.getDeviceInfo();
        Hashtable<String, String> info = table(await("onDeviceInfo")[0]);
        assertEquals(reader.csn, info.get("deviceId"));
        assertEquals("ME11", info.get("deviceType"));
        assertEquals("false", info.get("isSupportedPINPad"));
        assertEquals("4", info.get("batteryLevel"));
        assertEquals(reader.sn, info.get("hardwareVersion"));
        // The Handler message with code 3 carries a table equal to the one the callback received.
        assertEquals(info, what(3).obj);
        swiper.getDeviceID();
        assertEquals(reader.csn, await("onDeviceId")[0]);
        assertEquals(reader.csn, what(15).obj);
    }

    @Test
    public void loadsWorkingKeysAndChecksTheirCheckValues() throws Exception {
        connectAudio();
        loadKeys();
        what(4);
        String[] track = workKey(TRACK_KEY), pin = workKey(PIN_KEY);
        // A check value of 00000000 does not match the track key, so the load is reported as
        // failed and message code 5 is sent instead of 4.
        swiper.updateWorkKey(track[0], "00000000", pin[0], pin[1]);
        assertEquals(false, await("onWorkKeyUpdated")[0]);
        what(5);
    }

    @Test
    public void readsASwipedCardOnTheMe11() {
        connectAudio();
        swipe(0x01);
        assertTrue(((String) await("onDisplayText")[0]).contains("12.34元"));
        await("onWaitForCard");
        Object[] result = await("onCheckCardResult");
        assertEquals(CheckCardResult.MCR, result[0]);
        Hashtable<String, String> card = table(result[1]);
        assertEquals(PAN, card.get("cardNumber"));
        assertEquals("2512", card.get("expiryDate"));
        assertEquals("101", card.get("serviceCode"));
        // The expected track 2 is the PAN, separator D, expiry 2512, service code 101 and ten
        // zeros: 19 + 1 + 4 + 3 + 10 = 37 characters.
        assertEquals(PAN + "D25121010000000000", card.get("encTrack2Ex"));
        assertEquals(reader.csn, card.get("deviceId"));
        CardPosBean bean = (CardPosBean) what(8).obj;
        assertEquals("MCR", bean.getSwipeType());
        assertEquals(PAN, bean.getCardNumber());
    }

    @Test
    public void readsAChipCardThroughTheOnlineResult() {
        connectBluetooth();
        swipe(0x02);
        // A chip read also passes through onOnlineProcess, carrying the card number, sequence
        // number and device id, before any transaction result.
        assertEquals(CheckCardResult.ICC, await("onCheckCardResult")[0]);
        Hashtable<String, String> online = table(await("onOnlineProcess")[0]);
        assertEquals(PAN, online.get("cardNumber"));
        assertEquals("001", online.get("cardSeqNum"));
        assertEquals(reader.csn, online.get("deviceId"));
        CardPosBean bean = (CardPosBean) what(8).obj;
        assertEquals("IC_NFC", bean.getSwipeType());
        assertEquals("ICC", bean.getType());

        Hashtable<String, String> host = new Hashtable<>();
        host.put("respCode", "00");
        // Tag 91 has length 0A (10 bytes); the test expects the value's first eight bytes,
        // 1122334455667788, back as tcData.
        host.put("icData", "910A1122334455667788AABB");
        swiper.sendOnlineProcessResult(host);
        Object[] result = await("onTransactionResult");
        assertEquals(TransactionResult.APPROVED, result[0]);
        assertEquals("1122334455667788", table(result[1]).get("tcData"));
        // With a null host result, the expected reversalData is the hex of the ASCII text 8A00,
        // which is 38413030. This second onTransactionResult is found because await removed the
        // first one.
        swiper.sendOnlineProcessResult(null);
        assertEquals(ISOUtils.hexString("8A00".getBytes()), table(await("onTransactionResult")[1]).get("reversalData"));
    }

    @Test
    public void readsAContactlessCardOnTheMe15() {
        connectBluetooth();
        swipe(0x04);
        assertEquals(CheckCardResult.NFC, await("onCheckCardResult")[0]);
        assertEquals(PAN, table(await("onOnlineProcess")[0]).get("cardNumber"));
        assertEquals("NFC", ((CardPosBean) what(8).obj).getType());
    }

    @Test
    public void cardReadTimesOut() {
        connectAudio();
        // With amount 0 and no card presented, the wait ends in TIMEOUT along with message code
        // 12.
        swiper.checkCard(PbocOption.ONLINE_PAY, TransactionType.INQUIRY, 0, "20240102030405", false);
        assertEquals(ErrorCode.TIMEOUT, await("onError")[0]);
        what(12);
    }

    @Test
    public void interruptOnMe11AndResetOnMe15CancelTheRead() {
        // A longer reader second keeps the card wait running through the 200 ms pauses below, so
        // the cancel ends it and not a timeout.
        reader.millisPerSecond = 1000;
        connectAudio();
        swiper.checkCard(PbocOption.ONLINE_PAY, TransactionType.INQUIRY, 0, "20240102030405", false);
        await("onWaitForCard");
        ISOUtils.sleep(200);
        // On the audio reader the read is cancelled with interruptDevice; on the Bluetooth reader
        // below, resetSwipe does the same. Both report NONE.
        swiper.interruptDevice();
        assertEquals(CheckCardResult.NONE, await("onCheckCardResult")[0]);

        connectBluetooth();
        swiper.checkCard(PbocOption.ONLINE_PAY, TransactionType.INQUIRY, 0, "20240102030405", false);
        await("onWaitForCard");
        ISOUtils.sleep(200);
        swiper.resetSwipe();
        assertEquals(CheckCardResult.NONE, await("onCheckCardResult")[0]);
        // After both cancels the log must hold no onError, so a cancel is never reported as a
        // failure.
        shadowOf(Looper.getMainLooper()).idle();
        for (Object[] call : calls) {
            assertFalse(Arrays.toString(call), call[0].equals("onError"));
        }
    }

    @Test
    public void turnsAPinTypedOnThePhoneIntoAPinBlock() throws Exception {
        connectAudio();
        loadKeys();
        swipe(0x01);
        await("onCheckCardResult");
        // The PIN typed on the phone goes in encrypted by PinEncryptor. It comes back as a format
        // 0 block under the loaded PIN work key.
        swiper.requestPIN(PinEncryptor.encryptPin("123456"), 0);
        Object[] pin = await("onPinResult");
        assertEquals(PINResult.ENTERED, pin[0]);
        // ISO 9564 format 0: 06 is the PIN length, followed by 123456 and F padding. This is XORed
        // with 0000 plus PAN digits 123456789012, then triple-DES-encrypted under PIN_KEY.
        byte[] block = ISOUtils.hex2byte("06123456FFFFFFFF");
        byte[] panField = ISOUtils.hex2byte("0000" + PAN.substring(PAN.length() - 13, PAN.length() - 1));
        for (int i = 0; i < 8; i++) {
            block[i] ^= panField[i];
        }
        assertEquals(ISOUtils.hexString(des3(Cipher.ENCRYPT_MODE, PIN_KEY, block)), pin[1]);
        assertEquals(pin[1], what(6).obj);
    }

    @Test
    public void takesThePinFromTheMe30KeypadOrItsCancel() throws Exception {
        connectBluetooth();
        // Switched to ME30 after connecting, so the PIN comes from the reader's keypad and
        // requestPIN is given an empty string.
        reader.pid = DeviceType.ME30;
        loadKeys();
        swipe(0x01);
        await("onCheckCardResult");
        swiper.requestPIN("", 0);
        Object[] pin = await("onPinResult");
        assertEquals(PINResult.ENTERED, pin[0]);
        // 16 hex digits make an 8-byte encrypted PIN block.
        assertEquals(16, ((String) pin[1]).length());
        // With no keypad PIN, the reader reports the entry as cancelled.
        reader.keypadPin = null;
        swiper.requestPIN("", 0);
        assertEquals(PINResult.CANCEL, await("onPinResult")[0]);
    }

    @Test
    public void deviceErrorIsReportedAsCommError() {
        connectAudio();
        swipe(0x01);
        await("onCheckCardResult");
        // The same PIN request as in the phone-PIN test, but with no work keys loaded; the failure
        // reaches the app as COMM_ERROR with message code 13.
        swiper.requestPIN(PinEncryptor.encryptPin("123456"), 0);
        assertEquals(ErrorCode.COMM_ERROR, await("onError")[0]);
        what(13);
    }

    @Test
    public void silentReaderIsReportedAsTimeout() {
        connectAudio();
        // A reader that stops answering turns the device-info request into TIMEOUT.
        reader.answering = false;
        swiper.getDeviceInfo();
        assertEquals(ErrorCode.TIMEOUT, await("onError")[0]);
        what(12);
    }

    @Test
    public void disconnectsBothReaders() {
        connectAudio();
        swiper.stopAudio();
        // After stopAudio, a request finds no reader and reports onNoDeviceDetected.
        swiper.getDeviceInfo();
        await("onNoDeviceDetected");
        connectBluetooth();
        swiper.stopBluetooth();
        await("onBluetoothDisconnected");
        assertFalse(swiper.isBTConnected("ME15", reader.bluetoothAddress));
    }

    @Test
    public void printsTextAndBitmapOrReportsNoPaper() {
        connectBluetooth();
        swiper.printerInit();
        assertEquals(0, await("onStateOne")[0]);
        swiper.setAscStr(1, 1, 1, 0, "A/nB");
        assertEquals(0, await("onStateTwo")[0]);
        swiper.setBmpStr(new int[]{0, 1}, 8, 1, new byte[]{0x0F});
        assertEquals(0, await("onStateThree")[0]);
        swiper.beginPrint();
        assertEquals(0, await("onStateFour")[0]);
        // Each printer step reports 0 while paper is present; without paper, printerInit reports
        // 2.
        reader.paper = false;
        swiper.printerInit();
        assertEquals(2, await("onStateOne")[0]);
    }

    @Test
    public void exchangesApdusWithTheChipCard() {
        connectBluetooth();
        reader.present(new ME3xReader.Card(0x02, PAN, "2512", "201", "", "001"));
        swiper.powerOnIcc();
        Object[] atr = await("onPowerOnIccResult");
        assertEquals(true, atr[0]);
        assertEquals(17, atr[2]);
        swiper.powerOffIcc();
        assertEquals(true, await("onPowerOffIccResult")[0]);
        // The second argument is the APDU length in bytes: these 38 hex digits are 19 bytes,
        // F7F7000005ABCD is 7 bytes and F7F701 is 3.
        swiper.sendApdu("00A404000E315041592E5359532E4444463031", 19);
        assertEquals(true, await("onApduResult")[0]);
        // sendApdu powers the card on before the command and off after it, and reports both
        await("onPowerOnIccResult");
        await("onPowerOffIccResult");
        swiper.sendApdu("F7F7000005ABCD", 7);
        assertEquals("9999", await("onApduResult")[1]);
        swiper.sendApdu("F7F701", 3);
        assertEquals("ABCD", await("onApduResult")[1]);
    }

    @Test
    public void updatesAidAndCaKeyTables() {
        connectBluetooth();
        String aid = "9F0607A0000003330101";
        swiper.updateAID(Operation.ADD, aid + "DF0101009F08020020DF1105D84000A800DF1205D84004F800DF13050010000000"
                + "9F1B0400000000DF150400000000DF160199DF170199DF14039F3704DF1801019F7B06000000100000"
                + "DF1906000000100000DF2006000000100000DF2106000000100000");
        assertEquals(true, await("onUpdateAidResult")[0]);
        swiper.updateAID(Operation.REMOVE, aid);
        assertEquals(true, await("onUpdateAidResult")[0]);
        // Removing the same AID a second time fails because the first removal already took it out.
        swiper.updateAID(Operation.REMOVE, aid);
        assertEquals(false, await("onUpdateAidResult")[0]);
        swiper.updateRID(Operation.ADD, "9F0605A0000003339F220101DF05083230323931323331DF060101DF070101"
                + "DF0203B0627DDF040103DF031400112233445566778899AABBCCDDEEFF00112233");
        assertEquals(true, await("onUpdateRidResult")[0]);
    }

    @Test
    public void keepsTheTraceNumber() {
        connectBluetooth();
        swiper.updateTSerialNumber("123");
        assertEquals(true, await("onTSerialNumberUpdated")[0]);
        swiper.getTSerialNumber();
        // The trace number is zero-padded to six digits and each read advances it by one: 123
        // reads as 000123, then 000124.
        assertEquals("000123", await("onSerialNumber")[0]);
        swiper.getTSerialNumber();
        assertEquals("000124", await("onSerialNumber")[0]);
    }
}

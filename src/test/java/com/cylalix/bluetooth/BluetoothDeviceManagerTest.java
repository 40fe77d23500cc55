package com.cylalix.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cylalix.TyReader;
import com.welvevia.device.api.MySwipeICCDelegate;
import com.welvevia.device.api.SwipeBasic;
import com.welvevia.method.CardPosBean;
import com.welvevia.method.PinEncryptor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

/**
 * The TY reader jobs as PosController runs them: BluetoothDeviceManager over the reader stand-in behind the
 * shadowed Bluetooth socket, with the results reaching the screen's Handler through MySwipeICCDelegate. The reader
 * layer needs none of the app's start-up, so a plain Application runs it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BluetoothDeviceManagerTest {

    private static final String MAC = "00:11:22:33:44:55";
    private final List<Message> messages = new ArrayList<Message>();
    private BluetoothDeviceManager manager;
    private TyReader reader;

    @Before
    public void setUp() throws IOException {
        ReflectionHelpers.setStaticField(BluetoothDeviceManager.class, "instance", null);
        ReflectionHelpers.setStaticField(BluetoothSwipeDevice.class, "instance", null);
        ReflectionHelpers.setStaticField(BluetoothSwipeDevice.class, "commandChannel", null);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        reader = TyReader.attach(MAC);
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(Message.obtain(msg));
            }
        };
        manager = BluetoothDeviceManager.getInstance(app);
        manager.setSwipeDelegate(new MySwipeICCDelegate(screen, handler));
    }

    /** Runs the main looper until done holds, for at most 10 s. */
    private void waitFor(String what, BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); ) {
            assertTrue("timed out waiting for " + what + ", got " + whats() + ", reader got " + reader.commands,
                    System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            LockSupport.parkNanos(10000000L);
        }
    }

    private Message find(int what) {
        for (Message m : messages) {
            if (m.what == what) return m;
        }
        return null;
    }

    private Message await(int what) {
        waitFor("message " + what, () -> find(what) != null);
        return find(what);
    }

    private List<Integer> whats() {
        List<Integer> whats = new ArrayList<Integer>();
        for (Message m : messages) whats.add(m.what);
        return whats;
    }

    private void connect() {
        manager.startBluetooth("TY71142", MAC);
        await(2);
    }

    private void awaitCommand(String hex) {
        waitFor(hex, () -> reader.commands.contains(hex));
    }

    private void swipe() {
        manager.checkCard(SwipeBasic.PbocOption.ONLINE_PAY, SwipeBasic.TransactionType.INQUIRY, 1050, "250102103000", true);
    }

    @Test
    public void connectReadsTheReaderAndCheckDeviceFindsItConnected() {
        assertFalse(manager.isBTConnected("", ""));
        connect();
        assertTrue(manager.isBTConnected("", ""));
        assertTrue(reader.commands.containsAll(Arrays.asList("F08A010000", "FE01010300", "FE01010600")));
        manager.checkDevice();
        LockSupport.parkNanos(500000000L); // the check's thread answers at once: no probe goes out over Bluetooth
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(whats().contains(13));
    }

    @Test
    public void deviceInfoAndIdReachTheScreen() {
        connect();
        manager.getDeviceInfo();
        Hashtable<String, String> info = (Hashtable<String, String>) await(3).obj;
        assertEquals(TyReader.SN, info.get("deviceId"));
        assertEquals("YES", info.get("isSupportedPINPad"));
        manager.getDeviceId();
        assertEquals(TyReader.SN, await(15).obj);
    }

    @Test
    public void workKeysLoadIntoTheReader() {
        connect();
        String trackKey = "0123456789ABCDEFFEDCBA9876543210", pinKey = "11111111111111112222222222222222";
        manager.updateWorkKey(trackKey, "A1B2C3D4", pinKey, "E5F60718");
        await(4);
        assertTrue(reader.commands.contains("F0A5020014" + trackKey + "A1B2C3D4"));
        assertTrue(reader.commands.contains("F0A5030014" + pinKey + "E5F60718"));
        manager.updateWorkKey(trackKey, "", pinKey, "");
        await(5);
    }

    @Test
    public void swipedCardReachesTheScreen() {
        connect();
        swipe();
        await(7);
        CardPosBean card = (CardPosBean) await(8).obj;
        assertEquals("MCR", card.getType());
        assertEquals(TyReader.PAN, card.getCardNumber());
        assertEquals("2812", card.getCardExpDate());
        assertEquals(32, card.getEncTrack2().length());
        assertTrue(reader.commands.contains("F0AE00000E00000000105025010210300000" + "23"));
    }

    @Test
    public void chipCardReachesTheScreenThroughOnlineProcess() {
        reader.card = "ICC";
        connect();
        swipe();
        CardPosBean card = (CardPosBean) await(8).obj;
        assertEquals("ICC", card.getType());
        assertEquals(TyReader.PAN, card.getCardNumber());
        assertEquals("01", card.getCardSn());
        assertTrue(card.getIc().startsWith("9F2608"));
    }

    @Test
    public void pinIsEncryptedByTheReader() {
        connect();
        swipe();
        await(8);
        manager.requestPin("", 0); // no PIN typed on the phone: the block typed on the reader's keypad
        assertEquals(16, ((String) await(6).obj).length());
        assertFalse("FFFFFFFFFFFFFFFF".equals(find(6).obj));
    }

    @Test
    public void confirmTransactionIsSent() {
        connect();
        manager.confirmTransaction();
        awaitCommand("F0D4000000");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(whats().contains(13));
    }

    @Test
    public void interruptCancelsAWaitingCardRead() {
        reader.card = null;
        connect();
        swipe();
        await(7);
        manager.interruptDevice();
        assertEquals("操作取消", await(14).obj);
    }

    @Test
    public void disconnectClosesTheLinkAndTellsTheApp() {
        connect();
        manager.stopBluetooth();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        waitFor("disconnect broadcast", () -> !sent.isEmpty());
        assertEquals("com.bluetooch.ty.disconnect.success", sent.get(0).getAction());
        assertTrue(reader.commands.contains("F0CD000000"));
        assertFalse(manager.isBTConnected("", ""));
    }

    @Test
    public void failuresReachTheScreen() throws IOException {
        reader.switchOff(); // the connect fails (power off)
        manager.startBluetooth("TY71142", MAC);
        await(11);
        // no device connected: the card read says so
        swipe();
        assertTrue(((String) await(16).obj).contains("无设备"));
    }

    @Test
    public void readerTimeoutsAndFaultsReachTheScreen() {
        connect();
        reader.card = "8027"; // nobody swiped in time
        swipe();
        await(12);
        reader.card = "MCR";
        swipe();
        await(8);
        messages.clear();
        reader.status = "8027"; // nobody typed the PIN in time
        manager.requestPin(PinEncryptor.encryptPin("123456"), 0);
        await(12);
        reader.status = "6F00"; // the reader fails every command
        manager.getDeviceInfo();
        await(13);
        messages.clear();
        swipe(); // not even the part number comes back: the card read ends with the error too
        await(13);
    }
}

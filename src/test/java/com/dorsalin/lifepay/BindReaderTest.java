/*
 * Tests binding a card reader from the Mine tab, against the server's state and the reader classes
 * installed by each test. mine creates a user with authStatus "4", logs in and opens a POS row;
 * discover grants Bluetooth permissions, enables the adapter, opens the Bluetooth bind screen and
 * plays system broadcasts for two found devices and the end of discovery; pairAndBind presses save
 * and then reports the bond. The calls must run in that order because discover stores the device
 * that pairAndBind and assertBound read. Outcomes are checked through PosApplication's saved POS
 * data and the server's terminal records.
 */
package com.dorsalin.lifepay;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cylalix.TyReader;
import com.dorsalin.lifepay.Pos.Bean.PosDataInfoBean;
import com.dorsalin.lifepay.Pos.UI.Activity.AudioActivity;
import com.dorsalin.lifepay.Pos.UI.Activity.BindCardBluetoochActivity;
import com.dorsalin.lifepay.Pos.UI.Activity.MainActivity;
import com.dorsalin.lifepay.Pos.UI.Activity.PosIsBindActivity;
import com.dorsalin.lifepay.Pos.UI.Activity.PosSeleteTypeActivity;
import com.newland.me.ME3xReader;
import com.welvevia.method.PosCardType;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import standin.dl.DlReader;
import standin.dl.ShadowDlDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Binding a card reader, from the Mine tab, on the backend and reader stand-ins.
 */
@Config(shadows = {ShadowDlDevice.class, ReaderClock.class})
public class BindReaderTest extends AppTestBase {

    // The user these tests log in as; the refusal test gives the reader to a second number
    // instead.
    private static final String PHONE = "13800000009", PWD = "pass1234";

    // The reader found by the latest discover call; pairAndBind bonds it and assertBound compares
    // its address and name.
    private BluetoothDevice device;

    /** A certified user logged in, on Mine, taps the POS row (showing this title): the screen it opens. */
    private <T extends Activity> T mine(int rowTitle, Class<T> screen) throws Exception {
        // The user is added and given authStatus "4" before login, so the session starts with that
        // status.
        server.addUser(PHONE, PWD);
        server.users.get(PHONE).authStatus = "4";
        MainActivity main = loginAs(PHONE, PWD);
        main.findViewById(R.id.mainMine).performClick();
        RecyclerView menu = main.findViewById(R.id.mineRecyclerView);
        // Waits until the menu has bound more than two rows, because clickRow only scans rows
        // already attached to the list.
        idleUntil(() -> menu.getChildCount() > 2);
        clickRow(menu, R.id.mineItemTxt, main.getString(rowTitle));
        return follow(main, screen);
    }

    private PosSeleteTypeActivity openBind() throws Exception {
        return mine(R.string.minePosBind, PosSeleteTypeActivity.class);
    }

    /** Taps the list row whose text view shows this text. */
    private static void clickRow(RecyclerView list, int textId, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // contentEquals compares the shown CharSequence with the string, whatever type getText
            // returns.
            if (text.contentEquals(((TextView) list.getChildAt(i).findViewById(textId)).getText())) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        // Fails the test if no attached row matches, rather than silently clicking nothing.
        throw new AssertionError("no row " + text);
    }

    /** Bluetooth on the type choice, then a reader of this name found by discovery. */
    private BindCardBluetoochActivity discover(PosSeleteTypeActivity select, String name, String mac) throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH_CONNECT);
        Shadows.shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        select.findViewById(R.id.posSeleteTypeBluetooch).performClick();
        BindCardBluetoochActivity bind = follow(select, BindCardBluetoochActivity.class);
        // A second device, not a reader, is reported alongside the chosen one so the list's
        // filtering is tested.
        BluetoothDevice speaker = ShadowBluetoothDevice.newInstance("00:11:22:33:44:99");
        Shadows.shadowOf(speaker).setName("JBL Flip");
        device = ShadowBluetoothDevice.newInstance(mac);
        Shadows.shadowOf(device).setName(name);
        systemBroadcast(bind, BluetoothDevice.ACTION_FOUND, speaker);
        systemBroadcast(bind, BluetoothDevice.ACTION_FOUND, device);
        // The finished broadcast is what should hide the title's progress bar, which is asserted
        // below.
        systemBroadcast(bind, BluetoothAdapter.ACTION_DISCOVERY_FINISHED, null);
        RecyclerView list = bind.findViewById(R.id.bindCardBluetoochDevicesRecyclerView);
        idleUntil(() -> list.getChildCount() > 0);
        // Two devices were reported, but only the reader is listed.
        assertEquals(1, list.getChildCount()); // readers only
        assertEquals(View.GONE, bind.findViewById(R.id.bindCardBluetoochTitleRightProgressBar).getVisibility());
        clickRow(list, R.id.posBindItemName, name);
        return bind;
    }

    /** Save on the chosen reader: it is paired first (the system's bond broadcast), then connected and bound. */
    private void pairAndBind(BindCardBluetoochActivity bind) {
        bind.findViewById(R.id.bindCardBluetoochSave).performClick();
        // The bond state is set before the broadcast is sent, so the screen's handler sees the
        // device as bonded.
        Shadows.shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        systemBroadcast(bind, BluetoothDevice.ACTION_BOND_STATE_CHANGED, device);
    }

    /** A Bluetooth broadcast as the system sends it. */
    private static void systemBroadcast(Activity to, String action, BluetoothDevice device) {
        to.sendBroadcast(new Intent(action).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
    }

    /** The bind screen closed with the type choice, and the reader is saved and known to the server. */
    private void assertBound(PosSeleteTypeActivity select, BindCardBluetoochActivity bind, Enum type, String ksn) throws Exception {
        // Waits for the bind screen to close after connecting; the type choice screen must have
        // closed with it.
        idleUntil(bind::isFinishing);
        assertTrue(select.isFinishing());
        PosDataInfoBean pos = PosApplication.getPosDataInfo();
        assertEquals(type, pos.getDeviceType());
        assertEquals(ksn, pos.getDevice_ksn());
        assertEquals(device.getAddress(), pos.getBluetooth_address());
        // The saved terminal id must match the server's record for this KSN, showing that the bind
        // call went through.
        assertEquals(server.terminals.get(ksn).get("term_id"), pos.getTerm_id());
        assertEquals(device.getName(), server.terminals.get(ksn).get("blue_tooth_name"));
    }

    @Test
    public void bindsTyReaderOverBluetooth() throws Exception {
        // The TyReader is made to answer at the same address that discovery reports below.
        TyReader.attach("00:11:22:33:44:01");
        PosSeleteTypeActivity select = openBind();
        BindCardBluetoochActivity bind = discover(select, "TY71142", "00:11:22:33:44:01");
        pairAndBind(bind);
        assertBound(select, bind, PosCardType.TY_BLUETOOCH, TyReader.SN);
    }

    @Test
    public void bindsNewlandReaderOverBluetooth() throws Exception {
        ME3xReader reader = ME3xReader.install();
        // The reader answers only at this address, which matches the device discovered below.
        reader.bluetoothAddress = "00:11:22:33:44:02";
        PosSeleteTypeActivity select = openBind();
        BindCardBluetoochActivity bind = discover(select, "ME15-0123", "00:11:22:33:44:02");
        pairAndBind(bind);
        assertBound(select, bind, PosCardType.XDL_BLUETOOCH, reader.csn);
    }

    @Test
    public void bindsDlReaderOverBluetooth() throws Exception {
        // Installs a fresh reader as the current one; its ksn is what the bind must save.
        DlReader dl = DlReader.current = new DlReader();
        PosSeleteTypeActivity select = openBind();
        BindCardBluetoochActivity bind = discover(select, "DL-M60", "00:11:22:33:44:03");
        pairAndBind(bind);
        assertBound(select, bind, PosCardType.DL_BLUETOOCH, dl.ksn);
    }

    @Test
    public void bindsNewlandReaderOnTheAudioJack() throws Exception {
        ME3xReader reader = ME3xReader.install();
        PosSeleteTypeActivity select = openBind();
        // The audio screen needs recording and audio settings permission to reach the reader.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.MODIFY_AUDIO_SETTINGS);
        select.findViewById(R.id.posSeleteTypeAudio).performClick();
        AudioActivity audio = follow(select, AudioActivity.class);
        // Waits until the audio screen has read the reader and shows its csn.
        idleUntil(() -> text(audio, R.id.device_name).contains(reader.csn));
        audio.findViewById(R.id.btn_save_device).performClick();
        idleUntil(audio::isFinishing);
        assertTrue(select.isFinishing());
        PosDataInfoBean pos = PosApplication.getPosDataInfo();
        assertEquals(PosCardType.XDL_AUDIO, pos.getDeviceType());
        assertEquals(reader.csn, pos.getDevice_ksn());
        // A freshly built bind-status screen reads the saved POS data and shows the audio hint.
        PosIsBindActivity shown = Robolectric.setupActivity(PosIsBindActivity.class);
        assertEquals(shown.getString(R.string.posIsBindAudio), text(shown, R.id.posIsBindHint));
    }

    @Test
    public void showsTheBoundReaderAndReplacesIt() throws Exception {
        // The terminal is recorded as bound to this user before login, so the replace row opens
        // the status screen directly.
        bindTerminal(PHONE, TyReader.SN, "TY71142", "00:11:22:33:44:01");
        PosIsBindActivity shown = mine(R.string.minePosReplace, PosIsBindActivity.class);
        assertEquals(shown.getString(R.string.posIsBindBluettoch), text(shown, R.id.posIsBindHint));
        assertEquals(TyReader.SN, text(shown, R.id.posIsBindNo));
        assertEquals(PosCardType.TY_BLUETOOCH, PosApplication.getPosDataInfo().getDeviceType());
        shown.findViewById(R.id.posIsBindReplace).performClick();
        follow(shown, PosSeleteTypeActivity.class);
    }

    @Test
    public void readerThatNeverAnswersTimesOut() throws Exception {
        // The installed reader does not answer at the discovered address, so the connection
        // attempt never completes.
        ME3xReader.install(); // a Newland reader, but not at the chosen address
        BindCardBluetoochActivity bind = discover(openBind(), "ME15-0456", "00:11:22:33:44:04");
        pairAndBind(bind);
        // Advances the main looper's clock by 31 seconds to pass the bind timeout without waiting
        // in real time.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(bind.getString(R.string.posBindToTimeOut), ShadowToast.getTextOfLatestToast());
        assertTrue(bind.isFinishing());
        // Nothing is saved after the timeout.
        assertNull(PosApplication.getPosDataInfo());
    }

    @Test
    public void readerBoundToAnotherUserIsRefused() throws Exception {
        server.addUser("13900000001", PWD);
        Map<String, String> t = new HashMap<>();
        t.put("owner", "13900000001");
        // The server already lists this reader's SN as owned by another number, so the bind
        // request is refused.
        server.terminals.put(TyReader.SN, t);
        TyReader.attach("00:11:22:33:44:01");
        BindCardBluetoochActivity bind = discover(openBind(), "TY71142", "00:11:22:33:44:01");
        pairAndBind(bind);
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // The toast joins the dataHttp string with the server's own message.
        assertEquals(bind.getString(R.string.dataHttp) + "该设备已被其他用户绑定", ShadowToast.getTextOfLatestToast());
        // The screen stays open after the refusal, and no POS data is saved.
        assertFalse(bind.isFinishing());
        assertNull(PosApplication.getPosDataInfo());
    }
}

package com.dorsalin.lifepay;

import android.app.Activity;
import android.app.Instrumentation;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.support.v4.content.FileProvider;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.MelleMex.Http.HttpRequest;
import com.MelleMex.Utils.ActivityStack;
import com.MelleMex.loading.LoadingDialog;
import com.cylalix.bluetooth.BluetoothDeviceManager;
import com.cylalix.bluetooth.BluetoothSwipeDevice;
import com.dorsalin.lifepay.Pos.UI.Activity.LoginActivity;
import com.dorsalin.lifepay.Pos.UI.Activity.MainActivity;
import com.dorsalin.lifepay.Pos.codec.PosUtils;
import com.quaviro.updateapk.ApkDownloader;
import com.zalretec.lib.bluetooth.BluetoothManager2;
import com.zalretec.lib.bluetooth.connection.BlueComManager;
import com.zalretec.lib.bluetooth.connection.SppConnection;
import com.zalretec.lib.bluetooth2.BlueManager;
import com.zalretec.lib.bluetooth2.SwipeSendManager;
import com.zalretec.lib.reader.CardReaderManager;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.server.BackendServer;

/**
 * What every app test needs: the backend stand-in on the port that R.string.serviceUrl names, a
 * fresh one per test, and a way to let the main looper run until the app has done its work.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected BackendServer server;

    @Before
    public void startServer() throws Exception {
        // Test runs of other areas may hold the port for a moment: wait for it (up to two minutes).
        for (int tries = 0; server == null; tries++) {
            try {
                server = new BackendServer().start(18088);
            } catch (java.net.BindException e) {
                if (tries >= 1200) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
    }

    /**
     * The app keeps singletons in static fields, which outlive a test in Robolectric's reused sandbox: each test
     * starts with none, as a fresh app process does.
     */
    @Before
    public void freshStatics() throws Exception {
        freshReaderSdks();
        ReflectionHelpers.setStaticField(LoadingDialog.class, "instance", null);
        ReflectionHelpers.setStaticField(LoadingDialog.class, "context", null);
        ReflectionHelpers.setStaticField(ApkDownloader.class, "instance", null);
        ReflectionHelpers.setStaticField(PosUtils.class, "lastClickTime", 0L);
        ReflectionHelpers.<java.util.List<?>>getField(ActivityStack.getInstance(), "activities").clear();
        // the support library's FileProvider keeps the folders of the first app that asked it
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    /** The reader SDKs keep one manager per process (and the SDK tests share them too): a fresh set. */
    public static void freshReaderSdks() throws Exception {
        ReflectionHelpers.setStaticField(BluetoothDeviceManager.class, "instance", null);
        ReflectionHelpers.setStaticField(BluetoothSwipeDevice.class, "instance", null);
        ReflectionHelpers.setStaticField(BluetoothSwipeDevice.class, "commandChannel", null);
        ReflectionHelpers.setStaticField(CardReaderManager.class, "instance", null);
        // the DL SDK's connection singletons, and the adapter it took when first loaded
        for (Class<?> dl : new Class<?>[]{BlueManager.class, SwipeSendManager.class, BluetoothManager2.class,
                BlueComManager.class, SppConnection.class}) {
            ReflectionHelpers.setStaticField(dl, dl == BlueManager.class ? "ourInstance" : "instance", null);
        }
        ReflectionHelpers.setStaticField(BlueManager.class, "adapter", BluetoothAdapter.getDefaultAdapter());
        ReflectionHelpers.setStaticField(Class.forName("com.zalretec.lib.reader.CardSwiper"), "blueManager", null);
    }

    /** Lets the requests still in flight answer within this test, so that none lands in the next one. */
    @After
    public void stopServer() throws Exception {
        // What a reader SDK still waits for (a card, a PIN) times out now, in the test that started it,
        // not in a later test that moves the clock on.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(10));
        for (long until = System.currentTimeMillis() + 3000; runs(READER_SDKS) && System.currentTimeMillis() < until; Thread.sleep(20)) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        long end = System.currentTimeMillis() + 10000;
        for (boolean busy = true; busy && System.currentTimeMillis() < end; Thread.sleep(20)) {
            busy = requestsInFlight();
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            busy |= requestsInFlight();
        }
        server.stop();
    }

    private static final String[] READER_SDKS = {"com.cylalix.bluetooth.", "com.cylalix.device.", "com.zalretec.", "com.newland.welvevia."};

    private static boolean requestsInFlight() {
        return runs(HttpRequest.class.getName());
    }

    /** Whether a thread other than this one runs code of the named classes or packages. */
    private static boolean runs(String... prefixes) {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : thread.getKey() == Thread.currentThread() ? new StackTraceElement[0] : thread.getValue()) {
                for (String prefix : prefixes) {
                    if (frame.getClassName().startsWith(prefix)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** Runs the main looper (and its delayed tasks) until the condition holds, or fails after 10 s. */
    protected static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** The user leaves the screen (paused, stopped, destroyed); then its pending replies have 1.5 s to come in. */
    protected static void leave(Activity screen) throws Exception {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(screen);
        instrumentation.callActivityOnStop(screen);
        instrumentation.callActivityOnDestroy(screen);
        for (long end = System.currentTimeMillis() + 1500; System.currentTimeMillis() < end; Thread.sleep(20)) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The activity the app started last, built and resumed as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) throws Exception {
        final Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + intent);
        }
        return (T) Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** The app launched from the home screen, as the launcher does. */
    protected static ActivityController<com.dorsalin.lifepay.Pos.UI.Activity.StartActivity> launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(com.dorsalin.lifepay.Pos.UI.Activity.StartActivity.class, intent).setup();
    }

    /** A user of the stand-in logged in through the login screen: the main screen it opens, its start-up done. */
    protected MainActivity loginAs(String phone, String password) throws Exception {
        if (!server.users.containsKey(phone)) {
            server.addUser(phone, password);
        }
        PosApplication.spfStorage.putBoolean("Privacy", true);
        PosApplication.spfStorage.putString("docData", ""); // an earlier login's
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.loginPhone, phone);
        type(login, R.id.loginPass, password);
        login.findViewById(R.id.loginBtn).performClick();
        idleUntil(() -> Shadows.shadowOf(login).peekNextStartedActivity() != null);
        MainActivity main = follow(login, MainActivity.class);
        // start-up: the user (user.oauth.get), a reader bound before (terminal.bluetooth.info.query), the notices, then the docs (app.trade.doc)
        idleUntil(() -> !PosApplication.spfStorage.getString("docData").isEmpty());
        return main;
    }

    /** A reader bound to this owner in the stand-in, as binding one leaves it (null Bluetooth name and MAC: none). */
    protected Map<String, String> bindTerminal(String owner, String ksn, String btName, String btMac) {
        Map<String, String> t = new LinkedHashMap<>();
        t.put("owner", owner);
        t.put("pos_id", ksn);
        t.put("term_id", "10000001");
        t.put("term_mac", "0011223344556677");
        t.put("merchant_no", "898310000000001");
        t.put("term_pos_no", ksn);
        t.put("pin_key", "00112233445566778899AABBCCDDEEFF");
        t.put("track_key", "FFEEDDCCBBAA99887766554433221100");
        t.put("excluded", "false");
        t.put("blue_tooth_name", btName);
        t.put("blue_tooth_mac", btMac);
        t.put("gmt_create", "2024-01-02 10:00:00");
        t.put("gmt_modified", "2024-01-02 10:00:00");
        server.terminals.put(ksn, t);
        return t;
    }

    /** A certified merchant (张三) of the stand-in with an ICBC debit settlement card and this reader bound. */
    protected BackendServer.User merchant(String phone, String pwd, String ksn, String btName, String btMac) {
        BackendServer.User u = server.addUser(phone, pwd);
        u.name = "张三";
        u.peopleId = "11010519491231002X";
        u.authStatus = "4";
        u.merchantNo = "898310000000001";
        u.card = new LinkedHashMap<>();
        u.card.put("bank_name", "中国工商银行");
        u.card.put("bank_branch_code", "102100000013");
        u.card.put("card_no", "6222021234567890123");
        u.card.put("card_holder", u.name);
        u.card.put("card_holder_mobile", phone);
        bindTerminal(phone, ksn, btName, btMac);
        return u;
    }

    /** The row of a list at this position, laid out as the screen shows it. */
    protected static View rowAt(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Text typed into an input field. */
    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static PopupWindow latestPopup() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }
}

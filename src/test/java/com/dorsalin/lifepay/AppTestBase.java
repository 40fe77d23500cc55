package com.dorsalin.lifepay;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.dorsalin.lifepay.Pos.UI.Activity.LoginActivity;
import com.dorsalin.lifepay.Pos.UI.Activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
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

    @After
    public void stopServer() {
        server.stop();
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

    /** A user of the stand-in logged in through the login screen: the main screen it opens. */
    protected MainActivity loginAs(String phone, String password) throws Exception {
        if (!server.users.containsKey(phone)) {
            server.addUser(phone, password);
        }
        PosApplication.spfStorage.putBoolean("Privacy", true);
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.loginPhone)).setText(phone);
        ((EditText) login.findViewById(R.id.loginPass)).setText(password);
        login.findViewById(R.id.loginBtn).performClick();
        idleUntil(() -> Shadows.shadowOf(login).peekNextStartedActivity() != null);
        return follow(login, MainActivity.class);
    }

    protected static PopupWindow latestPopup() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }
}

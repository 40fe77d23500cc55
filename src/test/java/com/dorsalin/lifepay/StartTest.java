/*
 * Checks the launcher's first steps: a first run shows the privacy consent popup, and agreeing
 * stores the Privacy flag and opens login. A later run, with the flag already set, goes straight
 * to login. Leaving before the start delay runs opens nothing.
 */
package com.dorsalin.lifepay;

import android.app.Activity;
import android.os.Looper;
import android.widget.PopupWindow;

import com.dorsalin.lifepay.Pos.UI.Activity.LoginActivity;
import com.dorsalin.lifepay.Pos.UI.Activity.StartActivity;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTestBase {

    @Test
    public void firstRunShowsConsentAndAgreeingOpensLogin() throws Exception {
        final StartActivity start = launch().get();
        idleUntil(() -> latestPopup() != null && latestPopup().isShowing());
        PopupWindow consent = latestPopup();
        assertTrue(consent.getContentView().findViewById(R.id.privacyAgree).performClick());
        // Agreeing stores the Privacy flag that later runs read.
        assertTrue(PosApplication.spfStorage.getBoolean("Privacy"));
        assertNotNull(follow(start, LoginActivity.class));
        assertTrue(start.isFinishing());
    }

    @Test
    public void laterRunGoesStraightToLogin() throws Exception {
        // Presetting the flag simulates a run after consent was already given.
        PosApplication.spfStorage.putBoolean("Privacy", true);
        final StartActivity start = launch().get();
        idleUntil(start::isFinishing);
        // No popup may appear when consent was given earlier.
        assertEquals(null, latestPopup());
        Activity login = follow(start, LoginActivity.class);
        assertNotNull(login.findViewById(R.id.loginBtn));
    }

    @Test
    public void leavingBeforeTheDelayOpensNothing() throws Exception {
        PosApplication.spfStorage.putBoolean("Privacy", true);
        ActivityController<StartActivity> controller = launch();
        // Pressing back and destroying the screen happen before the 2 seconds idled below let the
        // start delay run out.
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The delayed start must not fire after the activity is destroyed.
        assertNull(Shadows.shadowOf(controller.get()).getNextStartedActivity());
    }
}

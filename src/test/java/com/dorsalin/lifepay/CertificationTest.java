/*
 * Drives the real-name certification screens end to end under Robolectric against the test backend
 * in `server`. Helpers log in, tap the home tile, write the image and text files the screens read,
 * and follow each started activity. Each test then checks both the UI and the user record the
 * server keeps. That record covers `authStatus`, where the tests assert 1 before any submission, 2
 * after a manual upload and 4 after face verification. Taps on guarded buttons sleep first, so the
 * tests are timing-dependent.
 */
package com.dorsalin.lifepay;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.MelleMex.Utils.StoragePaths;
import com.dorsalin.lifepay.Pos.UI.Activity.Certification.AuthorizationResultActivity;
import com.dorsalin.lifepay.Pos.UI.Activity.Certification.HumanReviewActivity;
import com.dorsalin.lifepay.Pos.UI.Activity.Certification.HumanReviewIDCardActivity;
import com.dorsalin.lifepay.Pos.UI.Activity.Certification.IdCardConfigActivity;
import com.dorsalin.lifepay.Pos.UI.Activity.Certification.IdCardConfirmActivity;
import com.dorsalin.lifepay.Pos.UI.Activity.Certification.MegLiveConfigActivity;
import com.dorsalin.lifepay.Pos.UI.Activity.MainActivity;
import com.dorsalin.lifepay.Pos.UI.Fragment.FragmentHome;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class CertificationTest extends AppTestBase {
    /**
     * `ID` is 18 characters long; `cameraAndManualInputsAreChecked` drops its first character to
     * get a 17-character number that input validation must reject.
     */
    static final String PHONE = "13800000013", NAME = "张三", ID = "11010519491231002X";

    /** Logs in and taps the home screen's "name auth" tile, camera allowed or not. */
    private MainActivity tapNameAuth(boolean faceUsable, boolean camera) throws Exception {
        // `server.faceUsable` decides which branch the tile opens: true leads to the ID-card
        // capture screen, false leads to manual review. It must be set before login so the first
        // reply already carries it.
        server.faceUsable = faceUsable;
        // Without the grant, the tile asks for the camera permission instead of starting an
        // activity, so the caller passes `camera=false` to skip waiting for a start.
        if (camera) {
            Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        }
        MainActivity main = loginAs(PHONE, "abc123");
        tapTile(main, 3, camera); // 实名认证
        return main;
    }

    /** Taps a quick-function tile of the home screen (0 = my bills, 3 = name auth). */
    private static void tapTile(final MainActivity main, int position, boolean opens) throws Exception {
        // Keeps the last `FragmentHome` found among the attached fragments. If none is attached,
        // `home` stays null and the next line throws.
        FragmentHome home = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            home = f instanceof FragmentHome ? (FragmentHome) f : home;
        }
        final RecyclerView tiles = home.getView().findViewById(R.id.homeRecyclerBusiness);
        idleUntil(() -> tiles.getAdapter() != null);
        // A `RecyclerView` creates no item views until it is measured and laid out. Without this
        // 1080x1920 pass, `findViewHolderForAdapterPosition` returns null.
        tiles.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        tiles.layout(0, 0, 1080, 1920);
        tiles.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Only waits when the tap is expected to start an activity. A denied camera or a
        // dialog-only tap would otherwise wait forever.
        if (opens) {
            idleUntil(() -> Shadows.shadowOf(main).peekNextStartedActivity() != null);
        }
    }

    private static void click(Activity a, int id) {
        // `performClick` returns false when the view has no click listener, so a missing handler
        // fails the test here rather than later.
        assertTrue(a.findViewById(id).performClick());
    }

    /** A button behind PosUtils.isClickBusy, which ignores a tap within 500 ms of the last one. */
    private static void tapGuarded(Activity a, int id) throws Exception {
        // 510 ms is just over the 500 ms guard window, so the tap is never swallowed as a repeat
        // of an earlier one.
        Thread.sleep(510);
        click(a, id);
    }

    private static void jpeg(File file) throws Exception {
        // Creates the parent directory because the screens read from app storage folders that may
        // not exist yet in a fresh test run.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes a real JPEG (a blank 40x30 bitmap at quality 90) so that any decoding of the
            // photo by the screens succeeds.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** The face path up to the confirm screen: the Megvii stand-in reads the card it is handed, then user.face.analyse. */
    private IdCardConfirmActivity readIdCard() throws Exception {
        final IdCardConfigActivity config = follow(tapNameAuth(true, true), IdCardConfigActivity.class);
        // The capture screen reads `front.jpg` plus `front.txt`, whose two lines (name, then ID)
        // are what the confirm screen shows next. Both files must exist before the button is
        // tapped.
        File dir = new File(config.getFilesDir(), "idcard");
        jpeg(new File(dir, "front.jpg"));
        Files.write(new File(dir, "front.txt").toPath(), (NAME + "\n" + ID + "\n").getBytes(StandardCharsets.UTF_8));
        tapGuarded(config, R.id.IdCardConfigBtn);
        idleUntil(() -> Shadows.shadowOf(config).peekNextStartedActivity() != null);
        return follow(config, IdCardConfirmActivity.class);
    }

    /** Face path: ID card → user.face.analyse → confirm → user.face.token token → liveness stand-in → user.face.verify → result. */
    @Test
    public void facePathCertifiesTheUser() throws Exception {
        IdCardConfirmActivity confirm = readIdCard();
        // Checks that the name and ID written to `front.txt` came back through `user.face.analyse`
        // unchanged.
        assertEquals(NAME, text(confirm, R.id.IdCardConfirmName));
        assertEquals(ID, text(confirm, R.id.IdCardConfirmNum));

        click(confirm, R.id.IdCardConfirmTrue);
        final MegLiveConfigActivity live = follow(confirm, MegLiveConfigActivity.class);
        tapGuarded(live, R.id.MegLiveConfigBtn);
        idleUntil(() -> Shadows.shadowOf(live).peekNextStartedActivity() != null);
        AuthorizationResultActivity result = follow(live, AuthorizationResultActivity.class);
        // Status 4 and the stored ID number show the server accepted `user.face.verify` for this
        // phone's user.
        assertEquals("4", server.users.get(PHONE).authStatus);
        assertEquals(ID, server.users.get(PHONE).peopleId);
        assertEquals(NAME, text(result, R.id.authorizationResultName));
        // The liveness screen closes itself once it opens the result, so Back does not return to
        // it.
        assertTrue(live.isFinishing());
    }

    /** Manual path: name and ID → photos → user.auth.image.upload (status 2); the stand-in's review passes and home shows status 4. */
    @Test
    public void manualPathIsReviewedAndShown() throws Exception {
        MainActivity main = tapNameAuth(false, true);
        HumanReviewIDCardActivity input = follow(main, HumanReviewIDCardActivity.class);
        type(input, R.id.inputNameIdName, NAME);
        type(input, R.id.inputNameIdIDCard, ID);
        click(input, R.id.inputNameIdIDConfirm);
        final HumanReviewActivity review = follow(input, HumanReviewActivity.class);

        // The camera result is read from the app's storage directory, so the test writes its photo
        // files to that same directory.
        String dir = StoragePaths.getInstance().getStorageDir(review, null);
        // Each pair is {button id, photo kind}. Kind 1 writes `TradingIDCard.png` and kind 2
        // writes `TradingHandheld.png`, the file that button's camera result is read from.
        int[][] photos = {{R.id.humanReviewIDCardCarema, 1}, {R.id.humanReviewHandheldCarema, 2}};
        for (final int[] photo : photos) {
            click(review, photo[0]);
            // The started camera intent is taken off the queue and replayed as the result. The
            // file must be written before `receiveResult`, because the screen loads it when the
            // result arrives.
            Intent camera = Shadows.shadowOf(review).getNextStartedActivity();
            jpeg(new File(dir + (photo[1] == 1 ? "/TradingIDCard.png" : "/TradingHandheld.png")));
            Shadows.shadowOf(review).receiveResult(camera, Activity.RESULT_OK, null);
            // A `BitmapDrawable` background means the screen has loaded the photo into that
            // button. The next photo or the commit depends on it.
            idleUntil(() -> review.findViewById(photo[0]).getBackground() instanceof BitmapDrawable);
        }
        tapGuarded(review, R.id.humanReviewCommit);
        idleUntil(() -> Shadows.shadowOf(review).peekNextStartedActivity() != null);
        AuthorizationResultActivity submitted = follow(review, AuthorizationResultActivity.class);
        // The result screen is told which flow opened it through the `autiorozationType` extra;
        // the manual commit passes this exact value.
        assertEquals("autiorozationHumanConmit", submitted.getIntent().getStringExtra("autiorozationType"));
        assertEquals("2", server.users.get(PHONE).authStatus);

        // the stand-in's review is done; the home tile then shows its verdict
        server.users.get(PHONE).reviewAt = 0;
        // Tapping the tile again makes the app ask the server for the current status. The review
        // is now due, so the verdict screen opens with the stored name.
        tapTile(main, 3, true);
        AuthorizationResultActivity verdict = follow(main, AuthorizationResultActivity.class);
        assertEquals(NAME, text(verdict, R.id.authorizationResultName));
    }

    @Test
    public void wrongIdCardGoesToManualReview() throws Exception {
        IdCardConfirmActivity confirm = readIdCard();
        // Rejecting the recognised card switches to manual entry and closes the confirm screen.
        click(confirm, R.id.IdCardConfirmError);
        follow(confirm, HumanReviewIDCardActivity.class);
        assertTrue(confirm.isFinishing());
    }

    /** Leaving the main screen before user.oauth.get or user.face.useable answers: the reply opens nothing and crashes nothing. */
    @Test
    public void leavingBeforeTheRepliesOpensNothing() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Runs twice with a fresh login. With false, the test leaves at once. With true, it leaves
        // only after the user-info reply has landed but before the next reply. This covers both
        // points at which the pending work can outlive the activity.
        for (boolean userInfoFirst : new boolean[]{false, true}) {
            MainActivity main = loginAs(PHONE, "abc123");
            // Clearing the cached user info forces the tile to fetch it again. That fetch is the
            // reply the loop races against.
            PosApplication.spfStorage.putSecureString("userInfo", "");
            tapTile(main, 3, false);
            if (userInfoFirst) { // user.oauth.get has answered and user.face.useable is on its way
                // Runs the main looper one task at a time, sleeping 5 ms between polls. This stops
                // as soon as `userInfo` is stored, before the following request is handled.
                while (PosApplication.spfStorage.getString("userInfo").isEmpty()) {
                    Thread.sleep(5);
                    Shadows.shadowOf(Looper.getMainLooper()).runOneTask();
                }
            }
            leave(main);
            // Nothing may be started after leaving. The message names which round failed.
            assertNull("user info first: " + userInfoFirst, Shadows.shadowOf(main).getNextStartedActivity());
        }
    }

    /** A refused review: the "to verify" dialog of a check leads to the failure screen, whose retry asks user.face.useable again. */
    @Test
    public void refusedReviewOffersRetry() throws Exception {
        BackendServer.User user = server.addUser(PHONE, "abc123");
        // Status 3 with a message is a refused review. The bills tile first checks certification
        // and shows the "to verify" dialog for it.
        user.authStatus = "3";
        user.authMsg = "照片无法识别,请重新上传";
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // With face verification unusable, the retry on the failure screen must lead to manual ID
        // entry.
        server.faceUsable = false;
        MainActivity main = loginAs(PHONE, "abc123");
        tapTile(main, 0, false); // 我的账单 checks certification first
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.BtnConfirm) != null);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.BtnConfirm).performClick());
        idleUntil(() -> Shadows.shadowOf(main).peekNextStartedActivity() != null);
        final AuthorizationResultActivity result = follow(main, AuthorizationResultActivity.class);
        // The hint text shows the failure variant of the result screen rather than success or
        // pending.
        assertEquals(result.getString(R.string.authorizationResultFail), text(result, R.id.authorizationResultHint1));

        tapGuarded(result, R.id.authorizationResultBtn);
        idleUntil(() -> Shadows.shadowOf(result).peekNextStartedActivity() != null);
        follow(result, HumanReviewIDCardActivity.class);
    }

    /** Without the camera nothing starts; the manual screens refuse a missing name, a short ID number and missing photos. */
    @Test
    public void cameraAndManualInputsAreChecked() throws Exception {
        final MainActivity main = tapNameAuth(false, false);
        // The permission request may be posted asynchronously, so the test waits until one is
        // recorded before answering it.
        idleUntil(() -> Shadows.shadowOf(main).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest ask = Shadows.shadowOf(main).getLastRequestedPermission();
        // Clears the started-activity queue so the null check below sees only what the denial
        // starts.
        Shadows.shadowOf(main).clearNextStartedActivities();
        main.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(main.getString(R.string.permissionHint2), ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(main).getNextStartedActivity());

        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        tapTile(main, 3, true);
        HumanReviewIDCardActivity input = follow(main, HumanReviewIDCardActivity.class);
        // With both fields empty, the name is checked first, so the name hint is the toast shown.
        click(input, R.id.inputNameIdIDConfirm);
        assertEquals(input.getString(R.string.inputNameIdNameHint), ShadowToast.getTextOfLatestToast());
        type(input, R.id.inputNameIdName, NAME);
        // A 17-character ID number is refused with the ID hint, and no screen opens.
        type(input, R.id.inputNameIdIDCard, ID.substring(1));
        click(input, R.id.inputNameIdIDConfirm);
        assertEquals(input.getString(R.string.inputNameIdIDCardHint), ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(input).getNextStartedActivity());

        type(input, R.id.inputNameIdIDCard, ID);
        click(input, R.id.inputNameIdIDConfirm);
        HumanReviewActivity review = follow(input, HumanReviewActivity.class);
        tapGuarded(review, R.id.humanReviewCommit);
        // Committing without the two photos only shows a toast. Status stays at 1, so nothing was
        // uploaded.
        assertEquals(review.getString(R.string.humanRevierHint), ShadowToast.getTextOfLatestToast());
        assertEquals("1", server.users.get(PHONE).authStatus);
    }
}

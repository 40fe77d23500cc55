/*
 * Drives the app's account screens end to end under Robolectric against the local backend server
 * that the base class starts. Each test types into and taps real activities, runs the main looper
 * through idleUntil, and picks up the screen each step starts through after or follow. It then
 * checks the screen, the latest toast, the preference store and the server's users and sessions.
 * The helpers at the end hold the timing rules the tests share: after waits for a started
 * activity, toastOf counts toasts from before the step, and tap waits out the app's click guard.
 * Verification codes are read back from the server over HTTP through codeOf.
 */
package com.dorsalin.lifepay;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;

import com.MelleMex.Utils.Md5Helper;
import com.dorsalin.lifepay.Pos.Bean.LoginUserInfoBean;
import com.dorsalin.lifepay.Pos.UI.Activity.InputGetCodeActivity;
import com.dorsalin.lifepay.Pos.UI.Activity.InputPassVerifyActivity;
import com.dorsalin.lifepay.Pos.UI.Activity.InputPhoneActivity;
import com.dorsalin.lifepay.Pos.UI.Activity.LoginActivity;
import com.dorsalin.lifepay.Pos.UI.Activity.MainActivity;
import com.dorsalin.lifepay.Pos.UI.Activity.PassUpdateActivity;
import com.dorsalin.lifepay.Pos.UI.Activity.passPayResetActivity;
import com.dorsalin.lifepay.Pos.codec.LoginAccountDb;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Log in, register, forgot and change passwords, log out, expired sessions. */
public class AccountTest extends AppTestBase {
    /**
     * PHONE has eleven digits, and the login test sets it against a seven-digit prefix of itself;
     * NEW_PWD must differ from PWD so that a later login proves the change.
     */
    static final String PHONE = "13800138000", PWD = "abc123", NEW_PWD = "xyz789";

    /**
     * A body that may throw checked exceptions, so that toastOf can take lambdas calling tap,
     * which a Runnable could not.
     */
    interface Step {
        void run() throws Exception;
    }

    /**
     * While logged in, the stored token must be a live server session, and after logout it must be
     * empty. The remembered phone, password and ticked checkbox must come back on the next login
     * screen.
     */
    @Test
    public void logInFromTheStartRemembersTheAccount() throws Exception {
        server.addUser(PHONE, PWD);
        LoginActivity login = loginScreen();
        type(login, R.id.loginPhone, PHONE);
        type(login, R.id.loginPass, PWD);
        // A real down-and-up touch, not setChecked, so that any touch handling the screen puts on
        // the checkbox runs as well.
        touch(login, R.id.loginRemberCheckBox);
        login.findViewById(R.id.loginBtn).performClick();
        // The click only sends a request, and MainActivity starts once the reply is handled on the
        // looper, so this needs after rather than follow.
        MainActivity main = after(login, MainActivity.class);
        assertTrue(server.sessions.containsKey(PosApplication.spfStorage.getString("token")));
        assertEquals(PHONE, PosApplication.spfStorage.getString("LoginName"));
        showMine(main);
        main.findViewById(R.id.mineLogout).performClick();
        // Logout starts the login screen at once, so follow takes the intent without waiting.
        LoginActivity again = follow(main, LoginActivity.class);
        assertTrue(main.isFinishing());
        assertEquals("", PosApplication.spfStorage.getString("token"));
        assertEquals(PHONE, text(again, R.id.loginPhone));
        assertEquals(PWD, text(again, R.id.loginPass));
        assertTrue(((CheckBox) again.findViewById(R.id.loginRemberCheckBox)).isChecked());
    }

    @Test
    public void loginRefusesAShortPhoneAndAWrongPassword() throws Exception {
        server.addUser(PHONE, PWD);
        final LoginActivity login = loginScreen();
        // The button's background resource shows whether the input is complete: the hint drawable
        // while it is not, the essential drawable once the phone is full length.
        assertEquals(R.drawable.btn_cornees_4_hint, background(login, R.id.loginBtn));
        type(login, R.id.loginPass, PWD);
        type(login, R.id.loginPhone, "1380013");
        assertEquals(R.drawable.btn_cornees_4_hint, background(login, R.id.loginBtn));
        // A seven-digit phone leaves the button in its hint state, and a click only brings up the
        // phone hint toast.
        assertEquals(string(R.string.phoneHint), toastOf(() -> login.findViewById(R.id.loginBtn).performClick()));
        type(login, R.id.loginPhone, PHONE);
        type(login, R.id.loginPass, "wrong1");
        assertEquals(R.drawable.btn_cornees_4_essential, background(login, R.id.loginBtn));
        // The server's error text comes after the dataHttp prefix; the failed login must leave the
        // screen open.
        assertEquals(string(R.string.dataHttp) + "登录密码错误", toastOf(() -> login.findViewById(R.id.loginBtn).performClick()));
        assertFalse(login.isFinishing());
        // A null next intent shows that neither refused attempt started any screen.
        assertNull(Shadows.shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void savedAccountsArePickedAndDeleted() throws Exception {
        // Two saved accounts: the one saved last fills the phone field at start and sits in row 0,
        // and the other, with its stored password, sits in row 1.
        LoginAccountDb.getInstance().saveLoginInfo(RuntimeEnvironment.getApplication(), "13900139000", "other1", "");
        LoginAccountDb.getInstance().saveLoginInfo(RuntimeEnvironment.getApplication(), PHONE, "", "");
        LoginActivity login = loginScreen();
        assertEquals(PHONE, text(login, R.id.loginPhone));
        login.findViewById(R.id.loginPhoneSelete).performClick();
        // Picking row 1 fills both fields, ticks remember and hides the list again.
        row(login.findViewById(R.id.loginRecyclerView), 1).findViewById(R.id.loginItemTxt).performClick();
        assertEquals("13900139000", text(login, R.id.loginPhone));
        assertEquals("other1", text(login, R.id.loginPass));
        assertTrue(((CheckBox) login.findViewById(R.id.loginRemberCheckBox)).isChecked());
        assertEquals(View.GONE, login.findViewById(R.id.loginRecyclerView).getVisibility());
        // deleting the last used account makes the other one the last used
        login.findViewById(R.id.loginPhoneSelete).performClick();
        // Row 0 is the account in the phone field. Deleting it moves LoginName to the other
        // account and leaves one row in the database.
        row(login.findViewById(R.id.loginRecyclerView), 0).findViewById(R.id.loginItemDeleye).performClick();
        assertEquals("13900139000", PosApplication.spfStorage.getString("LoginName"));
        List<LoginUserInfoBean> left = LoginAccountDb.getInstance().getAllAccounts(login);
        assertEquals(1, left.size());
        assertEquals("13900139000", left.get(0).getUserName());
    }

    /**
     * Registration goes from phone entry to password entry to the code screen. Each 61-second move
     * of the looper clock lets a countdown run out before the resend link and then the voice
     * option are used.
     */
    @Test
    public void registerWithResentAndVoiceCodesLandsOnMainLoggedIn() throws Exception {
        LoginActivity login = loginScreen();
        login.findViewById(R.id.loginRegist).performClick();
        InputPhoneActivity phone = follow(login, InputPhoneActivity.class);
        type(phone, R.id.inputPhoneEdit, PHONE);
        ((CheckBox) phone.findViewById(R.id.checkbox)).setChecked(true);
        phone.findViewById(R.id.inputPhoneNext).performClick();
        InputPassVerifyActivity pass = follow(phone, InputPassVerifyActivity.class);
        type(pass, R.id.setPassEdite1, PWD);
        type(pass, R.id.setPassEdite2, PWD);
        // The password button sits behind the app's click guard, so it goes through tap.
        tap(pass, R.id.setPassBtn);
        final InputGetCodeActivity code = after(pass, InputGetCodeActivity.class);
        // The first code is kept to prove that the resend issued a new one.
        final String first = codeOf(PHONE);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(string(R.string.smsCodeSend), toastOf(() -> tap(code, R.id.smsCodeVerifyHintCode)));
        assertFalse(first.equals(codeOf(PHONE)));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(View.VISIBLE, code.findViewById(R.id.smsCodeVerifyNo).getVisibility());
        assertEquals(string(R.string.smsCodeSendVoice), toastOf(() -> tap(code, R.id.smsCodeVerifyNo)));
        // Typing the whole code submits it with no button. Success activates the user on the
        // server and logs in, so the token must be a live session.
        type(code, R.id.smsCodeVerifyPasswordInputView, codeOf(PHONE));
        after(code, MainActivity.class);
        assertTrue(server.users.get(PHONE).activated);
        assertEquals(PHONE, PosApplication.spfStorage.getString("LoginName"));
        assertTrue(server.sessions.containsKey(PosApplication.spfStorage.getString("token")));
    }

    @Test
    public void forgotLoginPasswordThenLogInWithTheNewOne() throws Exception {
        server.addUser(PHONE, PWD);
        // The forgot flow's code screen for PHONE, with a code already issued by the server.
        InputGetCodeActivity code = forgotCodeScreen();
        type(code, R.id.smsCodeVerifyPasswordInputView, codeOf(PHONE));
        InputPassVerifyActivity pass = after(code, InputPassVerifyActivity.class);
        type(pass, R.id.setPassEdite1, NEW_PWD);
        type(pass, R.id.setPassEdite2, NEW_PWD);
        tap(pass, R.id.setPassBtn);
        // Setting a new password ends on the login screen, where logInAgain checks that the phone
        // is filled in and that the new password works.
        LoginActivity login = after(pass, LoginActivity.class);
        logInAgain(login, NEW_PWD);
    }

    @Test
    public void wrongCodeShowsTheServersMessageAndStays() throws Exception {
        server.addUser(PHONE, PWD);
        final InputGetCodeActivity code = forgotCodeScreen();
        // Picks a six-digit code that differs from the issued one, whichever of the two that is.
        final String wrong = "000000".equals(codeOf(PHONE)) ? "111111" : "000000";
        // The rejected code brings up the server's message after the dataHttp prefix, and the
        // screen stays with nothing started.
        assertEquals(string(R.string.dataHttp) + "验证码错误",
                toastOf(() -> type(code, R.id.smsCodeVerifyPasswordInputView, wrong)));
        assertFalse(code.isFinishing());
        assertNull(Shadows.shadowOf(code).peekNextStartedActivity());
    }

    @Test
    public void changeLoginPasswordFromMineLogsOutAndTheNewOneWorks() throws Exception {
        // loginAs returns only after the main screen's start-up requests have stored docData, so
        // the mine list is ready to use.
        MainActivity main = loginAs(PHONE, PWD);
        // Row 0 of the mine list opens the login password change and row 1 the pay password
        // change, both in PassUpdateActivity.
        PassUpdateActivity update = mineItem(main, 0, PassUpdateActivity.class);
        type(update, R.id.passwordUpdateOriginal, PWD);
        type(update, R.id.passwordUpdateNew, NEW_PWD);
        type(update, R.id.passwordUpdateConfirm, NEW_PWD);
        tap(update, R.id.passwordUpdateBtn);
        LoginActivity login = after(update, LoginActivity.class);
        // The server keeps the login password as typed, so it is compared directly.
        assertEquals(NEW_PWD, server.users.get(PHONE).loginPwd);
        logInAgain(login, NEW_PWD);
    }

    @Test
    public void changeAndResetThePayPassword() throws Exception {
        MainActivity main = loginAs(PHONE, PWD);
        final PassUpdateActivity update = mineItem(main, 1, PassUpdateActivity.class);
        // the stand-in's first pay password is the login password
        type(update, R.id.passwordUpdateOriginal, PWD);
        type(update, R.id.passwordUpdateNew, "pay111");
        type(update, R.id.passwordUpdateConfirm, "pay111");
        tap(update, R.id.passwordUpdateBtn);
        // A successful pay change closes the screen without starting another, so the test waits on
        // isFinishing instead of using after.
        idleUntil(update::isFinishing);
        // The server keeps only the MD5 of the pay password, so the expected value is hashed the
        // same way.
        assertEquals(Md5Helper.getInstance().md5("pay111"), server.users.get(PHONE).payPwdMd5);

        LoginAccountDb.getInstance().saveLoginInfo(main, PHONE, PWD, ""); // as a remembered login leaves it
        final PassUpdateActivity forgot = mineItem(main, 1, PassUpdateActivity.class);
        forgot.findViewById(R.id.passwordUpdatePayForget).performClick();
        final passPayResetActivity reset = follow(forgot, passPayResetActivity.class);
        // The reset screen opens with the logged-in phone already in place.
        assertEquals(PHONE, text(reset, R.id.resetPayPassPhone));
        assertEquals(string(R.string.smsCodeSend), toastOf(() -> tap(reset, R.id.resetPayPassCodeGet)));
        type(reset, R.id.resetPayPassCode, codeOf(PHONE));
        type(reset, R.id.resetPayPassPassNew, "pay222");
        type(reset, R.id.resetPayPassPassConfrim, "pay222");
        tap(reset, R.id.resetPayPassBtn);
        // Success must close both the reset screen and the pay password screen that opened it.
        idleUntil(() -> reset.isFinishing() && forgot.isFinishing());
        assertEquals(Md5Helper.getInstance().md5("pay222"), server.users.get(PHONE).payPwdMd5);
        // The reset must leave the remembered login password stored in the first saved account
        // unchanged.
        assertEquals(PWD, LoginAccountDb.getInstance().getAllAccounts(main).get(0).getPassWord());
    }

    @Test
    public void aSessionTheServerEndedReturnsToLogin() throws Exception {
        MainActivity main = loginAs(PHONE, PWD);
        PassUpdateActivity update = mineItem(main, 0, PassUpdateActivity.class);
        // Dropping every server session makes the next authenticated request fail, and the app
        // must go back to login with the loginTimeOut toast.
        server.sessions.clear();
        type(update, R.id.passwordUpdateOriginal, PWD);
        type(update, R.id.passwordUpdateNew, NEW_PWD);
        type(update, R.id.passwordUpdateConfirm, NEW_PWD);
        tap(update, R.id.passwordUpdateBtn);
        after(update, LoginActivity.class);
        assertEquals(string(R.string.loginTimeOut), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPastTokenTimeOutReturnsToLogin() throws Exception {
        MainActivity main = loginAs(PHONE, PWD);
        // A timeout one second in the past makes opening a mine item go straight to login with no
        // request, hence follow without waiting, and the stored token is cleared.
        PosApplication.spfStorage.putString("tokenTimeOut", String.valueOf(System.currentTimeMillis() - 1000));
        PassUpdateActivity update = mineItem(main, 0, PassUpdateActivity.class);
        follow(update, LoginActivity.class);
        assertEquals("", PosApplication.spfStorage.getString("token"));
    }

    // ---- helpers ----

    /** Launch with consent given earlier: the login screen the start screen opens. */
    private static LoginActivity loginScreen() throws Exception {
        // With consent recorded, the start screen skips consent and goes on to login once it is
        // done.
        PosApplication.spfStorage.putBoolean("Privacy", true);
        return after(launch().get(), LoginActivity.class);
    }

    private InputGetCodeActivity forgotCodeScreen() throws Exception {
        LoginActivity login = loginScreen();
        login.findViewById(R.id.loginForget).performClick();
        InputPhoneActivity phone = follow(login, InputPhoneActivity.class);
        type(phone, R.id.inputPhoneEdit, PHONE);
        ((CheckBox) phone.findViewById(R.id.checkbox)).setChecked(true);
        // Next leads to a request that issues the code, so the code screen is awaited with after.
        tap(phone, R.id.inputPhoneNext);
        return after(phone, InputGetCodeActivity.class);
    }

    /** The login screen that a flow ended on: the phone is filled in, the password typed. */
    private void logInAgain(LoginActivity login, String password) throws Exception {
        assertEquals(PHONE, text(login, R.id.loginPhone));
        type(login, R.id.loginPass, password);
        login.findViewById(R.id.loginBtn).performClick();
        after(login, MainActivity.class);
    }

    private static void showMine(final MainActivity main) throws Exception {
        // Waits until the mine list exists in the view tree before the tab is switched, so that
        // its rows can be found afterwards.
        idleUntil(() -> main.findViewById(R.id.mineRecyclerView) != null);
        main.findViewById(R.id.mainMine).performClick();
    }

    private static <T extends Activity> T mineItem(MainActivity main, int position, Class<T> next) throws Exception {
        showMine(main);
        row(main.findViewById(R.id.mineRecyclerView), position).performClick();
        return follow(main, next);
    }

    private static View row(View list, final int position) throws Exception {
        final RecyclerView recycler = (RecyclerView) list;
        // The adapter may only fill after a reply, so this waits until a holder is laid out at the
        // position before taking its itemView.
        idleUntil(() -> recycler.findViewHolderForAdapterPosition(position) != null);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The next activity, once the app's request has answered and it was started. */
    private static <T extends Activity> T after(final Activity from, Class<T> next) throws Exception {
        // peek leaves the intent in place, so that follow can then take it and check its class.
        idleUntil(() -> Shadows.shadowOf(from).peekNextStartedActivity() != null);
        return follow(from, next);
    }

    /** The toast that the step brings up. */
    private static String toastOf(Step step) throws Exception {
        // Counting first means that an older toast, still the latest one, is not taken for the one
        // this step brings up.
        final int before = ShadowToast.shownToastCount();
        step.run();
        idleUntil(() -> ShadowToast.shownToastCount() > before);
        return ShadowToast.getTextOfLatestToast();
    }

    /** A tap on a button that PosUtils.isClickBusy guards: it lets one tap in 500 ms through. */
    private static void tap(Activity activity, int id) throws Exception {
        // 510 ms passes the 500 ms window; the base class resets lastClickTime before each test,
        // so the first tap in a test also gets through.
        Thread.sleep(510);
        activity.findViewById(id).performClick();
    }

    /** A finger put down and lifted on the view's place on screen. */
    private static void touch(Activity activity, int id) throws Exception {
        final View view = activity.findViewById(id);
        // A width of zero means not laid out yet, and the computed touch point would then be
        // wrong.
        idleUntil(() -> view.getWidth() > 0);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The centre of the view: one at (40, 100) that is 200 wide and 60 high is touched at
        // (140, 130).
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Both events share one down time and the up comes 50 ms later; idling afterwards runs
        // whatever the touch posted.
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private static int background(Activity activity, int id) {
        // Gives the drawable resource id the background was built from, to compare with R.drawable
        // ids.
        return Shadows.shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The last code the stand-in issued to the phone (there is no SMS gateway). */
    private static String codeOf(String phone) throws Exception {
        // The server's codes endpoint, on the port the base class starts it on, answers with the
        // code, and the first whitespace-separated token is taken. The stream closes with the
        // Scanner.
        try (Scanner in = new Scanner(new URL("http://127.0.0.1:18088/codes?phone=" + phone).openStream())) {
            return in.next();
        }
    }
}

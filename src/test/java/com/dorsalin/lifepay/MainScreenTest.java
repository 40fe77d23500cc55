/*
 * Drives the logged-in main screen under Robolectric against the in-process backend held in the
 * inherited server field. Each test first registers a user and writes the terminal, card and flag
 * records the server will answer with. It then logs in, taps views, and asserts on started
 * intents, dialogs, toasts and stored preferences. Helpers find fragments by class in the main
 * activity's fragment manager and force RecyclerView layout so item views exist before a click.
 * Replies arrive asynchronously, so checks wait through idleUntil. Several tests call main() again
 * after changing server records, so the next login reads the new state.
 */
package com.dorsalin.lifepay;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.MelleMex.AppResources;
import com.MelleMex.H5.H5Activity;
import com.dorsalin.lifepay.Pos.Service.LocationService;
import com.dorsalin.lifepay.Pos.UI.Activity.AboutActivity;
import com.dorsalin.lifepay.Pos.UI.Activity.MainActivity;
import com.dorsalin.lifepay.Pos.UI.Fragment.FragmentHome;
import com.dorsalin.lifepay.Pos.UI.Fragment.FragmentMine;
import com.dorsalin.lifepay.Pos.UI.Fragment.FragmentWallet;
import com.dorsalin.lifepay.Pos.js.TradingJsInterface;
import com.dorsalin.lifepay.Pos.jpush.JpushActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import standin.server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The base class supplies server, loginAs, launch, follow, leave, latestPopup and idleUntil, which
 * are used below but not defined here.
 */
public class MainScreenTest extends AppTestBase {

    /**
     * main() always logs in with PHONE and PWD, so every user the tests add must be registered
     * with these same values.
     */
    private static final String PHONE = "13800138000";
    private static final String PWD = "pass1234";
    /**
     * The help, protocol and download URLs the app opens are asserted as paths under this base, so
     * it has to match the base the backend hands the app.
     */
    private static final String H5 = "http://127.0.0.1:18088/h5";

    // ---- preconditions in the stand-in's own state ----

    /** A terminal of the user's, as binding a reader leaves one in the stand-in. */
    private void terminal(BackendServer.User u, String posId, String btName, String btMac, String modified) {
        // The merchant number is set on the user first because the terminal record copies
        // u.merchantNo a few lines below.
        u.merchantNo = "898310000000001";
        Map<String, String> t = new LinkedHashMap<>();
        t.put("owner", u.phone);
        t.put("pos_id", posId);
        // The terminal id is derived from the POS id; for example, "ME0002" gives "1ME0002".
        t.put("term_id", "1" + posId);
        t.put("term_mac", "0011223344556677");
        t.put("merchant_no", u.merchantNo);
        t.put("term_pos_no", posId);
        // The flag is stored as the string "false"; the collect test flips this record to "true"
        // to reach the branch that goes straight to collecting.
        t.put("excluded", "false");
        t.put("gmt_create", "2024-01-01 10:00:00");
        // gmt_modified is the value the start-up test varies to decide which terminal counts as
        // newest.
        t.put("gmt_modified", modified);
        // btName and btMac may be null; the start-up test passes null for one terminal so that it
        // has no MAC.
        t.put("blue_tooth_name", btName);
        t.put("blue_tooth_mac", btMac);
        // Records are keyed by posId, so a second call with the same id replaces the earlier
        // record; tests later read this same map to change or clear it.
        server.terminals.put(posId, t);
    }

    /**
     * Sets the fields the trading checks read for a verified user; the refusal test calls this to
     * get past the first refusal.
     */
    private static void verify(BackendServer.User u) {
        u.authStatus = "4";
        u.authMsg = "已认证";
        u.name = "张三";
        u.peopleId = "110101199003070011";
    }

    /**
     * Replaces any card the user had. card_holder is copied from u.name, so verify must run first
     * for the holder to carry the verified name.
     */
    private static void bindCard(BackendServer.User u) {
        u.card = new HashMap<>();
        u.card.put("bank_name", "中国工商银行");
        u.card.put("bank_branch_code", "102100099996");
        u.card.put("card_no", "6222021234567890123");
        u.card.put("card_holder", u.name);
    }

    /** A verified user with a bound reader and a bound settlement card: every check passes. */
    private BackendServer.User readyUser() {
        // The order matters: verify runs before bindCard so the card holder gets the verified
        // name.
        BackendServer.User u = server.addUser(PHONE, PWD);
        verify(u);
        terminal(u, "ME0002", "ME30", "00:11:22:33:44:02", "2024-03-01 10:00:00");
        bindCard(u);
        return u;
    }

    // ---- driving the app ----

    /** The main screen after login, once its start-up chain and the home page are done. */
    private MainActivity main() throws Exception {
        // The lambda reads main, which is why it is final; the wait ends once the business grid is
        // visible, meaning the home page data has been drawn.
        final MainActivity main = loginAs(PHONE, PWD);
        idleUntil(() -> home(main).getView().findViewById(R.id.homeRecyclerBusiness).getVisibility() == View.VISIBLE);
        // The start-up notice is dismissed here; a notice left showing would satisfy dialogShowing
        // at once and hide the dialog a test is waiting for.
        if (ShadowDialog.getLatestDialog() != null) {
            ShadowDialog.getLatestDialog().dismiss(); // the main notice
        }
        return main;
    }

    /**
     * Returns the first attached fragment of the requested type. If none is attached it throws an
     * AssertionError naming the type, so the test fails with a clear message instead of a null.
     */
    private static <T extends Fragment> T page(MainActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static FragmentHome home(MainActivity main) {
        return page(main, FragmentHome.class);
    }

    /**
     * Under Robolectric a RecyclerView has no children until it is measured and laid out. It is
     * given an exact 1080 by 6000 size so items get bound; findViewHolderForAdapterPosition
     * returns null for a position that was not laid out, and the following .itemView then throws.
     */
    private static View item(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static RecyclerView list(Fragment f, int id) {
        return f.getView().findViewById(id);
    }

    /** Taps a receive-money tile (proceeds: 0 quick pay, 1 flash pay, 2 card collection). */
    private static void tapTile(MainActivity main, int position) {
        // Positions follow the home collection grid's adapter order, which is the order given in
        // the javadoc.
        item(list(home(main), R.id.homeRecyclerCollection), position).performClick();
    }

    /** The Mine menu entry with this title. */
    private static View mineEntry(FragmentMine mine, int title) {
        // Entries are matched by their visible title, resolved through getString, rather than by
        // position. The list is laid out again for each index, and the first entry whose text is
        // equal is returned.
        RecyclerView menu = list(mine, R.id.mineRecyclerView);
        String text = mine.getString(title);
        for (int i = 0; i < menu.getAdapter().getItemCount(); i++) {
            View entry = item(menu, i);
            if (text.equals(((TextView) entry.findViewById(R.id.mineItemTxt)).getText().toString())) {
                return entry;
            }
        }
        throw new AssertionError("no entry " + text);
    }

    /**
     * Waits until the activity has recorded a start, then removes it from the queue. Each call
     * therefore consumes one start, and consecutive calls see successive starts in order.
     */
    private static Intent started(Activity from) throws Exception {
        idleUntil(() -> Shadows.shadowOf(from).peekNextStartedActivity() != null);
        return Shadows.shadowOf(from).getNextStartedActivity();
    }

    private static String startedClass(Activity from) throws Exception {
        // The regex removes everything up to the last dot; for example,
        // ".Pos.UI.Activity.AboutActivity" becomes "AboutActivity".
        return started(from).getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    /** The latest message dialog (AlertDialogBuilder) once it shows. */
    private static Dialog dialogShowing() throws Exception {
        // The TxtMsg check picks out message dialogs, so other dialogs that are showing do not end
        // the wait.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(AppResources.IdRes.TxtMsg) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Permissions are granted or denied on the application's shadow, so the app's own permission
     * checks see the new state.
     */
    private static void grantLocation(boolean granted) {
        Application app = RuntimeEnvironment.getApplication();
        if (granted) {
            Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        } else {
            Shadows.shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }

    // ---- main shell and start-up data ----

    @Test
    public void startUpLoadsUserTerminalNoticesAndDocsAndBackAsks() throws Exception {
        // Three terminals are written with different modified times, and one of them has no
        // Bluetooth name or MAC.
        BackendServer.User u = server.addUser(PHONE, PWD);
        terminal(u, "TY0001", "TY-POS", "00:11:22:33:44:01", "2024-02-01 10:00:00");
        terminal(u, "ME0002", "ME30", "00:11:22:33:44:02", "2024-03-01 10:00:00");
        terminal(u, "AU0003", null, null, "2024-04-01 10:00:00");
        MainActivity main = loginAs(PHONE, PWD);
        // A user that was never passed to verify reports status "1".
        assertEquals("1", PosApplication.getUserInfo().getAuthenticate().getStatus());
        // AU0003 was modified last but has no MAC, so the next newest terminal, ME0002, is picked
        // over the older TY0001.
        assertEquals("ME0002", PosApplication.getPosDataInfo().getDevice_ksn()); // newest with a MAC
        Dialog notice = dialogShowing();
        assertEquals("系统公告", text(notice, AppResources.IdRes.TxtTitle));
        notice.dismiss();
        // Back is consumed, returning true, and asks for confirmation instead of closing the
        // screen.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        Dialog ask = dialogShowing();
        assertEquals(main.getString(R.string.outAppHint), text(ask, AppResources.IdRes.TxtMsg));
        // Cancel dismisses the question and leaves the main activity running.
        ask.findViewById(AppResources.IdRes.BtnCacel).performClick();
        assertFalse(main.isFinishing());
    }

    // ---- wallet ----

    @Test
    public void walletTabShowsBalanceAndLeadsToIncomeCardAndWithdraw() throws Exception {
        // BigDecimal keeps a scale of 2, so the balance label must read exactly "12.50".
        readyUser().balance = new BigDecimal("12.50");
        MainActivity main = main();
        main.findViewById(R.id.mainWallet).performClick();
        // Tapping the wallet tab moves the pager to page index 1.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.mainVerpager)).getCurrentItem());
        FragmentWallet wallet = page(main, FragmentWallet.class);
        assertEquals("12.50", ((TextView) wallet.getView().findViewById(R.id.walletBalance)).getText().toString());
        // Each click is followed by startedClass, which consumes that start, so the next assertion
        // sees only the next screen.
        wallet.getView().findViewById(R.id.walletBalanceDetail).performClick();
        assertEquals("T1IncomeActivity", startedClass(main));
        wallet.getView().findViewById(R.id.walletDebit).performClick();
        assertEquals("DebitCardManagementActivity", startedClass(main));
        wallet.getView().findViewById(R.id.walletWithdrawal).performClick();
        assertEquals("T1WithdrawActivity", startedClass(main));
    }

    // ---- home page ----

    @Test
    public void homeShowsBannersAndGridsAndPullRefreshes() throws Exception {
        server.addUser(PHONE, PWD);
        MainActivity main = main();
        FragmentHome home = home(main);
        ViewPager banners = home.getView().findViewById(R.id.adv_pager);
        // These counts come from the home data the backend serves: two banners, three
        // receive-money tiles and five business entries.
        assertEquals(2, banners.getAdapter().getCount());
        assertEquals(3, list(home, R.id.homeRecyclerCollection).getAdapter().getItemCount());
        assertEquals(5, list(home, R.id.homeRecyclerBusiness).getAdapter().getItemCount());
        // The first banner opens the help page in H5Activity, which exposes the URL it was given
        // as a static field.
        banners.getChildAt(0).performClick();
        assertEquals("H5Activity", startedClass(main));
        assertEquals(H5 + "/help.html", H5Activity.url);

        // The cached home JSON is cleared so the wait below can pass only once a fresh reply has
        // been stored.
        PosApplication.spfStorage.putString("HOME_JSON_DATA", "");
        View refresh = home.getView();
        long t = SystemClock.uptimeMillis();
        // A synthetic drag from y 10 down to y 900 over 300 ms on the home page's root view
        // triggers pull-to-refresh.
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 100, 900, 0));
        // The cache is filled again, and its content must contain "VIP_COLLECTION".
        idleUntil(() -> PosApplication.spfStorage.getString("HOME_JSON_DATA").contains("VIP_COLLECTION"));
    }

    @Test
    public void homeFallsBackToCachedPageWhenRequestFails() throws Exception {
        server.addUser(PHONE, PWD);
        // This first login stores the home page in the cache.
        main();
        // With the home request failing, the second login can draw the page only from the cache
        // written by the first login.
        server.homeUp = false;
        MainActivity again = main(); // waits for the home page drawn from the cache
        // The cached page gives the same three tiles as the live reply.
        assertEquals(3, list(home(again), R.id.homeRecyclerCollection).getAdapter().getItemCount());
    }

    // ---- receive-money tiles ----

    @Test
    public void collectTileGoesStraightToCollectingWhenExcludedOldMemberOrVip() throws Exception {
        BackendServer.User u = readyUser();
        grantLocation(true);
        MainActivity main = main();
        // The flag is changed after login, so the tile reads it at tap time.
        server.terminals.get("ME0002").put("excluded", "true");
        tapTile(main, 0);
        Intent collect = started(main);
        assertEquals("TradeCollectMoneyActivity", collect.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        // With the terminal excluded, tile 0 starts collecting at once with PutMenberPaytpe 2.
        assertEquals(2, collect.getIntExtra("PutMenberPaytpe", 0)); // quick pay
        server.terminals.get("ME0002").put("excluded", "false");
        // The exclusion is cleared and the old-member flag set, so the next tap takes the
        // old-member path.
        u.oldMember = true;
        tapTile(main, 1);
        assertEquals(3, started(main).getIntExtra("PutMenberPaytpe", 0)); // flash pay
        u.oldMember = false;
        u.vip = true;
        Thread.sleep(600); // past the double-tap guard
        tapTile(main, 2);
        // The VIP path on tile 2 gives PutMenberPaytpe 1.
        assertEquals(1, started(main).getIntExtra("PutMenberPaytpe", 0)); // card collection
        // the user leaves before the checks answer: their replies open nothing and crash nothing
        Thread.sleep(600);
        tapTile(main, 2);
        // The activity is left while the tile's checks are still pending, so no start may be
        // recorded afterwards.
        leave(main);
        assertNull(Shadows.shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void collectTileRefusesUntilVerifiedBoundCardedAndLocated() throws Exception {
        BackendServer.User u = server.addUser(PHONE, PWD);
        // Each stage below logs in again, so the checks read the server records as changed by the
        // previous step.
        MainActivity main = main();
        tapTile(main, 2);
        // An unverified user is stopped at the first check with the auth message dialog.
        assertEquals("未认证", text(dialogShowing(), AppResources.IdRes.TxtMsg));

        verify(u);
        main = main();
        tapTile(main, 2);
        Dialog bindPos = dialogShowing();
        assertEquals(main.getString(R.string.posBindHint), text(bindPos, AppResources.IdRes.TxtMsg));
        // Confirming the bind-reader prompt opens reader type selection.
        bindPos.findViewById(AppResources.IdRes.BtnConfirm).performClick();
        assertEquals("PosSeleteTypeActivity", startedClass(main));

        terminal(u, "ME0002", "ME30", "00:11:22:33:44:02", "2024-03-01 10:00:00");
        main = main();
        tapTile(main, 2);
        Dialog bindCard = dialogShowing();
        assertEquals(main.getString(R.string.cardDebitBindHint), text(bindCard, AppResources.IdRes.TxtMsg));
        // Confirming the bind-card prompt opens card adding with the debit-add type.
        bindCard.findViewById(AppResources.IdRes.BtnConfirm).performClick();
        assertEquals("ValuesBankCardDebitAdd", started(main).getStringExtra("KeyBankCardType"));
        main.findViewById(R.id.mainWallet).performClick();
        // The wallet's debit entry skips the prompt and goes straight to adding a debit card.
        page(main, FragmentWallet.class).getView().findViewById(R.id.walletDebit).performClick(); // no dialog: signing at once
        assertEquals("ValuesBankCardDebitAdd", started(main).getStringExtra("KeyBankCardType"));

        bindCard(u);
        grantLocation(false);
        main = main();
        tapTile(main, 2);
        // The permission result is delivered by hand, with request code 5 and a denied result, to
        // reach the denial branch that shows the location toast.
        home(main).onRequestPermissionsResult(5, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(main.getString(R.string.need_location_permission), ShadowToast.getTextOfLatestToast());

        grantLocation(true);
        server.terminals.clear(); // the stand-in no longer knows the reader: trade.terminal.exclude.query answers without "excluded"
        // The location permission is now granted; this tap relies on main from the previous stage,
        // with no new login.
        tapTile(main, 2);
        // With no terminal record on the server, the tile ends in the bind-reader toast instead of
        // a dialog.
        idleUntil(() -> "请先绑定刷卡器".equals(ShadowToast.getTextOfLatestToast()));
    }

    // ---- Mine and About ----

    @Test
    public void minePageShowsUserAndOpensItsEntries() throws Exception {
        readyUser();
        MainActivity main = main();
        main.findViewById(R.id.mainMine).performClick();
        FragmentMine mine = page(main, FragmentMine.class);
        // A verified user's Mine page shows the verified name and the phone number.
        assertEquals("张三", ((TextView) mine.getView().findViewById(R.id.mineName)).getText().toString());
        assertEquals(PHONE, ((TextView) mine.getView().findViewById(R.id.minePhone)).getText().toString());
        mineEntry(mine, R.string.minePass).performClick();
        // The password entry opens password editing with type passwordUpdateLogin.
        assertEquals("passwordUpdateLogin", started(main).getStringExtra("passwordUpdateType"));
        mineEntry(mine, R.string.minePosReplace).performClick();
        assertEquals("PosIsBindActivity", startedClass(main));
        mineEntry(mine, R.string.mineHelp).performClick();
        assertEquals("H5Activity", startedClass(main));
        assertEquals(H5 + "/help.html", H5Activity.url);
        mineEntry(mine, R.string.mineAbout).performClick();
        // follow builds the started About screen so that its own views can be clicked.
        AboutActivity about = follow(main, AboutActivity.class);
        // Only the suffix of the version label is compared, so any prefix text before the version
        // number is allowed.
        assertTrue(((TextView) about.findViewById(R.id.abountVersion)).getText().toString().endsWith("4.2.3"));
        about.findViewById(R.id.serviceAgree).performClick();
        assertEquals("H5Activity", startedClass(about));
        assertEquals(H5 + "/protocol.html", H5Activity.url);
        about.findViewById(R.id.privacyPolicy).performClick();
        assertEquals("H5Activity", startedClass(about));
        // The privacy page is checked by its URL suffix only, not by the H5 base.
        assertTrue(H5Activity.url.endsWith("PrivacyProtocol"));
    }

    @Test
    public void minePageForUnverifiedUserShowsLoginNameAndAsksToVerify() throws Exception {
        server.addUser(PHONE, PWD);
        MainActivity main = main();
        main.findViewById(R.id.mainMine).performClick();
        FragmentMine mine = page(main, FragmentMine.class);
        // An unverified user has no real name, so the name field shows the login phone and the
        // separate phone field is hidden.
        assertEquals(PHONE, ((TextView) mine.getView().findViewById(R.id.mineName)).getText().toString());
        assertEquals(View.GONE, mine.getView().findViewById(R.id.minePhone).getVisibility());
        // Binding a reader needs verification first, so the entry shows the auth message dialog
        // instead of opening a screen.
        mineEntry(mine, R.string.minePosBind).performClick();
        assertEquals("未认证", text(dialogShowing(), AppResources.IdRes.TxtMsg));
    }

    // ---- web pages ----

    @Test
    public void webPageLoadsWithBridgeAndGoesBack() throws Exception {
        server.addUser(PHONE, PWD);
        MainActivity main = main();
        main.findViewById(R.id.mainMine).performClick();
        mineEntry(page(main, FragmentMine.class), R.string.mineHelp).performClick();
        H5Activity h5 = follow(main, H5Activity.class);
        WebView web = h5.findViewById(AppResources.IdRes.nativeWebView);
        // The web view loads exactly the URL the Mine help entry passed in.
        assertEquals(H5 + "/help.html", Shadows.shadowOf(web).getLastLoadedUrl());
        ((TradingJsInterface) Shadows.shadowOf(web).getJavascriptInterface("android")).tocall("4001234567");
        // The bridge's call method starts an activity whose data is a tel: URI built from the
        // number it is given.
        assertEquals("tel:4001234567", started(h5).getDataString());
        // a link on the help site stays in the page; another site's opens in the browser, away from the bridge
        Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, H5 + "/faq.html");
        // A link on the H5 base is loaded in place.
        assertEquals(H5 + "/faq.html", Shadows.shadowOf(web).getLastLoadedUrl());
        Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.com/");
        // A link on another site leaves the loaded URL unchanged and is handed to an outside
        // activity instead.
        assertEquals(H5 + "/faq.html", Shadows.shadowOf(web).getLastLoadedUrl());
        assertEquals("https://example.com/", started(h5).getDataString());
        // With history available, back steps the web view back once and leaves the activity open.
        Shadows.shadowOf(web).setCanGoBack(true);
        h5.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, Shadows.shadowOf(web).getGoBackInvocations());
        Shadows.shadowOf(web).setCanGoBack(false);
        h5.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // With no history left, back closes the page.
        assertTrue(h5.isFinishing());
    }

    // ---- push ----

    @Test
    public void openedNotificationShowsItsMessage() throws Exception {
        server.addUser(PHONE, PWD);
        main();
        Application app = RuntimeEnvironment.getApplication();
        // The notification-opened broadcast is limited to the app's own package so its receiver
        // gets it; the title and alert extras carry the message.
        app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").setPackage(app.getPackageName())
                .putExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", "到账通知")
                .putExtra("cn.jpush.android.ALERT", "您有一笔收款已到账"));
        // The receiver starts its activity from the application context, so the start is read from
        // the application's shadow.
        idleUntil(() -> Shadows.shadowOf(app).peekNextStartedActivity() != null);
        Intent open = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(JpushActivity.class.getName(), open.getComponent().getClassName());
        // The push activity is built from the recorded intent, so it sees the same extras.
        JpushActivity push = Robolectric.buildActivity(JpushActivity.class, open).setup().get();
        Dialog message = dialogShowing();
        assertEquals("到账通知", text(message, AppResources.IdRes.TxtTitle));
        assertEquals("您有一笔收款已到账", text(message, AppResources.IdRes.TxtMsg));
        // Confirming the message finishes the push activity.
        message.findViewById(AppResources.IdRes.BtnConfirm).performClick();
        assertTrue(push.isFinishing());
    }

    // ---- location; the card-collection tile's checks lead to the deposit screen ----

    @Test
    public void locationServiceGivesTheFixTheTradingScreensRead() throws Exception {
        launch();
        idleUntil(() -> latestPopup() != null && latestPopup().isShowing());
        latestPopup().getContentView().findViewById(R.id.privacyAgree).performClick(); // consent starts AMap
        // The login start triggered by agreeing is removed from the application's queue.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); // the login screen
        readyUser();
        grantLocation(true);
        MainActivity main = main();
        tapTile(main, 2);
        Application app = RuntimeEnvironment.getApplication();
        // The tile's checks start LocationService; Robolectric only records the start, so the test
        // creates the service and runs onStartCommand itself.
        Intent start = Shadows.shadowOf(app).getNextStartedService();
        assertEquals(LocationService.class.getName(), start.getComponent().getClassName());
        Robolectric.buildService(LocationService.class, start).create().startCommand(0, 1);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        fix.setTime(System.currentTimeMillis());
        // A GPS fix is fed through the LocationManager shadow, and idling the main looper delivers
        // the listener callbacks.
        Shadows.shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        // The fix is read back through LocationService's static getters, within 1e-6 degrees.
        assertEquals(31.2304, LocationService.getLatitude(), 1e-6);
        assertEquals(121.4737, LocationService.getLongitude(), 1e-6);
        Intent deposit = started(main); // the chain the tile started goes on to the deposit screen
        assertEquals("SwipingCardPaySecurityDepositActivity", deposit.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        // The deposit amount and business code come from the backend's reply to the chain that
        // ends at the deposit screen.
        assertEquals("99.00", deposit.getStringExtra("PutMemberDeposit"));
        assertEquals("10020", deposit.getStringExtra("PutMemberBizCode"));
    }

    // ---- version check and self-update ----

    @Test
    public void newerVersionOffersUpgradeThatDownloadsAndInstalls() throws Exception {
        server.addUser(PHONE, PWD);
        // A latest version newer than the app's makes the upgrade popup appear after login.
        server.latestVersion = "4.3.0";
        main();
        Application app = RuntimeEnvironment.getApplication();
        // Install permission is granted, so confirming leads to a download rather than to the
        // settings screen.
        Shadows.shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        // A package named after the system download provider is made known to the package manager
        // before the confirm tap.
        PackageInfo downloads = new PackageInfo();
        downloads.packageName = "com.android.providers.downloads";
        Shadows.shadowOf(app.getPackageManager()).installPackage(downloads);
        idleUntil(() -> latestPopup() != null && latestPopup().isShowing());
        View upgrade = latestPopup().getContentView();
        assertTrue(((TextView) upgrade.findViewById(R.id.updateApkTitle)).getText().toString().endsWith("v4.3.0"));
        upgrade.findViewById(R.id.updateApkConfirm).performClick();
        assertFalse(latestPopup().isShowing());

        // The system's download manager: fetch the file it was asked for, then report it done.
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // Exactly one download must have been queued.
        assertEquals(1, Shadows.shadowOf(dm).getRequestCount());
        // The id is not exposed, so ids are scanned upward from 0 until the queued request is
        // found.
        long id = 0;
        while (Shadows.shadowOf(dm).getRequest(id) == null) {
            id++;
        }
        org.robolectric.shadows.ShadowDownloadManager.ShadowRequest request =
                Shadows.shadowOf(Shadows.shadowOf(dm).getRequest(id));
        assertEquals(H5 + "/download/lifepay-4.3.0.apk", request.getUri().toString());
        // The shadow DownloadManager transfers nothing, so the test fetches the file from the
        // backend and writes it to the request's destination itself.
        try (InputStream in = new URL(request.getUri().toString()).openStream()) {
            Files.copy(in, Paths.get(request.getDestination().getPath()), StandardCopyOption.REPLACE_EXISTING);
        }
        // The completion broadcast carries the found id, which the app matches to its own request.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        idleUntil(() -> Shadows.shadowOf(app).peekNextStartedActivity() != null);
        Intent install = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent points at a content URI from the app's file provider, not at a raw
        // file path.
        assertEquals("com.dorsalin.lifepay.fileProvider", install.getData().getAuthority());
        String file = request.getDestination().getLastPathSegment();
        // The provider path is the UpdateApkFile root followed by the downloaded file's name.
        assertEquals("/UpdateApkFile/" + file, install.getData().getPath());
        try (InputStream apk = new java.io.FileInputStream(request.getDestination().getPath())) {
            // The downloaded file must be a readable zip with at least one entry, as an APK is.
            assertNotNull(new java.util.zip.ZipInputStream(apk).getNextEntry());
        }
    }

    @Test
    public void upgradeWithoutInstallPermissionOpensItsSettingsFirst() throws Exception {
        server.addUser(PHONE, PWD);
        server.latestVersion = "4.3.0";
        // Install permission is left ungranted here.
        MainActivity main = main();
        idleUntil(() -> latestPopup() != null && latestPopup().isShowing());
        latestPopup().getContentView().findViewById(R.id.updateApkConfirm).performClick();
        // Confirming opens the unknown-sources settings screen instead of downloading.
        assertEquals(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, started(main).getAction());
        DownloadManager dm = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        // No download is queued until the permission is granted.
        assertEquals(0, Shadows.shadowOf(dm).getRequestCount());
    }
}

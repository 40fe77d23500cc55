package com.dorsalin.lifepay;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorsalin.lifepay.Pos.UI.Activity.DebitAndCredit.CardNoGetActivity;
import com.dorsalin.lifepay.Pos.UI.Activity.DebitAndCredit.CreditCardSign.CreditCardDataBindActivity;
import com.dorsalin.lifepay.Pos.UI.Activity.DebitAndCredit.CreditCardSign.CreditCardManagementActivity;
import com.dorsalin.lifepay.Pos.UI.Activity.DebitAndCredit.QuickPayCreditcardSign.QuickPayCreditManageActivity;
import com.dorsalin.lifepay.Pos.UI.Activity.DebitAndCredit.QuickPayCreditcardSign.QuickPayCreditSignActivity;
import com.dorsalin.lifepay.Pos.UI.Activity.DebitAndCredit.QuickPayCreditcardSign.QuickPayCreditSignSmsActivity;
import com.dorsalin.lifepay.Pos.UI.Activity.DebitAndCredit.DebitCardSign.DebitCardBranchActivity;
import com.dorsalin.lifepay.Pos.UI.Activity.DebitAndCredit.DebitCardSign.DebitCardManagementActivity;
import com.dorsalin.lifepay.Pos.UI.Activity.DebitAndCredit.DebitCardSign.DebitCardPerfectInfoActivity;
import com.dorsalin.lifepay.Pos.UI.Activity.MainActivity;
import com.dorsalin.lifepay.Pos.UI.Activity.SwipingCardNumberGetActivity;
import com.dorsalin.lifepay.Pos.UI.Activity.TradeCollectMoneyActivity;
import com.dorsalin.lifepay.Pos.UI.Activity.TradingSwipingCardActivity;
import com.dorsalin.lifepay.Pos.codec.PosUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;

import com.cylalix.TyReader;
import com.newland.me.ME3xReader;

import standin.dl.DlReader;
import standin.dl.ShadowDlDevice;
import standin.server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The settlement debit card, the T0 credit-card check and quick-pay signing. */
@Config(shadows = {ShadowDlDevice.class, ReaderClock.class})
public class BankCardTest extends AppTestBase {
    static final String PHONE = "13800000012", PWD = "abc12345", NAME = "张三", ID = "11010519491231002X";
    static final String DEBIT = "6222021234567890123", CREDIT = "6225751234567890";

    /** A certified user with a bound reader, logged in: the main screen. */
    private MainActivity certifiedUser(String btName, String btAddress, String ksn) throws Exception {
        // Unsettled: user() clears the card that merchant() gave, so the settlement-card tile
        // leads to number entry rather than management.
        return user(false, btName, btAddress, ksn);
    }

    /** The same, with its settlement card bound before, when `settled`. */
    private MainActivity user(boolean settled, String btName, String btAddress, String ksn) throws Exception {
        // Bluetooth is switched on before any of the app runs in this test.
        BluetoothAdapter.getDefaultAdapter().enable();
        BackendServer.User u = merchant(PHONE, PWD, ksn, null, null);
        u.vip = settled;
        // Without a card the user is like one who never bound a settlement card; the vip flag
        // follows the same switch.
        if (!settled) {
            u.card = null;
        }
        MainActivity main = loginAs(PHONE, PWD);
        // Later dialog checks then see only the dialogs of the test itself.
        ShadowDialog.reset(); // the notice dialog of the start-up
        PosUtils.savePosData("10000001", "0011223344556677", u.merchantNo, btName, btAddress, ksn);
        return main;
    }

    /** Taps the home screen's quick function of this title. */
    private static void tapHome(MainActivity main, String title) throws Exception {
        RecyclerView list = main.findViewById(R.id.homeRecyclerBusiness);
        // Taps before the adapter holds all five quick functions would find no row to match.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5);
        // The loop has no end condition of its own: it stops only at the first row whose title
        // matches.
        for (int i = 0; ; i++) {
            // rowAt lays the list out, so a row scrolled out of view still has a view holder to
            // read.
            if (title.contentEquals(((TextView) rowAt(list, i).findViewById(R.id.homeItemProject2Title)).getText())) {
                rowAt(list, i).performClick();
                return;
            }
        }
    }

    @Test
    public void bindsTheSettlementDebitCardFromHome() throws Exception {
        // Empty Bluetooth name and address: no reader is needed, the number is typed.
        MainActivity main = certifiedUser("", "", "N1100000123");
        tapHome(main, "结算卡管理");
        CardNoGetActivity cardNo = follow(main, CardNoGetActivity.class);
        type(cardNo, R.id.cardNoGetNo, DEBIT);
        cardNo.findViewById(R.id.cardNoGetNext).performClick();
        DebitCardPerfectInfoActivity info = follow(cardNo, DebitCardPerfectInfoActivity.class);
        // The bank name appears only after the app's card lookup answers, so the test waits for
        // it.
        idleUntil(() -> text(info, R.id.debitCardCardtype).startsWith("中国工商银行"));

        type(info, R.id.debitCardBranch, "北京");
        info.findViewById(R.id.debitCardBranchSearch).performClick();
        // Peeked, not taken, so that the same request intent can go back with the branch screen's
        // result below.
        Intent search = Shadows.shadowOf(info).peekNextStartedActivity();
        DebitCardBranchActivity branch = follow(info, DebitCardBranchActivity.class);
        RecyclerView branches = branch.findViewById(R.id.debitCardBranchRecyclerView);
        idleUntil(() -> branches.getChildCount() == 3);
        branches.getChildAt(1).performClick();
        assertTrue(branch.isFinishing());
        // Robolectric does not hand a finished screen's result to its caller by itself, so the
        // request, result code and intent are passed on here.
        Shadows.shadowOf(info).receiveResult(search, Shadows.shadowOf(branch).getResultCode(), Shadows.shadowOf(branch).getResultIntent());
        assertEquals("中国工商银行北京城东支行", text(info, R.id.debitCardBranch));

        type(info, R.id.debitCardPhoneNumber, PHONE);
        info.findViewById(R.id.debitCardCommit).performClick();
        // The commit closes the form and the number screen behind it.
        idleUntil(info::isFinishing);
        assertTrue(cardNo.isFinishing());
        assertEquals(DEBIT, server.users.get(PHONE).card.get("card_no"));
        assertEquals(DEBIT, PosApplication.getUserInfo().getMember().getCard_no());

        // Now that the user has a card, the same tile opens the management screen instead of
        // number entry.
        tapHome(main, "结算卡管理");
        DebitCardManagementActivity manage = follow(main, DebitCardManagementActivity.class);
        assertEquals("中国工商银行", text(manage, R.id.debitCardManageBankName));
        manage.findViewById(R.id.debitCardManageReplace).performClick();
        follow(manage, CardNoGetActivity.class);
        // getBankCardType is a static of the number screen; after "replace" the test expects it to
        // be 2.
        assertEquals(2, CardNoGetActivity.getBankCardType());
    }

    /** Like idleUntil, but the app's clock keeps pace with the wall clock, as the reader's threads do. */
    private static void inRealTimeUntil(Callable<Boolean> condition) throws Exception {
        // Twenty seconds, twice idleUntil's limit; each 20 ms of sleep moves the looper's clock 20
        // ms, so reader threads and app timers stay roughly in step.
        for (long end = System.currentTimeMillis() + 20000; !condition.call(); Thread.sleep(20)) {
            // The assertion stops the wait, with its message, once the deadline passes.
            assertTrue("timed out waiting for the reader", System.currentTimeMillis() < end);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Job 7: the card-number screen's "swipe" reads the card with the bound reader and fills the number in. */
    private void readsTheCardNumberWith(String btName, String btAddress, String ksn) throws Exception {
        // Each reader variant reaches the same screens; only the details stored by savePosData
        // differ.
        MainActivity main = certifiedUser(btName, btAddress, ksn);
        tapHome(main, "结算卡管理");
        CardNoGetActivity cardNo = follow(main, CardNoGetActivity.class);
        cardNo.findViewById(R.id.cardNoGetSwiping).performClick();
        // Kept so the read screen's result can be returned to the number screen once it finishes.
        Intent read = Shadows.shadowOf(cardNo).peekNextStartedActivity();
        SwipingCardNumberGetActivity swipe = follow(cardNo, SwipingCardNumberGetActivity.class);
        inRealTimeUntil(swipe::isFinishing);
        Shadows.shadowOf(cardNo).receiveResult(read, Shadows.shadowOf(swipe).getResultCode(), Shadows.shadowOf(swipe).getResultIntent());
        assertEquals(DEBIT, text(cardNo, R.id.cardNoGetNo));
    }

    @Test
    public void readsTheCardNumberWithANewlandReader() throws Exception {
        // The card is presented before any screen opens, so the reader has it waiting when the
        // swipe screen asks.
        ME3xReader.install().present(new ME3xReader.Card(0x01, DEBIT, "2812", "101", "ZHANG/SAN", null));
        readsTheCardNumberWith("", "", "N1100000123");
    }

    @Test
    public void readsTheCardNumberWithATyReader() throws Exception {
        // The reader is attached at the same address that is passed as the stored Bluetooth
        // address, with its own SN as the KSN.
        TyReader.attach("00:11:22:33:44:66");
        readsTheCardNumberWith("TY71142000001", "00:11:22:33:44:66", TyReader.SN);
    }

    @Test
    public void readsTheCardNumberWithADlReader() throws Exception {
        // A fresh reader for this test; the DL SDK singletons were already cleared by
        // freshReaderSdks.
        DlReader.current = new DlReader();
        readsTheCardNumberWith("DL000000000001", "00:11:22:33:44:77", "DL000000000001");
    }

    /** A tap a moment after the last one: not taken for a double tap (PosUtils.isClickBusy). */
    private static void tapLater(View button) throws InterruptedException {
        // The wait is wall-clock time, not looper time.
        Thread.sleep(600);
        button.performClick();
    }

    /** The SMS code the stand-in sent last to this phone. */
    private static String smsCode(String phone) throws Exception {
        try (Scanner in = new Scanner(new URL("http://127.0.0.1:18088/codes?phone=" + phone).openStream())) {
            return in.nextLine();
        }
    }

    @Test
    public void signsACreditCardForQuickPayFromHome() throws Exception {
        // Settled: the user keeps the card from merchant() and has vip set.
        MainActivity main = user(true, "", "", "N1100000123");
        tapHome(main, "快捷卡管理");
        QuickPayCreditManageActivity manage = follow(main, QuickPayCreditManageActivity.class);
        manage.findViewById(R.id.quickPayCreditCardManageAdd).performClick();
        CardNoGetActivity cardNo = follow(manage, CardNoGetActivity.class);
        type(cardNo, R.id.cardNoGetNo, CREDIT);
        cardNo.findViewById(R.id.cardNoGetNext).performClick();
        QuickPayCreditSignActivity sign = follow(cardNo, QuickPayCreditSignActivity.class);
        // The bank name shows once the card lookup has answered.
        idleUntil(() -> text(sign, R.id.quickPayCreditSignType).startsWith("招商银行"));
        fillSignForm(sign, "1228", "123");
        sign.findViewById(R.id.quickPayCreditSignGetSms).performClick();
        // The SMS request must come back before the code screen opens.
        idleUntil(() -> Shadows.shadowOf(sign).peekNextStartedActivity() != null);
        QuickPayCreditSignSmsActivity sms = follow(sign, QuickPayCreditSignSmsActivity.class);
        // Kept to prove that the resent code differs from it.
        String first = smsCode(PHONE);

        // after the countdown the code is sent again (trade.quick.payment.card.sign again), and only the new one signs
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // Resending shows the hint panel until the screen has taken the new request.
        tapLater(sms.findViewById(R.id.quickPaySignSmsGet));
        View noSms = sms.findViewById(R.id.quickPaySignSmsHintDialog);
        assertEquals(View.VISIBLE, noSms.getVisibility());
        idleUntil(() -> noSms.getVisibility() == View.INVISIBLE); // the screen took the new request
        assertNotEquals(first, smsCode(PHONE));
        type(sms, R.id.quickPaySignSmsEdit, smsCode(PHONE));
        tapLater(sms.findViewById(R.id.quickPaySignSmsConfirm));
        idleUntil(sms::isFinishing);
        // Signing closes every screen of the flow behind the code screen.
        assertTrue(manage.isFinishing() && cardNo.isFinishing() && sign.isFinishing());
        // A wrong code instead leaves the sign at START, as the refusal test shows.
        assertEquals("SUCCESS", server.users.get(PHONE).signs.get(0).get("status"));

        // The code screen opens a fresh card list rather than going back to the closed one.
        QuickPayCreditManageActivity list = follow(sms, QuickPayCreditManageActivity.class);
        RecyclerView cards = list.findViewById(R.id.quickPayCreditCardManageRecyclerView);
        idleUntil(() -> cards.getChildCount() == 1);
        assertEquals("招商银行", text(list, R.id.quickpayManageItemBankName));
        ImageView logo = cards.getChildAt(0).findViewById(R.id.quickpayManageItemImg);
        // Checks which mipmap resource the logo was created from, not just that a logo is shown.
        assertEquals(R.mipmap.bank_logo_308, Shadows.shadowOf(logo.getDrawable()).getCreatedFromResId());
    }

    // The other test shows expiry 1328 or CVN2 12 being refused with a hint, while 1228 and 123
    // pass.
    private static void fillSignForm(QuickPayCreditSignActivity sign, String expiry, String cvn2) {
        type(sign, R.id.quickPayCreditSignName, NAME);
        type(sign, R.id.quickPayCreditSignIDCard, ID);
        type(sign, R.id.quickPayCreditSignDate, expiry);
        type(sign, R.id.quickPayCreditSignCvn2, cvn2);
        type(sign, R.id.quickPayCreditSignPhoneNumber, PHONE);
    }

    @Test
    public void checksTheCreditCardForT0WhenATradeFindsItUnknown() throws Exception {
        ME3xReader reader = ME3xReader.install();
        MainActivity main = user(true, "ME15-0123", reader.bluetoothAddress, "N1100000123");
        // Android requires location permission for Bluetooth scanning; it is granted before the
        // trade starts.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        RecyclerView tiles = main.findViewById(R.id.homeRecyclerCollection);
        idleUntil(() -> tiles.getAdapter() != null && tiles.getAdapter().getItemCount() == 3);
        // The third of the three collection tiles opens the amount screen.
        rowAt(tiles, 2).performClick();
        idleUntil(() -> Shadows.shadowOf(main).peekNextStartedActivity() != null);
        TradeCollectMoneyActivity collect = follow(main, TradeCollectMoneyActivity.class);
        RecyclerView keys = collect.findViewById(R.id.collectMoneyRecyclerView);
        rowAt(keys, 0).performClick(); // keys 1 2 3 - 4 5 6 . 7 8 9 0: 100
        rowAt(keys, 10).performClick();
        rowAt(keys, 10).performClick();
        // Starts the trade and opens the card screen.
        collect.findViewById(R.id.collectMoneyD0).performClick();
        idleUntil(() -> Shadows.shadowOf(collect).peekNextStartedActivity() != null);
        TradingSwipingCardActivity trading = follow(collect, TradingSwipingCardActivity.class);
        // Presented after the trade screen is up, unlike the card-number tests.
        reader.present(new ME3xReader.Card(0x01, CREDIT, "2812", "101", "ZHANG/SAN", null));
        // The next screen starts only after the card is read and found unknown for T0.
        inRealTimeUntil(() -> Shadows.shadowOf(trading).peekNextStartedActivity() != null);

        CreditCardDataBindActivity check = follow(trading, CreditCardDataBindActivity.class);
        assertEquals(CREDIT, check.getIntent().getStringExtra("CardNumber"));
        // fromWhere tells the check screen to go back into the trade when it is done.
        assertEquals("fromTrade", check.getIntent().getStringExtra("fromWhere"));
        checkCreditCard(check);
        assertEquals(CREDIT, server.users.get(PHONE).creditCards.get(0).get("card_no"));

        // the trade goes on with the card now on the T0 list (creditcard.t0.v2.querypaging): to the PIN
        follow(check, TradingSwipingCardActivity.class);
        // The resumed trade reads the card again, so it is presented again.
        reader.present(new ME3xReader.Card(0x01, CREDIT, "2812", "101", "ZHANG/SAN", null));
        // A showing popup is taken as the PIN step being reached.
        inRealTimeUntil(() -> latestPopup() != null && latestPopup().isShowing());
    }

    @Test
    public void managesTheT0CreditCardsAndAddsOne() throws Exception {
        user(true, "", "", "N1100000123");
        Map<String, String> had = new LinkedHashMap<>();
        had.put("card_id", "1");
        had.put("card_no", "6228361234560001");
        had.put("bank_name", "中国农业银行");
        // A card already on the list before the screen opens, so the list starts with one row.
        server.users.get(PHONE).creditCards.add(had);
        CreditCardManagementActivity manage = open(CreditCardManagementActivity.class);
        RecyclerView cards = manage.findViewById(R.id.quickPayCreditCardManageRecyclerView);
        idleUntil(() -> cards.getChildCount() == 1);
        assertEquals("中国农业银行", text(manage, R.id.quickpayManageItemBankName));
        // The number is masked to its first four and last four digits.
        assertEquals("6228**** ****0001", text(manage, R.id.quickpayManageItemBankNo));

        manage.findViewById(R.id.quickPayCreditCardManageAdd).performClick();
        CardNoGetActivity cardNo = follow(manage, CardNoGetActivity.class);
        // The number screen is opened in its credit mode, judged by its title.
        assertEquals(string(R.string.getBankCodeCreditMcr), text(cardNo, R.id.TitleTxt));
        type(cardNo, R.id.cardNoGetNo, CREDIT);
        cardNo.findViewById(R.id.cardNoGetNext).performClick();
        CreditCardDataBindActivity check = follow(cardNo, CreditCardDataBindActivity.class);
        checkCreditCard(check);
        // Both screens that led here close after the check.
        assertTrue(manage.isFinishing() && cardNo.isFinishing());

        CreditCardManagementActivity list = follow(check, CreditCardManagementActivity.class);
        RecyclerView listed = list.findViewById(R.id.quickPayCreditCardManageRecyclerView);
        // The new card lists after the seeded one, at position 1.
        idleUntil(() -> listed.getChildCount() == 2);
        assertEquals("招商银行", ((TextView) rowAt(listed, 1).findViewById(R.id.quickpayManageItemBankName)).getText().toString());
    }

    /** The T0 check form of the credit card: its bank shown, the holder's details typed and sent. */
    private static void checkCreditCard(CreditCardDataBindActivity check) throws Exception {
        // Waits for the card lookup before filling the form, so the form is not sent early.
        idleUntil(() -> text(check, R.id.credidCardBindType).startsWith("招商银行"));
        type(check, R.id.creditCardBindHolder, NAME);
        type(check, R.id.creditCardBindIDCard, ID);
        type(check, R.id.creditCardBindPhoneNumber, PHONE);
        check.findViewById(R.id.creditCardBindCommit).performClick();
        idleUntil(check::isFinishing);
    }

    /** A screen of these jobs opened with these extras, as its caller opens it. */
    private static <T extends Activity> T open(Class<T> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        // Extras come as key and value pairs; an odd count runs past the array's end.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The message of the dialog on screen, once it shows. */
    private static String dialogMessage() throws Exception {
        // Waits until a dialog is both created and showing, then reads its message view.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.TxtMsg)).getText().toString();
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void cardNumberEntryRefusesAShortNumber() throws Exception {
        certifiedUser("", "", "N1100000123");
        // Opened directly with the extra value that number entry for a debit card uses.
        CardNoGetActivity cardNo = open(CardNoGetActivity.class, "KeyBankCardType", "ValuesBankCardDebitAdd");
        // Eleven digits, where DEBIT has nineteen: refused before any screen starts.
        type(cardNo, R.id.cardNoGetNo, "62220212345");
        cardNo.findViewById(R.id.cardNoGetNext).performClick();
        assertEquals(string(R.string.getBankCodeBankNoError), ShadowToast.getTextOfLatestToast());
        // Nothing started: the number screen stays open.
        assertNull(Shadows.shadowOf(cardNo).getNextStartedActivity());
    }

    @Test
    public void eachCardScreenRefusesACardOfTheWrongKindOrAnUnknownBin() throws Exception {
        user(true, "", "", "N1100000123");
        // A credit number on the debit form is refused as soon as it opens; confirming the dialog
        // closes it.
        Activity debit = open(DebitCardPerfectInfoActivity.class, "CardNumber", CREDIT);
        assertEquals(string(R.string.cardNumberBindError), dialogMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.BtnConfirm).performClick();
        assertTrue(debit.isFinishing());
        ShadowDialog.reset();
        open(CreditCardDataBindActivity.class, "CardNumber", DEBIT, "fromWhere", "fromTrade");
        assertEquals(string(R.string.creditCardBindError), dialogMessage());
        ShadowDialog.reset();
        open(QuickPayCreditSignActivity.class, "CardNumber", DEBIT, "fromWhere", "fromBindPage");
        assertEquals(string(R.string.quickPayCreditSignError), dialogMessage());
        ShadowDialog.reset();
        open(QuickPayCreditSignActivity.class, "CardNumber", "6999991234567890", "fromWhere", "fromBindPage");
        assertEquals("暂不支持该银行卡", dialogMessage());
    }

    @Test
    public void debitCardFormAsksForABranchFromTheListAndAPhone() throws Exception {
        certifiedUser("", "", "N1100000123");
        DebitCardPerfectInfoActivity info = open(DebitCardPerfectInfoActivity.class, "CardNumber", DEBIT);
        // Searching with an empty branch field only shows a hint.
        info.findViewById(R.id.debitCardBranchSearch).performClick();
        assertEquals(string(R.string.cardBranchHint), ShadowToast.getTextOfLatestToast());
        // A branch typed by hand, not picked from the search list, is refused on commit.
        type(info, R.id.debitCardBranch, "北京城东支行");
        type(info, R.id.debitCardPhoneNumber, PHONE);
        info.findViewById(R.id.debitCardCommit).performClick();
        assertEquals(string(R.string.cardBranchHint3), ShadowToast.getTextOfLatestToast());
        // The user has no card from certifiedUser, so null proves nothing was bound.
        assertNull(server.users.get(PHONE).card);
    }

    @Test
    public void quickPaySigningRefusesABadExpiryOrCvn2AndAWrongSmsCode() throws Exception {
        user(true, "", "", "N1100000123");
        QuickPayCreditSignActivity sign = open(QuickPayCreditSignActivity.class, "CardNumber", CREDIT, "fromWhere", "fromBindPage");
        idleUntil(() -> text(sign, R.id.quickPayCreditSignType).startsWith("招商银行"));
        fillSignForm(sign, "1328", "123");
        tapLater(sign.findViewById(R.id.quickPayCreditSignGetSms));
        assertEquals(string(R.string.quickPayCreditSignDateHint), ShadowToast.getTextOfLatestToast());
        fillSignForm(sign, "1228", "12");
        tapLater(sign.findViewById(R.id.quickPayCreditSignGetSms));
        assertEquals(string(R.string.quickPayCreditSignCvn2Hint), ShadowToast.getTextOfLatestToast());
        assertTrue(server.users.get(PHONE).signs.isEmpty());

        fillSignForm(sign, "1228", "123");
        tapLater(sign.findViewById(R.id.quickPayCreditSignGetSms));
        idleUntil(() -> Shadows.shadowOf(sign).peekNextStartedActivity() != null);
        QuickPayCreditSignSmsActivity sms = follow(sign, QuickPayCreditSignSmsActivity.class);
        // Picks whichever of two codes differs from the one sent, so the code is always wrong.
        type(sms, R.id.quickPaySignSmsEdit, smsCode(PHONE).equals("000000") ? "111111" : "000000");
        tapLater(sms.findViewById(R.id.quickPaySignSmsConfirm));
        // valueOf turns a missing toast into "null", so the check never throws before the toast
        // appears.
        idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("验证码错误"));
        assertFalse(sms.isFinishing());
        assertEquals("START", server.users.get(PHONE).signs.get(0).get("status"));
    }

    @Test
    public void aChipCardSwipedForItsNumberIsRefused() throws Exception {
        // Differs from the Newland card-number test only in the fourth argument of the card.
        ME3xReader.install().present(new ME3xReader.Card(0x01, DEBIT, "2812", "201", "ZHANG/SAN", null));
        MainActivity main = certifiedUser("", "", "N1100000123");
        tapHome(main, "结算卡管理");
        CardNoGetActivity cardNo = follow(main, CardNoGetActivity.class);
        cardNo.findViewById(R.id.cardNoGetSwiping).performClick();
        SwipingCardNumberGetActivity swipe = follow(cardNo, SwipingCardNumberGetActivity.class);
        // Waits in real time because the refusal comes from the reader's thread.
        inRealTimeUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(string(R.string.swipingCardSwipCardHint), dialogMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.BtnConfirm).performClick();
        assertTrue(swipe.isFinishing());
        // The swipe screen closes without a result, so no number reaches its caller.
        assertNull(Shadows.shadowOf(swipe).getResultIntent());
    }
}

/*
 * Exercises money collection from the home "receive money" tiles through a bound card reader. It
 * runs against the backend in `server` and reader test classes for the three reader kinds, with
 * `ShadowDlDevice` and `ReaderClock` installed for every test. Each job follows one path: `ready`
 * binds and logs in a merchant, `tile` opens the amount screen, `collect` types an amount and
 * starts the swipe screen, and the reader is handed a card. `pay` then walks the PIN pad,
 * signature dialog and signed slip to the result screen. Tests assert the result code, the screen
 * state and the last order or user record the server holds.
 */
package com.dorsalin.lifepay;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylalix.TyReader;
import com.dorsalin.lifepay.Pos.Bean.TradeData;
import com.dorsalin.lifepay.Pos.UI.Activity.MainActivity;
import com.dorsalin.lifepay.Pos.UI.Activity.SignOrderActivity;
import com.dorsalin.lifepay.Pos.UI.Activity.SwipingCardPayResultActivity;
import com.dorsalin.lifepay.Pos.UI.Activity.SwipingCardPaySecurityDepositActivity;
import com.dorsalin.lifepay.Pos.UI.Activity.T1WithdrawActivity;
import com.dorsalin.lifepay.Pos.UI.Activity.TradeCollectMoneyActivity;
import com.dorsalin.lifepay.Pos.UI.Activity.TradeOptionalMerchantsActivity;
import com.dorsalin.lifepay.Pos.UI.Activity.TradingSwipingCardActivity;
import com.dorsalin.passwordkeyboard.PasswordView;
import com.newland.me.ME3xReader;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

import standin.dl.DlReader;
import standin.dl.ShadowDlDevice;
import standin.server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Collecting money from the home tiles through the bound reader, on the backend and reader stand-ins.
 */
@Config(shadows = {ShadowDlDevice.class, ReaderClock.class})
public class CollectMoneyTest extends AppTestBase {
    // `MAC` is both the address bound on the server and the address the readers report. The app
    // finds the reader only when the two match.
    static final String PHONE = "13800138000", PWD = "pass1234", CREDIT = "4270201234567897", MAC = "00:11:22:33:44:55";
    static final String NEWLAND = "N1100000123";

    // The server-side record of the merchant created by `ready`. Tests change it (VIP, cards,
    // signs) and read it back (balance, dropped cards).
    private BackendServer.User user;

    // Runs before every test: grants the location and Bluetooth-connect permissions and turns the
    // adapter on, so the swipe screen can reach the reader without prompting.
    @Before
    public void bluetoothOn() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter.getDefaultAdapter().enable();
    }

    /** A certified VIP user with a settlement card and this reader bound on the server, logged in; start-up done. */
    private MainActivity ready(String btName, String ksn) throws Exception {
        // `merchant` is given the reader's KSN and Bluetooth name so the server returns this
        // terminal as the user's bound device.
        user = merchant(PHONE, PWD, ksn, btName, MAC);
        // VIP is forced on so the card-collection tile opens the amount screen.
        // `depositChainMakesTheUserVip` turns it off to reach the deposit screen instead.
        user.vip = true;
        return loginAs(PHONE, PWD);
    }

    /** A Newland Bluetooth reader bound and switched on. */
    private ME3xReader newland() {
        ME3xReader reader = ME3xReader.install();
        reader.bluetoothAddress = MAC;
        return reader;
    }

    /** Taps a home "receive money" tile (0 quick pay, 1 flash pay, 2 card collection): the amount screen. */
    private TradeCollectMoneyActivity tile(MainActivity main, int index) throws Exception {
        RecyclerView tiles = main.findViewById(R.id.homeRecyclerCollection);
        // Waits for the tile adapter to hold more than `index` items, because the tiles are filled
        // from a server reply.
        idleUntil(() -> tiles.getAdapter() != null && tiles.getAdapter().getItemCount() > index);
        rowAt(tiles, index).performClick();
        idleUntil(() -> Shadows.shadowOf(main).peekNextStartedActivity() != null);
        return follow(main, TradeCollectMoneyActivity.class);
    }

    /** Types an amount on the screen's keypad and taps a collect button: the card-swiping screen it opens. */
    private static TradingSwipingCardActivity collect(TradeCollectMoneyActivity screen, String amount, int button) throws Exception {
        RecyclerView keys = screen.findViewById(R.id.collectMoneyRecyclerView);
        // Maps each character to its keypad row through "123-456.7890". For example, "100" taps
        // rows 0, 11, 11, with '.' at row 7 and '-' at row 3.
        for (char c : amount.toCharArray()) {
            rowAt(keys, "123-456.7890".indexOf(c)).performClick();
        }
        screen.findViewById(button).performClick();
        idleUntil(() -> Shadows.shadowOf(screen).peekNextStartedActivity() != null);
        return follow(screen, TradingSwipingCardActivity.class);
    }

    /** After the card read: the PIN on the phone (unless null), signature, signed slip, payment: the result screen. */
    private static Activity pay(TradingSwipingCardActivity trading, String phonePin) throws Exception {
        // A null PIN skips the phone PIN pad, for readers that take the PIN on their own keypad.
        if (phonePin != null) {
            idleUntil(() -> latestPopup() != null && latestPopup().isShowing());
            PasswordView pad = latestPopup().getContentView().findViewById(com.dorsalin.passwordkeyboard.R.id.pwd_view);
            for (char c : phonePin.toCharArray()) {
                // Maps digits to grid cells: '1'–'9' go to cells 0–8 and '0' goes to cell 10. So
                // "123456" taps cells 0, 1, 2, 3, 4, 5.
                int key = c == '0' ? 10 : c - '1';
                pad.getVirtualKeyboardView().getGridView().performItemClick(null, key, key);
            }
            pad.getConfirmButton().performClick();
        }
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.viewSignView) != null);
        Dialog signPad = ShadowDialog.getLatestDialog();
        View view = signPad.findViewById(R.id.viewSignView);
        // A down, move and up at one timestamp draw a stroke, which the signature confirm needs to
        // have something to save.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 80, 40, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 120, 60, 0));
        signPad.findViewById(R.id.viewSignConfirm).performClick();
        // the merchant query opens the signed slip; its image goes back with the payment
        idleUntil(() -> Shadows.shadowOf(trading).peekNextStartedActivity() != null);
        // The request intent is captured before `follow` takes the slip activity off the queue. It
        // is needed afterwards to route the slip's result back to the swipe screen.
        Intent slipRequest = Shadows.shadowOf(trading).peekNextStartedActivityForResult().intent;
        SignOrderActivity slip = follow(trading, SignOrderActivity.class);
        slip.findViewById(R.id.signOrderBtn).performClick();
        idleUntil(slip::isFinishing);
        // Robolectric does not deliver activity results on its own. The slip's result code and
        // intent are handed back by hand so the payment can go on with the signed image.
        Shadows.shadowOf(trading).receiveResult(slipRequest, Shadows.shadowOf(slip).getResultCode(), Shadows.shadowOf(slip).getResultIntent());
        idleUntil(() -> Shadows.shadowOf(trading).peekNextStartedActivity() != null);
        return follow(trading, SwipingCardPayResultActivity.class);
    }

    private static int resultCode(Activity result) {
        // The result screen's outcome code; 0 when the extra is missing. These tests expect 4 for
        // D0, 5 for quick pay, 1 for T1, 3 for a deposit and -1 for a refused payment.
        return result.getIntent().getIntExtra("configResult", 0);
    }

    private Map<String, String> lastOrder() {
        // Takes the last value the orders map yields while iterating. Returns null when the server
        // holds no order, which the error tests use to show nothing was booked.
        Map<String, String> last = null;
        for (Map<String, String> o : server.orders.values()) {
            last = o;
        }
        return last;
    }

    private static String hint(Activity trading) {
        return ((TextView) trading.findViewById(R.id.cardSwipPayHint)).getText().toString();
    }

    /** The dialog in front, once one showing this text is up. */
    private static Dialog awaitDialog(Activity screen, int message) throws Exception {
        String text = screen.getString(message);
        // Matches on the dialog being shown and on its view tree holding a text that contains the
        // resource string. An earlier dialog with other text is not enough.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static View find(View v, String text) {
        // Depth-first search returning the first `TextView` whose text contains `text`. The loop
        // only runs for a `ViewGroup`, so plain views end the branch.
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    // ---- jobs ----

    @Test
    public void d0CollectionWithNewlandReaderAndPhonePin() throws Exception {
        ME3xReader reader = newland();
        // Tile 2 is card collection. The card is presented only after the swipe screen has
        // started, so the reader is already waiting for it.
        TradingSwipingCardActivity trading = collect(tile(ready("ME15-0123", NEWLAND), 2), "100", R.id.collectMoneyD0);
        reader.present(new ME3xReader.Card(0x02, CREDIT, "2812", "201", "ZHANG/SAN", "01"));
        assertEquals(4, resultCode(pay(trading, "123456")));
        assertEquals("SUCCESS", lastOrder().get("status"));
        assertEquals("PAY_IPOS", lastOrder().get("pay_channel"));
    }

    @Test
    public void d0CollectionWithTyReaderAndKeypadPin() throws Exception {
        // The `TyReader` gets its card number and card type before `ready`, so the first read
        // already returns them.
        TyReader reader = TyReader.attach(MAC);
        reader.pan = CREDIT;
        reader.card = "ICC";
        // `TyReader.SN` is bound as the terminal's serial so the server accepts this reader.
        TradingSwipingCardActivity trading = collect(tile(ready("TY71142", TyReader.SN), 2), "100", R.id.collectMoneyD0);
        assertEquals(4, resultCode(pay(trading, null)));
        assertEquals("SUCCESS", lastOrder().get("status"));
    }

    @Test
    public void d0CollectionWithDlReaderAndAuthenticatedStripeCard() throws Exception {
        // The DL reader in use is set through `DlReader.current`, and its `ksn` is bound on the
        // server in `ready`.
        DlReader reader = DlReader.current = new DlReader();
        reader.pan = CREDIT;
        MainActivity main = ready("DL-0001", reader.ksn);
        // A card already authenticated on the server under id 77. The booked order must refer to
        // it by `credit_card_id`.
        Map<String, String> authenticated = new LinkedHashMap<>();
        authenticated.put("card_id", "77");
        authenticated.put("card_no", CREDIT);
        user.creditCards.add(authenticated);
        TradingSwipingCardActivity trading = collect(tile(main, 2), "100", R.id.collectMoneyD0);
        assertEquals(4, resultCode(pay(trading, null)));
        assertEquals("77", lastOrder().get("credit_card_id"));
    }

    @Test
    public void quickPayWithOwnSignedCardIsNoCardPayment() throws Exception {
        ME3xReader reader = newland();
        MainActivity main = ready("ME15-0123", NEWLAND);
        // A successful sign record for `CREDIT` under the user's own ID number. With it, quick pay
        // books this card as a no-card payment.
        Map<String, String> sign = new LinkedHashMap<>();
        sign.put("account_no", CREDIT);
        sign.put("status", "SUCCESS");
        sign.put("biz_protocol_id", "BP01");
        sign.put("id_card_no", user.peopleId);
        user.signs.add(sign);
        TradingSwipingCardActivity trading = collect(tile(main, 0), "100", R.id.collectMoneyD0);
        reader.present(new ME3xReader.Card(0x01, CREDIT, "2812", "101", "ZHANG/SAN", "01"));
        Activity result = pay(trading, "123456");
        assertEquals(5, resultCode(result));
        // Result code 5 and the visible quick hint mark the quick-pay result layout.
        assertEquals(View.VISIBLE, result.findViewById(R.id.payResultTextQuickHint).getVisibility());
        assertEquals("PAY_NEW_NO_CARD", lastOrder().get("pay_channel"));
        assertEquals("10077", lastOrder().get("biz_code"));
    }

    @Test
    public void flashPayTakesContactlessCard() throws Exception {
        TyReader reader = TyReader.attach(MAC);
        reader.pan = CREDIT;
        // Tile 1 is flash pay, and the reader reports a contactless read. The order's `biz_code`
        // and `point_service` are asserted as booked.
        reader.card = "NFC";
        TradingSwipingCardActivity trading = collect(tile(ready("TY71142", TyReader.SN), 1), "100", R.id.collectMoneyD0);
        assertEquals(4, resultCode(pay(trading, null)));
        assertEquals("10055", lastOrder().get("biz_code"));
        assertEquals("072", lastOrder().get("point_service"));
    }

    /** The optional-merchant T1 order: the screen lists the server's merchant types; a closed one is refused, an open one is booked. */
    @Test
    public void optionalMerchantIsChosenFromTheServersList() throws Exception {
        ready("ME15-0123", NEWLAND);
        // The activity reads its trade data from app storage, so it must be saved before the
        // screen is built.
        PosApplication.saveTradeData(TradeData.T1_COLLECTION_MERCHANTS, "100.00", "T0001", "B01", "");
        TradeOptionalMerchantsActivity screen = Robolectric.buildActivity(TradeOptionalMerchantsActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.optionalMerChantsRecyclerView);
        // The server lists three merchant types. Row 2 is closed and only shows a toast; row 0 is
        // open and starts the swipe screen.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        rowAt(list, 2).performClick();
        assertEquals(screen.getString(R.string.merchantsClose), ShadowToast.getTextOfLatestToast());
        rowAt(list, 0).performClick();
        assertEquals(TradingSwipingCardActivity.class.getName(), Shadows.shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Choosing a merchant rewrites the stored trade data; the chosen merchant's code shows up
        // in it.
        assertTrue(PosApplication.spfStorage.getString("tradeData").contains("\"5812\""));
    }

    @Test
    public void t1CollectionCreditsBalanceAndOpensWithdrawal() throws Exception {
        ME3xReader reader = newland();
        TradingSwipingCardActivity trading = collect(tile(ready("ME15-0123", NEWLAND), 2), "100", R.id.collectMoneyT1);
        // The T1 order is booked when the swipe screen opens, before any card. Its detail JSON
        // carries the member number.
        assertEquals("t1", lastOrder().get("kind"));
        assertEquals("{\"memberNo\":\"" + PHONE + "\"}", lastOrder().get("order_detail_json"));
        reader.present(new ME3xReader.Card(0x02, CREDIT, "2812", "201", "ZHANG/SAN", "01"));
        Activity result = pay(trading, "123456");
        assertEquals(1, resultCode(result));
        assertEquals(T1WithdrawActivity.class.getName(), Shadows.shadowOf(result).getNextStartedActivity().getComponent().getClassName());
        // 100.00 collected leaves 99.40 on the balance, 0.60 less, and the result screen moves on
        // to the withdrawal screen.
        assertEquals("99.40", user.balance.toPlainString());
    }

    @Test
    public void depositChainMakesTheUserVip() throws Exception {
        ME3xReader reader = newland();
        MainActivity main = ready("ME15-0123", NEWLAND);
        // Unsetting VIP after login makes the collection tile open the security-deposit screen
        // instead of the amount screen.
        user.vip = false;
        RecyclerView tiles = main.findViewById(R.id.homeRecyclerCollection);
        idleUntil(() -> tiles.getAdapter() != null);
        rowAt(tiles, 2).performClick();
        idleUntil(() -> Shadows.shadowOf(main).peekNextStartedActivity() != null);
        SwipingCardPaySecurityDepositActivity deposit = follow(main, SwipingCardPaySecurityDepositActivity.class);
        // The deposit button's label shows the 99.00 amount to pay.
        assertTrue(((TextView) deposit.findViewById(R.id.depositBtn)).getText().toString().contains("99.00"));
        Thread.sleep(600); // the button ignores a tap within 500 ms of the last one
        deposit.findViewById(R.id.depositBtn).performClick();
        idleUntil(() -> Shadows.shadowOf(deposit).peekNextStartedActivity() != null);
        TradingSwipingCardActivity trading = follow(deposit, TradingSwipingCardActivity.class);
        // The deposit is paid with a different card number from `CREDIT`, and the same PIN,
        // signature and slip steps follow.
        reader.present(new ME3xReader.Card(0x02, "6222021234567890123", "2812", "201", "ZHANG/SAN", "01"));
        Activity result = pay(trading, "123456");
        assertEquals(3, resultCode(result));
        assertTrue(user.vip);
        // Confirming the result closes the deposit screen as well.
        result.findViewById(R.id.payResultConfirm).performClick();
        assertTrue(deposit.isFinishing());
    }

    // ---- rules and error paths ----

    @Test
    public void amountIsCheckedAgainstTheBizLimits() throws Exception {
        newland();
        TradeCollectMoneyActivity screen = tile(ready("ME15-0123", NEWLAND), 2);
        // Tapping D0 with no amount only shows the input hint toast.
        screen.findViewById(R.id.collectMoneyD0).performClick();
        idleUntil(() -> screen.getString(R.string.collectMoneyInputHint).equals(ShadowToast.getTextOfLatestToast()));
        RecyclerView keys = screen.findViewById(R.id.collectMoneyRecyclerView);
        rowAt(keys, 5).performClick(); // 5 < the 10.00 minimum of biz 10021
        screen.findViewById(R.id.collectMoneyD0).performClick();
        idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(screen.getString(R.string.MoneyMin) + "10.00"));
        for (int zeros = 0; zeros < 5; zeros++) {
            // Row 11 is '0', so five taps after the 5 give 500000, over the 50000 cap in the
            // toast.
            rowAt(keys, 11).performClick(); // 500000, over the 50000 cap
        }
        screen.findViewById(R.id.collectMoneyD0).performClick();
        idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(screen.getString(R.string.MoneyMax) + "50000"));
        // None of the three refused amounts started the swipe screen.
        assertNull(Shadows.shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void debitCardAndSwipedChipCardAreRefused() throws Exception {
        ME3xReader reader = newland();
        TradeCollectMoneyActivity screen = tile(ready("ME15-0123", NEWLAND), 2);
        TradingSwipingCardActivity trading = collect(screen, "100", R.id.collectMoneyD0);
        reader.present(new ME3xReader.Card(0x02, "6222021234567890123", "2812", "201", "ZHANG/SAN", "01"));
        // The first card is refused with the debit hint dialog.
        awaitDialog(trading, R.string.quickPayHintDebit);
        // The swipe screen is closed by hand and the second card is presented before D0 is tapped
        // again. The new screen reads that card and answers with the swipe-card hint.
        trading.finish();
        reader.present(new ME3xReader.Card(0x01, CREDIT, "2812", "201", "ZHANG/SAN", "01"));
        screen.findViewById(R.id.collectMoneyD0).performClick();
        idleUntil(() -> Shadows.shadowOf(screen).peekNextStartedActivity() != null);
        TradingSwipingCardActivity again = follow(screen, TradingSwipingCardActivity.class);
        awaitDialog(again, R.string.swipingCardSwipCardHint);
        // Neither refusal booked an order.
        assertNull(lastOrder());
    }

    @Test
    public void quickPayCardNotSignedCanBeDeclined() throws Exception {
        ME3xReader reader = newland();
        TradingSwipingCardActivity trading = collect(tile(ready("ME15-0123", NEWLAND), 0), "100", R.id.collectMoneyD0);
        reader.present(new ME3xReader.Card(0x01, CREDIT, "2812", "101", "ZHANG/SAN", "01"));
        Dialog offer = awaitDialog(trading, R.string.quickPayToSign);
        // The cancel button is found by its text. Declining the signing offer closes the screen
        // and records the card on the user as dropped.
        find(offer.getWindow().getDecorView(), trading.getString(R.string.cacel)).performClick();
        idleUntil(trading::isFinishing);
        assertTrue(user.droppedCards.contains(CREDIT));
    }

    @Test
    public void terminalUnknownToTheBackendStopsThePayment() throws Exception {
        ME3xReader reader = newland();
        TradingSwipingCardActivity trading = collect(tile(ready("ME15-0123", NEWLAND), 2), "100", R.id.collectMoneyD0);
        // After the screen opens, the terminal's MAC on the server no longer matches what the
        // reader reports. The read is stopped with the terminal-error toast and nothing is booked.
        server.terminals.get(NEWLAND).put("term_mac", "FFFFFFFFFFFFFFFF");
        reader.present(new ME3xReader.Card(0x02, CREDIT, "2812", "201", "ZHANG/SAN", "01"));
        idleUntil(trading::isFinishing);
        assertEquals("终端信息有误", ShadowToast.getTextOfLatestToast());
        assertNull(lastOrder());
    }

    @Test
    public void wrongPinBlockIsRefusedByTheBackend() throws Exception {
        ME3xReader reader = newland();
        TradingSwipingCardActivity trading = collect(tile(ready("ME15-0123", NEWLAND), 2), "100", R.id.collectMoneyD0);
        reader.present(new ME3xReader.Card(0x02, CREDIT, "2812", "201", "ZHANG/SAN", "01"));
        idleUntil(() -> latestPopup() != null && latestPopup().isShowing());
        // The key is changed once the PIN pad is up, after the reader has received its key. The
        // PIN block then cannot be checked, and the result carries the backend's error text with a
        // FAIL order.
        server.terminals.get(NEWLAND).put("pin_key", "0123456789ABCDEF0123456789ABCDEF"); // not the key the reader got
        Activity result = pay(trading, "123456");
        assertEquals(-1, resultCode(result));
        assertTrue(result.getIntent().getStringExtra("configResultContent").contains("密码错误"));
        assertEquals("FAIL", lastOrder().get("status"));
    }

    @Test
    public void readerTimeoutAndBluetoothOffStopTheRead() throws Exception {
        ME3xReader reader = newland();
        reader.millisPerSecond = 1; // no card comes before the reader's wait runs out
        TradeCollectMoneyActivity screen = tile(ready("ME15-0123", NEWLAND), 2);
        TradingSwipingCardActivity trading = collect(screen, "100", R.id.collectMoneyD0);
        idleUntil(trading::isFinishing);
        assertEquals(trading.getString(R.string.swipingCardSwipTimeOut), ShadowToast.getTextOfLatestToast());
        // The normal wait is restored before the second read.
        reader.millisPerSecond = 1000;
        screen.findViewById(R.id.collectMoneyD0).performClick();
        idleUntil(() -> Shadows.shadowOf(screen).peekNextStartedActivity() != null);
        TradingSwipingCardActivity again = follow(screen, TradingSwipingCardActivity.class);
        // Waits until the countdown hint has moved past its connecting text to a running "…s..."
        // countdown, so the reader is connected before Bluetooth is turned off.
        idleUntil(() -> hint(again).endsWith("s...") && !hint(again).startsWith(again.getString(R.string.swipingCardCountDownConnect)));
        BluetoothAdapter.getDefaultAdapter().disable();
        // Turning the adapter off does not send the state broadcast under Robolectric, so the test
        // sends `ACTION_STATE_CHANGED` with `STATE_OFF` itself.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        idleUntil(() -> again.getString(R.string.swipingCardReconnect).equals(hint(again)));
        // On Bluetooth off, the hint switches to reconnect and the screen asks the system to turn
        // Bluetooth on.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, Shadows.shadowOf(again).getNextStartedActivity().getAction());
    }

    @Test
    public void cardReadCancelledOnTheReaderEndsWithTheWait() throws Exception {
        DlReader reader = DlReader.current = new DlReader();
        reader.card = 4; // the card holder cancels on the reader
        TradingSwipingCardActivity trading = collect(tile(ready("DL-0001", reader.ksn), 2), "100", R.id.collectMoneyD0);
        idleUntil(trading::isFinishing);
        // The command log shows D121 was sent, and neither D122 nor 1E21 followed. The read ended
        // with the cancel, and no order was booked.
        assertTrue(reader.commands.contains("D121"));
        assertTrue(!reader.commands.contains("D122") && !reader.commands.contains("1E21"));
        assertNull(lastOrder());
    }
}

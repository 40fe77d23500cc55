/*
 * Tests the bill list, the balance ledger and its detail screen, and withdrawal, end to end
 * against the BackendServer held in the base class's server field. Each test first calls ready,
 * which creates the merchant, writes paid T1 orders, balance credits and ledger rows straight into
 * the server's state, and then logs in. collectT1 reads the user field that ready sets, so it must
 * be called after ready. Helpers lay lists out at a fixed size so row holders exist, drag the
 * refresh layout to page, turn the time popup's picker and press keys on the pay-password keypad.
 * Tests poll with idleUntil until asynchronous loads settle.
 */
package com.dorsalin.lifepay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.dorsalin.lifepay.Pos.UI.Activity.BillActivity;
import com.dorsalin.lifepay.Pos.UI.Activity.MainActivity;
import com.dorsalin.lifepay.Pos.UI.Activity.SwipingCardPayResultActivity;
import com.dorsalin.lifepay.Pos.UI.Activity.T1IncomeActivity;
import com.dorsalin.lifepay.Pos.UI.Activity.T1IncomeDetailActivity;
import com.dorsalin.lifepay.Pos.UI.Activity.T1WithdrawActivity;
import com.dorsalin.lifepay.Pos.UI.Activity.T1WithdrawResultActivity;
import com.dorsalin.lifepay.Pos.UI.Activity.passPayResetActivity;
import com.dorsalin.lifepay.Pos.UI.Fragment.FragmentHome;
import com.dorsalin.lifepay.Pos.UI.Fragment.FragmentWallet;
import com.dorsalin.passwordkeyboard.VirtualKeyboardView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import standin.server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Bills, T1 income and detail, T1 withdrawal. The user is certified, has a settlement card and a bound
 * reader (set in the stand-in's state); the T1 collections behind the balance are made in the stand-in's state too,
 * as the stand-in's trade.order.pay would leave them.
 */
public class BillsTest extends AppTestBase {
    /**
     * The login credentials; PWD also serves as the pay password that typePayPassword enters in
     * the withdrawal test.
     */
    static final String PHONE = "13800000011", PWD = "135790";

    /**
     * Set by ready and mutated by collectT1; tests read its balance and ledger afterwards to see
     * what the server recorded.
     */
    private BackendServer.User user;

    /**
     * Collections are numbered from 1, so ready(12) creates orders "T10001" to "T10012" with
     * amounts 101 to 112 and a final balance equal to their sum. All of them are stamped with the
     * current time, so they fall inside the bill screen's default month.
     */
    private MainActivity ready(int collections) throws Exception {
        user = merchant(PHONE, PWD, "KSN0000011", "M35-0011", "00:11:22:33:44:55");
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        for (int i = 1; i <= collections; i++) {
            collectT1(now, String.format("T1%04d", i), new BigDecimal(100 + i));
        }
        return loginAs(PHONE, PWD);
    }

    /** A paid T1 collection as the stand-in's trade.order.pay leaves it: the order, the credited balance and its ledger row. */
    private void collectT1(String time, String tradeNo, BigDecimal amount) {
        // A LinkedHashMap keeps the keys in insertion order.
        Map<String, String> order = new LinkedHashMap<>();
        order.put("trade_no", tradeNo);
        order.put("owner", PHONE);
        order.put("kind", "t1");
        order.put("biz_code", "10001");
        order.put("biz_name", "T1收款");
        order.put("amount", amount.toPlainString());
        order.put("fee", "0.00");
        order.put("term_id", "10000001");
        order.put("term_mac", "0011223344556677");
        order.put("status", "SUCCESS");
        order.put("status_msg", "交易成功");
        order.put("gmt_create", time);
        server.orders.put(tradeNo, order);
        // The balance is raised before the ledger row is built, so each row records the balance
        // after its own credit: amounts 101 then 102 give rows with balances 101 and 203.
        user.balance = user.balance.add(amount);
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("trade_no", tradeNo);
        row.put("trade_type", "4");
        row.put("amount", money(amount));
        row.put("balance", money(user.balance));
        row.put("summary", "T1收款");
        row.put("gmt_create", time);
        user.ledger.add(row);
    }

    private static Map<String, String> money(BigDecimal amount) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("amount", amount.toPlainString());
        // The cent field is the amount with the point moved two places right, e.g. 101 gives
        // "10100" and 60000.00 gives "6000000".
        m.put("cent", amount.movePointRight(2).toPlainString());
        return m;
    }

    /**
     * Searches only the fragments currently attached to the main screen's fragment manager, so the
     * tab holding the fragment must have been opened first.
     */
    private static <F extends Fragment> F fragment(MainActivity main, Class<F> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        // Fails the test outright rather than returning null, so callers can chain getView()
        // directly.
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /**
     * Measures and lays out the list at an exact 1080 by 1920, so the RecyclerView binds its
     * visible rows; without this, findViewHolderForAdapterPosition finds no holder and returns
     * null.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static int rows(Activity a, int listId) {
        RecyclerView list = a.findViewById(listId);
        // Returns -1 while no adapter is set, so a wait for a row count never succeeds before the
        // first load has finished.
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** Pulls the list up past its end, as a user asks for the next page. */
    private static void pullUp(View refreshLayout) {
        long t = System.currentTimeMillis();
        // A press at y=1500 released at y=200 one hundred milliseconds later, an upward drag of
        // 1300 pixels.
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 1500, 0));
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 500, 200, 0));
    }

    private static String day(Calendar c) {
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    @Test
    public void myBillListsOrdersOfThisMonthPageByPage() throws Exception {
        // Twelve collections give a full first page of 10 rows plus a second page of 2 rows.
        MainActivity main = ready(12);
        RecyclerView tiles = fragment(main, FragmentHome.class).getView().findViewById(R.id.homeRecyclerBusiness);
        idleUntil(() -> tiles.getAdapter() != null);
        laidOut(tiles).findViewHolderForAdapterPosition(0).itemView.performClick(); // 我的账单
        final BillActivity bill = follow(main, BillActivity.class);
        Calendar c = Calendar.getInstance();
        // The default range runs from the first of the current month to today.
        assertEquals(day(c), text(bill, R.id.billTimeStop));
        c.set(Calendar.DAY_OF_MONTH, 1);
        assertEquals(day(c), text(bill, R.id.billTimeStart));
        idleUntil(() -> rows(bill, R.id.billRecyclerView) == 10);
        RecyclerView list = laidOut(bill.findViewById(R.id.billRecyclerView));
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("T1收款", ((TextView) first.findViewById(R.id.billsItemName)).getText().toString());
        // The first row shows the last collection made (amount 100 + 12), so the list puts the
        // newest order first.
        assertEquals("¥112.00", ((TextView) first.findViewById(R.id.billsItemAmount)).getText().toString());
        assertEquals("交易成功", ((TextView) first.findViewById(R.id.billsItemStatus)).getText().toString());

        pullUp(bill.findViewById(R.id.billSmartRefreshLayout));
        idleUntil(() -> rows(bill, R.id.billRecyclerView) == 12);
        // Clears earlier toasts so that the wait below only ends on the toast raised by the second
        // pull.
        ShadowToast.reset();
        pullUp(bill.findViewById(R.id.billSmartRefreshLayout));
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(bill.getString(R.string.dataFinal), ShadowToast.getTextOfLatestToast());
        // The pull past the last page adds no rows.
        assertEquals(12, rows(bill, R.id.billRecyclerView));
    }
    /** Taps a date field of the bill screen and turns the time popup's picker to the given day. */
    private static DatePicker pick(BillActivity bill, int field, int year, int month, int day) {
        assertTrue(bill.findViewById(field).performClick());
        // The popup is found through latestPopup, so the field tap must open it first.
        DatePicker picker = latestPopup().getContentView().findViewById(R.id.timeDatePicker);
        picker.updateDate(year, month, day);
        return picker;
    }

    private static String confirm(BillActivity bill) {
        View popup = latestPopup().getContentView();
        popup.findViewById(R.id.timeConfirm).performClick();
        // The hint is read after the confirm tap, so it holds whatever message the screen set for
        // the chosen range.
        return ((TextView) popup.findViewById(R.id.timeHint)).getText().toString();
    }

    @Test
    public void timePopupRefusesStartAfterEndAndMoreThanAYear() throws Exception {
        // One collection is made now and a second one in June 2015, so the default month shows
        // exactly one row and only a 2015 range shows the other.
        ready(1);
        collectT1("2015-06-01 10:00:00", "T10002", new BigDecimal("150.00"));
        // Built directly rather than reached from the home tile, so the list starts from its
        // default range.
        final BillActivity bill = Robolectric.buildActivity(BillActivity.class).setup().get();
        idleUntil(() -> rows(bill, R.id.billRecyclerView) == 1);
        DatePicker picker = pick(bill, R.id.billTimeStop, 2015, Calendar.JUNE, 1);
        Calendar min = Calendar.getInstance();
        min.setTimeInMillis(picker.getMinDate());
        // The lower bound of the stop picker is asserted as the first day of 2015.
        assertEquals("2015-01-01", day(min));
        // The start field still holds the first of this month, which lies after the chosen stop
        // day of 2015-06-01, so confirming yields billTimeHint2.
        assertEquals(bill.getString(R.string.billTimeHint2), confirm(bill));
        pick(bill, R.id.billTimeStart, 2015, Calendar.JANUARY, 1);
        Calendar today = Calendar.getInstance();
        pick(bill, R.id.billTimeStop, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        // From 2015-01-01 to today spans more than a year, so confirming yields billTimeHint and
        // the popup stays open.
        assertEquals(bill.getString(R.string.billTimeHint), confirm(bill));
        assertTrue(latestPopup().isShowing());

        pick(bill, R.id.billTimeStop, 2015, Calendar.DECEMBER, 31);
        // The old adapter already holds one row, so the wait below also requires a different
        // adapter instance; a row count alone would pass at once.
        final RecyclerView.Adapter<?> before = ((RecyclerView) bill.findViewById(R.id.billRecyclerView)).getAdapter();
        confirm(bill);
        assertFalse(latestPopup().isShowing());
        assertEquals("2015-01-01", text(bill, R.id.billTimeStart));
        assertEquals("2015-12-31", text(bill, R.id.billTimeStop));
        idleUntil(() -> ((RecyclerView) bill.findViewById(R.id.billRecyclerView)).getAdapter() != before
                && rows(bill, R.id.billRecyclerView) == 1);
        View row = laidOut(bill.findViewById(R.id.billRecyclerView)).findViewHolderForAdapterPosition(0).itemView;
        // The single row is the June 2015 order, showing its 150.00.
        assertEquals("¥150.00", ((TextView) row.findViewById(R.id.billsItemAmount)).getText().toString());
    }

    @Test
    public void balanceDetailListsLedgerAndOpensARow() throws Exception {
        // Two collections give ledger rows of 101 and 102, with a running balance of 203.
        MainActivity main = ready(2);
        main.findViewById(R.id.mainWallet).performClick();
        fragment(main, FragmentWallet.class).getView().findViewById(R.id.walletBalanceDetail).performClick();
        final T1IncomeActivity income = follow(main, T1IncomeActivity.class);
        idleUntil(() -> rows(income, R.id.t1IncomeRecyclerView) == 2);
        View row = laidOut(income.findViewById(R.id.t1IncomeRecyclerView)).findViewHolderForAdapterPosition(0).itemView;
        // The newest ledger row comes first, so row 0 is the 102 credit with the balance of 203.
        assertEquals("+102.00", ((TextView) row.findViewById(R.id.t1IncomeItemAmount)).getText().toString());
        assertEquals(income.getString(R.string.t1IncomeHint) + "203.00",
                ((TextView) row.findViewById(R.id.t1IncomeItemBalance)).getText().toString());
        row.performClick();
        T1IncomeDetailActivity detail = follow(income, T1IncomeDetailActivity.class);
        assertEquals("T10002", text(detail, R.id.t1IncomeDetailTradeNo));
        // The detail screen is opened with that row, so it shows trade number "T10002" and its
        // amount.
        assertEquals("102" + detail.getString(R.string.t1IncomeDetailUtils), text(detail, R.id.t1IncomeDetailAmount));
    }

    /** Types the six digits on the pay-password dialog's keypad. */
    private static void typePayPassword(String digits) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        GridView keys = ((VirtualKeyboardView) dialog.findViewById(R.id.virtualKeyboardView)).getGridView();
        for (char d : digits.toCharArray()) {
            // Digits 1 to 9 sit at keypad positions 0 to 8, and 0 sits at position 10, so "135790"
            // presses 0, 2, 4, 6, 8 and 10.
            int position = d == '0' ? 10 : d - '1';
            keys.performItemClick(null, position, position);
        }
    }

    private static boolean payDialogShown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog must still be showing and must contain the keypad, so another dialog or a
        // dismissed pay dialog does not count.
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.virtualKeyboardView) != null;
    }

    /** The pay-password dialog's "forgot password" link. */
    private static View forgotLink() {
        ViewGroup content = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.virtualKeyboardView).getRootView();
        ArrayList<View> found = new ArrayList<>();
        // Takes the first view in the dialog's root tree whose text matches; found.get(0) throws
        // if none does.
        content.findViewsWithText(found, "忘记密码", View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    /** Presses "withdraw" with this amount until the screen answers with the expected toast. */
    private static void withdrawRefused(T1WithdrawActivity w, String amount, String toast) throws Exception {
        type(w, R.id.drawableEdit, amount);
        idleUntil(() -> {
            // The toast is cleared and the button pressed again on each poll, so a stale toast
            // cannot satisfy the check and presses made while the screen is still loading are
            // retried.
            ShadowToast.reset();
            w.findViewById(R.id.drawableBtn).performClick();
            return toast.equals(ShadowToast.getTextOfLatestToast());
        });
    }

    @Test
    public void withdrawalPaysFromTheBalanceWithThePayPassword() throws Exception {
        // One collection leaves a balance of 101.
        MainActivity main = ready(1);
        main.findViewById(R.id.mainWallet).performClick();
        fragment(main, FragmentWallet.class).getView().findViewById(R.id.walletWithdrawal).performClick();
        final T1WithdrawActivity w = follow(main, T1WithdrawActivity.class);
        idleUntil(() -> text(w, R.id.drawableBankName).equals("中国工商银行"));
        assertEquals(w.getString(R.string.drawableTail) + "0123", text(w, R.id.drawableBankNum));
        assertTrue(text(w, R.id.drawableBalance).contains("101.00"));
        // Five is below the minimum, so the press is refused with a toast naming 10.00.
        withdrawRefused(w, "5", "10.00" + w.getString(R.string.drawableMinHint));

        type(w, R.id.drawableEdit, "60");
        w.findViewById(R.id.drawableBtn).performClick();
        idleUntil(BillsTest::payDialogShown);
        // Leaving for the reset screen tests the dialog's link; the withdrawal screen remains
        // underneath for the second attempt.
        forgotLink().performClick();
        follow(w, passPayResetActivity.class);

        // Clears the first dialog so that payDialogShown waits for a newly opened one.
        ShadowDialog.reset();
        Thread.sleep(500); // past the button's double-tap guard
        w.findViewById(R.id.drawableBtn).performClick();
        idleUntil(BillsTest::payDialogShown);
        typePayPassword(PWD);
        idleUntil(() -> Shadows.shadowOf(w).peekNextStartedActivity() != null);
        T1WithdrawResultActivity result = follow(w, T1WithdrawResultActivity.class);
        assertEquals("中国工商银行(0123)", text(result, R.id.drawableResultBank));
        // The withdrawal of 60 is taken from the balance of 101, leaving 41.
        assertEquals(new BigDecimal("41.00"), user.balance);
        // Index 1 is the ledger row added after the collection's row, i.e. the withdrawal.
        assertEquals("5", user.ledger.get(1).get("trade_type"));
    }
    @Test
    public void t1ResultOpensWithdrawalThatRefusesAmountsOutOfRange() throws Exception {
        // No collections here; the single collection below sets the balance to 60000.00, above the
        // 50,000.00 limit.
        ready(0);
        collectT1(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), "T10001", new BigDecimal("60000.00"));
        Intent paid = new Intent(RuntimeEnvironment.getApplication(), SwipingCardPayResultActivity.class)
                .putExtra("configResult", 1);
        SwipingCardPayResultActivity result = Robolectric.buildActivity(SwipingCardPayResultActivity.class, paid).setup().get();
        final T1WithdrawActivity w = follow(result, T1WithdrawActivity.class);
        // The result screen finishes itself as it opens the withdrawal screen.
        assertTrue(result.isFinishing());
        idleUntil(() -> text(w, R.id.drawableBankName).equals("中国工商银行"));
        // An empty amount is refused with the input hint before any range check.
        withdrawRefused(w, "", w.getString(R.string.drawableInputHint));
        withdrawRefused(w, "9.99", "10.00" + w.getString(R.string.drawableMinHint));
        String max = w.getString(R.string.drawableMaxHint) + "50,000.00" + w.getString(R.string.drawableHint3);
        // One cent over 50,000.00 gets the maximum hint, which shows the limit with thousands
        // separators.
        withdrawRefused(w, "50000.01", max);
        EditText amount = w.findViewById(R.id.drawableEdit);
        amount.setText("70000");
        // An amount over the balance is replaced in the field by the balance itself, 60000.00.
        assertEquals("60000.00", amount.getText().toString());

        amount.setText("100");
        w.findViewById(R.id.drawableBtn).performClick();
        idleUntil(BillsTest::payDialogShown);
        ShadowToast.reset();
        // A wrong pay password; the server answers with an error whose text is shown at the end of
        // the toast.
        typePayPassword("000000");
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("支付密码错误"));
        // The refused payment leaves the balance untouched.
        assertEquals(new BigDecimal("60000.00"), user.balance);
    }
}

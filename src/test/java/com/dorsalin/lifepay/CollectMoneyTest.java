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
import android.widget.TextView;

import com.dorsalin.lifepay.Pos.UI.Activity.MainActivity;
import com.dorsalin.lifepay.Pos.UI.Activity.SignOrderActivity;
import com.dorsalin.lifepay.Pos.UI.Activity.SwipingCardPayResultActivity;
import com.dorsalin.lifepay.Pos.UI.Activity.TradeCollectMoneyActivity;
import com.dorsalin.lifepay.Pos.UI.Activity.TradingSwipingCardActivity;
import com.dorsalin.lifepay.Pos.View1.SignView;
import com.dorsalin.passwordkeyboard.PasswordView;
import com.cylalix.TyReader;
import com.newland.me.ME3xReader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.Map;

import standin.server.BackendServer;

import static org.junit.Assert.assertEquals;

public class CollectMoneyTest extends AppTestBase {
    static final String PHONE = "13800138000", CREDIT = "4270201234567897", MAC = "00:11:22:33:44:55";

    @org.junit.Before
    public void debugLog() { org.robolectric.shadows.ShadowLog.stream = System.out; com.MelleMex.Utils.Utils.setDebug(true); }

    /** A certified VIP user with a settlement card and this reader bound, logged in. */
    private MainActivity ready(String btName, String btMac, String ksn) throws Exception {
        BackendServer.User u = server.addUser(PHONE, "pass1234");
        u.authStatus = "4";
        u.name = "张三";
        u.peopleId = "11010119900307663X";
        u.vip = true;
        u.merchantNo = "898310000000001";
        u.card = new LinkedHashMap<>();
        u.card.put("bank_name", "中国工商银行");
        u.card.put("bank_branch_code", "102100000013");
        u.card.put("card_no", "6222021234567890123");
        u.card.put("card_holder", u.name);
        u.card.put("card_holder_mobile", PHONE);
        Map<String, String> t = new LinkedHashMap<>();
        t.put("owner", PHONE);
        t.put("pos_id", ksn);
        t.put("term_id", "10000001");
        t.put("term_mac", "0011223344556677");
        t.put("merchant_no", u.merchantNo);
        t.put("term_pos_no", ksn);
        t.put("pin_key", "00112233445566778899AABBCCDDEEFF");
        t.put("track_key", "FFEEDDCCBBAA99887766554433221100");
        t.put("excluded", "false");
        t.put("blue_tooth_name", btName);
        t.put("blue_tooth_mac", btMac);
        t.put("gmt_create", "2026-01-01 00:00:00");
        t.put("gmt_modified", "2026-01-01 00:00:00");
        server.terminals.put(ksn, t);
        BluetoothAdapter.getDefaultAdapter().enable();
        return loginAs(PHONE, "pass1234");
    }

    /** Taps a home "receive money" tile (0 quick pay, 1 flash pay, 2 card collection). */
    private TradeCollectMoneyActivity tile(MainActivity main, int index) throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        RecyclerView tiles = main.findViewById(R.id.homeRecyclerCollection);
        idleUntil(() -> tiles.getAdapter() != null && tiles.getAdapter().getItemCount() > index);
        com.MelleMex.Utils.Utils.setDebug(true);
        System.out.println("PERM " + permissions.dispatcher.PermissionUtils.hasSelfPermissions(main, Manifest.permission.ACCESS_FINE_LOCATION) + " user=" + PosApplication.getUserInfo().getAuthenticate().getStatus() + " card=" + PosApplication.getUserInfo().getMember().getCard_no());
        item(tiles, index).performClick();
        try {
        idleUntil(() -> Shadows.shadowOf(main).peekNextStartedActivity() != null);
        } catch (AssertionError e) {
            System.out.println("TILE toast=" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " dialog=" + ShadowDialog.getLatestDialog() + " showing=" + ShadowDialog.getLatestDialog().isShowing() + " " + text(ShadowDialog.getLatestDialog().getWindow().getDecorView()) + " pos=" + PosApplication.getPosDataInfo());
            throw e;
        }
        return follow(main, TradeCollectMoneyActivity.class);
    }

    /** The row of a list at this position, laid out as the screen would show it. */
    static View item(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(position);
        System.out.println("ITEM " + list.getWidth() + "x" + list.getHeight() + " pos=" + h.getLayoutPosition() + " n=" + list.getChildCount() + " clickable=" + h.itemView.hasOnClickListeners() + " attached=" + list.isAttachedToWindow());
        return h.itemView;
    }

    static String text(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        String r = "";
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) r += text(((android.view.ViewGroup) v).getChildAt(i));
        return r;
    }

    /** Types an amount on the screen's keypad. */
    private static void type(TradeCollectMoneyActivity collect, String amount) {
        RecyclerView keys = collect.findViewById(R.id.collectMoneyRecyclerView);
        String order = "123-456.7890";
        for (char c : amount.toCharArray()) {
            item(keys, order.indexOf(c)).performClick();
        }
    }

    /** Types a PIN on the phone's PIN pad and confirms. */
    static void typePin(String pin) {
        PasswordView pad = latestPopup().getContentView().findViewById(com.dorsalin.passwordkeyboard.R.id.pwd_view);
        for (char c : pin.toCharArray()) {
            int key = c == '0' ? 10 : c - '1';
            pad.getVirtualKeyboardView().getGridView().performItemClick(null, key, key);
        }
        pad.getConfirmButton().performClick();
    }

    /** Signs on the pad and confirms. */
    private static void sign(Dialog pad) {
        View view = pad.findViewById(R.id.viewSignView);
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 80, 40, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 120, 60, 0));
        pad.findViewById(R.id.viewSignConfirm).performClick();
    }

    /** Amount 100 on the card-collection tile's screen, D0: the card-swiping screen it opens. */
    private TradingSwipingCardActivity d0(MainActivity main) throws Exception {
        TradeCollectMoneyActivity collect = tile(main, 2);
        type(collect, "100");
        collect.findViewById(R.id.collectMoneyD0).performClick();
        idleUntil(() -> Shadows.shadowOf(collect).peekNextStartedActivity() != null);
        return follow(collect, TradingSwipingCardActivity.class);
    }

    /** After the card read: the PIN on the phone (unless null), signature, signed slip, payment; the result screen. */
    private Activity pay(TradingSwipingCardActivity trading, String phonePin) throws Exception {
        if (phonePin != null) {
            idleUntil(() -> latestPopup() != null && latestPopup().isShowing());
            typePin(phonePin);
        }
        try {
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.viewSignView) != null);
        } catch (AssertionError e) {
            System.out.println("HINT " + ((TextView) trading.findViewById(R.id.cardSwipPayHint)).getText() + " finishing=" + trading.isFinishing() + " dialog=" + ShadowDialog.getLatestDialog() + " popup=" + latestPopup() + " toast=" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            throw e;
        }
        sign(ShadowDialog.getLatestDialog());
        idleUntil(() -> Shadows.shadowOf(trading).peekNextStartedActivity() != null);
        Intent slipRequest = Shadows.shadowOf(trading).peekNextStartedActivityForResult().intent;
        SignOrderActivity slip = follow(trading, SignOrderActivity.class);
        slip.findViewById(R.id.signOrderBtn).performClick();
        idleUntil(slip::isFinishing);
        Shadows.shadowOf(trading).receiveResult(slipRequest, Shadows.shadowOf(slip).getResultCode(), Shadows.shadowOf(slip).getResultIntent());
        idleUntil(() -> Shadows.shadowOf(trading).peekNextStartedActivity() != null);
        return follow(trading, SwipingCardPayResultActivity.class);
    }

    @Test
    public void d0CollectionWithNewlandReader() throws Exception {
        ME3xReader reader = ME3xReader.install();
        TradingSwipingCardActivity trading = d0(ready("ME15-0123", reader.bluetoothAddress, "N1100000123"));
        reader.present(new ME3xReader.Card(0x02, CREDIT, "2812", "201", "ZHANG/SAN", "01"));
        assertEquals(4, pay(trading, "123456").getIntent().getIntExtra("configResult", 0));
    }

    @Test
    public void d0CollectionWithTyReader() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        TyReader reader = TyReader.attach(MAC);
        reader.pan = CREDIT;
        reader.card = "ICC";
        TradingSwipingCardActivity trading = d0(ready("TY71142", MAC, TyReader.SN));
        assertEquals(4, pay(trading, null).getIntent().getIntExtra("configResult", 0));
    }
}

/*
 * Holds back the next step after a POS reader was disconnected very recently, until the disconnect
 * is done or 10 seconds pass. setup stores a context and callback in static fields and checks the
 * time that PosController.stopConnection saved under BluetoochDisconnectTime. When that time is
 * recent, a countdown runs and its finish calls the callback. A disconnect-success broadcast
 * stores 1 under the key and ends any running countdown early.
 */
package com.welvevia.method;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;

import com.MelleMex.Utils.Utils;
import com.dorsalin.lifepay.PosApplication;

public class tyDisConnectSlowDealReceiver extends BroadcastReceiver {
    private static DisconnectCallback controller;

    /**
     * This one value serves both as the window for counting a disconnect as recent and as the
     * length of the wait.
     */
    private static long timeoutMillis = 10000;
    private static CountDownTimer disconnectTimer;
    private static Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) return;

        // If spfStorage is null the broadcast is ignored, and without a running timer only the key
        // is reset.
        if ("com.bluetooch.ty.disconnect.success".equals(intent.getAction())) {
            Utils.logLong("tyDisConnectSlowDealReceiver", "收到回调" + intent.getAction() + "=" + PosApplication.spfStorage + "=" + disconnectTimer);
            if (PosApplication.spfStorage != null) {
                PosApplication.spfStorage.putLong("BluetoochDisconnectTime", 1L);
                if (disconnectTimer != null) {
                    disconnectTimer.cancel();
                    // cancel stops the timer's own finish, so calling onFinish here fires the
                    // callback exactly once, right away.
                    disconnectTimer.onFinish();
                }
            }
        }
    }

    public interface DisconnectCallback {
        void onDisconnected();
    }

    /**
     * This must run before any broadcast can use the timer, and spfStorage must already exist,
     * because waitForDisconnect reads it directly.
     */
    public static void setup(Context c, DisconnectCallback controller1) {
        context = c;
        controller = controller1;
        waitForDisconnect();
    }

    private static void waitForDisconnect() {
        long disconnectTime = PosApplication.spfStorage.getLong("BluetoochDisconnectTime");
        Utils.logLong("tyDisConnectSlowDealReceiver", "Time=" + disconnectTime + "===" + PosApplication.spfStorage);
        // The values -1 and 1 mean no wait is needed, and onReceive writes 1. Example: a stored
        // time of 1000000 checked at 1004000 is 4000 ms old, which is within 10000, so the wait
        // starts; at 1012000 it is 12000 ms old, so the callback runs at once.
        if (disconnectTime != -1 && disconnectTime != 1 && System.currentTimeMillis() - disconnectTime <= timeoutMillis) {
            Utils.logLong("tyDisConnectSlowDealReceiver", "开始等待断开");
            Utils.showToast("正在中断蓝牙连接,请稍等!!!", context);
            Utils.clearActivities(context);
            // The full 10 seconds are counted from now, not from the stored time; onTick only
            // logs.
            disconnectTimer = new CountDownTimer(timeoutMillis, 1000) {
                public void onTick(long millisUntilFinished) {
                    Utils.logLong("tyDisConnectSlowDealReceiver", "等待断开时间" + millisUntilFinished);
                }

                public void onFinish() {
                    // Clearing the field stops a later broadcast from firing the callback a second
                    // time.
                    disconnectTimer = null;
                    Utils.clearActivities();
                    controller.onDisconnected();
                }
            }.start();
        } else {
            Utils.logLong("tyDisConnectSlowDealReceiver", "蓝牙已断开");
            controller.onDisconnected();
        }
    }
}

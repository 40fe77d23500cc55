/*
 * Gives screens one entry point for driving a POS card reader, whichever of three driver classes
 * backs it. Each public method logs its action, then picks a branch by comparing cardType with the
 * PosCardType constants. The branch sends the call to a lazily created driver, and each driver
 * gets a MySwipeICCDelegate built from the activity and handler. The getters also set the
 * timestamp pattern used by swipeCard, and transactionInProgress tells stopConnection whether to
 * interrupt first. stopConnection records a disconnect time that tyDisConnectSlowDealReceiver
 * later reads.
 */
package com.welvevia.method;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.MelleMex.Utils.Utils;
import com.MelleMex.dialog.AlertDialogBuilder;
import com.zalretec.lib.reader.CardReaderManager;
import com.newland.welvevia.swpier.SwiperController;
import com.welvevia.device.api.MySwipeICCDelegate;
import com.welvevia.device.api.SwipeBasic;
import com.cylalix.bluetooth.BluetoothDeviceManager;
import com.dorsalin.lifepay.PosApplication;
import com.dorsalin.lifepay.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * POS机的总指挥 统一交互接口 用于总管所有POS机
 */
public class PosController {
    /**
     * This is null on devices without Bluetooth, and enableBluetooth handles that case.
     */
    private BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    private Activity activity;
    private Context context;
    /**
     * It is held as a plain Enum, so a null or ERROR value matches no branch and each dispatch
     * method only logs.
     */
    private Enum cardType;
    private Handler handler;

    public BluetoothDeviceManager whtyCardReader;
    public SwiperController swiperController;
    public CardReaderManager dclController;
    /**
     * This stays null until one of the lazy getters runs. TY and DL readers get the 12-character
     * yyMMddHHmmss pattern, and XDL readers get the 14-character yyyyMMddHHmmss pattern.
     */
    private String dateFormatPattern;
    /**
     * swipeCard and inputPassword set this to true, while the other dispatch methods set it to
     * false; interruptCommand leaves it unchanged. It is read on the background thread in
     * stopConnection.
     */
    private boolean transactionInProgress;

    /**
     * A null cardType only shows a toast asking the user to rebind the reader; the object is still
     * built and all later calls do nothing.
     */
    public PosController(Activity activity, Context context, Enum cardType, Handler mHandler) {
        if (cardType == null) {
            Utils.showToast("请重新绑定卡头!", activity);
        }
        this.activity = activity;
        this.context = context;
        this.cardType = cardType;
        this.handler = mHandler;
    }

    /**
     * This returns true only when an adapter exists and is already on. When Bluetooth is off, it
     * launches the system enable request and returns false; the answer arrives in the activity's
     * onActivityResult under request code 0x1234.
     */
    public boolean enableBluetooth() {
        boolean enabled = false;
        if (bluetoothAdapter != null) {
            if (!bluetoothAdapter.isEnabled()) {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                activity.startActivityForResult(enableBtIntent, 0x1234);
            } else {
                enabled = true;
            }
        } else {
            // Without an adapter, the dialog's cancel button finishes the activity, and the method
            // returns false.
            new AlertDialogBuilder(activity)
                    .setTitle(activity.getResources().getString(R.string.hint))
                    .setMessage("该设备不支持蓝牙功能")
                    .setCancelListener("返回", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.finish();
                        }
                    }).show();
        }
        return enabled;
    }

    /**
     * It is synchronized so that the UI thread and the stopConnection thread never create two
     * instances. The delegate is attached only once, at creation.
     */
    private synchronized BluetoothDeviceManager getWhtyCardReader() {
        if (whtyCardReader == null) {
            whtyCardReader = BluetoothDeviceManager.getInstance(context);
            whtyCardReader.setSwipeDelegate(new MySwipeICCDelegate(activity, handler));
            dateFormatPattern = "yyMMddHHmmss";
        }
        return whtyCardReader;
    }

    /**
     * XDL_AUDIO and XDL_BLUETOOCH share this one controller.
     */
    private synchronized SwiperController getSwiperController() {
        if (swiperController == null) {
            swiperController = new SwiperController(activity);
            swiperController.setSwipeDelegate(new MySwipeICCDelegate(activity, handler));
            dateFormatPattern = "yyyyMMddHHmmss";
        }
        return swiperController;
    }

    private synchronized CardReaderManager getDclController() {
        if (dclController == null) {
            dclController = CardReaderManager.getInstance(activity);
            dclController.setDevice(new MySwipeICCDelegate(activity, handler));
            dateFormatPattern = "yyMMddHHmmss";
        }
        return dclController;
    }


    /**
     * It clears any earlier session first; resetDevice also creates the driver, and with it
     * dateFormatPattern, before the start call. XDL controllers get device type 1 for audio and 3
     * for Bluetooth.
     */
    public void connect(String deviceName, String deviceAddress) {
        transactionInProgress = false;
        resetDevice();
        Utils.logLong("PosController", "开始连接" + cardType + "=" + "DeviceName:" + deviceName + "=" + "DeviceAddress:" + deviceAddress);
        if (PosCardType.TY_BLUETOOCH.equals(cardType)) {
            getWhtyCardReader().startBluetooth(deviceName, deviceAddress);
        } else if (PosCardType.XDL_AUDIO.equals(cardType)) {
            getSwiperController().startAudio();
            getSwiperController().setDeviceType(1);
        } else if (PosCardType.XDL_BLUETOOCH.equals(cardType)) {
            getSwiperController().startBluetooth(deviceName, deviceAddress);
            getSwiperController().setDeviceType(3);
        } else if (PosCardType.DL_BLUETOOCH.equals(cardType)) {
            getDclController().startPolling(deviceName, deviceAddress);
        }
    }

    /**
     * The amount is passed to the driver unchanged; its unit is whatever the driver expects.
     */
    public void swipeCard(int amount) {
        transactionInProgress = true;
        Utils.logLong("PosController", "开始刷卡" + cardType + "==" + "MoneyCount:" + amount);
        Date date = new Date();
        // This relies on dateFormatPattern having been set by an earlier driver getter, which
        // connect does. If it were still null, SimpleDateFormat would throw.
        SimpleDateFormat mformat = new SimpleDateFormat(dateFormatPattern);
        String timeRepete = mformat.format(date);
        Utils.logLong("PosController", "刷卡时间戳" + timeRepete);
        if (PosCardType.TY_BLUETOOCH.equals(cardType)) {
            getWhtyCardReader().checkCard(SwipeBasic.PbocOption.ONLINE_PAY, SwipeBasic.TransactionType.INQUIRY, amount, timeRepete, true);
        } else if (PosCardType.XDL_AUDIO.equals(cardType)) {
            getSwiperController().checkCard(SwipeBasic.PbocOption.ONLINE_PAY, SwipeBasic.TransactionType.INQUIRY, amount, timeRepete, false);
        } else if (PosCardType.XDL_BLUETOOCH.equals(cardType)) {
            getSwiperController().checkCard(SwipeBasic.PbocOption.ONLINE_PAY, SwipeBasic.TransactionType.INQUIRY, amount, timeRepete, false);
        } else if (PosCardType.DL_BLUETOOCH.equals(cardType)) {
            // Only DL readers choose the type from the amount: 0 or less gives INQUIRY and 100
            // gives PAYMENT. Other readers always send INQUIRY, and TY and DL pass true as the
            // last flag while XDL passes false.
            getDclController().startTransaction(SwipeBasic.PbocOption.ONLINE_PAY, amount <= 0 ? SwipeBasic.TransactionType.INQUIRY : SwipeBasic.TransactionType.PAYMENT, amount, timeRepete, true);
        }
    }

    /**
     * It marks a transaction as running, so a later stopConnection interrupts it first.
     */
    public void inputPassword(String password) {
        transactionInProgress = true;
        Utils.logLong("PosController", "输入密码" + cardType);
        if (PosCardType.TY_BLUETOOCH.equals(cardType)) {
            // A password that Utils.isBlank reports as blank is sent as an empty string, without
            // going through PinEncryptor.
            if (Utils.isBlank(password)) {
                getWhtyCardReader().requestPin("", 0);
            } else {
                String encryptPin = PinEncryptor.encryptPin(password);
                getWhtyCardReader().requestPin(encryptPin, 0);
            }
        } else if (PosCardType.XDL_AUDIO.equals(cardType)) {
            // XDL readers always encrypt, so the password must be non-null digits of at most 14
            // characters, or encryptPin throws.
            String encryptPin = PinEncryptor.encryptPin(password);
            getSwiperController().requestPIN(encryptPin, 0);
        } else if (PosCardType.XDL_BLUETOOCH.equals(cardType)) {
            String encryptPin = PinEncryptor.encryptPin(password);
            getSwiperController().requestPIN(encryptPin, 0);
        } else if (PosCardType.DL_BLUETOOCH.equals(cardType)) {
            // DL readers ignore the password argument and start entry with an empty string.
            getDclController().startPinEntry("", 0);
        }
    }

    /**
     * For DL readers this call is sent as powerOn; the other readers are asked for their device
     * info.
     */
    public void getDeviceInfo2() {
        transactionInProgress = false;
        Utils.logLong("PosController", "获取 设备的DeviceInfo=" + cardType);
        if (PosCardType.TY_BLUETOOCH.equals(cardType)) {
            getWhtyCardReader().getDeviceInfo();
        } else if (PosCardType.XDL_AUDIO.equals(cardType)) {
            getSwiperController().getDeviceInfo();
        } else if (PosCardType.XDL_BLUETOOCH.equals(cardType)) {
            getSwiperController().getDeviceInfo();
        } else if (PosCardType.DL_BLUETOOCH.equals(cardType)) {
            getDclController().powerOn();
        }
    }

    /**
     * For DL readers this call is sent as powerOff; the other readers are asked for their device
     * id.
     */
    public void getDeviceId() {
        transactionInProgress = false;
        Utils.logLong("PosController", "获取 设备的DeviceId=" + cardType);
        if (PosCardType.TY_BLUETOOCH.equals(cardType)) {
            getWhtyCardReader().getDeviceId();
        } else if (PosCardType.XDL_AUDIO.equals(cardType)) {
            getSwiperController().getDeviceID();
        } else if (PosCardType.XDL_BLUETOOCH.equals(cardType)) {
            getSwiperController().getDeviceID();
        } else if (PosCardType.DL_BLUETOOCH.equals(cardType)) {
            getDclController().powerOff();
        }
    }

    /**
     * The four values pass through to the driver unchanged, and DL readers receive them through
     * loadWorkingKey.
     */
    public void updateWorkKey2(String ckey, String ckeyCheckValue, String pkey, String pkeyCheckValue) {
        transactionInProgress = false;
        Utils.logLong("PosController", "请求更新工作秘钥" + cardType + "==" + "ckey:" + ckey + "\n" +
                "==ckeyCheckValue:" + ckeyCheckValue + "\n" +
                "==pkey:" + pkey + "\n" +
                "==pkeyCheckValue:" + pkeyCheckValue + "\n");
        if (PosCardType.TY_BLUETOOCH.equals(cardType)) {
            getWhtyCardReader().updateWorkKey(ckey, ckeyCheckValue, pkey, pkeyCheckValue);
        } else if (PosCardType.XDL_AUDIO.equals(cardType)) {
            getSwiperController().updateWorkKey(ckey, ckeyCheckValue, pkey, pkeyCheckValue);
        } else if (PosCardType.XDL_BLUETOOCH.equals(cardType)) {
            getSwiperController().updateWorkKey(ckey, ckeyCheckValue, pkey, pkeyCheckValue);
        } else if (PosCardType.DL_BLUETOOCH.equals(cardType)) {
            getDclController().loadWorkingKey(ckey, ckeyCheckValue, pkey, pkeyCheckValue);
        }
    }

    /**
     * For DL readers this calls release; the other readers run checkDevice.
     */
    public void checkDevice2() {
        transactionInProgress = false;
        Utils.logLong("PosController", "检查设备" + cardType);
        if (PosCardType.TY_BLUETOOCH.equals(cardType)) {
            getWhtyCardReader().checkDevice();
        } else if (PosCardType.XDL_AUDIO.equals(cardType)) {
            getSwiperController().checkDevice();
        } else if (PosCardType.XDL_BLUETOOCH.equals(cardType)) {
            getSwiperController().checkDevice();
        } else if (PosCardType.DL_BLUETOOCH.equals(cardType)) {
            getDclController().release();
        }
    }

    /**
     * For DL readers this calls onPinEntered; the other readers confirm the transaction.
     */
    public void confirmTransaction2() {
        transactionInProgress = false;
        Utils.logLong("PosController", "交易结束" + cardType);
        if (PosCardType.TY_BLUETOOCH.equals(cardType)) {
            getWhtyCardReader().confirmTransaction();
        } else if (PosCardType.XDL_AUDIO.equals(cardType)) {
            getSwiperController().confirmTransaction();
        } else if (PosCardType.XDL_BLUETOOCH.equals(cardType)) {
            getSwiperController().confirmTransaction();
        } else if (PosCardType.DL_BLUETOOCH.equals(cardType)) {
            getDclController().onPinEntered();
        }
    }

    /**
     * TY readers are released and DL readers restarted, while XDL readers only reset the swipe;
     * connect always runs this first.
     */
    public void resetDevice() {
        transactionInProgress = false;
        Utils.logLong("PosController", "重置为初始状态" + cardType);
        if (PosCardType.TY_BLUETOOCH.equals(cardType)) {
            getWhtyCardReader().release();
        } else if (PosCardType.XDL_AUDIO.equals(cardType)) {
            getSwiperController().resetSwipe();
        } else if (PosCardType.XDL_BLUETOOCH.equals(cardType)) {
            getSwiperController().resetSwipe();
        } else if (PosCardType.DL_BLUETOOCH.equals(cardType)) {
            getDclController().restart();
        }
    }

    /**
     * It leaves transactionInProgress as it is, so a later stopConnection may interrupt again.
     */
    public void interruptCommand() {
        Utils.logLong("PosController", "取消当前指令" + cardType);
        if (PosCardType.TY_BLUETOOCH.equals(cardType)) {
            getWhtyCardReader().interruptDevice();
        } else if (PosCardType.XDL_AUDIO.equals(cardType)) {
            getSwiperController().interruptDevice();
        } else if (PosCardType.XDL_BLUETOOCH.equals(cardType)) {
            getSwiperController().interruptDevice();
        } else if (PosCardType.DL_BLUETOOCH.equals(cardType)) {
            getDclController().cancel();
        }
    }

    /**
     * This work runs on a new thread on every call, so callers return at once and the stop happens
     * later.
     */
    public void stopConnection() {
       new Thread(new Runnable() {
        @Override
        public void run() {
            Utils.logLong("PosController", "停止" + cardType);
            // XDL readers are stopped directly, with no link check and no recorded disconnect
            // time.
            if (PosCardType.XDL_AUDIO.equals(cardType) || PosCardType.XDL_BLUETOOCH.equals(cardType)) {
                if (cardType.equals(PosCardType.XDL_BLUETOOCH)) {
                    getSwiperController().stopBluetooth();
                } else {
                    getSwiperController().stopAudio();
                }
            } else {
                // linkStatus stays false for ERROR or a null type, so nothing further happens.
                boolean linkStatus = false;
                if (PosCardType.TY_BLUETOOCH.equals(cardType)) {
                    linkStatus = getWhtyCardReader().isBTConnected("", "");
                } else if (PosCardType.DL_BLUETOOCH.equals(cardType)) {
                    linkStatus = getDclController().isReady("", "");
                }

                Utils.logLong("PosController", "链接状态" + linkStatus);
                if (linkStatus) {
                    // 设置断开时间
                    PosApplication.spfStorage.putLong("BluetoochDisconnectTime", System.currentTimeMillis());

                    // A running swipe or PIN request is cancelled before the link is stopped.
                    if (transactionInProgress) {
                        interruptCommand();
                    }
                    if (PosCardType.TY_BLUETOOCH.equals(cardType)) {
                        getWhtyCardReader().stopBluetooth();
                    } else if (PosCardType.DL_BLUETOOCH.equals(cardType)) {
                        getDclController().stop();
                    }
                }
            }
        }
    }).start();
    }

}

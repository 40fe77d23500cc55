package com.welvevia.method;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.MelleMex.Utils.Utils;
import com.MelleMex.dialog.AlertDialogBuilder;
import com.zalretec.lib.reader.c;
import com.newland.mtypex.audioport.AudioPortV100ConnParams;
import com.newland.welvevia.swpier.SwiperController;
import com.welvevia.device.api.MySwipeICCDelegate;
import com.welvevia.device.api.SwipeBasic;
import com.welvevia.method.connection.ConnectionHelper;
import com.cylalix.bluetooth.a_2;
import com.dorsalin.lifepay.PosApplication;
import com.dorsalin.lifepay.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * POS机的总指挥 统一交互接口 用于总管所有POS机
 */
public class PosController {
    private BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    private Activity activity;
    private Context context;
    private Enum cardType;
    private Handler handler;

    public a_2 whtyCardReader;
    public SwiperController swiperController;
    public c dclController;
    private String dateFormatPattern;
    private boolean transactionInProgress;

    public PosController(Activity activity, Context context, Enum cardType, Handler mHandler) {
        if (cardType == null) {
            Utils.showToast("请重新绑定卡头!", activity);
        }
        this.activity = activity;
        this.context = context;
        this.cardType = cardType;
        this.handler = mHandler;
    }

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

    private synchronized a_2 getWhtyCardReader() {
        if (whtyCardReader == null) {
            whtyCardReader = a_2.a(context);
            whtyCardReader.a(new MySwipeICCDelegate(activity, handler));
            dateFormatPattern = "yyMMddHHmmss";
        }
        return whtyCardReader;
    }

    private synchronized SwiperController getSwiperController() {
        if (swiperController == null) {
            swiperController = new SwiperController(activity);
            swiperController.setSwipeDelegate(new MySwipeICCDelegate(activity, handler));
            dateFormatPattern = "yyyyMMddHHmmss";
        }
        return swiperController;
    }

    private synchronized c getDclController() {
        if (dclController == null) {
            dclController = c.a(activity);
            dclController.a(new MySwipeICCDelegate(activity, handler));
            dateFormatPattern = "yyMMddHHmmss";
        }
        return dclController;
    }


    public void connect(String deviceName, String deviceAddress) {
        transactionInProgress = false;
        resetDevice();
        Utils.logLong("PosController", "开始连接" + cardType + "=" + "DeviceName:" + deviceName + "=" + "DeviceAddress:" + deviceAddress);
        if (PosCardType.TY_BLUETOOCH.equals(cardType)) {
            getWhtyCardReader().b(deviceName, deviceAddress);
        } else if (PosCardType.XDL_AUDIO.equals(cardType)) {
            ConnectionHelper connectionHelper = new ConnectionHelper(activity);
            AudioPortV100ConnParams audioDeviceParams = new AudioPortV100ConnParams();
            connectionHelper.connectDevice("com.newland.me.ME3xDriver", audioDeviceParams);

            getSwiperController().startAudio();
            getSwiperController().setDeviceType(1);
        } else if (PosCardType.XDL_BLUETOOCH.equals(cardType)) {
            getSwiperController().startBluetooth(deviceName, deviceAddress);
            getSwiperController().setDeviceType(3);
        } else if (PosCardType.DL_BLUETOOCH.equals(cardType)) {
            getDclController().a(deviceName, deviceAddress);
        }
    }

    public void swipeCard(int amount) {
        transactionInProgress = true;
        Utils.logLong("PosController", "开始刷卡" + cardType + "==" + "MoneyCount:" + amount);
        Date date = new Date();
        SimpleDateFormat mformat = new SimpleDateFormat(dateFormatPattern);
        String timeRepete = mformat.format(date);
        Utils.logLong("PosController", "刷卡时间戳" + timeRepete);
        if (PosCardType.TY_BLUETOOCH.equals(cardType)) {
            getWhtyCardReader().a(SwipeBasic.PbocOption.ONLINE_PAY, SwipeBasic.TransactionType.INQUIRY, amount, timeRepete, true);
        } else if (PosCardType.XDL_AUDIO.equals(cardType)) {
            getSwiperController().checkCard(SwipeBasic.PbocOption.ONLINE_PAY, SwipeBasic.TransactionType.INQUIRY, amount, timeRepete, false);
        } else if (PosCardType.XDL_BLUETOOCH.equals(cardType)) {
            getSwiperController().checkCard(SwipeBasic.PbocOption.ONLINE_PAY, SwipeBasic.TransactionType.INQUIRY, amount, timeRepete, false);
        } else if (PosCardType.DL_BLUETOOCH.equals(cardType)) {
            getDclController().a(SwipeBasic.PbocOption.ONLINE_PAY, amount <= 0 ? SwipeBasic.TransactionType.INQUIRY : SwipeBasic.TransactionType.PAYMENT, amount, timeRepete, true);
        }
    }

    public void inputPassword(String password) {
        transactionInProgress = true;
        Utils.logLong("PosController", "输入密码" + cardType);
        if (PosCardType.TY_BLUETOOCH.equals(cardType)) {
            if (Utils.isBlank(password)) {
                getWhtyCardReader().a("", 0);
            } else {
                String encryptPin = PinEncryptor.encryptPin(password);
                getWhtyCardReader().a(encryptPin, 0);
            }
        } else if (PosCardType.XDL_AUDIO.equals(cardType)) {
            String encryptPin = PinEncryptor.encryptPin(password);
            getSwiperController().requestPIN(encryptPin, 0);
        } else if (PosCardType.XDL_BLUETOOCH.equals(cardType)) {
            String encryptPin = PinEncryptor.encryptPin(password);
            getSwiperController().requestPIN(encryptPin, 0);
        } else if (PosCardType.DL_BLUETOOCH.equals(cardType)) {
            getDclController().a("", 0);
        }
    }

    public void getDeviceInfo2() {
        transactionInProgress = false;
        Utils.logLong("PosController", "获取 设备的DeviceInfo=" + cardType);
        if (PosCardType.TY_BLUETOOCH.equals(cardType)) {
            getWhtyCardReader().d();
        } else if (PosCardType.XDL_AUDIO.equals(cardType)) {
            getSwiperController().getDeviceInfo();
        } else if (PosCardType.XDL_BLUETOOCH.equals(cardType)) {
            getSwiperController().getDeviceInfo();
        } else if (PosCardType.DL_BLUETOOCH.equals(cardType)) {
            getDclController().e();
        }
    }

    public void getDeviceId() {
        transactionInProgress = false;
        Utils.logLong("PosController", "获取 设备的DeviceId=" + cardType);
        if (PosCardType.TY_BLUETOOCH.equals(cardType)) {
            getWhtyCardReader().c();
        } else if (PosCardType.XDL_AUDIO.equals(cardType)) {
            getSwiperController().getDeviceID();
        } else if (PosCardType.XDL_BLUETOOCH.equals(cardType)) {
            getSwiperController().getDeviceID();
        } else if (PosCardType.DL_BLUETOOCH.equals(cardType)) {
            getDclController().d();
        }
    }

    public void updateWorkKey2(String ckey, String ckeyCheckValue, String pkey, String pkeyCheckValue) {
        transactionInProgress = false;
        Utils.logLong("PosController", "请求更新工作秘钥" + cardType + "==" + "ckey:" + ckey + "\n" +
                "==ckeyCheckValue:" + ckeyCheckValue + "\n" +
                "==pkey:" + pkey + "\n" +
                "==pkeyCheckValue:" + pkeyCheckValue + "\n");
        if (PosCardType.TY_BLUETOOCH.equals(cardType)) {
            getWhtyCardReader().a(ckey, ckeyCheckValue, pkey, pkeyCheckValue);
        } else if (PosCardType.XDL_AUDIO.equals(cardType)) {
            getSwiperController().updateWorkKey(ckey, ckeyCheckValue, pkey, pkeyCheckValue);
        } else if (PosCardType.XDL_BLUETOOCH.equals(cardType)) {
            getSwiperController().updateWorkKey(ckey, ckeyCheckValue, pkey, pkeyCheckValue);
        } else if (PosCardType.DL_BLUETOOCH.equals(cardType)) {
            getDclController().a(ckey, ckeyCheckValue, pkey, pkeyCheckValue);
        }
    }

    public void checkDevice2() {
        transactionInProgress = false;
        Utils.logLong("PosController", "检查设备" + cardType);
        if (PosCardType.TY_BLUETOOCH.equals(cardType)) {
            getWhtyCardReader().a();
        } else if (PosCardType.XDL_AUDIO.equals(cardType)) {
            getSwiperController().checkDevice();
        } else if (PosCardType.XDL_BLUETOOCH.equals(cardType)) {
            getSwiperController().checkDevice();
        } else if (PosCardType.DL_BLUETOOCH.equals(cardType)) {
            getDclController().c();
        }
    }

    public void confirmTransaction2() {
        transactionInProgress = false;
        Utils.logLong("PosController", "交易结束" + cardType);
        if (PosCardType.TY_BLUETOOCH.equals(cardType)) {
            getWhtyCardReader().h();
        } else if (PosCardType.XDL_AUDIO.equals(cardType)) {
            getSwiperController().confirmTransaction();
        } else if (PosCardType.XDL_BLUETOOCH.equals(cardType)) {
            getSwiperController().confirmTransaction();
        } else if (PosCardType.DL_BLUETOOCH.equals(cardType)) {
            getDclController().g();
        }
    }

    public void resetDevice() {
        transactionInProgress = false;
        Utils.logLong("PosController", "重置为初始状态" + cardType);
        if (PosCardType.TY_BLUETOOCH.equals(cardType)) {
            getWhtyCardReader().f();
        } else if (PosCardType.XDL_AUDIO.equals(cardType)) {
            getSwiperController().resetSwipe();
        } else if (PosCardType.XDL_BLUETOOCH.equals(cardType)) {
            getSwiperController().resetSwipe();
        } else if (PosCardType.DL_BLUETOOCH.equals(cardType)) {
            getDclController().a();
        }
    }

    public void interruptCommand() {
        Utils.logLong("PosController", "取消当前指令" + cardType);
        if (PosCardType.TY_BLUETOOCH.equals(cardType)) {
            getWhtyCardReader().b();
        } else if (PosCardType.XDL_AUDIO.equals(cardType)) {
            getSwiperController().interruptDevice();
        } else if (PosCardType.XDL_BLUETOOCH.equals(cardType)) {
            getSwiperController().interruptDevice();
        } else if (PosCardType.DL_BLUETOOCH.equals(cardType)) {
            getDclController().f();
        }
    }

    public void stopConnection() {
       new Thread(new Runnable() {
        @Override
        public void run() {
            Utils.logLong("PosController", "停止" + cardType);
            if (PosCardType.XDL_AUDIO.equals(cardType) || PosCardType.XDL_BLUETOOCH.equals(cardType)) {
                if (cardType.equals(PosCardType.XDL_BLUETOOCH)) {
                    getSwiperController().stopBluetooth();
                } else {
                    getSwiperController().stopAudio();
                }
            } else {
                boolean linkStatus = false;
                if (PosCardType.TY_BLUETOOCH.equals(cardType)) {
                    linkStatus = getWhtyCardReader().a("", "");
                } else if (PosCardType.DL_BLUETOOCH.equals(cardType)) {
                    linkStatus = getDclController().b("", "");
                }

                Utils.logLong("PosController", "链接状态" + linkStatus);
                if (linkStatus) {
                    // 设置断开时间
                    PosApplication.spfStorage.putLong("BluetoochDisconnectTime", System.currentTimeMillis());

                    if (transactionInProgress) {
                        interruptCommand();
                    }
                    if (PosCardType.TY_BLUETOOCH.equals(cardType)) {
                        getWhtyCardReader().g();
                    } else if (PosCardType.DL_BLUETOOCH.equals(cardType)) {
                        getDclController().b();
                    }
                }
            }
        }
    }).start();
    }

}

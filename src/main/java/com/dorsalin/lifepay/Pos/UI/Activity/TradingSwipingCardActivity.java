/*
 * Runs one card-reader payment from the Bluetooth connection through to the result screen. It
 * connects the reader through PosController, reads its capabilities and loads working keys, then
 * takes the swipe and picks a route from the trade type, the card type and server replies. It then
 * collects PIN and signature and reports the transaction. Control moves almost entirely through
 * PosMessageHandler: the reader SDK, the Bluetooth monitor and every PosApi request post messages
 * to it, and each case starts the next request. The steps therefore follow message order rather
 * than one call chain. Fields such as cardPos, bizCode, payMode, quickPayFlow, authMode,
 * quickSignMode and highRateState carry state between these asynchronous steps, so each must be
 * set before the reply that reads it arrives.
 */
package com.dorsalin.lifepay.Pos.UI.Activity;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.MelleMex.Utils.ActivityStack;
import com.MelleMex.Utils.DeviceInfo2;
import com.MelleMex.Utils.Utils;
import com.MelleMex.dialog.AlertDialogBuilder;
import com.MelleMex.loading.LoadingDialogState;
import com.selvarel.GsonHelper;
import com.google.gson.Gson;
import com.welvevia.method.CardPosBean;
import com.welvevia.method.PosController;
import com.dorsalin.lifepay.Pos.Bean.CardBinQueryBean;
import com.dorsalin.lifepay.Pos.Bean.CreditCardQueryBean;
import com.dorsalin.lifepay.Pos.Bean.HttpBean;
import com.dorsalin.lifepay.Pos.Bean.MoneyMemberCardBinQueryBean;
import com.dorsalin.lifepay.Pos.Bean.MoneyMemberOptiionalChantsBean;
import com.dorsalin.lifepay.Pos.Bean.PayJsonBean;
import com.dorsalin.lifepay.Pos.Bean.PayJsonQuickBean;
import com.dorsalin.lifepay.Pos.Bean.PosDataInfoBean;
import com.dorsalin.lifepay.Pos.Bean.PosMerchantQuery;
import com.dorsalin.lifepay.Pos.Bean.PosSignBean;
import com.dorsalin.lifepay.Pos.Bean.QuickBankStatusQueryBean;
import com.dorsalin.lifepay.Pos.Bean.QuickCreditQueryBean;
import com.dorsalin.lifepay.Pos.Bean.QuickSignIntendQueryBean;
import com.dorsalin.lifepay.Pos.Bean.SignOrderShowBean;
import com.dorsalin.lifepay.Pos.Bean.TradeData;
import com.dorsalin.lifepay.Pos.Bean.TradingD0Bean;
import com.dorsalin.lifepay.Pos.Bean.UserInfoBean;
import com.dorsalin.lifepay.Pos.Enum.BizCodeEnum;
import com.dorsalin.lifepay.Pos.Enum.QuickCardSignStatus;
import com.dorsalin.lifepay.Pos.Service.LocationService;
import com.dorsalin.lifepay.Pos.UI.Activity.DebitAndCredit.CreditCardSign.CreditCardDataBindActivity;
import com.dorsalin.lifepay.Pos.UI.Activity.DebitAndCredit.QuickPayCreditcardSign.QuickPayCreditSignActivity;
import com.dorsalin.lifepay.Pos.View1.SignView;
import com.dorsalin.lifepay.Pos.api.ApiMethods;
import com.dorsalin.lifepay.Pos.api.PosApi;
import com.dorsalin.lifepay.Pos.base.PosActivity;
import com.dorsalin.lifepay.Pos.callback.VoidCallback;
import com.dorsalin.lifepay.Pos.codec.Base642;
import com.dorsalin.lifepay.Pos.codec.BluetoothStateMonitor;
import com.dorsalin.lifepay.Pos.codec.PosUtils;
import com.dorsalin.lifepay.PosApplication;
import com.dorsalin.lifepay.R;
import com.dorsalin.lifepay.binding.CardSwipPayBinding;
import com.dorsalin.passwordkeyboard.PasswordPopupWindow;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.BitmapCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 刷卡支付界面
 */
public class TradingSwipingCardActivity extends PosActivity implements View.OnClickListener {

    /**
     * Log tag used by every Utils.logLong call in this class.
     */
    private String TAG = TradingSwipingCardActivity.class.getSimpleName();
    /**
     * Binding for the swipe layout; the handler writes progress text into its cardSwipPayHint view
     * at almost every step.
     */
    private CardSwipPayBinding binding;
    /**
     * One timer shared by the connect and swipe phases; startCountDown cancels the previous
     * instance before replacing it, so at most one countdown drives the hint text.
     */
    private CountDownTimer countDownTimer;
    /**
     * Created lazily by initSdk and reused when the connection is retried after Bluetooth is
     * enabled; startPayment, submitPin, loadSecurityKeys and showTradeResult all call it without a
     * null check.
     */
    private PosController posSdk;
    private PosDataInfoBean posDataInfo;
    /**
     * One instance serves reader events and HTTP replies alike, because initLayout hands it to the
     * SDK, the Bluetooth monitor and httpRequest.
     */
    private PosMessageHandler messageHandler;
    private BluetoothStateMonitor deviceConnector;
    /**
     * Set from the reader's device info in parseDeviceInfo; when true the PIN is entered on the
     * reader itself, when false inputPassword shows the on-screen keyboard and the swipe hint
     * changes.
     */
    private boolean pinPadSupported;
    /**
     * Full-screen signature dialog; submitSignature reads the SignView from it after dismissing
     * it, so the reference must still be set at that point.
     */
    private Dialog signDialog;
    /**
     * Encrypted PIN delivered with message 6; an empty value means no PIN was entered, and
     * flash-pay reports send an empty PIN regardless.
     */
    private String encPin;
    /**
     * Base64 signature sent with the transaction; first set from the captured view in
     * submitSignature, then replaced by the image returned from SignOrderActivity.
     */
    private String signImage;
    /**
     * Name handed to SignView.save and to the sign order screen through SignOrderShowBean, so both
     * refer to the same saved file name.
     */
    private String signImageName = "signOrderImg.png";

    private UserInfoBean userInfo;//用户信息
    private CardPosBean cardPos;//卡片信息
    private String money;//交易金额
    private int tradeType;//交易类别
    /**
     * Set by prepareOrder just before createOrder sends it with the order.
     */
    private String pointService = "";//服务点输入方式码
    /**
     * Filled by the authenticated-card reply (310) only when the swiped number is in the returned
     * list; otherwise it stays empty and is still sent by createOrder.
     */
    private String cardId = "";//认证后的卡id
    /**
     * Taken from a successful sign record in the 313 reply and sent with the order by createOrder.
     */
    private String bizProtocolId = "";//签约后的协议id
    private String bizCode;//业务代码
    private String merchantId;//商户号
    private String quickMerchantId;//无卡快捷 商户号
    private String tradeNo; //交易单号
    /**
     * Reused by the card-present branch of submitTrade, which sets each field it sends before
     * reporting.
     */
    PayJsonBean payJson = new PayJsonBean(); //有卡交易参数
    private String bankCode;//银行编号
    private String bankName;//银行名称

    /**
     * Written only by the 341 bank-rate reply and read by handleSignState to choose between credit
     * binding and quick-sign checks.
     */
    private int highRateState = -1;//保存高费率 银行状态  -1默认刷卡   0 高费率-磁条卡 1 低费率
    /**
     * Remembered by queryCardSignState so the 310 reply knows whether a normal or VIP trade asked.
     */
    private int authMode = -1;//保存的认证状态    -1默认状态  0 普通交易需要认证        1 VIP交易需要认证
    /**
     * Remembered by bindQuickCard so the 313 reply can tell the normal branch from the VIP branch.
     */
    private int quickSignMode = -1; //保存的签约状态   -1默认状态    0 普通交易-磁条卡需要签约     1 VIP交易-需要判断是否本人
    /**
     * Set by startTrade; submitTrade reports card-not-present for 1 and card-present for anything
     * else, and the 307 and 340 replies also branch on it.
     */
    private int payMode; // 交易模式 1-无卡快捷 2-有卡商超 3-正常交易
    /**
     * True from startQuickPayQuery until the signature is confirmed; while set, the 307 card BIN
     * reply runs the debit check and bank-rate lookup instead of the merchant query.
     */
    private boolean quickPayFlow; //是否是快捷支付 和VIP 交易流程不同
    private String signImageBase64;// 签名数据的base64
    private String merchantType;// 商户类型

    /**
     * Reads the pending trade from stored JSON and rejects it when the amount is blank, or when a
     * non-quick-pay trade has no business code. Otherwise it wires the handler into httpRequest,
     * starts Bluetooth monitoring, the connect countdown and the reader connection, then sets up
     * the card icons. Order matters: messageHandler must exist before the SDK and the monitor are
     * built, since both post to it.
     */
    @Override
    protected void initLayout() {
        super.initLayout();
        // Data binding owns the content view; every view reference below goes through this object.
        binding = DataBindingUtil.setContentView(activity, R.layout.activity_card_swip_pay);

        binding.viewTitle.titleLeft.setOnClickListener(this);
        binding.viewTitle.titleLeftView.setBackgroundResource(R.mipmap.back);
        binding.viewTitle.titleTxt.setText(getResources().getString(R.string.swipingCard));
        // Shows the reader's KSN in brackets so the user can see which device the screen expects.
        binding.cardSwipPaySn.setText("[ " + PosApplication.getPosDataInfo().getDevice_ksn() + " ]");
        // 获取交易数据
        TradeData tradeData = GsonHelper.parseJson(activity, PosApplication.spfStorage.getString("tradeData"), TradeData.class);
        // tradeType selects almost every later branch: flash pay, T1, D0 and quick pay take
        // different routes in routeByCardType, the 307 reply, submitTrade and the 340 result.
        tradeType = tradeData.getTradeType();
        money = tradeData.getMoney();
        bizCode = tradeData.getBizCode();
        tradeNo = tradeData.getTradeNo();
        merchantType = tradeData.getMechatnsType();


        // Both rejections finish the screen before any handler, timer or monitor exists, which is
        // why onDestroy null-checks each of them.
        if (Utils.isBlank(money)) {
            Utils.showToast(getResources().getString(R.string.dataError), activity);
            finish();
        } else if (tradeType != TradeData.D0_QUICK_PAY && Utils.isBlank(bizCode)) {
            Utils.showToast(getResources().getString(R.string.dataError), activity);
            finish();
        } else {
            Utils.logLong(TAG, tradeType + "==" + money + "==" + bizCode + "==" + tradeNo + "===" + merchantType);

            messageHandler = new PosMessageHandler();
            httpRequest.setHandler(messageHandler);
            // No loading dialog for requests from this screen; the hint text reports progress
            // instead.
            httpRequest.setShowLoading(false);
            posDataInfo = PosApplication.getPosDataInfo();
            userInfo = PosApplication.getUserInfo();

            // The monitor posts Bluetooth state changes into the same handler as the reader and
            // the server replies.
            deviceConnector = new BluetoothStateMonitor(this, messageHandler);
            deviceConnector.register();

            // Step 1 is the connection countdown; if no connect message cancels it within 30
            // seconds, onFinish closes the screen.
            startCountDown(1);
            initSdk();

            setupPaymentView();
        }
    }

    /**
     * 初始化sdk
     */
    private void initSdk() {
        // Builds the controller once with the device type from the stored device info;
        // onActivityResult calls initSdk again after the enable prompt and reuses this instance.
        if (posSdk == null) {
            posSdk = new PosController(this, getApplicationContext(), posDataInfo.getDeviceType(), messageHandler);
        }
        // Connects only when enableBluetooth returns true, using the saved Bluetooth name and
        // address; connection results come back as handler messages.
        if (posSdk.enableBluetooth()) {
            posSdk.connect(posDataInfo.getBluetooth_name(), posDataInfo.getBluetooth_address());//连接蓝牙设备
        }
    }

    /**
     * Only the title back button is registered; leaving finishes the activity, and onDestroy then
     * stops the timer and the reader connection.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.TitleLeft://返回
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 配置支付界面
     */
    private void setupPaymentView() {
        // Flash pay accepts only contactless cards, so the magnetic-stripe and chip prompts are
        // hidden and only the NFC icon is loaded.
        if (tradeType == TradeData.D0_FLASH_PAY) {// 闪付
            binding.cardSwipPayMcrTxt1.setVisibility(View.GONE);
            binding.cardSwipPayMcrTxt2.setVisibility(View.GONE);
            binding.cardSwipPayMcrImg.setVisibility(View.GONE);

            binding.cardSwipPayIccTxt1.setVisibility(View.GONE);
            binding.cardSwipPayIccTxt2.setVisibility(View.GONE);
            binding.cardSwipPayIccImg.setVisibility(View.GONE);
            PosUtils.loadCardIcons(activity, null, null, binding.cardSwipPayNfcImg);
        } else {
            // Other trade types show all three ways to present a card.
            PosUtils.loadCardIcons(activity, binding.cardSwipPayMcrImg, binding.cardSwipPayIccImg, binding.cardSwipPayNfcImg);
        }
    }

    /**
     * 按照卡的类型走流程
     */
    private void routeByCardType() {
        // Runs once the card BIN check lets the card through, and picks the next request from
        // trade type and card type. For example, a D0 collection with a chip card goes straight to
        // startTrade(3), while the same trade with a magnetic-stripe card first checks
        // authentication through queryCardSignState(0). A T1 trade of any card type goes to PIN
        // entry with no order created here.
        String PointService = cardPos.getServiceCode();//磁道服务码
        // Flash pay with any card type other than NFC ends the screen once the user confirms the
        // dialog.
        if ((TradeData.D0_FLASH_PAY == tradeType) && !cardPos.getType().equals("NFC")) { //如果是闪付 只能刷NFC类型的卡
            new AlertDialogBuilder(activity)
                    .setCancelable(false, false)
                    .setTitle(getResources().getString(R.string.hint))
                    .setMessage(getResources().getString(R.string.swipingCardSwipCardHint1))
                    .setConfirmButtonColor(getResources().getString(R.string.confirm), R.color.essentialColor, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    }).show();
        } else {
            // Only the first character of the track service code is tested: 2 or 6 stops the trade
            // with a dialog, any other value continues; an empty code would throw at substring.
            if (!(PointService.substring(0, 1).equals("2")) && !(PointService.substring(0, 1).equals("6"))) {
                // T1 trades skip authentication and order creation and go straight to PIN entry.
                if ((TradeData.T1_DEPOSIT == tradeType) || (TradeData.T1_COLLECTION == tradeType) || (TradeData.T1_COLLECTION_MERCHANTS == tradeType)) {//T1处理
                    inputPassword();
                } else if ((TradeData.D0_COLLECTION == tradeType) || (TradeData.D0_COLLECTION_MERCHANTS == tradeType) || (TradeData.D0_FLASH_PAY == tradeType)) {//D0处理
                    // Only magnetic-stripe cards need the authentication and signing checks; chip
                    // and contactless cards trade directly in mode 3. A type outside MCR, ICC and
                    // NFC matches neither branch and no request follows.
                    if (cardPos.getType().equals("MCR")) {
                        queryCardSignState(0);
                    } else if ((cardPos.getType().equals("ICC")) || (cardPos.getType().equals("NFC"))) {
                        //非磁条卡直接交易
                        Utils.logLong(TAG, "非磁条卡交易");
                        startTrade(3);
                    }
                } else if (TradeData.D0_QUICK_PAY == tradeType) {//按快捷支付 走VIP 流程
                    // Quick pay follows the VIP path, which starts again at the card BIN reply
                    // with quickPayFlow set.
                    startQuickPayQuery();
                }
            } else {
                new AlertDialogBuilder(activity)
                        .setCancelable(false, false)
                        .setTitle(getResources().getString(R.string.hint))
                        .setMessage(getResources().getString(R.string.swipingCardSwipCardHint))
                        .setConfirmButtonColor(getResources().getString(R.string.confirm), R.color.essentialColor, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        }).show();
            }
        }
    }

    /**
     * Each call starts a new plain thread; blocking reader calls run here so the UI thread stays
     * free, and their results come back as handler messages.
     */
    private void runOnWorkThread(Runnable runnable) {
        new Thread(runnable).start();
    }

    /**
     * 检查设备信息
     */
    private void startDeviceSetup() {
        // Device info is read off the UI thread; the handler's cases 3 and 13 cover the success
        // and failure outcomes.
        runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                posSdk.getDeviceInfo2();
            }
        });
    }

    /**
     * Scans the info map for the isSupportedPINPad key: NO or false means no PIN pad and any other
     * value means one is present, while a missing key leaves the field at its default false. It
     * then requests terminal details for the device KSN, continuing the setup chain.
     */
    private void parseDeviceInfo(Message msg) {
        Map<String, String> info = (Map<String, String>) msg.obj;
        Set<Map.Entry<String, String>> entrys = info.entrySet();
        for (Map.Entry<String, String> entry : entrys) {
            if ("isSupportedPINPad".equals(entry.getKey())) {
                if (entry.getValue().equals("NO") || entry.getValue().equals("false")) {
                    pinPadSupported = false;
                } else {
                    pinPadSupported = true;
                }
            }
        }
        PosApi.getInstance().requestPosDetail(httpRequest, posDataInfo.getDevice_ksn());
    }

    /**
     * pos签名
     */
    private void loadSecurityKeys(PosSignBean posSignBean) {
        // Installs the track and PIN working keys carried by the POS sign reply (336). Only the
        // first 8 characters of each check value are passed to updateWorkKey2, so a check value
        // shorter than 8 characters throws before any key is loaded.
        Utils.logLong(TAG, "posSignBean received");
        String mainKey_track = posSignBean.getTmk_tarck(); // 磁道密钥
        String mainKey_track_checkValue = posSignBean.getTmk_tarck_check_value(); //磁道检验位
        String mainKey_pin = posSignBean.getTmk_pin(); // 密码密钥
        String mainKey_pin_checkValue = posSignBean.getTmk_pin_check_value(); // 密码检验位
        // Keys and check values are passed in the order track key, track check, PIN key, PIN
        // check.
        posSdk.updateWorkKey2(mainKey_track, mainKey_track_checkValue.substring(0, 8),
                mainKey_pin, mainKey_pin_checkValue.substring(0, 8));
    }

    /**
     * 启动刷一刷
     */
    private void startPayment() {
        // Converts the decimal amount string to whole cents and starts the swipe on a worker
        // thread. Example: "12.345" rounds half-up to 12.35, and times 100 gives 1235. A
        // non-numeric amount throws inside the try and is only logged, so no swipe starts and
        // nothing is posted to the handler from here.
        runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Utils.logLong(TAG, "开始消费。。。金额：" + money);
                    // intValue keeps only the low 32 bits, so amounts above 21,474,836.47 would
                    // wrap.
                    int money2 = new BigDecimal(money).setScale(2, BigDecimal.ROUND_HALF_UP).multiply(new BigDecimal(100)).intValue();
                    posSdk.swipeCard(money2);
                } catch (Exception e) {
                    Utils.logLong(TAG, getResources().getString(R.string.swipingCardCheckFail) + e.getMessage());
                }
            }
        });
    }


    /**
     * 开启超时计时器
     *
     * @param step 1 连接蓝牙倒计时、2 刷一刷倒计时
     */
    private void startCountDown(final int step) {
        // Replaces any running timer with a fresh 30-second one that ticks each second. Step 1
        // shows the connect hint; step 2 picks one of three swipe hints by pinPadSupported and
        // flash pay. The cast binds before the division, so 29990 ms is shown as 29990 / 1000 = 29
        // seconds. On expiry the activity finishes, whatever step is running.
        cancelTimer();
        countDownTimer = new CountDownTimer(Long.parseLong("30000"), 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (step == 1) {
                    binding.cardSwipPayHint.setText(getResources().getString(R.string.swipingCardCountDownConnect) + (int) millisUntilFinished / 1000 + "s...");
                } else if (step == 2) {
                    if (pinPadSupported) {
                        if (tradeType == TradeData.D0_FLASH_PAY) {
                            binding.cardSwipPayHint.setText(getResources().getString(R.string.swipingCardCountDownSwip3) + (int) millisUntilFinished / 1000 + "s...");
                        } else {
                            binding.cardSwipPayHint.setText(getResources().getString(R.string.swipingCardCountDownSwip1) + (int) millisUntilFinished / 1000 + "s...");
                        }
                    } else {
                        binding.cardSwipPayHint.setText(getResources().getString(R.string.swipingCardCountDownSwip2) + (int) millisUntilFinished / 1000 + "s...");
                    }
                }
            }

            @Override
            public void onFinish() {
                Utils.logLong(TAG, "onFinish");
                // The timer is cancelled again before finishing so that the reference no longer
                // drives hint updates.
                cancelTimer();
                activity.finish();
            }
        };
        startTimer();
    }

    /**
     * Both helpers null-check so they can run before the first countdown exists, for example from
     * onDestroy after an early finish in initLayout.
     */
    private void startTimer() {
        if (countDownTimer != null) {
            countDownTimer.start();
        }
    }

    private void cancelTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * 刷卡失败提示框
     */
    private void showSwipeFailDialog() {
        // Shown on message 10; retry restarts the current timer from its full 30 seconds, with the
        // step it was created for, and starts a new swipe, while cancel closes the screen.
        new AlertDialogBuilder(activity)
                .setCancelable(false, false)
                .setTitle(getResources().getString(R.string.swipingCardFailTitle))
                .setMessage(getResources().getString(R.string.swipingCardFailContent))
                .setConfirmButton(getResources().getString(R.string.confirm), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        startTimer();
                        startPayment();
                    }
                }).setCancelButton(getResources().getString(R.string.cacel), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                activity.finish();
            }
        }).show();
    }

    /**
     * 根据交易类别确定服务点输入方式码
     * 生成订单
     */
    private void prepareOrder() {
        // Flash pay always uses the fixed code 072; other trades take the code the reader reported
        // for the card. Message 6 may later rewrite the card's code, but by then this value has
        // already gone out with the order.
        pointService = (tradeType == TradeData.D0_FLASH_PAY) ? "072" : cardPos.getPointService();
        createOrder();
    }

    /**
     * 生成订单
     */
    private void createOrder() {
        // Refreshes the client session through initPosClient and, when that is done, reloads the
        // user info, so the bank branch, card holder and card number sent with the order are
        // current. The order also carries the amount, business code, cardId, bizProtocolId,
        // point-service code and the terminal id and MAC.
        Utils.logLong(TAG, "创建订单==" + money + "===" + bizCode + "==" + pointService + "==" + cardId + "===" + bizProtocolId);
        PosApplication.initPosClient(activity, new VoidCallback() {
            @Override
            public void onDone() {
                userInfo = PosApplication.getUserInfo();
                PosApi.getInstance().submitQuickPayment(httpRequest, money, userInfo.getMember().getBank_branch_code(),
                        bizCode, userInfo.getMember().getCard_holder(), userInfo.getMember().getCard_no(), cardId, bizProtocolId, pointService, posDataInfo.getTerm_id(), posDataInfo.getTerm_mac());
            }
        }, false);
    }

    /**
     * 输入密码
     */
    private void inputPassword() {
        // With a PIN pad the reader collects the PIN itself, so an empty string is submitted to
        // start it; otherwise the on-screen keyboard supplies the digits. Either way the encrypted
        // result is handled by the message 6 case.
        binding.cardSwipPayHint.setText(getResources().getString(R.string.swipingCardInputPasswordHint));
        if (pinPadSupported) {// 带密码键盘的设备
            submitPin("");
        } else { // 不带密码键盘的设备
            showPasswordKeyboard(binding.cardSwipPayHint);
        }
    }

    /**
     * 显示密码键盘
     *
     * @param anchor
     */
    private void showPasswordKeyboard(final View anchor) {
        // Submitting passes the typed PIN to the reader; cancelling ends the whole trade, not just
        // the keyboard.
        PasswordPopupWindow
                .create(activity)
                .setFinishListener(new PasswordPopupWindow.OnPasswordSubmitListener() {
                    @Override
                    public void onPasswordSubmit(String psd) {
                        Utils.logLong(TAG, "密码******");
                        submitPin(psd);
                    }
                })
                .setCancelListener(new PasswordPopupWindow.OnCancelListener() {
                    @Override
                    public void onCancel() {
                        finish();
                    }
                })
                .showAt(anchor);
    }

    /**
     * 提交刷卡密码
     *
     * @param pin
     */
    private void submitPin(String pin) {
        // The hint is updated on the UI thread before the reader call moves to a worker thread;
        // the pin parameter is effectively final, as the anonymous Runnable requires.
        binding.cardSwipPayHint.setText(getResources().getString(R.string.swipingCardWaitPassword));
        runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                posSdk.inputPassword(pin);
            }
        });
    }

    /**
     * 显示签名框
     */
    private void showSignDialog() {
        // Shows a full-screen signing dialog whose title back button abandons the trade and whose
        // clear button wipes the drawing. Confirm proceeds only when SignView's static flags show
        // a touch-down, a move and a positive stroke length, so a tap without drawing shows a hint
        // instead. On a valid signature it saves the image under signImageName and clears
        // quickPayFlow before submitting.
        View signView = LayoutInflater.from(activity).inflate(R.layout.view_sign, null);

        // The full-screen style plus MATCH_PARENT width and height make the dialog cover the whole
        // activity.
        signDialog = new Dialog(activity, R.style.dialogFullscreen);
        signDialog.setContentView(signView);

        Window window = signDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);

        if (signDialog != null && !signDialog.isShowing()) {
            signDialog.show();
        }

        ((TextView) signDialog.findViewById(R.id.TitleTxt)).setText(getResources().getString(R.string.swipingCardSignTitle));
        signDialog.findViewById(R.id.TitleLeftView).setBackgroundResource(R.mipmap.back);

        //返回事件
        signDialog.findViewById(R.id.TitleLeft).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Finishing the activity and dropping the dialog reference ends the trade from the
                // signing step.
                finish();
                signDialog.dismiss();
                signDialog = null;
            }
        });
        //清空事件
        signDialog.findViewById(R.id.viewSignClear).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ((SignView) signDialog.findViewById(R.id.viewSignView)).clear();
            }
        });
        //确定事件
        signDialog.findViewById(R.id.viewSignConfirm).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if ((SignView.touchDown == true) && (SignView.touchMoved == true) && !(SignView.strokeLength <= 0.0f)) {
                    ((SignView) signDialog.findViewById(R.id.viewSignView)).save(signImageName);
                    // Without this reset, a quick-pay trade would rerun the debit and bank-rate
                    // checks when the card BIN reply arrives after signing, instead of taking the
                    // merchant-query branch.
                    quickPayFlow = false;
                    // Clears other activities before the signature goes to the server.
                    Utils.clearActivities(activity);
                    submitSignature();
                } else {
                    Utils.showToast(getResources().getString(R.string.swipingCardSignHint), activity);
                }
            }
        });
    }

    /**
     * Converts the merchant query map into PosMerchantQuery through a Gson round trip. It keeps
     * the card-present and quick merchant ids for submitTrade, then opens SignOrderActivity with
     * terminal, acquirer, batch, card organisation, card number, amount and bank name. A null map
     * does nothing, and the screen stays waiting.
     */
    private void openSignOrder(Map<String, Object> data) {
        if (data != null) {
            PosMerchantQuery RESULT = GsonHelper.parseJson(activity, GsonHelper.getGson().toJson(data), PosMerchantQuery.class);
            merchantId = RESULT.getPos_acq_model().getMerchant_id();
            quickMerchantId = RESULT.getPos_acq_model().getQuick_merchant_id();
            SignOrderShowBean signShow = new SignOrderShowBean();
            signShow.setTerminalNo(RESULT.getPos_acq_model().getTerminal_no());
            signShow.setAcqNo(RESULT.getPos_acq_model().getAcq_no());
            signShow.setBatchNo(RESULT.getPos_acq_model().getBatch_no());
            signShow.setTerminalSn(RESULT.getPos_acq_model().getTerminal_sn());
            signShow.setCardOrg(RESULT.getPos_acq_model().getCard_org());
            signShow.setCardNum(cardPos.getCardNumber());
            signShow.setAmount(money);
            signShow.setImgPath(signImageName);
            signShow.setBankName(bankName);
            Intent intent = new Intent(activity, SignOrderActivity.class);
            intent.putExtra("posMarchantQuery", signShow);
            // Request code 0x04 ties the sign order result to onActivityResult, which submits the
            // trade.
            startActivityForResult(intent, 0x04);
        }
    }

    /**
     * 提交签名
     */
    private void submitSignature() {
        // Dismisses the dialog but keeps the reference, because its SignView is captured next. The
        // capture goes to the compression library; in the callback the originally captured bitmap
        // is encoded as JPEG at quality 100 and Base64-encoded into signImage. A card query is
        // then sent, whose replies lead to the sign order screen. Any exception in the callback
        // only hides the loading dialog.
        binding.cardSwipPayHint.setText(getResources().getString(R.string.swipingCardPayHint));
        if (signDialog != null && signDialog.isShowing()) {
            signDialog.dismiss();
        }
        Bitmap signBitmap = captureView((SignView) signDialog.findViewById(R.id.viewSignView));
        Tiny.BitmapCompressOptions options = new Tiny.BitmapCompressOptions();
        Tiny.getInstance().source(signBitmap).asBitmap().withOptions(options).compress(new BitmapCallback() {
            @Override
            public void callback(boolean isSuccess, Bitmap bitmap, Throwable t) {
                try {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    signBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    byte[] signImageArray = baos.toByteArray();
                    signImage = Base642.encode(signImageArray);
                    signImageBase64 = signImage;
                    // 查询商户信息(307 -> 339)后显示签购单
                    PosApi.getInstance().queryCard(httpRequest, cardPos.getCardNumber());
                } catch (Exception e) {
                    LoadingDialogState.dismissLoading();
                }
            }
        });
    }

    /**
     * Handles two results. A confirmed sign order (0x04 with RESULT_OK) replaces signImage with
     * the image returned by SignOrderActivity and submits the trade; a cancelled one leaves the
     * screen as it is. After the Bluetooth enable prompt (4660) the connect countdown restarts
     * only if the adapter is now on, while initSdk is retried in both cases.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0x04 && resultCode == RESULT_OK) {
            binding.cardSwipPayHint.setText(getResources().getString(R.string.swipingCardPayHint));
            if (signDialog != null && signDialog.isShowing()) {
                signDialog.dismiss();
            }
            signImage = data.getStringExtra("requestUploadSignImgBase64");
            submitTrade();
        }
        if (requestCode == 4660) {//打开蓝牙设备
            if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {//蓝牙已被打开
                startCountDown(1);
            }
            initSdk();//连接蓝牙设备
        }
    }

    /**
     * 提交到后台
     */
    private void submitTrade() {
        // payMode 1 builds the card-not-present JSON with device identifiers and reports it as
        // PAY_NEW_NO_CARD; every other mode reports the card-present PayJsonBean as PAY_IPOS. Both
        // send longitude, latitude, terminal id and MAC, and send an empty string when tradeNo is
        // blank. The reply is handled as the trade result in case 340.
        if (payMode == 1) {//无卡
            PayJsonQuickBean payJson2 = new PayJsonQuickBean();
            payJson2.setPayCardNo(cardPos.getCardNumber());//刷卡卡号
            payJson2.setSignBillImage(signImage);//签购单签名
            payJson2.setMerchantId(quickMerchantId);//商户号

            // Each identifier becomes an empty string when Utils.isBlank reports it blank; each
            // getter is called twice, once for the check and once for the value.
            String imei = (Utils.isBlank(DeviceInfo2.getInstance().getImeiForSlot(activity, 0))) ? "" : DeviceInfo2.getInstance().getImeiForSlot(activity, 0);//imei
            String imsi = (Utils.isBlank(DeviceInfo2.getInstance().getSubscriberId2(activity))) ? "" : DeviceInfo2.getInstance().getSubscriberId2(activity);//IMSI
            String iccid = (Utils.isBlank(DeviceInfo2.getInstance().getSimSerialNumber2(activity))) ? "" : DeviceInfo2.getInstance().getSimSerialNumber2(activity);//iccid
            String ip = (Utils.isBlank(DeviceInfo2.getInstance().getLocalIpAddress())) ? "" : DeviceInfo2.getInstance().getLocalIpAddress();//IP
            // Colons are stripped from MAC values, so a 17-character form such as
            // AA:BB:CC:DD:EE:FF becomes the 12 characters the check below expects.
            String mac = (Utils.isBlank(DeviceInfo2.getInstance().getMacAddress(activity))) ? "" : DeviceInfo2.getInstance().getMacAddress(activity).replace(":", "");//mac 地址
            String wifiMac = (Utils.isBlank(DeviceInfo2.getInstance().getBssid(activity))) ? "" : DeviceInfo2.getInstance().getBssid(activity).replace(":", "");//wifimac

            Utils.logLong(TAG, "imei=" + imei + "\n" + "imsi=" + imsi + "\n" + "iccid=" + iccid + "\n" + "ip=" + ip + "\n" + "mac=" + mac + "\n" + "wifiMac=" + wifiMac + "\n");

            PayJsonQuickBean.DeviceInfoBean deviceInfo = new PayJsonQuickBean.DeviceInfoBean();//设备信息
            // Values of the wrong size are sent as empty strings rather than rejected: IMEI must
            // be exactly 15 characters, ICCID exactly 20, and both MACs exactly 12, while an IMSI
            // of up to 15 and an IP of up to 45 pass.
            deviceInfo.setImei(imei.length() != 15 ? "" : imei);// 字符型 IMEI 号
            deviceInfo.setImsi(imsi.length() > 15 ? "" : imsi);// 字符型 IMSI 号
            deviceInfo.setIccid(iccid.length() != 20 ? "" : iccid);// 字符型 ICCID 号
            deviceInfo.setIp(ip.length() > 45 ? "" : ip);// 交易设备 IP
            deviceInfo.setMac(mac.length() != 12 ? "" : mac);// 交易设备 MAC 地址
            deviceInfo.setWifimac(wifiMac.length() != 12 ? "" : wifiMac);// Wifi 的 AP 地址
            // GPS is always sent empty here; location travels separately as the longitude and
            // latitude arguments of reportTransaction.
            deviceInfo.setGps("");// 有效的地理坐标值
            payJson2.setDeviceInfo(deviceInfo);

            PayJsonQuickBean.PaymentTerminalInfoBean paymentTerminalInfo = new PayJsonQuickBean.PaymentTerminalInfoBean();//终端信息
            // The terminal type is the constant 02 and the terminal number is left empty for
            // card-not-present reports.
            paymentTerminalInfo.setPaymentTerminalType("02");//支付设备类型
            paymentTerminalInfo.setPaymentTerminalNo("");//支付终端 ID 编号
            payJson2.setPaymentTerminalInfo(paymentTerminalInfo);

            Utils.logLong(TAG, "无卡jsonStr>>>>>>>>>>>>" + GsonHelper.getGson().toJson(payJson2));
            Utils.clearActivities(activity);
            PosApi.getInstance().reportTransaction(httpRequest,
                    LocationService.getLongitude(), LocationService.getLatitude(), "PAY_NEW_NO_CARD", GsonHelper.getGson().toJson(payJson2), posDataInfo.getTerm_id(), posDataInfo.getTerm_mac(), ((Utils.isBlank(tradeNo)) ? "" : tradeNo));
        } else {//有卡
            payJson.setKsn(posDataInfo.getDevice_ksn());
            payJson.setCardNo(cardPos.getCardNumber());
            // Flash pay sends no PIN, matching the fixed code 072 used by prepareOrder; other
            // trades send the reader's encrypted PIN, and for PIN-less cards the point-service
            // code rewritten by message 6.
            payJson.setEncPin((tradeType == TradeData.D0_FLASH_PAY) ? "" : encPin);
            payJson.setEncTrack2(cardPos.getEncTrack2());
            payJson.setEncTrack3(cardPos.getEncTrack3());
            payJson.setTrack2Length(cardPos.getTrack2Length());
            // Track 3 length and the working-key field are sent as the constant 0, whatever the
            // card carried.
            payJson.setTrack3Length("0");
            payJson.setEncWorkingKey("0");
            payJson.setSignBillImage(signImage);
            payJson.setPointService((tradeType == TradeData.D0_FLASH_PAY) ? "072" : cardPos.getPointService());
            payJson.setIc(cardPos.getIc());
            payJson.setCardExpDate(cardPos.getCardExpDate());
            payJson.setCardSn(cardPos.getCardSn());
            // merchantId comes from the merchant query in openSignOrder, so this branch relies on
            // that reply having arrived first.
            payJson.setPosAcqMerid(merchantId);
            Utils.logLong(TAG, "有卡jsonStr>>>>>>>>>>>>" + payJson.getPointService());
            Utils.clearActivities(activity);
            PosApi.getInstance().reportTransaction(httpRequest, LocationService.getLongitude(), LocationService.getLatitude(), "PAY_IPOS", GsonHelper.getGson().toJson(payJson), posDataInfo.getTerm_id(), posDataInfo.getTerm_mac(), ((Utils.isBlank(tradeNo)) ? "" : tradeNo));
        }

    }

    /**
     * 显示交易结果
     */
    private void showTradeResult(int result, String resultContent) {
        // Confirms the transaction on the reader before leaving, then opens the result screen with
        // a numeric result code and a text, and finishes. The 340 case passes 1, 3, 4, 5 or 6 for
        // successes by trade type and -1 with the server's message for failures.
        posSdk.confirmTransaction2();
        Intent intent = new Intent(activity, SwipingCardPayResultActivity.class);
        intent.putExtra("configResult", result);
        intent.putExtra("configResultContent", resultContent);
        startActivity(intent);
        finish();
    }

    /**
     * 开始VIP交易查询流程
     */
    private void startQuickPayQuery() {
        // Marks the quick-pay path so the card BIN reply (307) runs the debit check and the
        // bank-rate query.
        quickPayFlow = true;
        PosApi.getInstance().queryCard(httpRequest, cardPos.getCardNumber());
    }

    /**
     * 查询银行卡信息
     *
     * @param cardNumber 卡号
     */
    private void queryCardInfo(String cardNumber) {
        // Runs right after the swipe (message 8); the reply is checked for a debit card before
        // routeByCardType runs.
        PosApi.getInstance().queryCardDetail(httpRequest, cardNumber);
    }

    /**
     * 查询银行费率
     *
     * @param bankCode 银行编号
     */
    private void queryBankSignStatus(String bankCode) {
        // Runs only in the quick-pay flow for non-debit cards; the reply (341) compares the amount
        // with the bank's quick-pay limit.
        PosApi.getInstance().queryBankInfo(httpRequest, bankCode);
    }

    /**
     * 查询起用的信用卡是否在后台认证
     *
     * @param from 0 普通交易  1 VIP交易
     */
    private void queryCardSignState(int from) {
        // Stores the caller in authMode before the request, because the 310 reply branches on it:
        // 0 continues a normal trade, 1 a VIP trade.
        authMode = from;
        PosApi.getInstance().queryBankList(httpRequest, 1);
    }

    /**
     * 查询快捷签约状态
     *
     * @param from 0 普通交易  1 VIP交易
     */
    private void bindQuickCard(int from) {
        // Stores the caller in quickSignMode for the 313 reply. Mode 0 passes the SUCCESS status
        // key with the user id and card number; mode 1 passes an empty status so the reply can be
        // scanned for both success and failure records. Any other value sends no request.
        quickSignMode = from;
        if (from == 0) {
            PosApi.getInstance().updateCardStatus(httpRequest, PosApplication.qdcrmUserId, cardPos.getCardNumber(), QuickCardSignStatus.SUCCESS.key);
        }
        if (from == 1) {
            PosApi.getInstance().updateCardStatus(httpRequest, PosApplication.qdcrmUserId, cardPos.getCardNumber(), "");
        }
    }

    /**
     * 卡的签约状态
     *
     * @param isMyself
     */
    private void handleSignState(int signState, boolean isMyself) {
        // Combines the VIP sign state with highRateState from the 341 reply. Unsigned (-1):
        // high-rate cards go to credit binding, low-rate cards ask whether they may sign. Signed
        // (0): high-rate trades run card-present (mode 2); low-rate trades run card-not-present
        // (mode 1) only when the signed ID matches the user, otherwise mode 2. Failed (1):
        // high-rate goes to binding, and low-rate offers signing or a return home. With
        // highRateState still -1, nothing happens.
        Utils.logLong(TAG, "signState=" + signState + "----isMyself=" + isMyself);
        switch (signState) {//signState=    0 签约成功     1 签约失败   -1 未签约
            case -1:
                if (highRateState == 0) {
                    Utils.logLong(TAG, "VIP交易-高费率-磁条卡-未认证未签约");
                    goCreditBind();
                } else if (highRateState == 1) {
                    Utils.logLong(TAG, "VIP交易-低费率-查询是否有签约意向");
                    queryQuickSignIntent();
                }
                break;
            case 0:
                if (highRateState == 0) {
                    Utils.logLong(TAG, "VIP交易-高费率-磁条卡-有卡交易");
                    startTrade(2);
                } else if (highRateState == 1) {
                    if (isMyself) {
                        Utils.logLong(TAG, "VIP交易-低费率-无卡快捷");
                        startTrade(1);
                    } else {
                        Utils.logLong(TAG, "VIP交易-低费率-有卡交易-非本人");
                        startTrade(2);
                    }
                }
                break;
            case 1:
                if (highRateState == 0) {
                    Utils.logLong(TAG, "VIP交易-高费率-磁条卡-未认证未签约");
                    goCreditBind();
                } else if (highRateState == 1) {
                    Utils.logLong(TAG, "VIP交易-低费率--未认证未签约");
                    new AlertDialogBuilder(activity)
                            .setCancelable(false, false)
                            .setMessage(getResources().getString(R.string.quickPayHintSignFail))
                            .setCancelButton(getResources().getString(R.string.quickPayHintBackHome), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Going home closes the collect-money screen as well as this
                                    // one.
                                    ActivityStack.getInstance().finishActivitiesOf(TradeCollectMoneyActivity.class);
                                    finish();
                                }
                            })
                            .setConfirmButton(getResources().getString(R.string.quickPayHintBind), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    goQuickPaySign();
                                }
                            }).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 前往绑定认证
     */
    private void goCreditBind() {
        // Hands the card number to the credit-card binding screen with fromWhere set to fromTrade,
        // then closes this trade.
        Intent intent = new Intent(activity, CreditCardDataBindActivity.class);
        intent.putExtra("CardNumber", cardPos.getCardNumber());
        intent.putExtra("fromWhere", "fromTrade");
        startActivity(intent);
        finish();
    }

    /**
     * 查询该卡是否可签约
     */
    private void queryQuickSignIntent() {
        // Asks whether the card can be signed for the current user; case 342 handles the answer.
        PosApi.getInstance().requestCardBinding(httpRequest, cardPos.getCardNumber(), PosApplication.qdcrmUserId);
    }

    /**
     * 是否签约的提示框
     */
    private void showQuickPaySignDialog() {
        // Unlike the other dialogs here, no setCancelable call is made. Confirm leads to quick-pay
        // signing, and Cancel sends an unbinding request for the card and user.
        new AlertDialogBuilder(activity)
                .setTitle(getResources().getString(R.string.hint))
                .setMessage(getResources().getString(R.string.quickPayToSign))
                .setConfirmButton(getResources().getString(R.string.quickPayToSignBind), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goQuickPaySign();
                    }
                })
                .setCancelButton(getResources().getString(R.string.cacel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //取消签约
                        PosApi.getInstance().requestCardUnbinding(httpRequest, cardPos.getCardNumber(), PosApplication.qdcrmUserId);
                    }
                }).show();
    }

    /**
     * 前往签约
     */
    private void goQuickPaySign() {
        // Hands the card number to the quick-pay signing screen with fromWhere set to fromTrade,
        // then closes this trade.
        Intent intent = new Intent(activity, QuickPayCreditSignActivity.class);
        intent.putExtra("CardNumber", cardPos.getCardNumber());
        intent.putExtra("fromWhere", "fromTrade");
        startActivity(intent);
        finish();
    }

    /**
     * 开始刷卡交易
     *
     * @param payMode 刷卡模式  1 - 无卡快捷 2 - 有卡商超   3-正常交易
     */
    private void startTrade(int payMode) {
        // Modes 1 and 2 replace bizCode with the quick-pay no-card and have-card codes; mode 3
        // keeps the code from the stored trade. payMode is stored before prepareOrder because
        // submitTrade, the 307 reply and the 340 reply all read it later.
        Utils.logLong(TAG, "交易方式==" + payMode + "     1 - 无卡快捷 2 - 有卡商超   3-正常交易");
        if (payMode == 1 || payMode == 2) {
            bizCode = (payMode == 1) ? BizCodeEnum.QUICK_PAY_NO_CARD.INTERPRETATION :
                    ((payMode == 2) ? BizCodeEnum.QUICK_PAY_HAVE_CARD.INTERPRETATION : "");
        }
        this.payMode = payMode;
        prepareOrder();
    }


    /**
     * Single dispatcher for reader events and server replies, bound to the looper of the thread
     * that created it in initLayout. Each case parses its message, updates the shared fields and
     * triggers the next step. A reply therefore always sees the field values current when it
     * arrives, not those at the time its request was sent.
     */
    private class PosMessageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Codes 1 and 2 are both treated as a connection: the connect countdown stops, the
                // reader is checked and device info is requested.
                case 1:
                case 2:// 连接成功
                    cancelTimer();
                    posSdk.checkDevice2();
                    binding.cardSwipPayHint.setText(getResources().getString(R.string.swipingCardConnectSuccess));
                    startDeviceSetup();
                    break;
                case 3: //设备信息获取成功
                    binding.cardSwipPayHint.setText(getResources().getString(R.string.swipingCardDeviceInfoSuccess));
                    parseDeviceInfo(msg);
                    break;
                case 4:
                    // The reader is ready, so the swipe starts with the amount converted to cents.
                    startPayment();//开始刷卡
                    break;
                case 5:
                    binding.cardSwipPayHint.setText(getResources().getString(R.string.swipingCardKeyFail));
                    break;
                case 6:
                    // 输入卡密码
                    binding.cardSwipPayHint.setText(getResources().getString(R.string.swipingCardInputPassword));
                    // When no PIN was entered, the card's point-service code is rewritten: an
                    // IC_NFC swipe gets 052 for a chip card or 072 otherwise, and any other swipe
                    // type gets 022. The sign dialog opens in every case.
                    encPin = (String) (msg.obj);
                    if ((cardPos != null)) {
                        if (TextUtils.isEmpty(encPin)) {//为空代表免密
                            if (cardPos.getSwipeType().equals("IC_NFC")) {
                                cardPos.setPointService(cardPos.isIcc() ? "052" : "072");
                            } else {
                                cardPos.setPointService("022");
                            }
                        }
                    }
                    Log.d("密码获取", TextUtils.isEmpty(encPin) ? "" : "******");
                    showSignDialog();
                    break;
                case 7:// 等待刷卡
                    Utils.logLong(TAG, getResources().getString(R.string.swipingCardWaitSwip));
                    // Step 2 starts the swipe countdown; the card-data message (8) cancels it.
                    startCountDown(2);
                    break;
                case 8: // 刷卡数据
                    cancelTimer();
                    // The swiped card is kept for the rest of the flow; later steps read its
                    // number, type, tracks and service codes from here.
                    cardPos = (CardPosBean) msg.obj;
                    Log.d("刷卡数据", String.valueOf(cardPos.getType()));
                    queryCardInfo(cardPos.getCardNumber());
                    break;
                case 10: // 刷卡失败
                    // Lets the user retry the swipe or leave.
                    showSwipeFailDialog();
                    break;
                case 11: // 设备断开
                    Utils.showToast(getResources().getString(R.string.swipingCardDeviceOff), activity);
                    finish();
                    break;
                case 12: // 刷卡超时
                    Utils.showToast(getResources().getString(R.string.swipingCardSwipTimeOut), activity);
                    finish();
                    break;
                case 13: // 设备信息获取失败
                    Utils.showToast(getResources().getString(R.string.swipingCardDeviceInfoFail), activity);
                    finish();
                    break;
                case 14: // 检查设备失败
                    Utils.showToast(getResources().getString(R.string.swipingCardCheckFail) + msg.obj, activity);
                    finish();
                    break;
                case 16:
                    // Shows free text sent by the reader as the hint.
                    binding.cardSwipPayHint.setText(msg.obj.toString());
                    break;
                // Bluetooth is off, so the user is asked to enable it under request 4660, and the
                // countdown stops until onActivityResult restarts it.
                case 22136: // 蓝牙未打开
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBtIntent, 4660);
                    cancelTimer();
                    binding.cardSwipPayHint.setText(getResources().getString(R.string.swipingCardReconnect));
                    break;
                case 336: //pos签名
                    // A null parse result skips key loading, and no further setup step follows.
                    Map<String, Object> posSignData = PosApi.getInstance().parseResponse(ApiMethods.iposSign, msg.obj.toString(), true, activity);
                    if (posSignData != null) {
                        PosSignBean posSignBean = GsonHelper.parseJson(activity, GsonHelper.getGson().toJson(posSignData), PosSignBean.class);
                        loadSecurityKeys(posSignBean);
                    }
                    break;
                case 338:
                    Utils.clearActivities();
                    break;
                case 819:
                    Utils.clearActivities();
                    break;
                case 341://  银行快捷状态查询 根据高费率-银行
                    // Compares the trade amount with the bank's quick-pay limit. compareTo
                    // returning 1 means strictly greater, so with a limit of 3000 an amount of
                    // 3000.00 stays low-rate while 3000.01 goes high-rate, as does any amount when
                    // the status is CLOSE. High-rate magnetic-stripe cards check authentication as
                    // VIP, other high-rate cards trade card-present, and low-rate banks query
                    // signing in VIP mode. An unparsable reply finishes the screen.
                    Map<String, Object> quickPaymentBankDataZero = PosApi.getInstance().parseResponse(ApiMethods.quickPayBankStatusQuery, msg.obj.toString(), true, activity);
                    if (quickPaymentBankDataZero != null) {
                        QuickBankStatusQueryBean quickBankStatusQueryBeanZero = GsonHelper.parseJson(activity, GsonHelper.getGson().toJson(quickPaymentBankDataZero), QuickBankStatusQueryBean.class);
                        BigDecimal swipTransAmnt = new BigDecimal(money);
                        BigDecimal countStandrad = new BigDecimal(quickBankStatusQueryBeanZero.getModel().getAmount_limit().getAmount());
                        if ((swipTransAmnt.compareTo(countStandrad) == 1) || quickBankStatusQueryBeanZero.getModel().getStatus().equals("CLOSE")) {
                            Utils.logLong(TAG, "刷卡方式=" + cardPos.getType());
                            if ("MCR".equals(cardPos.getType())) {
                                Utils.logLong(TAG, "高费率-开始查询磁条卡认证");
                                highRateState = 0;
                                queryCardSignState(1);
                            } else {
                                Utils.logLong(TAG, "高费率-商超交易");
                                startTrade(2);//2 - 有卡商超 除去磁条卡
                            }
                        } else {
                            Utils.logLong(TAG, "低费率银行-开始查询签约");
                            highRateState = 1;
                            bindQuickCard(1);
                        }
                    } else {
                        finish();
                    }
                    break;
                case 307: // 卡BIN查询
                    // Stores the bank name and code for the sign order and the merchant queries.
                    // In the quick-pay flow a debit card (DC) is refused and any other card moves
                    // on to the bank-rate query. Otherwise a merchant query is built and sent
                    // through doNothing: quick pay chooses the bean by payMode,
                    // merchant-collection trades use the stored merchant type, and all others send
                    // the card BIN bean with quickPass set for flash pay.
                    Map<String, Object> cardBinData = PosApi.getInstance().parseResponse(ApiMethods.cardBinQuery, msg.obj.toString(), true, activity);
                    if (cardBinData != null) {
                        CardBinQueryBean cardBinQueryBean = GsonHelper.parseJson(activity, GsonHelper.getGson().toJson(cardBinData), CardBinQueryBean.class);
                        bankName = cardBinQueryBean.getCard_model().getBank_name();
                        bankCode = cardBinQueryBean.getCard_model().getBank_code();
                        Log.d("交易数据", tradeType + "  " + new Gson().toJson(cardBinQueryBean));
                        if (quickPayFlow) {
                            if (cardBinQueryBean.getCard_model().getCard_type().equals("DC")) {//DC	 借记卡
                                new AlertDialogBuilder(activity)
                                        .setCancelable(false, false)
                                        .setMessage(getResources().getString(R.string.quickPayHintDebit))
                                        .setCancelButton(getResources().getString(R.string.quickPayHintBackHome), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                ActivityStack.getInstance().finishActivitiesOf(TradeCollectMoneyActivity.class);
                                                finish();
                                            }
                                        }).show();
                            } else {
                                queryBankSignStatus(bankCode);
                            }
                        } else {
                            if (tradeType == TradeData.D0_QUICK_PAY) {
                                if (payMode == 1) {
                                    MoneyMemberCardBinQueryBean noMasterCardQuickBaen = new MoneyMemberCardBinQueryBean();
                                    noMasterCardQuickBaen.setAppKey(PosApplication.appId);
                                    noMasterCardQuickBaen.setTermId(posDataInfo.getTerm_id());
                                    noMasterCardQuickBaen.setMoney(money);
                                    noMasterCardQuickBaen.setBizCode(bizCode);
                                    noMasterCardQuickBaen.setQdcrmUserId(PosApplication.qdcrmUserId);
                                    noMasterCardQuickBaen.setClientType("IPOS");
                                    noMasterCardQuickBaen.setHnapay(true);
                                    noMasterCardQuickBaen.setBankCode(bankCode);
                                    MoneyMemberCardBinQueryBean.position position = new MoneyMemberCardBinQueryBean.position();
                                    position.setLng(String.valueOf(LocationService.getLongitude()));
                                    position.setLat(String.valueOf(LocationService.getLatitude()));
                                    position.setFrom("3");
                                    noMasterCardQuickBaen.setPosition(position);
                                    String noMaster = new Gson().toJson(noMasterCardQuickBaen);
                                    Utils.logLong(TAG, "无卡快捷--非自选商户查询-" + noMaster);
                                    PosApi.getInstance().doNothing(httpRequest, noMaster, 1);
                                } else if (payMode == 2) {
                                    MoneyMemberOptiionalChantsBean optiionalChantsBean = new MoneyMemberOptiionalChantsBean();
                                    // Quick pay mode 2 uses the fixed merchant type 5411 rather
                                    // than the stored merchantType.
                                    optiionalChantsBean.setMerchantType("5411");//自选商户
                                    optiionalChantsBean.setMoney(money);
                                    optiionalChantsBean.setQdcrmUserId(PosApplication.qdcrmUserId);
                                    MoneyMemberOptiionalChantsBean.position position = new MoneyMemberOptiionalChantsBean.position();
                                    position.setLng(String.valueOf(LocationService.getLongitude()));
                                    position.setLat(String.valueOf(LocationService.getLatitude()));
                                    position.setFrom("3");
                                    optiionalChantsBean.setPosition(position);
                                    optiionalChantsBean.setBankCode(bankCode);
                                    String optiional = new Gson().toJson(optiionalChantsBean);
                                    Utils.logLong(TAG, "有卡商超-自选商户查询-" + optiional);
                                    PosApi.getInstance().doNothing(httpRequest, optiional, 2);
                                }
                            } else {
                                if ((tradeType == TradeData.D0_COLLECTION_MERCHANTS) || (tradeType == TradeData.T1_COLLECTION_MERCHANTS)) {//配置-自选商户名称-收款
                                    MoneyMemberOptiionalChantsBean collectionMerchantsBean = new MoneyMemberOptiionalChantsBean();
                                    collectionMerchantsBean.setMerchantType(merchantType);
                                    collectionMerchantsBean.setMoney(money);
                                    collectionMerchantsBean.setQdcrmUserId(PosApplication.qdcrmUserId);
                                    MoneyMemberOptiionalChantsBean.position position = new MoneyMemberOptiionalChantsBean.position();
                                    position.setLng(String.valueOf(LocationService.getLongitude()));
                                    position.setLat(String.valueOf(LocationService.getLatitude()));
                                    position.setFrom("3");
                                    collectionMerchantsBean.setPosition(position);
                                    collectionMerchantsBean.setBankCode(bankCode);
                                    String collection = new Gson().toJson(collectionMerchantsBean);
                                    Utils.logLong(TAG, "常规交易-自选商户查询-" + collection);
                                    Log.d("交易数据", new Gson().toJson(collection));
                                    PosApi.getInstance().doNothing(httpRequest, collection, 2);
                                } else {//普通查询
                                    MoneyMemberCardBinQueryBean cardBinQueryBean11 = new MoneyMemberCardBinQueryBean();
                                    cardBinQueryBean11.setAppKey(PosApplication.appId);
                                    cardBinQueryBean11.setTermId(posDataInfo.getTerm_id());
                                    cardBinQueryBean11.setMoney(money);
                                    cardBinQueryBean11.setBizCode(bizCode);
                                    cardBinQueryBean11.setQdcrmUserId(PosApplication.qdcrmUserId);
                                    cardBinQueryBean11.setClientType("IPOS");
                                    // quickPass is true only for flash pay, so the server can tell
                                    // contactless flash-pay trades from other collections.
                                    cardBinQueryBean11.setQuickPass((tradeType == TradeData.D0_FLASH_PAY) ? true : false);
                                    cardBinQueryBean11.setBankCode(bankCode);
                                    MoneyMemberCardBinQueryBean.position position11 = new MoneyMemberCardBinQueryBean.position();
                                    position11.setLng(String.valueOf(LocationService.getLongitude()));
                                    position11.setLat(String.valueOf(LocationService.getLatitude()));
                                    position11.setFrom("3");
                                    cardBinQueryBean11.setPosition(position11);
                                    String cardBin11 = new Gson().toJson(cardBinQueryBean11);
                                    Utils.logLong(TAG, "常规交易--非自选商户查询-" + cardBin11);
                                    PosApi.getInstance().doNothing(httpRequest, cardBin11, 1);
                                }
                            }
                        }
                    }

                    break;
                case 310:// 已认证信用卡查询
                    // Collects every returned card number and keeps the card_id of the entry equal
                    // to the swiped number. If the swiped card is listed, the trade starts in mode
                    // 3 (normal) or 2 (VIP) according to authMode. If it is not listed, or the
                    // query reports failure, signing is queried in the same mode instead. A null
                    // parse result leaves the flow with no next step.
                    Map<String, Object> creditCardZeroData = null;
                    creditCardZeroData = PosApi.getInstance().parseResponseKeepFailure(ApiMethods.t0CreditCardQueryPaging, msg.obj.toString(), false, true, activity);
                    if (creditCardZeroData != null) {
                        CreditCardQueryBean creditCardZeroBean = GsonHelper.parseJson(activity, GsonHelper.getGson().toJson(creditCardZeroData), CreditCardQueryBean.class);
                        if (PosApi.getInstance().trueValue.equals(creditCardZeroBean.getSuccess())) {
                            List<String> editCardNoList = new ArrayList<>();
                            for (int i = 0; i < creditCardZeroBean.getCards().size(); i++) {
                                String cardNo = creditCardZeroBean.getCards().get(i).getCard_no();//卡号
                                editCardNoList.add(cardNo);
                                if (creditCardZeroBean.getCards().get(i).getCard_no().equals(cardPos.getCardNumber())) {
                                    cardId = creditCardZeroBean.getCards().get(i).getCard_id();
                                }
                            }
                            if (editCardNoList.contains(cardPos.getCardNumber())) {
                                if (authMode == 0) {
                                    Utils.logLong(TAG, "普通交易-磁条卡已认证--开始交易");
                                    startTrade(3);//3-正常交易
                                } else if (authMode == 1) {
                                    Utils.logLong(TAG, "VIP交易-磁条卡已认证--开始交易");
                                    startTrade(2);//2 - 有卡商超
                                }
                            } else {
                                if (authMode == 0) {
                                    Utils.logLong(TAG, "普通交易-未认证-开始查询签约");
                                    bindQuickCard(0);
                                } else if (authMode == 1) {
                                    Utils.logLong(TAG, "VIP交易-未认证-开始查询签约");
                                    bindQuickCard(1);
                                }
                            }
                        } else {
                            if (authMode == 0) {
                                Utils.logLong(TAG, "普通交易-未认证-开始查询签约");
                                bindQuickCard(0);
                            } else if (authMode == 1) {
                                Utils.logLong(TAG, "VIP交易-未认证-开始查询签约");
                                bindQuickCard(1);
                            }
                        }
                    }
                    break;
                case 313: //signState=    0 签约成功    1 签约失败   -1未签约
                    // With quickSignMode 0, a parsed reply with at least one record takes the
                    // first record's protocol id and trades normally. An empty or missing list
                    // only shows a toast, and a null reply sends the user to credit binding.
                    Map<String, Object> sign2States = PosApi.getInstance().parseResponse(ApiMethods.quickPayCardSignQuery, msg.obj.toString(), false, activity);
                    if (quickSignMode == 0) {
                        if (sign2States != null) {
                            QuickCreditQueryBean quickCreditQueryBeanNormal = GsonHelper.parseJson(activity, GsonHelper.getGson().toJson(sign2States), QuickCreditQueryBean.class);
                            if (quickCreditQueryBeanNormal == null || quickCreditQueryBeanNormal.getModel_list() == null || quickCreditQueryBeanNormal.getModel_list().size() == 0) {
                                //签约异常
                                Utils.showToast(getResources().getString(R.string.quickPayToSignError), activity);
                            } else {
                                bizProtocolId = quickCreditQueryBeanNormal.getModel_list().get(0).getBiz_protocol_id();
                                Utils.logLong(TAG, "普通交易-磁条卡-已签约-开始交易");
                                startTrade(3);//3-正常交易
                            }
                        } else {
                            Utils.logLong(TAG, "普通交易-磁条卡-未认证未签约-前往认证");
                            goCreditBind();
                        }
                    } else if (quickSignMode == 1) {
                        if (sign2States != null) {
                            // Scans every record: any SUCCESS sets state 0 and keeps the protocol
                            // id of the last such record. The card counts as the user's own if any
                            // successful record's ID number equals the member's people_id,
                            // ignoring case, with both non-blank. Only when no record succeeded
                            // does any FAIL give state 1; an empty list gives -1.
                            QuickCreditQueryBean quickCreditQueryBeanVip = GsonHelper.parseJson(activity, GsonHelper.getGson().toJson(sign2States), QuickCreditQueryBean.class);
                            if (quickCreditQueryBeanVip == null || quickCreditQueryBeanVip.getModel_list() == null) {
                                handleSignState(-1, false);
                                // break leaves the switch so handleSignState is not called a
                                // second time below.
                                break;
                            }
                            int signState = -1; //0 签约成功    1 签约失败   -1未签约
                            boolean isMyselfCard = false;//是否本人卡
                            for (QuickCreditQueryBean.ModelListBean modelListBean : quickCreditQueryBeanVip.getModel_list()) {
                                if (QuickCardSignStatus.SUCCESS.key.equals(modelListBean.getStatus())) {
                                    signState = 0;
                                    bizProtocolId = modelListBean.getBiz_protocol_id();
                                    String certificationIDCard = PosApplication.getUserInfo().getMember().getPeople_id();
                                    String SignIDCard = modelListBean.getId_card_no();
                                    Utils.logLong(TAG, "certificationIDCard=" + certificationIDCard + "===" + "SignIDCard" + SignIDCard);
                                    if (!Utils.isBlank(certificationIDCard) && !Utils.isBlank(SignIDCard) && certificationIDCard.equalsIgnoreCase(SignIDCard)) {
                                        Utils.logLong(TAG, "本人卡");
                                        isMyselfCard = true;
                                    }
                                }
                            }
                            if (signState == -1) {
                                for (QuickCreditQueryBean.ModelListBean modelListBean : quickCreditQueryBeanVip.getModel_list()) {
                                    if (QuickCardSignStatus.FAIL.key.equals(modelListBean.getStatus())) {
                                        signState = 1;
                                    }
                                }
                            }
                            handleSignState(signState, isMyselfCard);
                        } else {
                            handleSignState(-1, false);
                        }
                    }
                    break;
                case 342: //查询该卡是否可签约
                    Map<String, Object> sign = PosApi.getInstance().parseResponse(ApiMethods.quickPayCardDropQuery, msg.obj.toString(), true, activity);
                    if (sign != null) {
                        QuickSignIntendQueryBean quickSignIntendQueryBean = GsonHelper.parseJson(activity, GsonHelper.getGson().toJson(sign), QuickSignIntendQueryBean.class);
                        // can_sign is compared as the string false; that case offers signing or a
                        // return home, and any other value shows the sign prompt with an unbind
                        // option. A null parse finishes the screen.
                        if (quickSignIntendQueryBean.getCan_sign().equals("false")) {
                            new AlertDialogBuilder(activity)
                                    .setCancelable(false, false)
                                    .setMessage(getResources().getString(R.string.quickPayHintSignTo))
                                    .setCancelButton(getResources().getString(R.string.quickPayHintBackHome), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            ActivityStack.getInstance().finishActivitiesOf(TradeCollectMoneyActivity.class);
                                            finish();
                                        }
                                    })
                                    .setConfirmButton(getResources().getString(R.string.quickPayHintBind), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            goQuickPaySign();
                                        }
                                    }).show();
                        } else {
                            showQuickPaySignDialog();
                        }
                    } else {
                        finish();
                    }
                    break;
                case 340://交易结果
                    // A null parse shows nothing and the screen stays. Success picks the result
                    // code by trade type and, for quick pay, by payMode; trade types not listed
                    // get no result screen. Failure passes the server's message with code -1.
                    Utils.clearActivities();
                    Map<String, Object> map = PosApi.getInstance().parseResponseKeepFailure(ApiMethods.orderPay, msg.obj.toString(), false, true, activity);
                    if (map != null) {
                        HttpBean RESULT = GsonHelper.parseJson(activity, GsonHelper.getGson().toJson(map), HttpBean.class);
                        if (PosApi.getInstance().trueValue.equals(RESULT.getSuccess())) {// 交易成功
                            if (tradeType == TradeData.D0_QUICK_PAY) {//快捷支付
                                if (payMode == 1) {
                                    showTradeResult(5, getResources().getString(R.string.tradeResultSuccess));//无卡快捷
                                } else if (payMode == 2) {
                                    showTradeResult(6, getResources().getString(R.string.tradeResultSuccess));//有卡商超
                                }
                            } else if ((tradeType == TradeData.T1_COLLECTION) || (tradeType == TradeData.T1_COLLECTION_MERCHANTS)) {//T1收款
                                showTradeResult(1, getResources().getString(R.string.tradeResultSuccess));
                            } else if (tradeType == TradeData.T1_DEPOSIT) {//T1押金
                                showTradeResult(3, getResources().getString(R.string.tradeResultSuccess));
                            } else if ((tradeType == TradeData.D0_COLLECTION) || (tradeType == TradeData.D0_COLLECTION_MERCHANTS) || (tradeType == TradeData.D0_FLASH_PAY)) {//D0收款
                                showTradeResult(4, getResources().getString(R.string.tradeResultSuccess));
                            }
                        } else {// 交易失败
                            showTradeResult(-1, RESULT.getResult_code_msg());
                        }
                    }
                    break;
                case 4915://卡BIN查询后按卡类型处理
                    Map<String, Object> customMerchantData = PosApi.getInstance().parseResponse(ApiMethods.cardBinQuery, msg.obj.toString(), true, activity);
                    // The map is parsed even when it is null. For tradeType 4 the debit check is
                    // skipped and routing starts at once. For other types only a parsed card whose
                    // type is not DC continues to routeByCardType; a debit card or an unparsable
                    // reply shows the go-home dialog.
                    CardBinQueryBean customMerchantQueryBean = GsonHelper.parseJson(activity, GsonHelper.getGson().toJson(customMerchantData), CardBinQueryBean.class);
                    if (tradeType == 4) {
                        routeByCardType();
                    } else {
                        if ((customMerchantQueryBean != null) && !customMerchantQueryBean.getCard_model().getCard_type().equals("DC")) {//DC	 借记卡
                            routeByCardType();
                        } else {
                            new AlertDialogBuilder(activity)
                                    .setCancelable(false, false)
                                    .setMessage(getResources().getString(R.string.quickPayHintDebit))
                                    .setCancelButton(getResources().getString(R.string.quickPayHintBackHome), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            ActivityStack.getInstance().finishActivitiesOf(TradeCollectMoneyActivity.class);
                                            finish();
                                        }
                                    }).show();
                        }
                    }
                    break;
                case 339://商户信息查询 显示签购单
                    Utils.clearActivities();
                    // Other activities are cleared before the merchant data opens the sign order
                    // screen.
                    Map<String, Object> openSignOrderData = PosApi.getInstance().parseResponse(ApiMethods.posSelfQuery, msg.obj.toString(), true, activity);
                    if (openSignOrderData != null) {
                        openSignOrder(openSignOrderData);
                    }
                    break;
                case 337://T0 订单创建
                    // A successful order replaces money and tradeNo with the server's
                    // withdraw-order values, so later steps report the server's amount and number;
                    // PIN entry then starts. A failed order shows the server message and finishes
                    // the screen.
                    Map<String, Object> dataZero = PosApi.getInstance().parseResponseKeepFailure(ApiMethods.withdrawCreate, msg.obj.toString(), false, true, activity);
                    if (dataZero != null) {
                        TradingD0Bean tradingD0Bean = GsonHelper.parseJson(activity, GsonHelper.getGson().toJson(dataZero), TradingD0Bean.class);
                        if (PosApi.getInstance().trueValue.equals(tradingD0Bean.getSuccess())) {
                            money = tradingD0Bean.getWithdraw_order().getAmount().getAmount();
                            tradeNo = tradingD0Bean.getWithdraw_order().getTrade_no();
                            inputPassword();
                        } else {
                            Utils.showToast(tradingD0Bean.getResult_code_msg(), activity);
                            activity.finish();
                        }
                    }
                    break;
                case 343:
                    finish();
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    protected void onDestroy() {
        // Stops the timer so its onFinish cannot call finish again, then closes the reader
        // connection and unregisters the Bluetooth monitor; each null check covers the early exit
        // in initLayout.
        cancelTimer();
        if (posSdk != null) {
            posSdk.stopConnection();
        }
        if (deviceConnector != null) {
            deviceConnector.unregister();
        }
        super.onDestroy();
    }

    /**
     * 将View转化为Bitmap
     *
     * @param signView View
     * @return Bitmap
     */
    public Bitmap captureView(View signView) {
        // Renders the view into an ARGB_8888 bitmap of its current size and halves both sides, so
        // 800×600 becomes 400×300. It saves a timestamped JPEG copy and returns the scaled bitmap.
        // A view with zero width or height would make createBitmap throw.
        int width = signView.getWidth();
        int height = signView.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Laying the view out at its own size before drawing makes it draw at the origin of the
        // new bitmap.
        signView.layout(0, 0, width, height);
        signView.draw(canvas);
        Matrix matrix = new Matrix();
        matrix.postScale(0.5f, 0.5f);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        saveImage(bitmap, new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".JPEG");
        return bitmap;
    }

    /**
     * 保存到本地方便查看
     *
     * @param bmp     Bitmap
     * @param picName String
     */
    public void saveImage(Bitmap bmp, String picName) {
        //获取存储的地址
        String localPath = new File(getFilesDir(), picName).getPath();
        // Files go to the app's private files directory; names are timestamped to the second, so
        // two captures in the same second share a name and the older file is deleted first.
        File f = new File(localPath);
        //如果文件存在就删除
        if (f.exists()) {
            f.delete();
        }
        try {
            //文件流
            FileOutputStream out = new FileOutputStream(f);
            // Saved at JPEG quality 90, whereas submitSignature encodes the signature it sends at
            // quality 100.
            if (bmp.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                out.flush();
                out.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        //最后通知图库更新
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + localPath)));
    }
}

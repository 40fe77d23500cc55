/*
 * Connects to the merchant's Bluetooth card reader, prepares it and reads one card number, which
 * it returns to the calling screen. A single SwipingCardHandler receives both reader events and
 * HTTP responses, so it drives the whole sequence: connection, device check, device info, a POS
 * detail request keyed by the device KSN, loading work keys from an iposSign reply, and the card
 * read. A 30-second CountDownTimer bounds each waiting phase and closes the screen when it runs
 * out, its hint switching between a connect prompt and a swipe prompt. The Bluetooth monitor,
 * reader connection and timer are released in onDestroy.
 */
package com.dorsalin.lifepay.Pos.UI.Activity;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.MelleMex.Utils.ActivityStack;
import com.MelleMex.Utils.Utils;
import com.MelleMex.dialog.AlertDialogBuilder;
import com.selvarel.GsonHelper;
import com.welvevia.method.CardPosBean;
import com.welvevia.method.PosController;
import com.dorsalin.lifepay.Pos.Bean.PosDataInfoBean;
import com.dorsalin.lifepay.Pos.Bean.PosSignBean;
import com.dorsalin.lifepay.Pos.UI.Activity.DebitAndCredit.CardNoGetActivity;
import com.dorsalin.lifepay.Pos.UI.Activity.DebitAndCredit.CreditCardSign.CreditCardManagementActivity;
import com.dorsalin.lifepay.Pos.api.ApiMethods;
import com.dorsalin.lifepay.Pos.api.PosApi;
import com.dorsalin.lifepay.Pos.base.PosActivity;
import com.dorsalin.lifepay.Pos.codec.BluetoothStateMonitor;
import com.dorsalin.lifepay.Pos.codec.PosUtils;
import com.dorsalin.lifepay.PosApplication;
import com.dorsalin.lifepay.R;
import com.dorsalin.lifepay.binding.CardSwipPayBinding;

import java.util.Map;

@SuppressWarnings("rawtypes")
public class SwipingCardNumberGetActivity extends PosActivity implements View.OnClickListener{
    private CardSwipPayBinding binding;
    private PosController posDevice;
    private SwipingCardHandler handler;
    private CountDownTimer countDownTimer;
    private PosDataInfoBean dataInfo;
    private BluetoothStateMonitor helper;
    private boolean pinPadSupported;
    private String TAG = "SwipingCardNumberGetActivity";

    @Override
    protected void initLayout() {
        super.initLayout();
        binding = DataBindingUtil.setContentView(activity, R.layout.activity_card_swip_pay);
        binding.viewTitle.titleLeft.setOnClickListener(this);
        binding.viewTitle.titleLeftView.setBackgroundResource(R.mipmap.back);
        binding.viewTitle.titleTxt.setText(getResources().getString(R.string.swipingCardGetNum));
        // The handler must exist before httpRequest, the Bluetooth monitor and the PosController
        // are given it, because they all post their results to it.
        handler = new SwipingCardHandler();
        httpRequest.setHandler(handler);
        httpRequest.setShowLoading(false);
        dataInfo = PosApplication.getPosDataInfo();
        binding.cardSwipPaySn.setText("[ " + dataInfo.getDevice_ksn() + " ]");
        helper = new BluetoothStateMonitor(this, handler);
        helper.register();
        // Type 1 shows the connecting countdown; the connection messages later cancel it.
        startCountdown(1);
        initDevice();
        PosUtils.loadCardIcons(activity, binding.cardSwipPayMcrImg, binding.cardSwipPayIccImg, binding.cardSwipPayNfcImg);
    }

    private void initDevice() {
        // The controller is created once and reused when initDevice runs again after Bluetooth has
        // been switched on; no connection is tried while enableBluetooth returns false.
        if (posDevice == null) posDevice = new PosController(this, getApplicationContext(), dataInfo.getDeviceType(), handler);
        if (posDevice.enableBluetooth()) posDevice.connect(dataInfo.getBluetooth_name(), dataInfo.getBluetooth_address());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 4660 is the request code the handler uses when asking the user to turn Bluetooth on; the
        // countdown restarts only if Bluetooth is now enabled, while a reconnect is attempted
        // either way.
        if (requestCode == 4660) {
            if (BluetoothAdapter.getDefaultAdapter().isEnabled()) startCountdown(1);
            initDevice();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.TitleLeft:
                finish();
                break;
        }
    }

    private void startCardReading() {
        posDevice.getDeviceInfo2();
    }

    private void handleDeviceInfo(Message message) {
        // The message object is a map of reader attributes; only "isSupportedPINPad" is read here.
        Map<String, String> map = (Map<String, String>)message.obj;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if ("isSupportedPINPad".equals(entry.getKey())) {
                // Any value other than "NO" or "false" counts as supported, and if the key is
                // missing the flag keeps its previous value, false on first use.
                if (entry.getValue().equals("NO") || entry.getValue().equals("false")) {
                    pinPadSupported = false;
                } else {
                    pinPadSupported = true;
                }
            }
        }
        // Requests the POS detail from the server for this device's KSN; the reply arrives through
        // the same handler.
        PosApi.getInstance().requestPosDetail(httpRequest, dataInfo.getDevice_ksn());
    }

    private void sendSignKeys(PosSignBean posSignBean) {
        Utils.logLong(TAG, "posSignBean received");
        String tmk_tarck = posSignBean.getTmk_tarck();
        String tmk_tarck_check_value = posSignBean.getTmk_tarck_check_value();
        String tmk_pin = posSignBean.getTmk_pin();
        String tmk_pin_check_value = posSignBean.getTmk_pin_check_value();
        // Only the first eight characters of each check value are sent to the reader, so each
        // check value must be at least eight characters long or substring throws.
        posDevice.updateWorkKey2(tmk_tarck,tmk_tarck_check_value.substring(0,8),tmk_pin,tmk_pin_check_value.substring(0,8));
    }

    private void stopCardReading() {
        // Calls swipeCard(0) on the reader; it is reached from handler message 4 and from the
        // failure dialog's confirm button.
        posDevice.swipeCard(0);
    }

    private void startCountdown(int type){
        // Any running timer is cancelled first so only one countdown ever drives the hint and the
        // timeout.
        cancelTimer();
        countDownTimer = new CountDownTimer(30*1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (type == 1) {
                    // The cast applies before the division, so e.g. 29950 ms remaining shows as
                    // 29s; the 30-second range fits easily in an int.
                    binding.cardSwipPayHint.setText(getResources().getString(R.string.swipingCardCountDownConnect)+((int)millisUntilFinished/1000)+"s...");
                } else if (type == 2) {
                    // The swipe prompt depends on whether the reader reported a PIN pad in its
                    // device info.
                    if (pinPadSupported) {
                        binding.cardSwipPayHint.setText(getResources().getString(R.string.swipingCardCountDownSwip1)+((int)millisUntilFinished/1000)+"s...");
                    } else {
                        binding.cardSwipPayHint.setText(getResources().getString(R.string.swipingCardCountDownSwip2)+((int)millisUntilFinished/1000)+"s...");
                    }
                }
            }

            @Override
            public void onFinish() {
                Utils.logLong(TAG, "onFinish");
                cancelTimer();
                // Running out of time closes the screen without setting a result, so the caller
                // sees a cancelled result.
                activity.finish();
            }
        };
        startTimer();

    }

    private void startTimer() {
        if (countDownTimer != null) countDownTimer.start();
    }

    private void cancelTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    private void showFailDialog() {
        // The dialog cannot be dismissed by back or an outside touch, so the user must either
        // retry the read or leave the screen.
        new AlertDialogBuilder(activity).setCancelable(false, false)
                .setTitle(getResources().getString(R.string.swipingCardFailTitle))
                .setMessage(getResources().getString(R.string.swipingCardFailContent))
                .setConfirmListener(getResources().getString(R.string.confirm), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // CountDownTimer.start restarts the existing countdown from its full 30
                        // seconds, giving the retry a fresh wait.
                        startTimer();
                        stopCardReading();
                    }
                }).setCancelListener(getResources().getString(R.string.cacel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.finish();
                    }
                }).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The reader link is closed and the timer cancelled here so a late timer finish cannot
        // call finish on a destroyed screen.
        if (posDevice != null) posDevice.stopConnection();
        if (helper != null) helper.unregister();
        cancelTimer();
    }

    class SwipingCardHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Asks the user to turn Bluetooth on with request code 4660 and stops the
                // countdown until onActivityResult restarts it and reconnects.
                case 22136: {
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBtIntent, 4660);
                    cancelTimer();
                    binding.cardSwipPayHint.setText(getResources().getString(R.string.swipingCardReconnect));
                    break;
                }
                // Codes 1 and 2 are handled identically: the connect countdown is cancelled, the
                // reader is checked and its device info requested.
                case 1:
                case 2: {
                    cancelTimer();
                    posDevice.checkDevice2();
                    binding.cardSwipPayHint.setText(getResources().getString(R.string.swipingCardConnectSuccess));
                    startCardReading();
                    break;
                }
                case 3:
                    binding.cardSwipPayHint.setText(getResources().getString(R.string.swipingCardDeviceInfoSuccess));
                    // The device-info map sets the PIN pad flag and triggers the server request
                    // for the POS detail.
                    handleDeviceInfo(msg);
                    break;
                case 4:
                    stopCardReading();
                    break;
                case 5:
                    binding.cardSwipPayHint.setText(getResources().getString(R.string.swipingCardKeyFail));
                    break;
                case 16:
                    binding.cardSwipPayHint.setText(msg.obj.toString());
                    break;
                case 7:
                    Utils.logLong(TAG, getResources().getString(R.string.swipingCardWaitSwip));
                    // Type 2 starts the 30-second swipe countdown with the prompt matching the PIN
                    // pad flag.
                    startCountdown(2);
                    break;
                case 8:
                    cancelTimer();
                    // The read card arrives here; the timer is stopped so the screen stays open
                    // while the card is judged.
                    CardPosBean cardPosBean = (CardPosBean)msg.obj;
                    String serviceCode = cardPosBean.getServiceCode();
                    // Card types 1, 2 and 4 reject only cards whose service code starts with 2 or
                    // 6, which in a magnetic-stripe service code marks a chip card; confirming
                    // that dialog closes this screen with no result.
                    if (CardNoGetActivity.getBankCardType() == 1 ||
                            CardNoGetActivity.getBankCardType() == 2 ||
                            CardNoGetActivity.getBankCardType() == 4) {
                        if (serviceCode.substring(0, 1).equals("2") || serviceCode.substring(0, 1).equals("6")) {
                            new AlertDialogBuilder(activity).setCancelable(false, false)
                                    .setTitle(getResources().getString(R.string.hint))
                                    .setMessage(getResources().getString(R.string.swipingCardSwipCardHint))
                                    .setConfirmListener(getResources().getString(R.string.confirm), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            posDevice.confirmTransaction2();
                                            activity.finish();
                                        }
                                    }).show();
                        } else {
                            // An accepted card's number goes back to the caller under
                            // "requestCardNmuber"; confirmTransaction2 is called on the reader
                            // before finishing on this path and on each dialog path.
                            Intent intent = new Intent();
                            intent.putExtra("requestCardNmuber", cardPosBean.getCardNumber());
                            setResult(RESULT_OK, intent);
                            posDevice.confirmTransaction2();
                            finish();
                        }
                    } else if (CardNoGetActivity.getBankCardType() == 3) {
                        // Type 3 is stricter: besides a 2 or 6 service code, any card read as ICC
                        // or NFC is refused, and confirming the dialog also closes every
                        // CreditCardManagementActivity and CardNoGetActivity so the user leaves
                        // that whole flow.
                        if (serviceCode.substring(0, 1).equals("2") || serviceCode.substring(0, 1).equals("6") || cardPosBean.getType().equals("ICC") || cardPosBean.getType().equals("NFC")) {
                            new AlertDialogBuilder(activity).setCancelable(false, false)
                                    .setTitle(getResources().getString(R.string.hint))
                                    .setMessage(getResources().getString(R.string.swipingCrdGetNumHint))
                                    .setConfirmListener(getResources().getString(R.string.confirm), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            posDevice.confirmTransaction2();
                                            ActivityStack.getInstance().finishActivitiesOf(CreditCardManagementActivity.class);
                                            ActivityStack.getInstance().finishActivitiesOf(CardNoGetActivity.class);
                                            finish();
                                        }
                                    }).show();
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra("requestCardNmuber", cardPosBean.getCardNumber());
                            setResult(RESULT_OK, intent);
                            posDevice.confirmTransaction2();
                            finish();
                        }
                    }
                    break;
                case 336: {
                    // This HTTP response text is parsed as an iposSign reply; a null map skips the
                    // key update.
                    Map<String, Object> map = PosApi.getInstance().parseResponse(ApiMethods.iposSign, msg.obj.toString(), true, activity);
                    if (map != null) {
                        // The map is turned back into JSON so Gson can bind it to PosSignBean,
                        // whose keys are then written to the reader.
                        PosSignBean posSignBean = GsonHelper.parseJson(activity, GsonHelper.getGson().toJson(map), PosSignBean.class);
                        sendSignKeys(posSignBean);
                    }
                    break;
                }
                case 10:
                    showFailDialog();
                    break;
                // Codes 11 to 14 each show a toast and close the screen without a result; code 14
                // appends the message object to its text.
                case 11:
                    Utils.showToast(getResources().getString(R.string.swipingCardDeviceOff), activity);
                    activity.finish();
                    break;
                case 12:
                    Utils.showToast(getResources().getString(R.string.swipingCardSwipTimeOut), activity);
                    finish();
                    break;
                case 13:
                    Utils.showToast(getResources().getString(R.string.swipingCardDeviceInfoFail), activity);
                    finish();
                    break;
                case 14:
                    Utils.showToast(getResources().getString(R.string.swipingCardCheckFail)+msg.obj, activity);
                    finish();
                    break;
                default:
                    break;
            }
        }
    }


}

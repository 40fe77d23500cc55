/*
 * Collects the holder name, ID number, expiry date, CVN2 and phone for a card number passed in by
 * intent, then requests an SMS code to quick-sign that card. initLayout registers each input with
 * InputValidator, which reports back through onResult; the five flags are ANDed to style the send
 * button, and onClick checks them again in order before calling addCreditCard. A BIN query runs
 * first, and SignHandler stores the bank code and name from its reply; a card_type of "DC" gets a
 * blocking dialog that closes the screen. The flow number from the sign reply and all entered
 * values are forwarded to QuickPayCreditSignSmsActivity.
 */
package com.dorsalin.lifepay.Pos.UI.Activity.DebitAndCredit.QuickPayCreditcardSign;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.MelleMex.dialog.AlertDialogBuilder;
import com.MelleMex.Utils.Utils;
import com.MelleMex.Utils.popuwindowView;
import com.selvarel.GsonHelper;
import com.dorsalin.lifepay.Pos.Bean.CardBinQueryBean;
import com.dorsalin.lifepay.Pos.Bean.QuickCreditCardSignBean;
import com.dorsalin.lifepay.Pos.Enum.TextChangedType;
import com.dorsalin.lifepay.Pos.api.ApiMethods;
import com.dorsalin.lifepay.Pos.api.PosApi;
import com.dorsalin.lifepay.Pos.base.PosActivity;
import com.dorsalin.lifepay.Pos.callback.ResultCallback;
import com.dorsalin.lifepay.Pos.codec.InputValidator;
import com.dorsalin.lifepay.Pos.codec.PosUtils;
import com.dorsalin.lifepay.R;
import com.dorsalin.lifepay.binding.ActivityQuickPayCreditSignBinding;

import java.util.Map;

/**
 * Serves as the click listener for the title, hint, sample and send views, and as the
 * ResultCallback for every input validator.
 */
public class QuickPayCreditSignActivity extends PosActivity implements View.OnClickListener, ResultCallback {
    private ActivityQuickPayCreditSignBinding binding;

    /**
     * Set only from a successful BIN reply; until then they are null and are passed as null to
     * addCreditCard and to the SMS screen.
     */
    private String bankCode, bankName;
    private String cardNumber;
    /**
     * Holds the most recent sample popup so that onDestroy can dismiss it; each showSampleHint
     * call replaces it.
     */
    private popuwindowView popup;
    /**
     * All five flags start false and change only through onResult.
     */
    private boolean nameValid, idCardValid, dateValid, cvn2Valid, phoneValid;//所有信息是否验证通过
    /**
     * Read once from the launching intent and forwarded unchanged to the SMS screen.
     */
    private String fromWhere;
    /**
     * Starts empty, so if the sign reply has no model an empty flow number is forwarded.
     */
    private String requestFlowNo = "";//请求流水号;

    @Override
    protected void initLayout() {
        super.initLayout();
        binding = DataBindingUtil.setContentView(activity, R.layout.activity_quick_pay_credit_sign);

        binding.titleBinding.titleLeft.setOnClickListener(this);
        binding.titleBinding.titleLeftView.setBackgroundResource(R.mipmap.back);
        binding.titleBinding.titleTxt.setText(getResources().getString(R.string.quickPayCreditSign));

        // Each validator reports through onResult with a view id; the ids matched there must
        // belong to these five inputs.
        InputValidator.addValidator(binding.nameInput, TextChangedType.VALUES, this);
        InputValidator.addValidator(binding.idCardInput, TextChangedType.IDCARD, this);
        InputValidator.addValidator(binding.dateInput, TextChangedType.BANK_CARD_DATE, this);
        InputValidator.addValidator(binding.cvn2Input, TextChangedType.BANK_CARD_CVN2, this);
        InputValidator.addValidator(binding.phoneInput, TextChangedType.NAME_PHONE, this);

        binding.dateSampleLabel.setOnClickListener(this);
        binding.cvn2SampleLabel.setOnClickListener(this);

        binding.phoneHintLayout.setOnClickListener(this);
        binding.getSmsButton.setOnClickListener(this);

        fromWhere = getIntent().getStringExtra("fromWhere");

        cardNumber = getIntent().getStringExtra("CardNumber");
        if (Utils.isBlank(cardNumber)) {
            // finish() does not leave initLayout, so return here as well.
            finish();
            return;
        }
        /*解析卡类型*/
        httpRequest.setHandler(new SignHandler());
        // The BIN lookup runs without the loading indicator, which is switched on only for the
        // sign request.
        httpRequest.setShowLoading(false);
        PosApi.getInstance().queryCard(httpRequest, cardNumber);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.TitleLeft:
                finish();
                break;
            case R.id.quickPayCreditSignPhoneNumberHint://信用卡快捷签约：预留手机号提示
                PosUtils.showCardPhoneHint(activity);
                break;
            case R.id.quickPayCreditSignGetSms://信用卡快捷签约：获取验证码
                // Checks run in field order and only the first failing field is toasted, so a tap
                // with several bad fields names just one.
                if (!nameValid) {
                    Utils.showToast(getResources().getString(R.string.cardHolderNameHint), activity);
                } else if (!idCardValid) {
                    Utils.showToast(getResources().getString(R.string.cardIDCardHint2), activity);
                } else if (!dateValid) {
                    Utils.showToast(getResources().getString(R.string.quickPayCreditSignDateHint), activity);
                } else if (!cvn2Valid) {
                    Utils.showToast(getResources().getString(R.string.quickPayCreditSignCvn2Hint), activity);
                } else if (!phoneValid) {
                    Utils.showToast(getResources().getString(R.string.cardPhoneNumberHint), activity);
                } else if (!PosUtils.isClickBusy((Context) activity)) {
                    httpRequest.setShowLoading(true);
                    // Arguments are positional, so their order must match addCreditCard.
                    // Values are read raw from the inputs at tap time.
                    PosApi.getInstance().addCreditCard(httpRequest, cardNumber, bankCode, bankName, binding.dateInput.getText().toString(),
                            binding.cvn2Input.getText().toString(), binding.idCardInput.getText().toString(), binding.phoneInput.getText().toString(),
                            binding.nameInput.getText().toString(), getResources().getString(R.string.qdcrmUserId));
                }
                break;
            case R.id.quickPayCreditSignDateSample://信用卡快捷签约：有效期样例
                showSampleHint(1);
                break;
            case R.id.quickPayCreditSignCvn2Sample://信用卡快捷签约：cvn2样例
                showSampleHint(2);
                break;
        }

    }

    @Override
    public void onResult(int viewId, Boolean isValid) {
        switch (viewId) {
            case R.id.quickPayCreditSignName:
                nameValid = isValid;
                setButtonStyle(binding.getSmsButton, nameValid && idCardValid && dateValid && cvn2Valid && phoneValid);
                break;
            case R.id.quickPayCreditSignIDCard:
                idCardValid = isValid;
                setButtonStyle(binding.getSmsButton, nameValid && idCardValid && dateValid && cvn2Valid && phoneValid);
                break;
            case R.id.quickPayCreditSignDate:
                dateValid = isValid;
                setButtonStyle(binding.getSmsButton, nameValid && idCardValid && dateValid && cvn2Valid && phoneValid);
                break;
            case R.id.quickPayCreditSignCvn2:
                cvn2Valid = isValid;
                setButtonStyle(binding.getSmsButton, nameValid && idCardValid && dateValid && cvn2Valid && phoneValid);
                break;
            case R.id.quickPayCreditSignPhoneNumber:
                phoneValid = isValid;
                setButtonStyle(binding.getSmsButton, nameValid && idCardValid && dateValid && cvn2Valid && phoneValid);
                break;
        }
    }

    /**
     * for 1>>日期填写示例；for 2>>cvn2填写示例
     */
    private void showSampleHint(int forWhat) {
        // The popup is sized to its content, centered on screen with no anchor view, and shown
        // with the show/hide animation.
        popup = new popuwindowView(activity).setSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).
                setAnimationStyle(R.style.AnimationShowHide).anchorAtLocation(null, Gravity.CENTER);
        final View view = popup.show(R.layout.activity_quick_pay_credit_sign_popuwindow);
        TextView title = (TextView) view.findViewById(R.id.quickSignPopuwindosTitle);
        // forWhat 1 shows the expiry-date sample; any other value shows the CVN sample.
        title.setText(forWhat == 1 ? "卡有效期填写示例:" : "卡CVN码填写示例:");
        ImageView img = (ImageView) view.findViewById(R.id.quickSignPopuwindosImg);
        img.setBackgroundResource(forWhat == 1 ? R.mipmap.quick_sign_date_hint : R.mipmap.quick_sign_cvn_hint);
        Button btn = (Button) view.findViewById(R.id.quickSignPopuwindosBtn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses through the field, which holds the latest popup.
                popup.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps an open sample popup from outliving the activity.
        if (popup != null) {
            popup.dismiss();
        }
    }

    private class SignHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 307://卡bin查询
                    /*查询银行卡类型*/
                    Map<String, Object> mapQuery = PosApi.getInstance().parseResponseKeepFailure(ApiMethods.cardBinQuery, msg.obj.toString(), false, true, activity);
                    if (mapQuery != null) {
                        CardBinQueryBean binBean = GsonHelper.parseJson(activity, GsonHelper.getGson().toJson(mapQuery), CardBinQueryBean.class);
                        // success is compared with PosApi's trueValue; a mismatch shows
                        // result_code_msg in a dialog whose confirm button closes the screen.
                        if (PosApi.getInstance().trueValue.equals(binBean.getSuccess())) {
                            bankCode = binBean.getCard_model().getBank_code();
                            bankName = binBean.getCard_model().getBank_name();
                            // A card_type other than "DC" is accepted and shown with the bank name
                            // and card number; "DC" gets a non-cancelable dialog that finishes on
                            // confirm.
                            if (!binBean.getCard_model().getCard_type().equals("DC")) {//贷记卡
                                binding.signTypeLabel.setText(bankName + "   " + getResources().getString(R.string.quickPayCreditSigncreditCard));
                                binding.cardNumLabel.setText(cardNumber);
                            } else {//非贷记卡不允许操作
                                new AlertDialogBuilder(activity).setCancelable(false, false).setTitle(getResources().getString(R.string.hint)).setMessage(getResources().getString(R.string.quickPayCreditSignError))
                                        .setConfirmButtonColor(getResources().getString(R.string.confirm), R.color.essentialColor, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                finish();
                                            }
                                        }).show();
                            }
                        } else {
                            new AlertDialogBuilder(activity).setCancelable(false, false).setTitle(getResources().getString(R.string.hint)).setMessage(binBean.getResult_code_msg())
                                    .setConfirmButtonColor(getResources().getString(R.string.confirm), R.color.essentialColor, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            finish();
                                        }
                                    }).show();
                        }
                    }
                    break;
                case 320://银行卡快捷支付请求验证码
                    // The sign reply is parsed with the quickPayCardSign key and the flag true; a
                    // null map means there is no navigation.
                    Map<String, Object> mapGetVerifyCode = PosApi.getInstance().parseResponse(ApiMethods.quickPayCardSign, msg.obj.toString(), true, activity);
                    if (mapGetVerifyCode != null) {
                        QuickCreditCardSignBean quickPayResultBean = GsonHelper.parseJson(activity, GsonHelper.getGson().toJson(mapGetVerifyCode), QuickCreditCardSignBean.class);
                        // Without a model the flow number keeps its previous value, which is empty
                        // on first use.
                        if (quickPayResultBean != null && quickPayResultBean.getModel() != null) {
                            requestFlowNo = quickPayResultBean.getModel().getRequest_flow_no();//获取请求流水号
                        }
                        /*接收成功，跳转到验证短信页面*/
                        Intent intent = new Intent(activity, QuickPayCreditSignSmsActivity.class);
                        intent.putExtra("fromWhere", fromWhere);
                        intent.putExtra("quickFlowNo", requestFlowNo);//请求流水号
                        intent.putExtra("quickCardNumber", cardNumber);
                        intent.putExtra("quickBankCode", bankCode);
                        intent.putExtra("quickBankName", bankName);
                        intent.putExtra("quickSignDte", binding.dateInput.getText().toString());
                        intent.putExtra("quickSignCvn2", binding.cvn2Input.getText().toString());
                        intent.putExtra("quickIDCard", binding.idCardInput.getText().toString());
                        intent.putExtra("quickPhone", binding.phoneInput.getText().toString());
                        intent.putExtra("quickSignName", binding.nameInput.getText().toString());
                        startActivity(intent);
                    }
                    break;
            }
        }
    }
}

/*
 * An SMS verification step for signing a credit card for quick pay. initLayout reads the card and
 * signer fields from the Intent and starts a 60-second countdown on the get-code control. From
 * there the user can tap the control to request a new code through addCreditCard, or confirm the
 * typed code through verifySmsCode. Server replies come back through SmsHandler, keyed by msg.what
 * 320 and 321. quickFlowNo is shared by both paths: a code-request reply can replace it, and
 * confirmation sends it. After verification succeeds, fromWhere decides which earlier activities
 * close and where the user goes next.
 */
package com.dorsalin.lifepay.Pos.UI.Activity.DebitAndCredit.QuickPayCreditcardSign;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.MelleMex.Utils.ActivityStack;
import com.MelleMex.Utils.CountdownTextView;
import com.MelleMex.Utils.Utils;
import com.MelleMex.Utils.popuwindowView;
import com.selvarel.GsonHelper;
import com.dorsalin.lifepay.Pos.Bean.QuickCreditCardSignBean;
import com.dorsalin.lifepay.Pos.Enum.TextChangedType;
import com.dorsalin.lifepay.Pos.UI.Activity.DebitAndCredit.CardNoGetActivity;
import com.dorsalin.lifepay.Pos.UI.Activity.TradingSwipingCardActivity;
import com.dorsalin.lifepay.Pos.api.ApiMethods;
import com.dorsalin.lifepay.Pos.api.PosApi;
import com.dorsalin.lifepay.Pos.base.PosActivity;
import com.dorsalin.lifepay.Pos.callback.ResultCallback;
import com.dorsalin.lifepay.Pos.codec.InputValidator;
import com.dorsalin.lifepay.Pos.codec.PosUtils;
import com.dorsalin.lifepay.R;
import com.dorsalin.lifepay.binding.ActivityQuickPayCreditSignSmsBinding;

import java.util.Map;

/**
 * <p>描述：消费-小额-快捷支付-快捷重签-信用卡签约页面</p>
 */
public class QuickPayCreditSignSmsActivity extends PosActivity implements View.OnClickListener, CountdownTextView.TickListener, ResultCallback {

    private ActivityQuickPayCreditSignSmsBinding binding;
    private CountdownTextView countdown;
    /**
     * Read only after verification succeeds; only "fromTrade" and "fromBindPage" lead to
     * navigation.
     */
    private String fromWhere;//代表从哪里过来
    //需要传过来的值
    private String quickFlowNo, quickCardNumber, quickBankCode, quickBankName, quickSignDate, quickSignCvn2, quickIdCard, quickPhone, quickSignName;

    /**
     * Starts false and is set only by onResult from the validator; until it is true, tapping
     * confirm shows a toast instead of calling the server.
     */
    private boolean inputValid;
    /**
     * Kept as a field so onDestroy can dismiss it; each showNoGetSmsHintPopup call replaces the
     * reference.
     */
    private popuwindowView popup;


    @Override
    protected void initLayout() {
        super.initLayout();

        binding = DataBindingUtil.setContentView(activity, R.layout.activity_quick_pay_credit_sign_sms);
        binding.viewTitle.titleLeft.setOnClickListener(this);//返回键
        binding.viewTitle.titleLeftView.setBackgroundResource(R.mipmap.back);
        binding.viewTitle.titleTxt.setText(getResources().getString(R.string.quickPayCreditSignSms));

        // The validator reports back through onResult with this edit's id, which drives inputValid
        // and the confirm button style.
        InputValidator.addValidator(binding.quickPaySignSmsEdit, TextChangedType.VALUES, this);

        if (getIntent() == null) {
            finishOnNullExtra();
        }

        fromWhere = getIntent().getStringExtra("fromWhere");//代表从哪里传过来的
        quickFlowNo = getIntent().getStringExtra("quickFlowNo");
        quickCardNumber = getIntent().getStringExtra("quickCardNumber");
        quickBankCode = getIntent().getStringExtra("quickBankCode");
        quickBankName = getIntent().getStringExtra("quickBankName");
        // The extra key is read exactly as "quickSignDte"; renaming it here alone changes which
        // extra is read.
        quickSignDate = getIntent().getStringExtra("quickSignDte");
        quickSignCvn2 = getIntent().getStringExtra("quickSignCvn2");
        quickIdCard = getIntent().getStringExtra("quickIDCard");
        quickPhone = getIntent().getStringExtra("quickPhone");
        quickSignName = getIntent().getStringExtra("quickSignName");
        // All ten values are required, so any single blank one leads to finishOnNullExtra.
        if (Utils.isBlank(fromWhere) || Utils.isBlank(quickFlowNo) || Utils.isBlank(quickCardNumber) || Utils.isBlank(quickBankCode) || Utils.isBlank(quickBankName) || Utils.isBlank(quickSignDate)
                || Utils.isBlank(quickSignCvn2) || Utils.isBlank(quickIdCard) || Utils.isBlank(quickPhone) || Utils.isBlank(quickSignName)) {
            finishOnNullExtra();
        }


        //显示的东西
        binding.quickPaySignSmsHint.setText(getResources().getString(R.string.quickPayCreditSignSmsHint1) + quickPhone + getResources().getString(R.string.quickPayCreditSignSmsHint2));
        // 60000 ms countdown on the get-code view, with hint and essential colours plus the "code
        // again" text; it is started right away, so the page opens in its counting state.
        countdown = new CountdownTextView(activity, binding.quickPaySignSmsGet, 60000,
                getResources().getColor(R.color.hintColor), getResources().getColor(R.color.essentialColor),
                getResources().getString(R.string.quickPayCreditSignSmsCodeAgain));
        countdown.setListener(this);
        countdown.start();

        //点击
        binding.quickPaySignSmsGet.setOnClickListener(this);
        // Kept hidden until onTick2 sees fewer than 40 seconds left, which is about 20 seconds
        // after the countdown starts.
        binding.quickPaySignSmsHintDialog.setVisibility(View.INVISIBLE);
        binding.quickPaySignSmsHintDialog.setOnClickListener(this);
        binding.quickPaySignSmsConfirm.setOnClickListener(this);

        //消息接受
        httpRequest.setHandler(new SmsHandler());
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.TitleLeft:
                finish();
                break;
            case R.id.quickPaySignSmsConfirm:
                if (!inputValid) {
                    Utils.showToast(getResources().getString(R.string.quickPayCreditSignSmsCodeHint), activity);
                    break;
                }

                // isClickBusy screens out rapid repeat taps before the request is sent.
                if (!PosUtils.isClickBusy(activity)) {
                    // Sends the current quickFlowNo, which a later code-request reply may have
                    // replaced, together with the text typed into the edit.
                    PosApi.getInstance().verifySmsCode(httpRequest, quickFlowNo, binding.quickPaySignSmsEdit.getText().toString());
                }
                break;
            case R.id.quickPaySignSmsGet:
                if (!PosUtils.isClickBusy(activity)) {
                    // Requesting a new code resends every stored sign field plus the qdcrmUserId
                    // string resource; the countdown restarts only when the 320 reply parses.
                    PosApi.getInstance().addCreditCard(httpRequest, quickCardNumber, quickBankCode, quickBankName, quickSignDate,
                            quickSignCvn2, quickIdCard, quickPhone, quickSignName, getResources().getString(R.string.qdcrmUserId));
                }
                break;
            case R.id.quickPaySignSmsHintDialog:
                showNoGetSmsHintPopup();
                break;

            default:
                break;

        }

    }

    @Override
    public void onResult(int resId, Boolean valid) {
        // Only the SMS edit's id is handled; results for any other id are ignored.
        switch (resId) {
            case R.id.quickPaySignSmsEdit: {
                inputValid = valid;
                setButtonStyle(binding.quickPaySignSmsConfirm, inputValid);
                break;
            }
        }
    }

    @Override
    public void onTick2(long millisUntilFinished) {

        // The cast applies before the division, giving whole seconds; for example, 35000 ms gives
        // 35, which is under 40, so the hint link shows.
        if ((int) millisUntilFinished / 1000 < 40) {
            binding.quickPaySignSmsHintDialog.setVisibility(View.VISIBLE);
        }
        // More than 1 whole second left uses the hint stroke, otherwise the essential stroke; for
        // example, 1500 ms gives 1 and switches to essential.
        binding.quickPaySignSmsGet.setBackgroundResource((int) millisUntilFinished / 1000 > 1 ?
                R.drawable.btn_stroke_5_hint : R.drawable.btn_stroke_5_essential);
    }

    /**
     * 消息处理
     */
    private class SmsHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 320://小额-快捷支付-获取签约验证手机验证码
                    // A null map means parseResponse rejected the reply, and then nothing on the
                    // page changes.
                    Map<String, Object> smsConfirmMap = PosApi.getInstance().parseResponse(ApiMethods.quickPayCardSign,
                            msg.obj.toString(), true, activity);
                    if (smsConfirmMap != null) {
                        QuickCreditCardSignBean bean = GsonHelper.parseJson(activity, GsonHelper.getGson().toJson(smsConfirmMap), QuickCreditCardSignBean.class);
                        // The flow number is replaced only when the bean and its model both parse,
                        // but the countdown restart and hiding the hint happen whenever the map is
                        // non-null.
                        if (bean != null && bean.getModel() != null)
                            quickFlowNo = bean.getModel().getRequest_flow_no();//请求流程号
                        countdown.start();
                        binding.quickPaySignSmsHintDialog.setVisibility(View.INVISIBLE);
                    }
                    break;
                case 321://小额-快捷支付-签约验证手机验证码
                    Map<String, Object> smsVerfyMap = PosApi.getInstance().parseResponse(ApiMethods.quickPayCardSignConfirm, msg.obj.toString(),
                            true, activity);
                    if (smsVerfyMap != null) {
                        Utils.showToast(getResources().getString(R.string.quickPayCreditSignSmsCertificationSuccess), activity);
                        Utils.logLong("QuickPayCreditSignSmsAc","来自的页面-------"+fromWhere);
                        // For "fromTrade", open sign pages are closed and the swipe-card trade
                        // page opens; for "fromBindPage", manage, card-number and sign pages are
                        // closed and a fresh manage page opens. Any other value shows the toast
                        // but stays on this page.
                        if("fromTrade".equals(fromWhere)){//传过来的是交易页面，需要关闭前面页面
                            ActivityStack.getInstance().finishActivitiesOf(QuickPayCreditSignActivity.class);
                            startActivity(new Intent(activity, TradingSwipingCardActivity.class));
                            finish();
                        }else if("fromBindPage".equals(fromWhere)){//传过来的是快捷签约的页面，也要关闭前面页面
                            ActivityStack.getInstance().finishActivitiesOf(QuickPayCreditManageActivity.class);
                            ActivityStack.getInstance().finishActivitiesOf(CardNoGetActivity.class);
                            ActivityStack.getInstance().finishActivitiesOf(QuickPayCreditSignActivity.class);
                            startActivity(new Intent(activity, QuickPayCreditManageActivity.class));
                            finish();
                        }

                    }
                    break;
            }
        }
    }

    /**
     * 展示银行预留提示框
     */
    private void showNoGetSmsHintPopup() {
        // Builds a centred, wrap-content popup with the show/hide animation; its cancel button
        // dismisses it.
        popup = new popuwindowView(activity).setSize(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT).setAnimationStyle(R.style.AnimationShowHide).anchorAtLocation(null, Gravity.CENTER);
        View viewOfPopup = popup.show(R.layout.activity_sms_no_get_hint_popuwindow);// 填充内容
        viewOfPopup.findViewById(R.id.noGetSmsHintCacel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        ((TextView) viewOfPopup.findViewById(R.id.noGetSmsHintCustomer)).setText(getResources().getString(R.string.noGetSmsHint2) + getResources().getString(R.string.customerPhone1));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the popup window from outliving the activity.
        if (popup != null) popup.dismiss();
    }
}

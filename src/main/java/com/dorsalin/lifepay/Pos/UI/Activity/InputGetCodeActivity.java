/*
 * Verifies a texted code for one of two flows chosen by the "inputType" extra: registration or
 * forgotten password. initLayout checks the extras, highlights the phone number and starts a 60 s
 * countdown. Entering a full code calls onCodeComplete, and ResultHandler handles each reply. For
 * registration, a checked code leads to a set-password request, and its login reply stores the
 * token, closes the earlier screens and opens MainActivity. For a forgotten password, a verified
 * code opens InputPassVerifyActivity. Tapping the countdown text asks for a new code.
 */
package com.dorsalin.lifepay.Pos.UI.Activity;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.MelleMex.Utils.ActivityStack;
import com.MelleMex.Utils.CountdownTextView;
import com.MelleMex.Utils.Utils;
import com.selvarel.GsonHelper;
import com.dorsalin.lifepay.Pos.Bean.LoginBean;
import com.dorsalin.lifepay.Pos.View1.PasswordInputView;
import com.dorsalin.lifepay.Pos.api.ApiMethods;
import com.dorsalin.lifepay.Pos.api.PosApi;
import com.dorsalin.lifepay.Pos.base.PosActivity;
import com.dorsalin.lifepay.Pos.codec.LoginAccountDb;
import com.dorsalin.lifepay.Pos.codec.PosUtils;
import com.dorsalin.lifepay.PosApplication;
import com.dorsalin.lifepay.R;
import com.dorsalin.lifepay.binding.ActivitySmsCodeVerifyBinding;

import java.util.Map;

public class InputGetCodeActivity extends PosActivity implements View.OnClickListener, CountdownTextView.TickListener, PasswordInputView.InputListener {

    private ActivitySmsCodeVerifyBinding binding;
    private String inputType;
    private String phoneNumber;
    private String phonePass;
    private String smsCode;
    private CountdownTextView countdownTimer;

    @Override
    protected void initLayout() {
        super.initLayout();
        binding = DataBindingUtil.setContentView(activity, R.layout.activity_sms_code_verify);
        // Every flow needs inputType and a phone number, and only registration also needs the
        // password extra; a missing value closes the screen.
        if (getIntent() == null) {
            finishOnNullExtra();
            return;
        }
        inputType = getIntent().getStringExtra("inputType");
        phoneNumber = getIntent().getStringExtra("PhoneNumber");
        if (Utils.isBlank(inputType) || Utils.isBlank(phoneNumber)) {
            finishOnNullExtra();
            return;
        }
        phonePass = getIntent().getStringExtra("PhoneNumberPass");
        if (inputType.equals("inputTypeRegist") && Utils.isBlank(phonePass)) {
            finishOnNullExtra();
            return;
        }
        binding.viewTitle.titleLeft.setOnClickListener(this);
        binding.viewTitle.titleLeftView.setBackgroundResource(R.mipmap.back);
        SpannableString ss = new SpannableString(getResources().getString(R.string.smsCodeVerifyHintTo) + phoneNumber);
        // Only the phone number is colored: the span starts at the hint's length and ends at hint
        // plus number, so a 5-character hint and an 11-digit number color [5, 16).
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.essentialColor)), getResources().getString(R.string.smsCodeVerifyHintTo).length(), (getResources().getString(R.string.smsCodeVerifyHintTo) + phoneNumber).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        binding.smsCodeVerifyHint.setText(ss);
        binding.smsCodeVerifyPasswordInputView.setInputListener(this);
        // 60 * 1000 = 60000 ms countdown drawn on the resend text.
        countdownTimer = new CountdownTextView(activity, binding.smsCodeVerifyHintCode, 60 * 1000, getResources().getColor(R.color.txtColorBlack), 1,
                getResources().getString(R.string.smsCodeTimer1), getResources().getColor(R.color.essentialColor), getResources().getColor(R.color.essentialColor),
                getResources().getString(R.string.smsCodeTimer2));
        countdownTimer.setListener(this);
        countdownTimer.start();
        binding.smsCodeVerifyHintCode.setOnClickListener(this);
        binding.smsCodeVerifyNo.setOnClickListener(this);
        // The "no code received" link stays hidden until onTick2 reveals it near the end of the
        // countdown.
        binding.smsCodeVerifyNo.setVisibility(View.INVISIBLE);
        httpRequest.setHandler(new ResultHandler());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.TitleLeft:
                finish();
                break;

            case R.id.smsCodeVerifyHintCode://获取验证码
                // A resend uses the request for the current flow, and isClickBusy blocks repeated
                // taps.
                if (inputType.equals("inputTypeRegist")) {
                    if (!PosUtils.isClickBusy(activity)) {
                        httpRequest.setShowLoading(true);
                        PosApi.getInstance().requestRegister(httpRequest, phoneNumber, phonePass);
                    }
                } else if (inputType.equals("inputTypeForget")) {
                    if (!PosUtils.isClickBusy(activity)) {
                        httpRequest.setShowLoading(true);
                        PosApi.getInstance().requestAccountInfo(httpRequest, phoneNumber);
                    }
                }
                break;

            case R.id.smsCodeVerifyNo://收不到验证码
                if (!PosUtils.isClickBusy(activity)) {
                    httpRequest.setShowLoading(true);
                    PosApi.getInstance().requestMemberQuery(httpRequest, phoneNumber);
                }
                break;
        }
    }

    @Override
    public void onCodeComplete(String code) {
        smsCode = code;
        if (inputType.equals("inputTypeRegist")) {
            // Registration checks the code without a loading dialog, while the forgotten-password
            // path shows one.
            Utils.clearActivities(activity);
            httpRequest.setShowLoading(false);
            PosApi.getInstance().requestCheckCode(httpRequest, phoneNumber, smsCode);//激活
        } else if (inputType.equals("inputTypeForget")) {
            httpRequest.setShowLoading(true);
            PosApi.getInstance().requestVerifyCode(httpRequest, phoneNumber, smsCode);
        }
    }

    @Override
    public void onTick2(long l) {
        // l is the time left in ms; the link appears once one second or less remains, e.g. 1999
        // gives 1 and shows it, while 2000 gives 2 and does not.
        if ((int) l / 1000 <= 1) {
            binding.smsCodeVerifyNo.setVisibility(View.VISIBLE);
        }
    }

    private class ResultHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            Map<String, Object> resultMap;
            switch (msg.what) {
                //注册
                case 276:
                    // Each resend success (276, 273, 278) restarts the countdown, hides the link
                    // again and clears the typed code.
                    resultMap = PosApi.getInstance().parseResponse(ApiMethods.userRegister, msg.obj.toString(), true, activity);
                    if (resultMap != null) {
                        Utils.showToast(getResources().getString(R.string.smsCodeSend), activity);
                        countdownTimer.start();
                        binding.smsCodeVerifyNo.setVisibility(View.INVISIBLE);
                        binding.smsCodeVerifyPasswordInputView.setText("");
                    }
                    break;

                //注册成功1
                case 277:
                    resultMap = PosApi.getInstance().parseResponse(ApiMethods.userActivation, msg.obj.toString(), true, activity);
                    if (resultMap != null) {
                        // With the code accepted, the stored password is set; that reply is parsed
                        // as a login in case 272.
                        PosApi.getInstance().requestSetPassword(httpRequest, phoneNumber, phonePass);
                    } else {
                        Utils.clearActivities();
                    }
                    break;

                //注册成功2
                case 272:
                    // Runs before parsing, so it happens on both success and failure.
                    Utils.clearActivities();
                    resultMap = PosApi.getInstance().parseResponse(ApiMethods.userLogin, msg.obj.toString(), true, activity);
                    if (resultMap != null) {
                        LoginBean loginBean = GsonHelper.parseJson(activity, GsonHelper.getGson().toJson(resultMap), LoginBean.class);
                        // Saves the access token and its expiry for later requests, then saves the
                        // account with its head image URL.
                        PosApplication.spfStorage.put("token", loginBean.getToken().getAccess_token());
                        PosApplication.spfStorage.put("tokenTimeOut", loginBean.getToken().getExpires_in());
                        LoginAccountDb.getInstance().saveLoginInfo(activity, phoneNumber, phonePass, loginBean.getAuthenticate().getHead_image_url());
                        // Closes the earlier login and registration screens so Back does not
                        // return to them after MainActivity opens.
                        ActivityStack.getInstance().finishActivitiesOf(InputPassVerifyActivity.class);
                        ActivityStack.getInstance().finishActivitiesOf(InputPhoneActivity.class);
                        ActivityStack.getInstance().finishActivitiesOf(LoginActivity.class);
                        startActivity(new Intent(activity, MainActivity.class));
                        finish();
                    }
                    break;

                //重置忘记密码验证码
                case 273:
                    Map<String, Object> resultMap2 = PosApi.getInstance().parseResponse(ApiMethods.forgotSmsCodeGet, msg.obj.toString(), true, activity);
                    if (resultMap2 != null) {
                        Utils.showToast(getResources().getString(R.string.smsCodeSend), activity);
                        countdownTimer.start();
                        binding.smsCodeVerifyNo.setVisibility(View.INVISIBLE);
                        binding.smsCodeVerifyPasswordInputView.setText("");
                    }
                    break;

                //校验忘记密码验证码
                case 274:
                    Map<String, Object> resultMap3 = PosApi.getInstance().parseResponse(ApiMethods.forgotSmsCodeVerify, msg.obj.toString(), true, activity);
                    if (resultMap3 != null) {
                        // Passes on the flow type, the phone number and the verified code for the
                        // password step.
                        Intent intentCode = new Intent(activity, InputPassVerifyActivity.class);
                        intentCode.putExtra("inputType", inputType);
                        intentCode.putExtra("PhoneNumber", phoneNumber);
                        intentCode.putExtra("PhoneNumberCode", smsCode);
                        startActivity(intentCode);
                    }
                    break;

                //语音验证码
                case 278:
                    Map<String, Object> resultMap4 = PosApi.getInstance().parseResponse(ApiMethods.registerVoiceCode, msg.obj.toString(), true, activity);
                    if (resultMap4 != null) {
                        Utils.showToast(getResources().getString(R.string.smsCodeSendVoice), activity);
                        countdownTimer.start();
                        binding.smsCodeVerifyNo.setVisibility(View.INVISIBLE);
                        binding.smsCodeVerifyPasswordInputView.setText("");
                    }
                    break;

                //请求失败
                case 819:
                    // 819 is the shared failure code; it only runs clearActivities, and the screen
                    // stays open for another attempt.
                    Utils.clearActivities();
                    break;
            }
        }
    }
}

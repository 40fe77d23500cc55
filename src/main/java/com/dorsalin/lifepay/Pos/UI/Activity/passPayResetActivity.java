/*
 * Resets the payment password for the logged-in account using an SMS code. The login name read
 * from spfStorage fills the phone field, and the get-code button sends requestAccountInfo; reply
 * 273 starts a 60-second countdown and marks the code as sent. Three input validators report
 * through onResult whether the code and both passwords are valid. Those flags restyle the submit
 * button and also gate the submit click. Reply 275 confirms the reset, rewrites the stored login
 * record, and closes this screen together with any open PassUpdateActivity.
 */
package com.dorsalin.lifepay.Pos.UI.Activity;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.MelleMex.Utils.ActivityStack;
import com.MelleMex.Utils.CountdownTextView;
import com.MelleMex.Utils.Utils;
import com.dorsalin.lifepay.Pos.Bean.LoginUserInfoBean;
import com.dorsalin.lifepay.Pos.Enum.TextChangedType;
import com.dorsalin.lifepay.Pos.api.ApiMethods;
import com.dorsalin.lifepay.Pos.api.PosApi;
import com.dorsalin.lifepay.Pos.base.PosActivity;
import com.dorsalin.lifepay.Pos.codec.InputValidator;
import com.dorsalin.lifepay.Pos.codec.LoginAccountDb;
import com.dorsalin.lifepay.Pos.codec.PosUtils;
import com.dorsalin.lifepay.Pos.callback.ResultCallback;
import com.dorsalin.lifepay.PosApplication;
import com.dorsalin.lifepay.R;
import com.dorsalin.lifepay.binding.ActivityPassPayResetBinding;

import java.util.List;
import java.util.Map;

public class passPayResetActivity extends PosActivity implements View.OnClickListener,ResultCallback {

    private ActivityPassPayResetBinding binding;
    /**
     * Set only when a reply 273 parses to a non-null map. Submitting is refused until then,
     * whatever the fields hold.
     */
    private boolean smsCodeSent;
    /**
     * This flag and the two password flags hold the latest validator result for their field and
     * change only in onResult.
     */
    private boolean  codeVerified;
    private boolean newPasswordValid;
    private boolean confirmPasswordValid;
    private String loginName;
    private CountdownTextView countDownTimer;

    @Override
    protected void initLayout() {
        super.initLayout();
        binding= DataBindingUtil.setContentView(activity,R.layout.activity_pass_pay_reset);

        binding.viewTitle.titleLeft.setOnClickListener(this);
        binding.viewTitle.titleLeftView.setBackgroundResource(R.mipmap.back);
        binding.viewTitle.titleTxt.setText(this.getResources().getString(R.string.passwordPayForget));

        InputValidator.addValidator(binding.resetPayPassCode, TextChangedType.VALUES,this);
        InputValidator.addValidator(binding.resetPayPassPassNew, TextChangedType.PASSWORD, this);
        InputValidator.addValidator(binding.resetPayPassPassConfrim, TextChangedType.PASSWORD, this);
        binding.resetPayPassCodeGet.setOnClickListener(this);
        binding.resetPayPassBtn.setOnClickListener(this);
        //获取登陆名
       loginName= PosApplication.spfStorage.getString("LoginName");
        binding.resetPayPassPhone.setText(loginName);
        // The countdown is bound to the get-code button with a span of 60000 ms, that is 60
        // seconds. It is started only after a successful code reply.
        countDownTimer=new CountdownTextView(this.activity,binding.resetPayPassCodeGet,60000, this.getResources().getColor(R.color.txtColorBlack), 1, this.getResources().getString(R.string.smsCodeTimer1), this.getResources().getColor(R.color.essentialColor), this.getResources().getColor(R.color.essentialColor), this.getResources().getString(R.string.smsCodeTimer2));
        httpRequest.setHandler(new PassPayResetHandler());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.TitleLeft:
                finish();
                break;
            case R.id.resetPayPassBtn:
                //校验验证码
                if (!smsCodeSent){
                    Utils.showToast(this.getResources().getString(R.string.passwordPayForgetCodeGetTo), this.activity);
                    break;
                }

                if (!codeVerified){
                    Utils.showToast(this.getResources().getString(R.string.passwordPayForgetCodeHint), this.activity);
                    break;
                }

                if (newPasswordValid && confirmPasswordValid){
                    // The validators judge each field on its own, so whether the two passwords
                    // match is checked here separately.
                    if (!binding.resetPayPassPassNew.getText().toString().equals(binding.resetPayPassPassConfrim.getText().toString())){
                        Utils.showToast(this.getResources().getString(R.string.passwordSameNo), this.activity);
                        break;
                    }
                    // When isClickBusy reports true, the tap is dropped and no reset request is
                    // sent.
                    if (!PosUtils.isClickBusy((Context) activity)){
                        PosApi.getInstance().requestResetPassword(httpRequest, loginName,binding.resetPayPassCode.getText().toString(),binding.resetPayPassPassNew.getText().toString());
                    }
                    break;
                }

                // Reached only when the code is valid but at least one password field is not.
                Utils.showToast(this.getResources().getString(R.string.passwordUpdateNewHint), this.activity);
                break;
            case R.id.resetPayPassCodeGet:
                if (!PosUtils.isClickBusy((Context) activity)){
                    PosApi.getInstance().requestAccountInfo(this.httpRequest,loginName);
                }
                break;
        }
    }

    @Override
    public void onResult(int viewTag, Boolean result) {
        switch (viewTag){
            case R.id.resetPayPassCode:
                codeVerified = result;
                // The button style is recomputed from the three flags plus password equality after
                // every field change. smsCodeSent is not part of this and is checked only on
                // click.
                setButtonStyle(binding.resetPayPassBtn, codeVerified && newPasswordValid && confirmPasswordValid && binding.resetPayPassPassNew.getText().toString().equals(binding.resetPayPassPassConfrim.getText().toString()));
                break;
            case R.id.resetPayPassPassNew:
                newPasswordValid = result;
                setButtonStyle(binding.resetPayPassBtn, codeVerified && newPasswordValid && confirmPasswordValid && binding.resetPayPassPassNew.getText().toString().equals(binding.resetPayPassPassConfrim.getText().toString()));
                break;
            case R.id.resetPayPassPassConfrim:
                confirmPasswordValid = result;
                setButtonStyle(binding.resetPayPassBtn, codeVerified && newPasswordValid && confirmPasswordValid && binding.resetPayPassPassNew.getText().toString().equals(binding.resetPayPassPassConfrim.getText().toString()));
                break;

            default:
                break;

        }
    }

    private class PassPayResetHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case 273:
                    //验证码刷新
                    Map<String,Object>  mapData=PosApi.getInstance().parseResponse(ApiMethods.forgotSmsCodeGet,msg.obj.toString(),true,activity);
                    if (mapData!=null){
                        Utils.showToast(getResources().getString(R.string.smsCodeSend), activity);
                        //开始计时
                        smsCodeSent = true;
                        countDownTimer.start();
                    }
                    break;

                case 275:
                    Map<String,Object> resetmapData=PosApi.getInstance().parseResponse(ApiMethods.forgotPasswordReset,msg.obj.toString(),true,activity);
                    if (resetmapData!=null){

                        // The local account list is scanned for the login name so that its saved
                        // password can be kept. The first entry with a matching name ends the
                        // loop, even when its password is blank.
                        List<LoginUserInfoBean> loginAccountDb = LoginAccountDb.getInstance().getAllAccounts(activity);
                        boolean passwordExist=false;
                        String storedPassword="";
                        for (int i=0; i<loginAccountDb.size(); i++){
                            // Each compared pair of names is logged under the tag
                            // ResetPayPswdActivity.
                            Utils.logLong("ResetPayPswdActivity", loginName + "===========" + loginAccountDb.get(i).getUserName());
                            if (loginName.equals(loginAccountDb.get(i).getUserName())){
                                if (!Utils.isBlank(loginAccountDb.get(i).getPassWord())){
                                    passwordExist = true;
                                    storedPassword = loginAccountDb.get(i).getPassWord();
                                }
                                break;
                            }
                        }
                        // For example, a matching entry with a non-blank password keeps that
                        // password, while no match or a blank password saves an empty string. The
                        // last argument is always written as an empty string.
                        LoginAccountDb.getInstance().saveLoginInfo(activity, loginName, passwordExist ? storedPassword : "", "");
                        Utils.showToast(getResources().getString(R.string.passwordUpdatePaySuccess), activity);
                        // Any open PassUpdateActivity is finished along with this screen, so the
                        // user does not land back on it.
                        ActivityStack.getInstance().finishActivitiesOf(PassUpdateActivity.class);
                        finish();
                    }

                    break;

            }
        }
    }
}

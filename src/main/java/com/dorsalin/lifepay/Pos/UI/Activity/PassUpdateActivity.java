/*
 * Changes either the login password or the pay password on one screen, chosen by the
 * passwordUpdateType intent extra. Three input validators report each field's validity through
 * onResult, which keeps three flags and restyles the submit button. The click handler checks the
 * same flags, plus whether the new and confirm texts match, before sending the matching change
 * request through httpRequest. Replies come back to PassUpdateHandler: a login change rewrites the
 * saved login entry and logs out, while a pay change only closes the screen.
 */
package com.dorsalin.lifepay.Pos.UI.Activity;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.MelleMex.Utils.Utils;
import com.dorsalin.lifepay.Pos.Enum.TextChangedType;
import com.dorsalin.lifepay.Pos.api.ApiMethods;
import com.dorsalin.lifepay.Pos.api.PosApi;
import com.dorsalin.lifepay.Pos.base.PosActivity;
import com.dorsalin.lifepay.Pos.callback.ResultCallback;
import com.dorsalin.lifepay.Pos.codec.InputValidator;
import com.dorsalin.lifepay.Pos.codec.LoginAccountDb;
import com.dorsalin.lifepay.Pos.codec.PosUtils;
import com.dorsalin.lifepay.PosApplication;
import com.dorsalin.lifepay.R;
import com.dorsalin.lifepay.binding.ActivityPasswordUpdateBinding;

import java.util.Map;

/**
 * 密码修改
 */
public class PassUpdateActivity extends PosActivity implements View.OnClickListener, ResultCallback {
    private ActivityPasswordUpdateBinding binding;
    /**
     * Each flag holds the last result its field's validator sent to onResult; all start false, so
     * submitting is refused until every field has reported valid.
     */
    private boolean originalValid, newValid, confirmValid;

    /**
     * True only when the extra equals passwordUpdateLogin; any other non-blank value selects pay
     * password mode.
     */
    private boolean isLoginPassword;

    @Override
    protected void initLayout() {
        super.initLayout();
        binding = DataBindingUtil.setContentView(activity, R.layout.activity_password_update);
        binding.viewTitle.titleLeft.setOnClickListener(this);
        binding.viewTitle.titleLeftView.setBackgroundResource(R.mipmap.back);

        // A missing intent or a blank type ends the screen before any validator or handler is set
        // up.
        if (getIntent() == null) {
            finishOnNullExtra();
            return;
        }

        String passwordUpdateType = getIntent().getStringExtra("passwordUpdateType");
        if (Utils.isBlank(passwordUpdateType)) {
            finishOnNullExtra();
            return;
        }

        InputValidator.addValidator(binding.passwordUpdateOriginal, TextChangedType.PASSWORD, this);
        InputValidator.addValidator(binding.passwordUpdateNew, TextChangedType.PASSWORD, this);
        InputValidator.addValidator(binding.passwordUpdateConfirm, TextChangedType.PASSWORD, this);

        isLoginPassword = passwordUpdateType.equals("passwordUpdateLogin");

        binding.viewTitle.titleTxt.setText(isLoginPassword ? getResources().getString(R.string.passwordUpdateLogin) : getResources().getString(R.string.passwordUpdatePay));
        binding.passwordUpdateOriginal.setHint(isLoginPassword ? getResources().getString(R.string.passwordUpdateOriginalHint) : getResources().getString(R.string.passwordUpdateOriginalHint1));
        binding.passwordUpdateNew.setHint(isLoginPassword ? getResources().getString(R.string.passwordHint) : getResources().getString(R.string.passwordUpdateNewHint));

        binding.passwordUpdateBtn.setOnClickListener(this);
        binding.passwordUpdatePayForget.setOnClickListener(this);
        // The forgot-pay-password link is offered only in pay mode.
        binding.passwordUpdatePayForget.setVisibility(isLoginPassword ? View.GONE : View.VISIBLE);

        // Replies to the change requests sent from onClick reach PassUpdateHandler through this
        // handler.
        httpRequest.setHandler(new PassUpdateHandler());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.TitleLeft:
                finish();
                break;
            case R.id.passwordUpdatePayForget:// 忘记密码
                startActivity(new Intent(activity, passPayResetActivity.class));
                break;
            case R.id.passwordUpdateBtn:

                // Checks run in order: field validity first, then the match of new and confirm,
                // then the busy guard, so the guard only counts taps whose input has passed.
                if (!(originalValid && newValid && confirmValid)) {
                    Utils.showToast(getResources().getString(R.string.passwordHint), activity);
                    return;
                }
                if (!binding.passwordUpdateNew.getText().toString().equals(binding.passwordUpdateConfirm.getText().toString())) {
                    Utils.showToast(getResources().getString(R.string.passwordSameNo), activity);
                    return;
                }
                if (PosUtils.isClickBusy(activity)) return;
                if (isLoginPassword) {
                    PosApi.getInstance().changeLoginPassword(httpRequest, binding.passwordUpdateOriginal.getText().toString(), binding.passwordUpdateNew.getText().toString());
                } else {
                    PosApi.getInstance().changePayPassword(httpRequest, binding.passwordUpdateOriginal.getText().toString(), binding.passwordUpdateNew.getText().toString());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResult(int id, Boolean valid) {
        // All three cases compute the same enabled state, so the button reflects the newest flag
        // together with a fresh comparison of the new and confirm texts.
        switch (id) {
            case R.id.passwordUpdateOriginal:
                originalValid = valid;
                setButtonStyle(binding.passwordUpdateBtn, originalValid && newValid && confirmValid && binding.passwordUpdateNew.getText().toString().equals(binding.passwordUpdateConfirm.getText().toString()));
                break;
            case R.id.passwordUpdateNew:
                newValid = valid;
                setButtonStyle(binding.passwordUpdateBtn, originalValid && newValid && confirmValid && binding.passwordUpdateNew.getText().toString().equals(binding.passwordUpdateConfirm.getText().toString()));
                break;
            case R.id.passwordUpdateConfirm:
                confirmValid = valid;
                setButtonStyle(binding.passwordUpdateBtn, originalValid && newValid && confirmValid && binding.passwordUpdateNew.getText().toString().equals(binding.passwordUpdateConfirm.getText().toString()));
                break;
            default:
                break;
        }
    }

    private class PassUpdateHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            Map<String, Object> map = null;
            switch (msg.what) {
                case 292:
                    map = PosApi.getInstance().parseResponse(ApiMethods.loginPasswordUpdate, msg.obj.toString(), true, activity);
                    if (map != null) {
                        Utils.showToast(getResources().getString(R.string.passwordUpdateLoginSuccess), activity);

                        String loginName = PosApplication.spfStorage.getString("LoginName");
                        // The stored login name is kept but the two other saved fields are written
                        // empty before PosUtils.logout ends the session.
                        LoginAccountDb.getInstance().saveLoginInfo(activity, loginName, "", "");

                        PosUtils.logout(activity);
                    }
                    break;
                case 293:
                    // A pay change only shows a toast and closes the screen; the session stays.
                    map = PosApi.getInstance().parseResponse(ApiMethods.payPasswordUpdate, msg.obj.toString(), true, activity);
                    if (map != null) {
                        Utils.showToast(getResources().getString(R.string.passwordUpdatePaySuccess), activity);
                        finish();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}

/*
 * Base activity for the POS screens. On layout it registers itself in the shared ActivityStack,
 * creates a form-encoded HttpRequest that subclasses use through the public field, and checks
 * whether the stored login token has expired. The check is skipped for the start, login, phone,
 * code, password verify and push screens. It also sets a white, dark-font immersive status bar and
 * offers helpers for button backgrounds and for leaving when an extra is missing.
 */
package com.dorsalin.lifepay.Pos.base;

import android.view.View;

import com.MelleMex.Activity.BaseActivity;
import com.MelleMex.Http.HttpRequest;
import com.MelleMex.Utils.ActivityStack;
import com.MelleMex.Utils.Utils;
import com.gyf.immersionbar.ImmersionBar;
import com.dorsalin.lifepay.Pos.UI.Activity.InputGetCodeActivity;
import com.dorsalin.lifepay.Pos.UI.Activity.InputPassVerifyActivity;
import com.dorsalin.lifepay.Pos.UI.Activity.InputPhoneActivity;
import com.dorsalin.lifepay.Pos.UI.Activity.LoginActivity;
import com.dorsalin.lifepay.Pos.UI.Activity.StartActivity;
import com.dorsalin.lifepay.Pos.api.PosApi;
import com.dorsalin.lifepay.Pos.codec.PosUtils;
import com.dorsalin.lifepay.Pos.jpush.JpushActivity;
import com.dorsalin.lifepay.PosApplication;
import com.dorsalin.lifepay.R;

/**
 * Pos Activity
 */
public class PosActivity extends BaseActivity{
    @Override
    protected void initLayout() {
        ActivityStack.getInstance().push(activity);
        // Created before the token check, so httpRequest is set even when the check then logs out.
        httpRequest = PosApi.createHttp(activity, "application/x-www-form-urlencoded");
        // Runs for every screen built on this class, so an expired session is caught when any
        // protected screen opens.
        checkTokenTimeout();
    }

    /**
     * 沉浸样式
     */
    @Override
    protected void setStatusBar() {
        ImmersionBar.with(activity)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .keyboardEnable(true).init();
    }

    @Override
    protected boolean shouldHideKeyboardOnTouch() {
        return true;
    }

    /**
     * Null until initLayout has run.
     */
    public HttpRequest httpRequest;


    /**
     * 检查登录状态
     */
    public void checkTokenTimeout(){
        // contains on the full class name also matches nested classes of a listed screen, whose
        // names start with it.
        String className = activity.getClass().getName();
        if (className.contains(StartActivity.class.getName())
                || className.contains(LoginActivity.class.getName())
                || className.contains(InputPhoneActivity.class.getName())
                || className.contains(InputGetCodeActivity.class.getName())
                || className.contains(InputPassVerifyActivity.class.getName())
                || className.contains(JpushActivity.class.getName())){

        }else {
            // A missing, blank or unparsable expiry leaves this at 1, which the current time
            // always exceeds, so the user is logged out.
            long defTime = 1;
            try {
                String tokenTimeOut = PosApplication.spfStorage.getString("tokenTimeOut");
                if (!Utils.isBlank(tokenTimeOut))
                    defTime = Long.parseLong(tokenTimeOut);
            }catch (Exception e){}
            // The stored value is treated as epoch milliseconds. Example: stored 5000 and now 6000
            // gives a toast and logout; with now 4000 nothing happens.
            if (System.currentTimeMillis() > defTime){
                Utils.showToast(getResources().getString(R.string.loginTimeOut),activity);
                PosUtils.logout(activity);
            }
        }

    }

    /**
     * isS true picks the highlighted background, false the hint one; a null view is ignored.
     */
    public void setButtonStyle(View v, boolean isS){
        if (v != null)
            v.setBackgroundResource(isS?R.drawable.btn_cornees_4_essential:R.drawable.btn_cornees_4_hint);
    }

    /**
     * finish does not stop the calling method, so callers should return right after this.
     */
    public void finishOnNullExtra(){
        Utils.showToast(getResources().getString(R.string.putExtraNull), activity);
        finish();
    }
}

/*
 * Methods exposed to page JavaScript, each working through the static H5Activity.getInstance, so
 * they act on whichever H5 screen it returns. They hand a URL to Utils.openUrl and then close H5
 * screens, dial a number, or open the online customer chat page with a new title. WebView calls
 * such methods on a background thread, not the UI thread.
 */
package com.dorsalin.lifepay.Pos.js;

import android.webkit.JavascriptInterface;

import com.MelleMex.H5.H5Activity;
import com.MelleMex.Utils.ActivityStack;
import com.MelleMex.Utils.Utils;
import com.dorsalin.lifepay.Pos.codec.PosUtils;
import com.dorsalin.lifepay.R;

/**
 * JavaScript 映射
 */
public class TradingJsInterface {
    /**
     * 跳转到浏览器加载
     * @param url
     */
    @JavascriptInterface
    public void toBrowserLoading(String url){


        // The URL is handed off before the H5 screens are closed, while the instance can still
        // serve as the context.
        Utils.openUrl(H5Activity.getInstance(),url);
        ActivityStack.getInstance().finishActivitiesOf(H5Activity.class);
    }

    /**
     * 拨打电话
     * @param phoneStr
     */
    @JavascriptInterface
    public void tocall(String phoneStr) {
        Utils.logLong("TradingJavascriptInterface","phoneStr="+phoneStr);
        Utils.dialPhone(H5Activity.getInstance(),phoneStr);
    }

    /**
     * 跳转到7*24小时客服
     */
    @JavascriptInterface
    public void toOnlineCustomer(){
        Utils.logLong("TradingJavascriptInterface","toOnlineCustomer");
        // The title is set through the static setter first, then the chat page is opened.
        H5Activity.setTitleText(H5Activity.getInstance().getResources().getString(R.string.customerPhoneTitle));
        PosUtils.openH5(H5Activity.getInstance(),"https://a1.7x24cc.com/phone_webChat.html?accountId=YOUR_ACCOUNT_ID&chatId=YOUR_CHAT_ID");
    }

}

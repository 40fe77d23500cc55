package com.dorsalin.lifepay.Pos.codec;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.MelleMex.Utils.PopupManager;
import com.dorsalin.lifepay.R;

/**
 * Privacy consent shown on the first start: the policy page in a WebView with "agree" and
 * "decline" buttons. Declining (or the title's back button) closes the screen without consent.
 */
public class PrivacyDialog {

    public interface PrivacyCallback {
        void onAgree();
    }

    public static void show(final Activity activity, String title, String url, int layoutRes, final PrivacyCallback callback) {
        View view = activity.getLayoutInflater().inflate(layoutRes, null);
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xffffffff));
        // Outside touches do not close it: the user has to choose.
        popupWindow.setOutsideTouchable(false);

        ((TextView) view.findViewById(R.id.nativeWebViewTitleContent)).setText(title);
        WebView webView = (WebView) view.findViewById(R.id.nativeWebView);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);

        view.findViewById(R.id.privacyAgree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                callback.onAgree();
            }
        });
        View.OnClickListener decline = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                activity.finish();
            }
        };
        view.findViewById(R.id.privacyDecline).setOnClickListener(decline);
        view.findViewById(R.id.nativeWebViewTitleLeft).setOnClickListener(decline);

        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        PopupManager.register(activity, popupWindow);
    }
}

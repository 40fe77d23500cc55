/*
 * Splash screen that waits one second, then sends the user to LoginActivity. Before that it shows
 * a privacy agreement dialog whenever the "Privacy" flag in PosApplication.spfStorage is not set;
 * agreeing stores the flag and calls PosApplication.instance.onPrivacyAgreed(), so the dialog
 * appears only until the first agreement.
 */
package com.dorsalin.lifepay.Pos.UI.Activity;

import android.content.Intent;
import android.os.Handler;

import com.MelleMex.Utils.PopupManager;
import com.dorsalin.lifepay.Pos.base.PosActivity;
import com.dorsalin.lifepay.Pos.codec.PrivacyDialog;
import com.dorsalin.lifepay.PosApplication;
import com.dorsalin.lifepay.R;

public class StartActivity extends PosActivity {
    private final Handler delayHandler = new Handler();
    @Override
    protected void initLayout() {
        super.initLayout();
        // When the app's task already exists and the launcher starts this activity again, it
        // closes at once so the user returns to the running task instead of a fresh splash.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                    && action != null && action.equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }
        setContentView(R.layout.activity_start);
        goToLoginDelayed();

    }

    private void goToLoginDelayed() {
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!PosApplication.spfStorage.getBoolean("Privacy")) {
                    PrivacyDialog.show(activity, getResources().getString(R.string.appName), "https://api.vendor.example/servers/h5/PrivacyProtocol", R.layout.layout_h5_page, new PrivacyDialog.PrivacyCallback() {
                        @Override
                        public void onAgree() {
                            PosApplication.spfStorage.putBoolean("Privacy", true);
                            PosApplication.instance.onPrivacyAgreed();
                            startActivity(new Intent(StartActivity.this, LoginActivity.class));
                            finish();
                        }
                    });
                } else {
                    startActivity(new Intent(StartActivity.this, LoginActivity.class));
                    finish();
                }
            }
        }, 1000);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending delayed runnable so a destroyed splash never opens the dialog or
        // launches LoginActivity.
        delayHandler.removeCallbacksAndMessages(null);
        PopupManager.dismissPopup();
    }
}

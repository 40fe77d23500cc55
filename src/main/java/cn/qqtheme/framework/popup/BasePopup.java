/*
 * Base for popups shown in a Dialog, serving as its key and dismiss listener; back-key presses and
 * dialog dismissal both route through the overridable dismiss into dismissPopup.
 */
package cn.qqtheme.framework.popup;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

import cn.qqtheme.framework.util.LogUtils;

/**
 * 弹窗基类
 */
public abstract class BasePopup<V extends View> implements DialogInterface.OnDismissListener,
        DialogInterface.OnKeyListener {
    private Dialog dialog;

    public void dismiss() {
        dismissPopup();
    }

    protected final void dismissPopup() {
        // A null dialog is skipped, and only the log line runs.
        if (dialog != null) {
            dialog.dismiss();
        }
        LogUtils.debug(this, "popup dismiss");
    }

    public boolean onBackPressed() {
        dismiss();
        return false;
    }

    @Override
    public final boolean onKey(final DialogInterface dialog, int keyCode, KeyEvent event) {
        // Acts only on key-down so one press fires once; false leaves the key unconsumed.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                onBackPressed();
            }
        }
        return false;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        dismiss();
    }
}

/*
 * Builds and shows a pay-password sheet as soon as the constructor runs; subclasses get the
 * outcome through three abstract callbacks. A PasswordView supplies the title, the entry boxes and
 * the pad, with its own confirm button hidden, and a plain text link sits above it. Each way out
 * dismisses the dialog first and then calls one callback: finished input goes to onPasswordInput,
 * the cancel icon goes to onClose, and the link goes to onForgetPassword. Tapping the pad's back
 * bar only hides the pad, and the dialog stays open.
 */
package com.dorsalin.lifepay.Pos.codec;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsalin.passwordkeyboard.OnInputFinishListener;
import com.dorsalin.passwordkeyboard.PasswordView;

/**
 * Pay-password dialog, shown by its constructor: six boxes and a number pad (PasswordView) and a
 * "forgot password" link. The six digits are handed to onPasswordInput once entered.
 */
public abstract class PasswordDialog {
    private final Dialog dialog;

    public PasswordDialog(Activity activity, String title) {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        final PasswordView passwordView = new PasswordView(activity);
        passwordView.getPopupTitle().setText(title);
        passwordView.getConfirmButton().setVisibility(View.GONE);
        TextView forget = new TextView(activity);
        forget.setText("忘记密码？");
        forget.setGravity(Gravity.END);
        // Converts 12dp to pixels for the link's padding; at density 2.0 this is 24 px on each
        // side.
        int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
        forget.setPadding(padding, padding, padding, padding);
        content.addView(forget);
        content.addView(passwordView);
        dialog.setContentView(content);
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background, bottom gravity and full width make the dialog sit
            // as a sheet along the bottom edge. These are applied only when a window exists.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        passwordView.setOnFinishInput(new OnInputFinishListener() {
            @Override
            public void onInputFinished(String strPassword) {
                // Dismissing first means the dialog is already gone when the subclass handles the
                // password.
                dialog.dismiss();
                onPasswordInput(strPassword);
            }
        });
        passwordView.getImgCancel().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onClose();
            }
        });
        passwordView.getVirtualKeyboardView().getLayoutBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // INVISIBLE hides the pad but keeps its space in the layout, and the dialog itself
                // stays open.
                passwordView.getVirtualKeyboardView().setVisibility(View.INVISIBLE);
            }
        });
        forget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onForgetPassword();
            }
        });
        // Because show() runs here, creating an instance is enough to put the dialog on screen.
        dialog.show();
    }

    /**
     * Called after the cancel icon has dismissed the dialog.
     */
    public abstract void onClose();

    public abstract void onForgetPassword();

    public abstract void onPasswordInput(String password);
}

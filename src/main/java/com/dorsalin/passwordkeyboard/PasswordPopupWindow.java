/*
 * Bottom popup that hosts a PasswordView, wires its confirm, cancel and keyboard-hide buttons, and
 * reports a submitted six-digit password. Callers get it from create(), chain setFinishListener
 * and optionally setCancelListener, then call showAt. Confirm shows a toast for an empty or
 * incomplete entry; otherwise it dismisses the window before passing the password on. Cancel
 * notifies the optional listener and dismisses. The constructor also sets the content's top margin
 * and title from its amount and title arguments, which create() always passes as null.
 */
package com.dorsalin.passwordkeyboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

/**
 * Password input popup window
 */
public class PasswordPopupWindow extends PopupWindow {
    private View popupView;
    private OnPasswordSubmitListener finishListener;
    private OnCancelListener cancelListener;
    private PasswordView passwordView;
    private Activity activity;

    /**
     * With both arguments null, the amount row is hidden, the top margin is 110dp and the default
     * title text is shown.
     */
    public static PasswordPopupWindow create(Activity activity) {
        return new PasswordPopupWindow(activity, null, null);
    }

    private PasswordPopupWindow(final Activity activity, String amount, String title) {
        super(activity);
        this.activity = activity;
        LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popupView = inflater.inflate(R.layout.pop_enter_password, null);
        passwordView = (PasswordView) popupView.findViewById(R.id.pwd_view);
        // Confirm button: validate the password and hand it to the listener
        passwordView.getConfirmButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pwdInfo = passwordView.getPassword();
                if (TextUtils.isEmpty(pwdInfo)) {
                    Toast.makeText(activity, "请输入密码", Toast.LENGTH_SHORT).show();
                } else if (pwdInfo.length() != 6) {
                    Toast.makeText(activity, "请输入完整密码", Toast.LENGTH_SHORT).show();
                } else {
                    // Dismissing first means the window is already gone when the listener runs.
                    dismiss();
                    finishListener.onPasswordSubmit(pwdInfo);
                }
            }
        });

        // Set the cancel button
        passwordView.getImgCancel().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
                dismiss();
            }
        });
        // Button to hide the keyboard
        passwordView.getVirtualKeyboardView().getLayoutBack().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // INVISIBLE keeps the keyboard's space in the layout; tapping any password box in
                // PasswordView makes it visible again.
                passwordView.getVirtualKeyboardView().setVisibility(View.INVISIBLE);
            }
        });

        // The cast holds only if the content view's parent is a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) passwordView.getContentView().getLayoutParams();
        if (TextUtils.isEmpty(amount)) {
            passwordView.getAmouont_layout().setVisibility(View.GONE);
            // Without the amount row the margin is larger; for example, at a density of 2.0, 110dp
            // becomes 220px.
            params.topMargin = (int) dpToPx(activity, 110f);
        } else {
            passwordView.getAmouont_layout().setVisibility(View.VISIBLE);
            passwordView.getAmount_value().setText(amount);
            params.topMargin = (int) dpToPx(activity, 80f);
        }
        if (TextUtils.isEmpty(title)) {
            passwordView.getPopupTitle().setText("请输入银行卡密码");
        } else {
            passwordView.getPopupTitle().setText(title);
        }
        // Reapplying the params makes the margin change take effect.
        passwordView.getContentView().setLayoutParams(params);

        setContentView(popupView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.pop_add_ainm);
        setBackgroundDrawable(new ColorDrawable(0x11000000)); // Semi-transparent background
    }

    public static float dpToPx(Context context, float dp) {
        // Scales by the display density; for example, 80dp at density 3.0 gives 240.0, which
        // callers truncate with an int cast.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    // Shows the window at the bottom center of the given view's window
    public PasswordPopupWindow showAt(View v) {
        showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        return this;
    }

    // Sets the callback that receives the entered password
    public PasswordPopupWindow setFinishListener(OnPasswordSubmitListener finishListener) {
        // Needed before a valid confirm, which calls this listener directly; the cancel listener
        // is optional.
        this.finishListener = finishListener;
        return this;
    }

    // Sets the callback for the cancel button
    public PasswordPopupWindow setCancelListener(OnCancelListener listener) {
        this.cancelListener = listener;
        return this;
    }

    /**
     * Return password interface
     */
    public interface OnPasswordSubmitListener {
        void onPasswordSubmit(String pwd);
    }

    public interface OnCancelListener {
        void onCancel();
    }

}

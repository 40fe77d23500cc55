/*
 * Builds and shows a styled alert dialog with an optional title, an optional message and up to two
 * buttons. The constructor inflates the layout, hides every section and sizes the card to the
 * screen. The setters fill in text and click handlers and raise a flag for each section, and
 * show() makes the flagged sections visible just before displaying the dialog. Setters must
 * therefore run before show(): visibility is applied only there, and sections are only ever made
 * visible, never hidden again. Each setter returns this, so calls can be chained.
 */
package com.MelleMex.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MelleMex.AppResources;
import com.MelleMex.Utils.ScreenHelper;
import com.MelleMex.Utils.Utils;

public class AlertDialogBuilder {
    private Context context;
    private Dialog dialog;
    private LinearLayout container;
    private RelativeLayout titleLayout;
    private RelativeLayout messageLayout;
    private RelativeLayout confirmLayout;
    private RelativeLayout cancelLayout;
    private Display display;
    private TextView titleText;
    private TextView messageText;
    private Button confirmButton;
    private Button cancelButton;

    private View dividerView;

    private int layoutId;

    /**
     * These flags are set by the resolve methods, and applyVisibility reads them to choose which
     * sections and which button arrangement appear.
     */
    private boolean titleSet = false;
    private boolean messageSet = false;
    private boolean confirmSet = false;
    private boolean cancelSet = false;
    private boolean keepDialogOpen;

    /**
     * The display comes from the activity behind the given context, so the context must lead to an
     * Activity. The whole view tree is built here, so setters can be called right after
     * construction.
     */
    public AlertDialogBuilder(Context context) {
        this.context = context;
        display = ScreenHelper.getInstance().getDisplay(Utils.getActivity(this.context));
        layoutId = AppResources.LayoutRes.alertdialog;
        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(context).inflate(layoutId, null);

        container = (LinearLayout) view.findViewById(AppResources.IdRes.lLayout_bg);

        titleLayout = (RelativeLayout) view.findViewById(
            AppResources.IdRes.TxtTitleRelativeLayout);
        // All four sections and the divider start hidden, and applyVisibility reveals only those
        // whose setter ran.
        titleLayout.setVisibility(View.GONE);

        titleText = (TextView) view.findViewById(AppResources.IdRes.TxtTitle);

        messageLayout = (RelativeLayout) view.findViewById(
            AppResources.IdRes.TxtMsgRelativeLayout);
        messageLayout.setVisibility(View.GONE);

        messageText = (TextView) view.findViewById(AppResources.IdRes.TxtMsg);

        confirmLayout = (RelativeLayout) view.findViewById(
            AppResources.IdRes.BtnConfirmRelativeLayout);
        confirmLayout.setVisibility(View.GONE);

        confirmButton = (Button) view.findViewById(AppResources.IdRes.BtnConfirm);
        cancelLayout = (RelativeLayout) view.findViewById(
            AppResources.IdRes.BtnCacelRelativeLayout);
        cancelLayout.setVisibility(View.GONE);
        cancelButton = (Button) view.findViewById(AppResources.IdRes.BtnCacel);
        dividerView = view.findViewById(AppResources.IdRes.ImgLine);
        dividerView.setVisibility(View.GONE);

        dialog = new Dialog(context, AppResources.StyleRes.AlertDialogStyle);
        dialog.setContentView(view);
        // Narrower dialog in landscape
        double scale = display.getWidth() > display.getHeight() ? 0.4 : 0.8;

        // The card width is a fraction of the display width: a 1920x1080 landscape display gives
        // 1920*0.4 = 768 px, and a 1080x1920 portrait one gives 1080*0.8 = 864 px. The height
        // wraps the content.
        FrameLayout.LayoutParams layoutParams = new FrameLayout
            .LayoutParams((int) (display.getWidth() * scale), ViewGroup.LayoutParams.WRAP_CONTENT);

        container.setLayoutParams(layoutParams);
    }

    /**
     * Called only from show(), just before the dialog appears.
     */
    private void applyVisibility() {
        if (titleSet) {
            titleLayout.setVisibility(View.VISIBLE);
        }

        if (messageSet) {
            messageLayout.setVisibility(View.VISIBLE);
        }

        // When no button was set, the confirm button becomes the lone button: it gets fixed text,
        // the single-button background and a click handler that only dismisses.
        if (!confirmSet && !cancelSet) {
            confirmButton.setText("确定");
            confirmButton.setBackgroundResource(AppResources.DrawableResources
                .alertdialog_single_selector);
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            confirmLayout.setVisibility(View.VISIBLE);
        }

        // When both buttons are set, both layouts and the divider between them show. In the
        // one-button cases below, the divider stays hidden.
        if (confirmSet && cancelSet) {
            confirmLayout.setVisibility(View.VISIBLE);
            cancelLayout.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
        }

        if (confirmSet && !cancelSet) {
            confirmLayout.setVisibility(View.VISIBLE);
        }

        if (!confirmSet && cancelSet) {
            cancelLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each resolve method marks its section as set even for blank input, then swaps a blank value
     * for the default string resource, so setTitle("") still shows a title.
     */
    private String resolveTitle(String title) {
        titleSet = true;

        if (Utils.isBlank(title)) {
            return context.getResources().getString(AppResources.StringResources.AlerDialogTitle);
        } else {
            return title;
        }
    }

    private String resolveMessage(String msg) {
        messageSet = true;

        if (Utils.isBlank(msg)) {
            return context.getResources().getString(AppResources.StringResources.AlerDialogContext);
        } else {
            return msg;
        }
    }

    private String resolveConfirm(String confirm) {
        confirmSet = true;

        if (Utils.isBlank(confirm)) {
            return context.getResources().getString(AppResources.StringResources.AlerDialogConfrim);
        } else {
            return confirm;
        }
    }

    private String resolveCancel(String cancel) {
        cancelSet = true;

        if (Utils.isBlank(cancel)) {
            return context.getResources().getString(AppResources.StringResources.AlerDialogCacel);
        } else {
            return cancel;
        }
    }

    /**
     * Does nothing when the context is null, its activity is finishing, or the dialog is already
     * showing, so a second call while the dialog is up changes nothing.
     */
    public AlertDialogBuilder show() {
        if (null != context) {
            Activity activity = Utils.getActivity(context);
            if (null != activity && !activity.isFinishing()) {
                if (null != dialog && !dialog.isShowing()) {
                    applyVisibility();
                    dialog.show();
                }
            }
        }
        return this;
    }

    public AlertDialogBuilder setTitle(String title) {
        titleText.setText(resolveTitle(title));
        return this;
    }

    public AlertDialogBuilder setMessage(String message) {
        messageText.setText(resolveMessage(message));
        return this;
    }

    public AlertDialogBuilder setConfirmButton(String btnText, final View.OnClickListener listener) {
        setConfirmListener(btnText, listener);
        return this;
    }

    /**
     * color is a color resource id resolved through the context's resources, not a raw ARGB value.
     */
    public AlertDialogBuilder setConfirmButtonColor(String btnText,int color, final View.OnClickListener listener) {
        setConfirmListener(btnText, listener);
        confirmButton.setTextColor(context.getResources().getColor(color));
        return this;
    }

    public AlertDialogBuilder setCancelButton(String btnText, final View.OnClickListener listener) {
        setCancelListener(btnText, listener);
        return this;
    }

    public AlertDialogBuilder setCancelButtonColor(String btnText, int color, final View.OnClickListener listener) {
        setCancelListener(btnText, listener);
        cancelButton.setTextColor(context.getResources().getColor(color));
        return this;
    }

    /**
     * The first flag governs the back key; the second governs touches outside the dialog.
     */
    public AlertDialogBuilder setCancelable(boolean keyBackPressable, boolean outsideTouchable) {
        dialog.setCancelable(keyBackPressable);
        dialog.setCanceledOnTouchOutside(outsideTouchable);
        return this;
    }

    /**
     * listener must be non-null, because the click handler calls it without a check. The dialog
     * closes after the listener runs unless keepDialogOpen is true; nothing in this class sets
     * that field, so by default every confirm click dismisses.
     */
    public AlertDialogBuilder setConfirmListener(String btnText, final View.OnClickListener listener) {
        confirmButton.setText(resolveConfirm(btnText));
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                if (!keepDialogOpen) {
                    dialog.dismiss();
                }
            }
        });
        return this;
    }

    public AlertDialogBuilder setMessageColor(String message,int color) {
        setMessage(message);
        messageText.setTextColor(context.getResources().getColor(color));
        return this;
    }

    /**
     * Sets the text and color through setMessageColor, then aligns the text with a Gravity value.
     */
    public AlertDialogBuilder setMessageGravity(String message,int color,int gravity) {
        setMessageColor(message,color);
        messageText.setGravity(gravity);
        return this;
    }

    /**
     * Unlike the confirm button, the cancel button always dismisses after its listener runs.
     */
    public AlertDialogBuilder setCancelListener(String btnText, final View.OnClickListener listener) {
        cancelButton.setText(resolveCancel(btnText));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }
}

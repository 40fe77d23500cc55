/*
 * Builds and shows an Android PopupWindow for an activity through chained setters. show(layoutId)
 * inflates the layout, creates the window from the stored size, animation and focus settings, and
 * places it according to the mode chosen by the anchor methods. All setters must be called before
 * show, because show reads the fields only once. While the popup is visible, the activity window
 * is dimmed to half alpha. On dismiss, the optional callback runs and full alpha is restored.
 */
package com.MelleMex.Utils;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.MelleMex.AppResources;

public class popuwindowView
{
    public enum LOCATION
    {
        CENTER, TOP_CENTER, BOTTOM_CENTER
    }

    private View anchorView = null;

    /**
     * When true, show dims the activity window to 0.5 alpha and the dismiss listener restores it
     * to 1.0. disableDimBackground turns both off.
     */
    private boolean dimBackground = true;

    /**
     * This one flag drives both setFocusable and setOutsideTouchable, so disableFocusable also
     * stops taps outside the popup from dismissing it.
     */
    private boolean focusable = true;

    private LOCATION location;

    /**
     * A value of -1 means "not set". show then falls back to the AnimationBottomFade style and to
     * BOTTOM | CENTER_HORIZONTAL gravity. For showMode, show only displays the window after
     * anchorTo or anchorAtLocation has set the mode.
     */
    private int width    = ViewGroup.LayoutParams.MATCH_PARENT, height = ViewGroup.LayoutParams.MATCH_PARENT, animationStyle = -1, showMode = -1, gravity = -1;

    /**
     * A new window is created on every show call. dismiss and isShowing act only on the most
     * recent one.
     */
    private PopupWindow popupWindow;

    private Activity    activity;

    /**
     * The listener is read when the popup closes, not when it opens, so it may also be set after
     * show.
     */
    public OnDismissCallback dismissListener;

    public popuwindowView(Activity context)
    {
        this.activity = context;
    }

    public popuwindowView disableFocusable()
    {
        this.focusable = false;
        return this;
    }

    public popuwindowView setAnimationStyle(int animationStyle)
    {
        this.animationStyle = animationStyle;
        return this;
    }

    public popuwindowView setSize(int width, int height)
    {
        this.width = width;
        this.height = height;
        return this;
    }

    /**
     * Mode 2 shows the popup as a drop-down below the anchor. With a null anchor, the activity's
     * window (decor view) is used.
     */
    public popuwindowView anchorTo(View anchouter)
    {
        this.showMode = 2;
        this.anchorView = anchouter;
        return this;
    }

    /**
     * Mode 1 places the popup with showAtLocation at zero offsets. The anchor (or the decor view
     * when it is null) only supplies the window to attach to; position comes from gravity, with -1
     * meaning bottom-centre.
     */
    public popuwindowView anchorAtLocation(View anchouter, int gravity)
    {
        this.showMode = 1;
        this.anchorView = anchouter;
        this.gravity = gravity;
        return this;
    }

    /**
     * Changes the alpha of the whole activity window. The modified attributes only take effect
     * once they are passed back through setAttributes.
     */
    public void setWindowAlpha(float alpha)
    {
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        layoutParams.alpha = alpha;
        activity.getWindow().setAttributes(layoutParams);
    }

    public void setOnDismissCallback(OnDismissCallback dismissListener)
    {
        this.dismissListener = dismissListener;
    }

    /**
     * Returns the inflated root view so the caller can look up and fill its children.
     */
    public View show(int layoutId)
    {
        View popupView = activity.getLayoutInflater().inflate(layoutId, null);
        // The window is created focusable here, and the configured focus flag then overrides this
        // on the next lines.
        popupWindow = new PopupWindow(popupView, width, height, true);
        popupWindow.setAnimationStyle(animationStyle == -1 ? AppResources.StyleRes.AnimationBottomFade : animationStyle);
        // An empty BitmapDrawable gives the window a background. On older platform versions, a
        // background is needed for outside taps to dismiss the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(focusable);
        popupWindow.setOutsideTouchable(focusable);
        if ( showMode == 1 )
        {
            popupWindow.showAtLocation(anchorView == null ? activity.getWindow().getDecorView() : anchorView, gravity == -1 ? Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL : gravity, 0, 0);
        }
        else if ( showMode == 2 )
        {
            View anchor = anchorView == null ? activity.getWindow().getDecorView() : anchorView;
            // On API 24 and above, the drop-down height is set to the space between the anchor's
            // visible bottom edge and the screen bottom, replacing the setSize height. For
            // example, heightPixels 1920 minus bottom 400 gives 1520. Older versions keep the
            // configured height.
            if ( Build.VERSION.SDK_INT >= 24 )
            {
                Rect visibleFrame = new Rect();
                anchor.getGlobalVisibleRect(visibleFrame);
                int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
                popupWindow.setHeight(height);
                popupWindow.showAsDropDown(anchor);
            }
            else
            {
                popupWindow.showAsDropDown(anchor);
            }
        }
        else if ( showMode == 3 )
        {
            if ( anchorView != null )
            {
                popupView.measure(0, 0);
                int measuredWidth = popupView.getMeasuredWidth();
                int measuredHeight = popupView.getMeasuredHeight();

                int[] location = new int[2];
                anchorView.getLocationOnScreen(location);

                if ( this.location.equals(LOCATION.TOP_CENTER) ) //顶部中心
                {
                    int xPos = location[0] + anchorView.getWidth() / 2 - measuredWidth / 2;
                    int yPos = location[1] - measuredHeight;
                    popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, xPos, yPos);
                }
                else if ( this.location.equals(LOCATION.BOTTOM_CENTER) )
                {
                    int xPos = location[0] + anchorView.getWidth() / 2 - measuredWidth / 2;
                    int yPos = location[1] + anchorView.getHeight();
                    popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, xPos, yPos);
                }
                else if ( this.location.equals(LOCATION.CENTER) )
                {
                    int xPos = location[0] + anchorView.getWidth() / 2 - measuredWidth / 2;
                    int yPos = location[1] + anchorView.getHeight() / 2 - measuredHeight / 2;
                    popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, xPos, yPos);
                }
            }
        }

        // Checking isShowing means a popup that was never placed leaves the activity at full
        // alpha.
        if ( dimBackground && popupWindow.isShowing() ) setWindowAlpha(0.5f);

        // The caller's callback runs first, and then the alpha is restored if dimming was enabled.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
                if ( dismissListener != null ) dismissListener.onDismissed();
                if ( dimBackground ) setWindowAlpha(1.0f);
            }
        });
        return popupView;
    }

    public popuwindowView disableDimBackground()
    {
        this.dimBackground = false;
        return this;
    }

    /**
     * Does nothing before the first show or once the popup has closed. A real dismissal fires the
     * listener installed in show.
     */
    public void dismiss()
    {
        if ( popupWindow != null && popupWindow.isShowing() )
        {
            popupWindow.dismiss();
        }
    }

    public boolean isShowing()
    {
        return popupWindow != null && popupWindow.isShowing();
    }

    public interface OnDismissCallback
    {
        void onDismissed();
    }

}

/*
 * Base for activities that sets up each screen in onCreate: it stores itself in activity, calls
 * the subclass's initLayout, then applies a black status bar. Every touch passes through
 * dispatchTouchEvent before normal delivery. There a subclass can opt in to hiding the keyboard
 * when a touch starts, or to closing the screen on a rightward swipe. getResources also forces the
 * font scale to 1, so text size ignores the user's system font setting.
 */
package com.MelleMex.Activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;

import com.MelleMex.AppResources;
import com.MelleMex.StatusBar.StatusBarUtil;
import com.MelleMex.Utils.ScreenHelper;
import com.MelleMex.Utils.Utils;

public abstract class BaseActivity extends AppCompatActivity {

    protected abstract void initLayout();

    public Activity activity;
    /**
     * Touch-down position, saved on ACTION_DOWN so that ACTION_UP can measure how far the finger
     * travelled.
     */
    float downX;
    float downY;

    /**
     * 默认 不响应 finishowSwipe ;
     * 重载 使 true 来开启 finishowSwipe 功能
     * @return
     */
    protected boolean shouldFinishOnSwipe() {
        return false;
    }

    /**
     * 默认 不响应 HideKeyboard ;
     * 重载 使 true 来开启 HideKeyboard 功能
     * @return
     */
    protected boolean shouldHideKeyboardOnTouch() {
        return false;
    }


    /**
     * 拦截全部触摸事件，
     * 在此分发判断某些个别页面是否需要隐藏键盘，
     * 以及滑动返回等事件
     * @param event
     * @return
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float x;
        float y;
        // Only ACTION_DOWN and ACTION_UP are handled here; moves and all other actions go straight
        // to the default dispatch below.
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                if(shouldHideKeyboardOnTouch()){
                    Utils.hideKeyboardOnTouchOutside(event, getCurrentFocus(), activity);
                }
                break;
            case MotionEvent.ACTION_UP:
                x = event.getX();
                y = event.getY();
                if(shouldFinishOnSwipe()){
                    // Both limits come from the display width. Example: on a 1080-pixel-wide
                    // display xd is 270 and yd is 90, so the finger must end more than 270 px
                    // right of where it went down while drifting less than 90 px up or down.
                    int xd = ScreenHelper.getInstance().getDisplay(activity).getWidth() / 4;//滑动终点x坐标必须大于x轴一定距离
                    int yd = ScreenHelper.getInstance().getDisplay(activity).getWidth() / 12;//滑动过程中y轴偏移值必须小于一定的数值
                    if (x - downX > xd && Math.abs(y - downY) < yd) {
                        finish();
                    }
                }
                break;
        }
        // The event is passed on in every case, so views still receive the touch even after the
        // keyboard is hidden or finish is requested.
        return super.dispatchTouchEvent(event);
    }


    /**
     * 设置状态栏
     *
     */
    protected void setStatusBar() {
        StatusBarUtil.getInstance().setColor(activity, getResources().getColor(AppResources.ColorRes.Black), 0);

    }

    /**
     *
     * 全局字体大小不受用户系统设置影响
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        if (res != null) {
            // The configuration is rewritten only when the scale differs from 1, so calls after
            // the first reset skip the update.
            if (res.getConfiguration().fontScale != 1) {
                Configuration newConfig = res.getConfiguration();
                newConfig.fontScale = 1;
                res.updateConfiguration(newConfig, res.getDisplayMetrics());
            }
        }
        return res;
    }





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before initLayout and setStatusBar so they, and the touch handling, get a
        // non-null reference to pass to the helpers.
        activity = this;
        initLayout();
        setStatusBar();
    }


}

/*
 * Colors the status bar, darkening the given color with a black overlay; one shared instance is
 * created lazily through a holder class.
 */
package com.MelleMex.StatusBar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏着色
 */
public class StatusBarUtil {

    private static class StatusBarUtilHolder {
        private static StatusBarUtil INSTANCE = new StatusBarUtil();
    }

    public static StatusBarUtil getInstance() {
        return StatusBarUtilHolder.INSTANCE;
    }

    /**
     * 设置状态栏颜色
     *
     * @param color 颜色值
     * @param alpha 叠加的黑色透明度 0~255
     */
    public void setColor(Activity activity, int color, int alpha) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        // The factor a scales each channel. Alpha 0 leaves the color as is and 255 gives black;
        // alpha 51 gives a = 0.8, so a red of 200 becomes 160.
        float a = 1 - alpha / 255f;
        int blended = Color.argb(255, (int) (Color.red(color) * a), (int) (Color.green(color) * a), (int) (Color.blue(color) * a));
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(blended);
    }
}

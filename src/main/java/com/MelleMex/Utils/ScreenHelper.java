/*
 * Screen helpers reached through a lazily created shared instance: one returns the default Display
 * from the window service, the other converts dp to pixels.
 */
package com.MelleMex.Utils;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

import com.MelleMex.Views.MClearEditText;

/**
 * 屏幕尺寸工具
 */
public class ScreenHelper {

  private static class ScreenHelperHolder {
    private static ScreenHelper INSTANCE = new ScreenHelper();
  }

  public static ScreenHelper getInstance() {
    return ScreenHelperHolder.INSTANCE;
  }

  /**
   * 当前屏幕的 Display
   */
  public Display getDisplay(Context context) {
    WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    return windowManager.getDefaultDisplay();
  }

  /**
   * dp 转 px
   */
  public int dpToPx(Context context, float dpValue) {
    // Delegates to MClearEditText, so both classes give the same pixel value for a given dp.
    return MClearEditText.dpToPx(context, dpValue);
  }
}

/*
 * Holds one activity and popup pair in static fields so dismissPopup can close the last registered
 * popup from anywhere; each register call replaces the previous pair.
 */
package com.MelleMex.Utils;

import android.app.Activity;
import android.widget.PopupWindow;

public class PopupManager {
	private static Activity activity;
	private static PopupWindow popupWindow;

	/**
	 * 记录当前显示的对话框, 供 dismissPopup 关闭
	 */
	public static void register(Activity activity, PopupWindow popupWindow) {
		PopupManager.activity = activity;
		PopupManager.popupWindow = popupWindow;
	}
	
	/**
	 * 关闭对话框
	 */
	public static void dismissPopup() {
		// If nothing is registered or the activity is finishing, nothing is dismissed and both
		// references are kept.
		if (popupWindow != null && activity != null && activity.isFinishing() == false) {
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			popupWindow = null;
			activity = null;
		}
	}
}

/*
 * Keeps one shared loading dialog with a frame animation, shown and hidden through static calls.
 * showLoading builds the dialog lazily for the current screen's context and starts the animation.
 * dismissLoading stops the animation, closes the dialog and clears all static state, so the next
 * show builds a fresh dialog. setCustomLayout affects only dialogs built after it is called.
 */
package com.MelleMex.loading;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.widget.ImageView;

import com.MelleMex.AppResources;
import com.MelleMex.Utils.Utils;

public class LoadingDialog extends Dialog {
	private static LoadingDialog instance = null;

	private static AnimationDrawable animation;

	private static Context context;

	/**
	 * -1 means the default layout is used. A custom layout must contain a view with id
	 * loadingImageView whose background is an AnimationDrawable, or the cast in
	 * createLoadingDialog fails.
	 */
	private static int customLayoutId = -1;

	private static void createLoadingDialog(Context context, boolean cancel) {
		instance = new LoadingDialog(context,AppResources.StyleRes.LoadingDialogStyle);

		instance.setContentView(-1 == customLayoutId ? AppResources.LayoutRes.loading_dialog1 : customLayoutId);
		instance.getWindow().getAttributes().gravity = Gravity.CENTER;
		instance.setCanceledOnTouchOutside(false);
		instance.setCancelable(cancel);

		ImageView loadingImageView = (ImageView) instance.findViewById(AppResources.IdRes.loadingImageView);

		animation = (AnimationDrawable) loadingImageView.getBackground();
	}

	/**
	 * Does nothing until a show call has stored a context.
	 */
	public static void dismissLoading() {
		if (null != context) {
			if (animation != null) {
				animation.stop();
			}

			if (null != instance && instance.isShowing()) {
				instance.cancel();
			}
			instance = null;
			animation = null;
			context = null;
		}
	}

	public static void setCustomLayout(int layoutId) {
		customLayoutId = layoutId;
	}

	/**
	 * cancel is used only when a new dialog is built; reusing the existing dialog keeps its
	 * earlier setting.
	 */
	public static void showLoading(Context context,boolean cancel) {
		if (null != context) {
			// A dialog made for an earlier screen (left showing when that screen closed) can't show on this one.
			if (context != LoadingDialog.context) {
				instance = null;
			}
			LoadingDialog.context = context;

			if (!Utils.getActivity(context).isFinishing()) {
				if (null == instance) {
					createLoadingDialog(context, cancel);
				}

				if (animation != null) {
					animation.start();
				}

				if (!instance.isShowing()) {
					instance.show();
				}
			}
		}
	}

	public LoadingDialog(Context context, int theme) {
		super(context, theme);
	}
}

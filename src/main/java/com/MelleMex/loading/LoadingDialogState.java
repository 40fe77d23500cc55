/*
 * Holds static state for a loading dialog and clears it on dismiss. dismissLoading acts only while
 * the stored context's activity is still running. It resets the text and ids to "" and -1 only
 * when the dialog was actually showing and gets cancelled.
 */
package com.MelleMex.loading;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;

import com.MelleMex.Utils.Utils;

public class LoadingDialogState extends Dialog {
	private static LoadingDialogState instance = null;

	private static Context context;

	private static AnimationDrawable animation;

	private static String text;
	private static int styleId;
	private static int drawableId;

	protected LoadingDialogState() {
		super(null);
	}

	public static void dismissLoading() {
		if (null != context && !Utils.getActivity(context).isFinishing()) {
			if (animation != null) {
				animation.stop();
			}

			if (null != instance && instance.isShowing()) {
				instance.cancel();
				instance = null;
				context = null;
				text="";
				styleId=-1;
				drawableId=-1;
			}
		}
	}
}

/*
 * Consumes the first Back press on the retry dialog so Back cannot close it; repeated presses and
 * other keys pass on as usual.
 */
package com.cylalix.plugin;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class DialogKeyListener implements DialogInterface.OnKeyListener {
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		boolean result = false;

		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			result = true;
		}

		return result;
	}
}

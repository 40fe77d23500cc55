/*
 * Confirm button of the retry dialog: sets confirmed before dialogDone, so connectAudio's waiting
 * thread sees the answer, then unregisters the dialog receiver.
 */
package com.cylalix.plugin;

import android.content.Context;
import android.content.DialogInterface;

final class ConfirmClickListener implements DialogInterface.OnClickListener {
	final Context context;
	ConfirmClickListener(Context context) {
		this.context = context;
	}

	public void onClick(DialogInterface dialog, int which) {
		AdiPlugin.confirmed = true;
		AdiPlugin.dialogDone = true;
		context.unregisterReceiver(AdiPlugin.dialogReceiver);
	}
}

/*
 * Cancel button of the retry dialog: sets confirmed to false before dialogDone, so connectAudio's
 * waiting thread sees the answer, then unregisters the dialog receiver.
 */
package com.cylalix.plugin;

import android.content.Context;
import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
	final Context context;
	CancelClickListener(Context context) {
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AdiPlugin.confirmed = false;
		AdiPlugin.dialogDone = true;
		context.unregisterReceiver(AdiPlugin.dialogReceiver);
	}
}

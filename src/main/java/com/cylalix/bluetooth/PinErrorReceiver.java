/*
 * Receives INTENT_ERROR broadcasts registered by PinRequestThread and maps the
 * ERROR_GETENCPINBLOCK extra to a notifier posted on the manager's main handler. 8027 gives a PIN
 * timeout, 8004 a confirm timeout, 8005 a user cancel, and the text interaction timeout an empty
 * display message. Any other value, or a missing extra, is only logged.
 */
package com.cylalix.bluetooth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class PinErrorReceiver extends BroadcastReceiver {
	
	final PinRequestThread owner;

	PinErrorReceiver(PinRequestThread owner) {
		
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		
		// The action compare ignores case. The checks below are separate ifs, but each uses equals
		// against a distinct value, so at most one matches a given extra.
		if("INTENT_ERROR".equalsIgnoreCase(intent.getAction())){
			if(intent.getStringExtra("ERROR_GETENCPINBLOCK") != null){
				Log.d(owner.owner.logTag, intent.getStringExtra("ERROR_GETENCPINBLOCK"));
			}else{
				Log.d(owner.owner.logTag, "ERROR_GETENCPINBLOCK is null");
			}
			
			if("8027".equals(intent.getStringExtra("ERROR_GETENCPINBLOCK"))){
				Log.e(owner.owner.logTag, "requestpin = 8027");
				owner.owner.mainHandler.post(new PinTimeoutNotifier(this));
			}
			
			if("8004".equals(intent.getStringExtra("ERROR_GETENCPINBLOCK"))){
				Log.e(owner.owner.logTag, "requestpin = 8004");
				owner.owner.mainHandler.post(new ConfirmPinTimeoutNotifier(this));
			}
			
			if("8005".equals(intent.getStringExtra("ERROR_GETENCPINBLOCK"))){
				Log.e(owner.owner.logTag, "requestpin = 8005");
				owner.owner.mainHandler.post(new PinCancelNotifier(this));
			}
			
			if("interaction timeout".equals(intent.getStringExtra("ERROR_GETENCPINBLOCK"))){
				Log.e(owner.owner.logTag, "requestpin = interaction timeout");
				owner.owner.mainHandler.post(new PinInteractionTimeoutNotifier(this));
			}
		}
	}

}

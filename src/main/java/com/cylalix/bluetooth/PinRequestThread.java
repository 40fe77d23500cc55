/*
 * Asks the reader for an encrypted PIN block on a worker thread and posts the result as
 * PINResult.ENTERED through PinResultPoster. It requires a ready or connected device and registers
 * the INTENT_ERROR receiver once per manager, so reader-side PIN errors reach PinErrorReceiver. It
 * reads the PN that CheckCardThread left in selectedAddress and returns silently without one. A
 * non-9000 pinErrorCode also returns without any callback, while an exception posts COMM_ERROR.
 */
package com.cylalix.bluetooth;

import android.content.IntentFilter;
import android.util.Log;

import com.welvevia.device.api.SwipeBasic;
import com.cylalix.device.callback.PinResultPoster;

import java.util.HashMap;

class PinRequestThread extends Thread {

	final BluetoothDeviceManager owner;
	final byte pinType;
	final String cardNumber;

	PinRequestThread(BluetoothDeviceManager owner,byte pinType,String cardNumber) {
		
		this.owner = owner;
		this.pinType = pinType;
		this.cardNumber = cardNumber;
	}

	@Override
	public void run() {
		
		try {

			if (!owner.isDeviceReady() && !owner.isBTConnected(null, null)) {
				Log.e(owner.logTag, "当前无设备连接");
				owner.mainHandler.post(new PinNotConnectedNotifier(this));
				return;
			}
			
			// Registered only when the manager holds no receiver. BluetoothStopThread unregisters
			// it and clears the field, so the next request registers again.
			if(null == owner.pinReceiver){
				
				Log.d(owner.logTag, "开启蓝牙连接状态的监听");
				
				owner.pinReceiver = new PinErrorReceiver(this);
				IntentFilter filter = new IntentFilter();
				filter.addAction("INTENT_ERROR");
				owner.context.registerReceiver(owner.pinReceiver, filter);
			}
			
			String pn = owner.selectedAddress;
			Log.d(owner.logTag, pn+"");
			
			if(pn == null){
				Log.d(owner.logTag, "pn is null");
				return;
			}
			
			String pinblock = null;
			if(pn.startsWith("") || pn.startsWith("")){
				
				
				HashMap<String, String> result = owner.mposApi.getEncPinblock(null, pinType);
				if(!"9000".equals(result.get("pinErrorCode"))){
					return;
				}
				pinblock = owner.toUpperIfPresent(result.get("encPinblock"));
				//PIN信息获取完成
			}
			
			if(pn.startsWith("")){
				String tmpCardNumber = owner.toUpperIfPresent(owner.unpackData(cardNumber));
				if(tmpCardNumber == null){
					// no PIN typed on the phone: the block typed on the reader's keypad stands
					pinblock = pinblock != null ? pinblock : "ffffffffffffffff".toUpperCase();
				}else {
					// card number prefixed with its hex length
					String str = Integer.toHexString(tmpCardNumber.length());
					
					// Example: a 16-digit number gives the two-character length 10, so the else
					// branch yields 10 followed by the digits, 18 characters in all.
					if(str.length() < 2){
						str = ""+str+tmpCardNumber;
					}else{
						str = str+tmpCardNumber;
					}
					int cardLength = str.length();
					for(int x=cardLength;x<16;x++){
						str = str + "";
					}
					
					HashMap<String, String> dataMap = owner.mposApi.getEncPinblock(str, pinType);
					if(!"9000".equals(dataMap.get("pinErrorCode"))){
						return;
					}
					pinblock = owner.toUpperIfPresent(dataMap.get("encPinblock"));
				}
			}
			
			owner.mainHandler.post(new PinResultPoster(SwipeBasic.PINResult.ENTERED,pinblock,owner.swipeDelegate,owner.mainHandler));
		}catch (Exception e) {
			e.printStackTrace();
			owner.mainHandler.post(new PinCommErrorNotifier(this));
			Log.e(owner.logTag,"error occurs trying to involke getDeviceID");
		}
	}

}

/*
 * Runs one card read on a worker thread and turns the reader's result map into delegate callbacks
 * posted to the main handler. It first requires a ready or connected device. It takes the device
 * id from pendingData when one was left there, and otherwise asks the device. The PN is stored in
 * selectedAddress for PinRequestThread. swipeCard's errorCode then picks one path: cancel,
 * timeout, user cancel, a card result, or MAG_HEAD_FAIL for any other code.
 */
package com.cylalix.bluetooth;

import android.util.Log;

import com.welvevia.device.api.SwipeBasic;
import com.cylalix.device.callback.CheckCardPoster;
import com.cylalix.device.callback.OnlineProcessPoster;

import java.util.HashMap;
import java.util.Hashtable;

class CheckCardThread extends Thread {

	final BluetoothDeviceManager owner;
	final String cardSlot;
	final String cardMode;

	CheckCardThread(BluetoothDeviceManager owner,String cardSlot,String cardMode) {
		
		this.owner = owner;
		this.cardSlot = cardSlot;
		this.cardMode = cardMode;
	}

	@Override
	public void run() {
		
		// Cleared first so that a failed or aborted read leaves no earlier PN behind;
		// PinRequestThread returns without a callback when this is null.
		owner.selectedAddress = null;
		try {
			
			if (!owner.isDeviceReady() && !owner.isBTConnected(null, null)) {
				Log.e(owner.logTag, "当前无设备连接");
				owner.mainHandler.post(new CheckCardNoDeviceNotice(this));
				return;
			}
			
			String deviceId = null;
			if(null == owner.pendingData){
				deviceId = owner.mposApi.getDeviceId();
			}else{
				deviceId = owner.pendingData;
			}

			String pnNum = owner.getDevicePn();

			if (pnNum == null) {
				Log.d(owner.logTag, "pn is null");
				owner.mainHandler.post(new SwipeCommErrorNotifier(this));
				return;
			}
			
			Log.d(owner.logTag, "pnNum:"+pnNum);
			owner.selectedAddress = pnNum;
				
			// Posted before swipeCard, whose map comes back on this thread, so this notice reaches
			// the main handler ahead of any result.
			owner.mainHandler.post(new ReleaseDeviceNotice(this));

			HashMap<String, String> map = null;
			String cardType = "";

			// A null map makes the following get throw, so the catch reports COMM_ERROR.
			map = owner.mposApi.swipeCard(cardSlot, cardMode, (byte)0, (byte)0x23);
					 
			if("0011".equals(map.get("errorCode"))){
				Log.e(owner.logTag, "收到取消指令");
				owner.mainHandler.post(new CheckCardCancelNotifier(this));
			}else{
				SwipeBasic.CheckCardResult checkCardResult = SwipeBasic.CheckCardResult.NONE;
				
				Hashtable tableValue = new Hashtable();
				// For 8027, checkCardResult is set but no CheckCardPoster is posted, so the
				// delegate only sees the TIMEOUT error.
				if("8027".equals(map.get("errorCode"))){
					checkCardResult = SwipeBasic.CheckCardResult.BAD_SWIPE;
					owner.mainHandler.post(new SwipeTimeoutNotifier(this));
				}else if("8004".equals(map.get("errorCode"))){
					owner.mainHandler.post(new CardNumberTimeoutNotifier(this));
				}else if("8005".equals(map.get("errorCode"))){
					owner.mainHandler.post(new SwipeCancelNotifier(this));
				}else if("9000".equals(map.get("errorCode"))){
					cardType = map.get("cardType");
					// Hashtable rejects null values, so a null from the map, from toUpperIfPresent
					// or from deviceId throws here. The catch then posts COMM_ERROR instead of a
					// card result.
					if("00".equals(cardType)){
						checkCardResult = SwipeBasic.CheckCardResult.MCR;
						
						tableValue.put("cardNumber", map.get("cardNumber"));
						tableValue.put("cardholderName", "");
						tableValue.put("expiryDate", owner.toUpperIfPresent(map.get("expiryDate")));
						tableValue.put("serviceCode", owner.toUpperIfPresent(map.get("serviceCode")));
						tableValue.put("encTrack2Ex", owner.toUpperIfPresent(map.get("encTrack2Ex")));
						tableValue.put("encTrack3Ex", owner.toUpperIfPresent(map.get("encTrack3Ex")));
						tableValue.put("deviceId", deviceId);
						owner.mainHandler.post(new CheckCardPoster(checkCardResult,tableValue,owner.swipeDelegate,owner.mainHandler));
					}else{
						// "01" maps to ICC; any other card type, including a missing one, maps to
						// NFC.
						if("01".equals(cardType)){
							checkCardResult = SwipeBasic.CheckCardResult.ICC;
						}else{
							checkCardResult = SwipeBasic.CheckCardResult.NFC;
						}
						
						// Two tables are built from the same fields. tableValue also carries
						// deviceId and goes to CheckCardPoster; tableA, without deviceId, goes to
						// OnlineProcessPoster. Both set PinFlag to 1 and are posted in that order.
						Hashtable tableA = new Hashtable();
						tableValue.put("cardSeqNum", owner.toUpperIfPresent(map.get("cardSeqNum")));
						tableValue.put("cardNumber", owner.toUpperIfPresent( map.get("cardNumber")));
						tableValue.put("icData", owner.toUpperIfPresent(map.get("icData")));
						tableValue.put("encTrack2Ex", owner.toUpperIfPresent(map.get("encTrack2Ex")));
						tableValue.put("expiryDate", owner.toUpperIfPresent(map.get("expiryDate")));
						tableValue.put("deviceId", deviceId);
						tableValue.put("PinFlag", "1");
						owner.mainHandler.post(new CheckCardPoster(checkCardResult,tableValue,owner.swipeDelegate,owner.mainHandler));
					
						tableA.put("cardSeqNum", owner.toUpperIfPresent(map.get("cardSeqNum")));
						tableA.put("cardNumber", owner.toUpperIfPresent(map.get("cardNumber")));
						tableA.put("icData", owner.toUpperIfPresent(map.get("icData")));
						tableA.put("encTrack2Ex", owner.toUpperIfPresent(map.get("encTrack2Ex")));
						tableA.put("expiryDate", owner.toUpperIfPresent(map.get("expiryDate")));
						tableA.put("PinFlag", "1");
						owner.mainHandler.post(new OnlineProcessPoster(tableA,owner.swipeDelegate,owner.mainHandler));
					}
				}else{
					// Any other errorCode, including a missing one, posts MAG_HEAD_FAIL with an
					// empty table.
					checkCardResult = SwipeBasic.CheckCardResult.MAG_HEAD_FAIL;
					owner.mainHandler.post(new CheckCardPoster(checkCardResult,tableValue,owner.swipeDelegate,owner.mainHandler));
				}
			}
			
		} catch (Exception e) {
			
			Log.e(owner.logTag,"error occurs trying to involke checkCard.");
				
			owner.mainHandler.post(new SwipeCommErrorNotifier(this));
			e.printStackTrace();
		}
	}

}

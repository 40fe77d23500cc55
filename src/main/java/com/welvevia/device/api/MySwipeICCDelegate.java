/*
 * Turns card-reader callbacks into integer-coded Message objects for an Android Handler, some with
 * a payload in obj. Many callbacks only log. Connection, card, PIN, key, error and display events
 * go through sendWhat or sendMessage, which drop the message once the Activity is finishing. Card
 * data takes two steps: onCheckCardResult either packs a magnetic-stripe result at once or records
 * in iccCard whether a chip came by contact or contactless, and onOnlineProcess later uses that
 * flag when sendCardResult fills a CardPosBean. A Bluetooth disconnect goes out as an explicit
 * broadcast instead.
 */
package com.welvevia.device.api;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.MelleMex.Utils.Utils;
import com.welvevia.method.CardPosBean;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

public class MySwipeICCDelegate implements SwipeICCCallback {

	/**
	 * Must be an Activity, because the send helpers cast it to check isFinishing; it also shows
	 * toasts and sends the disconnect broadcast.
	 */
	private Context context;
	/**
	 * Starts false, becomes true after an ICC check and false after NFC, and other results leave
	 * it unchanged. A chip result with no prior ICC or NFC check is therefore packed as NFC.
	 */
	private boolean iccCard;
	private Handler handler;

	enum ResultCardType {
		IC_NFC, MCR
	}

	public MySwipeICCDelegate(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	public void onStartPboc() {
		Utils.logLong("MySwipeICCDelegate", "onStartPboc...");
	}

	@Override
	public void onTransactionResult(SwipeBasic.TransactionResult result, Hashtable<String, String> data) {
		Utils.logLong("MySwipeICCDelegate", "onReturnTransactionResult..." + result);
	}

	@Override
	public void onPowerOnIccResult(boolean isSuccess, String atr, int atrLen) {
		Utils.logLong("MySwipeICCDelegate", "onReturnPowerOnIccResult..." + atr);
	}

	@Override
	public void onPowerOffIccResult(boolean isSuccess) {
		Utils.logLong("MySwipeICCDelegate", "onReturnPowerOffIccResult...isSuccess=" + isSuccess);
	}

	@Override
	public void onApduResult(boolean isSuccess, String apduResp, int apduRespLen) {
		Utils.logLong("MySwipeICCDelegate", "onReturnApduResult...isSuccess=" + isSuccess);
	}

	@Override
	public void onOnlineProcess(Hashtable<String, String> cardData) {
		Utils.logLong("MySwipeICCDelegate", "onRequestOnlineProcess print result data>>>>>>\n>>>>>>>"
				+ cardData.keySet() + ">>>>>>>>>>>end");
		sendCardResult(ResultCardType.IC_NFC, cardData);
	}

	@Override
	public void onCheckCardResult(SwipeBasic.CheckCardResult result, Hashtable<String, String> cardData) {
		Utils.logLong("MySwipeICCDelegate", "onReturnCheckCardResult print result data>>>>>>>>>>>>>check card result:"
				+ result + "\n>>>>>>>" + cardData.keySet() + ">>>>>>>>>>>end");
		// These are separate checks rather than a switch. NONE, NOT_ICC and OLD_DEVICE send
		// nothing and show nothing, and ICC or NFC only set the flag for the later online process.
		if (result == SwipeBasic.CheckCardResult.MCR) {
			sendCardResult(ResultCardType.MCR, cardData);
		} else if (result == SwipeBasic.CheckCardResult.ICC) {
			iccCard = true;
		} else if (result == SwipeBasic.CheckCardResult.NFC) {
			iccCard = false;
		}
		if (result == SwipeBasic.CheckCardResult.BAD_SWIPE) {
			sendWhat(10);
		}
		if (result == SwipeBasic.CheckCardResult.MAG_HEAD_FAIL) {
		}
		if (result == SwipeBasic.CheckCardResult.NO_RESPONSE) {
			Utils.showToast("机器未应答", context);
		}
		if (result == SwipeBasic.CheckCardResult.PENDING_PROCESS) {
			Utils.showToast("有未完成交易需要处理", context);
		}
	}

	/**
	 * 组装刷卡结果并发送到handler
	 */
	private void sendCardResult(Enum type, Hashtable<String, String> cardData) {
		// Code 8 carries a CardPosBean in obj for both card kinds.
		Message what = Message.obtain();
		what.what = 8;
		CardPosBean posBean = new CardPosBean();

		// Types other than the two constants build a bean but send nothing.
		if (type == ResultCardType.IC_NFC) {
			posBean.setSwipeType("IC_NFC");
			// Contact versus contactless comes from the iccCard flag, not from cardData; the flag
			// also picks between the two fixed point-of-service values.
			posBean.setType(iccCard ? "ICC" : "NFC");
			posBean.setIcc(iccCard);
			posBean.setTrack2Length("1051");
			posBean.setPointService(iccCard ? "051" : "071");
			posBean.setEncTrack3("");
			posBean.setServiceCode("000");

			// Unlisted keys are ignored. cardNumber and PAN both set the card number, so if both
			// appear, the one Hashtable iterates last wins, and that order is not defined.
			for (Map.Entry<String, String> entry : cardData.entrySet()) {
				Utils.logLong("MySwipeICCDelegate", "onRequestOnlineProcess print result data>>>>>>" + entry.getKey());
				switch (entry.getKey()) {
				case "encTrack2Ex":
					posBean.setEncTrack2(entry.getValue());
					break;
				case "icData":
					posBean.setIc(entry.getValue());
					break;
				case "cardNumber":
					posBean.setCardNumber(entry.getValue());
					break;
				case "cardSeqNum":
					posBean.setCardSn(entry.getValue());
					break;
				case "PAN":
					posBean.setCardNumber(entry.getValue());
					break;
				case "expiryDate":
					posBean.setCardExpDate(entry.getValue());
					break;
				}
			}
			what.obj = posBean;
			sendMessage(what);
		} else if (type == ResultCardType.MCR) {
			// Chip-only fields are emptied here. The service code and encrypted track 3 come from
			// cardData on this path, whereas the chip path fixes them.
			posBean.setType("MCR");
			posBean.setSwipeType("MCR");
			posBean.setTrack2Length("1021");
			posBean.setPointService("021");
			posBean.setIc("");
			posBean.setCardSn("");
			for (Map.Entry<String, String> entry : cardData.entrySet()) {
				Utils.logLong("MySwipeICCDelegate", "check card result:  print result data>>>> " + entry.getKey());
				switch (entry.getKey()) {
				case "encTrack2Ex":
					posBean.setEncTrack2(entry.getValue());
					break;
				case "encTrack3Ex":
					posBean.setEncTrack3(entry.getValue());
					break;
				case "cardNumber":
					posBean.setCardNumber(entry.getValue());
					break;
				case "expiryDate":
					posBean.setCardExpDate(entry.getValue());
					break;
				case "serviceCode":
					posBean.setServiceCode(entry.getValue());
					break;
				}
			}
			what.obj = posBean;
			sendMessage(what);
		}

	}

	@Override
	public void onUpdateAidResult(boolean state) {
		Utils.logLong("MySwipeICCDelegate", "onReturnUpdateAIDResult...result=" + state);
	}

	@Override
	public void onUpdateRidResult(boolean state) {
		Utils.logLong("MySwipeICCDelegate", "onReturnUpdateRIDResult...result=" + state);
	}

	@Override
	public void onSelectApplication(ArrayList<String> applicationList) {
		Utils.logLong("MySwipeICCDelegate", "onRequestSelectApplication...applicationList=" + applicationList.size());
	}

	@Override
	public void onCardReaderChecked(boolean isConnectCardReader) {
		Utils.logLong("MySwipeICCDelegate", "检测刷卡器结果...result= " + isConnectCardReader);

	}

	@Override
	public void onWaitForCard() {
		Utils.logLong("MySwipeICCDelegate", "onWaitForCard...");
		sendWhat(7);
	}

	@Override
	public void onDeviceId(String dataId) {
		Utils.logLong("MySwipeICCDelegate", "onReturnDeviceID...deviceID=" + dataId);
		Message what = Message.obtain();
		what.what = 15;

		what.obj = dataId;
		sendMessage(what);

	}

	@Override
	public void onDeviceInfo(Hashtable<String, String> deviceInfo) {
		Utils.logLong("MySwipeICCDelegate", "onReturnDeviceInfo..." + deviceInfo.toString());
		Message what = Message.obtain();
		what.obj = deviceInfo;
		// Code 3 carries the device info table in obj, as code 15 carries the device ID string.
		what.what = 3;
		sendMessage(what);
	}

	@Override
	public void onNoDeviceDetected() {
		Utils.logLong("MySwipeICCDelegate", "onNoDeviceDetected...");

	}

	@Override
	public void onDevicePlugged() {
		Utils.logLong("MySwipeICCDelegate", "onDevicePlugged...");
		sendWhat(1);
	}

	@Override
	public void onDeviceUnplugged() {
		Utils.logLong("MySwipeICCDelegate", "onDeviceUnplugged...");
		sendWhat(9);
	}

	@Override
	public void onDeviceConnected() {
		Utils.logLong("MySwipeICCDelegate", "onDeviceConnected...");
		sendWhat(2);
	}

	/**
	 * 蓝牙断开后发送广播通知
	 */
	@Override
	public void onBluetoothDisconnected() {
		Utils.logLong("MySwipeICCDelegate", "蓝牙设备断开成功！！");
		// The explicit component limits delivery to one receiver class; no handler message is sent
		// for this event.
		Intent intent = new Intent();
		intent.setAction("com.bluetooch.ty.disconnect.success");
		intent.setComponent(new ComponentName("com.dorsalin.lifepay", "com.welvevia.method.tyDisConnectSlowDealReceiver"));
		context.sendBroadcast(intent);
	}

	@Override
	public void onError(SwipeBasic.ErrorCode errCode, String errMsg) {
		Utils.logLong("MySwipeICCDelegate", "errcode: " + errCode + "::: msg: " + errMsg);

		// Only four codes reach the handler: 11 and 12 as empty messages, and 13 and 14 with
		// errMsg in obj. Every other code is only logged.
		switch (errCode) {
		case DEVICE_POWER_OFF:
			sendWhat(11);
			break;
		case TIMEOUT:
			sendWhat(12);
			break;
		case COMM_ERROR:
			Message what = Message.obtain();
			what.what = 13;
			what.obj = errMsg;
			sendMessage(what);
			break;
		case UNKNOWN:
			Message obtain = Message.obtain();
			obtain.what = 14;
			obtain.obj = errMsg;
			sendMessage(obtain);
			break;
		default:
			break;
		}
	}

	@Override
	public void onDisplayText(String msg) {
		Utils.logLong("MySwipeICCDelegate", "display text: " + msg);
		// Only text mentioning card swiping, a password or no device goes out as code 16, and a
		// no-device text also gets a retry prompt appended. Anything else is logged and dropped.
		if (msg.indexOf("刷卡") != -1 || msg.indexOf("密码") != -1 || msg.indexOf("无设备") != -1) {
			if (msg.indexOf("无设备") != -1) {
				msg += ",请重试!";
			}

			Message what = Message.obtain();
			what.what = 16;
			what.obj = msg;
			sendMessage(what);

		}
	}

	@Override
	public void onPinResult(SwipeBasic.PINResult pinResultEnum, String pinBlock) {
		Utils.logLong("MySwipeICCDelegate", "密码获取成功pin >>>>>");
		Utils.logLong("MySwipeICCDelegate", "密码获取成功PINResult >>>>>" + pinResultEnum.name());
		// Code 6 carries pinBlock for every PINResult, including BYPASS and CANCEL; the result
		// itself is only logged.
		Message message = Message.obtain();
		message.what = 6;
		message.obj = pinBlock;
		sendMessage(message);

	}

	@Override
	public void onWorkKeyUpdated(boolean isUpdateSuccess) {
		Utils.logLong("MySwipeICCDelegate", "onReturnUpdateWorkKeyResult>>>>" + isUpdateSuccess);

		if (isUpdateSuccess) {
			sendWhat(4);
		} else {
			sendWhat(5);
		}
	}

	@Override
	public void onSerialNumber(String serialNumber) {
		Utils.logLong("MySwipeICCDelegate", "seriaNumber" + serialNumber);
	}

	@Override
	public void onTSerialNumberUpdated(boolean isUpdateSuccess) {
		Utils.logLong("MySwipeICCDelegate", "onReturnUpdateTSerialNumber....result=" + isUpdateSuccess);
	}

	/**
	 * Send message to handler.
	 */
	private void sendWhat(int what) {
		// The cast throws ClassCastException for a non-Activity context. Once the Activity is
		// finishing, messages are discarded.
		if (!((Activity) context).isFinishing())
			handler.sendEmptyMessage(what);
	}

	/**
	 * Send message to handler.
	 */
	private void sendMessage(Message what) {
		if (!((Activity) context).isFinishing())
			handler.sendMessage(what);
	}
}

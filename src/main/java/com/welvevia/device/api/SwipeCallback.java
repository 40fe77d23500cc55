package com.welvevia.device.api;

import java.util.Hashtable;

/**
 * Events from a card reader. MySwipeICCDelegate implements them through SwipeICCCallback and
 * forwards most of them to a Handler.
 */
public interface SwipeCallback {

	/**
	 * 当没检测到设备时调用
	 */
	void onNoDeviceDetected();

	void onDevicePlugged();

	void onDeviceUnplugged();

	void onDeviceConnected();

	/**
	 * 蓝牙连接断开回调
	 */
	void onBluetoothDisconnected();

	/**
	 * 显示输出内容
	 * 
	 * @param msg
	 */
	void onDisplayText(String msg);

	/**
	 * 刷卡后返回卡的类型
	 * 
	 * @param result
	 * @param cardData
	 */
	void onCheckCardResult(SwipeBasic.CheckCardResult result, Hashtable<String, String> cardData);

	/**
	 * 获取设备硬件信息
	 * 
	 * @param deviceInfo
	 */
	void onDeviceInfo(Hashtable<String, String> deviceInfo);

	/**
	 * On return device id
	 * 
	 * @param dataId
	 */
	void onDeviceId(String dataId);

	/**
	 * 工作秘钥更新结果
	 * 
	 * @param isUpdateSuccess
	 */
	void onWorkKeyUpdated(boolean isUpdateSuccess);

	void onPinResult(SwipeBasic.PINResult pinResultEnum, String pinBlock);

	void onCardReaderChecked(boolean isConnectCardReader);

	/**
	 * Receives the error code and its message together; the implementation decides per code what
	 * to forward.
	 */
	void onError(SwipeBasic.ErrorCode errCode, String errMsg);

	void onSerialNumber(String serialNumber);

	void onTSerialNumberUpdated(boolean isUpdateSuccess);

	void onWaitForCard();

}

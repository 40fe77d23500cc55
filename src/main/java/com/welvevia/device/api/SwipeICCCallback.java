package com.welvevia.device.api;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * IC and contactless events added to SwipeCallback. In MySwipeICCDelegate, onOnlineProcess
 * delivers the card data for both ICC and NFC reads.
 */
public interface SwipeICCCallback extends SwipeCallback {

	void onStartPboc();

	void onTransactionResult(SwipeBasic.TransactionResult result, Hashtable<String, String> cardData);

	/**
	 * 获取到多个AID应用时调用
	 * */
	void onSelectApplication(ArrayList<String> applicationList);

	/**
	 * 联机验证流程接口回调
	 * 
	 * @param cardData
	 */
	void onOnlineProcess(Hashtable<String, String> cardData);

	/**
	 * 下电返回 isSuccess只在断电成功的时候才会返回true
	 * 
	 * @param isSuccess
	 */
	void onPowerOffIccResult(boolean isSuccess);

	/** 上电返回 */
	void onPowerOnIccResult(boolean isSuccess, String atr, int atrLen);

	/**
	 * AID更新回调
	 *
	 * @param isSuccess
	 */
	void onUpdateAidResult(boolean isSuccess);

	/**
	 * 刷卡器和卡（多数是ic卡）进行数据交换后回调
	 * 
	 * @param isSuccess
	 * @param apduResp
	 * @param apduRespLen
	 */
	void onApduResult(boolean isSuccess, String apduResp, int apduRespLen);

	/**
	 * RID更新回调
	 * 
	 * @param isSuccess
	 */
	void onUpdateRidResult(boolean isSuccess);

}

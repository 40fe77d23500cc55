/*
 * Lets a caller hold either reader as one SwipeOperations type and call any method without
 * checking which reader it is. A method the reader does not override silently does nothing. A
 * query that is not overridden returns false or an empty string, so a missing feature looks like a
 * failed check rather than an error.
 */
package com.welvevia.device.api;

/**
 * The reader operations, on top of the SwipeBasic enums. The readers name the same operation
 * differently, so each one is a default method and a reader overrides the ones it offers.
 */
public interface SwipeOperations extends SwipeBasic {

	// DL reader (com.zalretec.lib.reader.CardReaderManager)
	default void setDevice(SwipeCallback callback) {}

	default void restart() {}

	default void startPolling(String method, String address) {}

	default void stop() {}

	default void release() {}

	default void powerOff() {}

	default void powerOn() {}

	default void startTransaction(PbocOption option, TransactionType type, int amount, String transData, boolean enablePinPad) {}

	default void cancel() {}

	default void startPinEntry(String cardNo, int key) {}

	default void onPinEntered() {}

	default void loadWorkingKey(String wkp, String wkv, String mkp, String mkv) {}

	/**
	 * Returns false unless overridden, so a reader without this check always looks not ready, and
	 * callers can't tell that from a genuine not-ready state.
	 */
	default boolean isReady(String address, String method) { return false; }

	// XDL reader (com.newland.welvevia.swpier.SwiperController)
	default void checkCard(PbocOption pbocOption, TransactionType transactionType, int amount, String dateTime, boolean forceIC) {}

	default void checkDevice() {}

	default void cancelSelectApplication() {}

	default void confirmTransaction() {}

	/**
	 * Returns an empty string, not null, when not overridden.
	 */
	default String getApiVersion() { return ""; }

	default void getDeviceID() {}

	default void getDeviceInfo() {}

	default void getTSerialNumber() {}

	default void interruptDevice() {}

	/**
	 * Like isReady, this is false by default, as is isDevicePresent, so a reader lacking them
	 * reports no connection and no device.
	 */
	default boolean isBTConnected(String name, String address) { return false; }

	default boolean isDevicePresent() { return false; }

	default void powerOffIcc() {}

	default void powerOnIcc() {}

	default void printerInit() {}

	default void requestPIN(String pin, int tPinBypassAllowed) {}

	default void resetSwipe() {}

	default void selectApplication(int appIndex) {}

	default void sendApdu(String apdu, int apduLength) {}

	default void sendOnlineProcessResult(java.util.Hashtable<String, String> onlineResponseTb) {}

	default void setAscStr(int format, int contrast, int align, int lineSpacing, String text) {}

	default void setBmpStr(int[] dimensions, int width, int height, byte[] bmpData) {}

	default void setBluetoothPrinterDelegate(com.welvevia.listener.IntListener delegate) {}

	default void setDeviceType(int i) {}

	default void setSwipeDelegate(SwipeCallback callback) {}

	default void startAudio() {}

	default void startBluetooth(String name, String address) {}

	default void stopAudio() {}

	default void stopBluetooth() {}

	default void updateAID(Operation op, String aid) {}

	default void updateRID(Operation op, String rid) {}

	default void updateTSerialNumber(String tSerialNumber) {}

	default void updateWorkKey(String ckey, String ckeyCheckValue, String pkey, String pkeyCheckValue) {}

	default void beginPrint() {}

}

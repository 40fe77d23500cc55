package com.zalretec.lib.reader;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.zalretec.lib.bluetooth2.BlueManager;
import com.zalretec.lib.bluetooth2.SwipeSendManager;
import com.zalretec.lib.codec.ByteUtils;
import com.zalretec.lib.codec.Config;
import com.zalretec.lib.codec.LogUtils;
import com.zalretec.lib.listener.BlueConnectListener;
import com.zalretec.lib.model.DcBlueDevice;
import com.zalretec.lib.model.DeviceSummary;
import com.zalretec.lib.callback.BlueDeviceCallback;
import com.zalretec.lib.callback.ReaderCallback;
import com.zalretec.lib.errors.ErrorMessage;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Handles card-reader operations: device scanning, connection, card swiping and various device queries.
 */
class CardSwiper {

	private Context context = null;
	private static BlueManager blueManager = null;
	private static BlueDeviceCallback bleListener = null;
	private static ReaderCallback swipeListener = null;

	private static List<DcBlueDevice> scannedDevices = new CopyOnWriteArrayList<DcBlueDevice>();
	private static Map<String, String> deviceInfo = null;
	private static String cardNumber;
	private static String track2;
	private static DcBlueDevice foundDevice;

	private static boolean busy = false;
	private static int reconnectTimes = 0;
	private static boolean lastResult = false;

	private static String ksn = null;
	private static String errorMessage = "";
	private static String pinBlock = "";
	private static boolean workingKeyOk = false;
	private static Map<String, String> swipeResult = null;

	private String address;
	private long timeoutSeconds;
	private int transType = 0;
	private String amountText = "";
	private char cardType = 0x00;

	private static Handler normalHandler = new NormalHandler();
	private static Handler errorHandler = new ErrorHandler();
	private static String tempText = "";

	CardSwiper(Context context) {
		this.context = context;
		LogUtils.logError("DCSwipeCtrl,context=" + context);
		/* 模式判断 */
		if (Config.verboseMode) {
			setSupportBle(false);
		} else {
			setSupportBle(Build.VERSION.SDK_INT >= 18);
		}
		if (blueManager == null) {
			LogUtils.logDebug("create mBlueManager");
			blueManager = BlueManager.getInstance(context, new BlueConnectListener() {
				@Override
				public void onConnectResult(int state, DcBlueDevice device) {
					LogUtils.logDebug("scan state::" + state);
					if (state == 1) {
						refreshScanResults();
						if (reconnectTimes == 1) {
							for (int i = 0; i < scannedDevices.size(); i++) {
								if (address.equals(scannedDevices.get(i).getAddress())) {
									LogUtils.logDebug("找到了同Mac不同模式的设备");
									stopScan();
									connectDevice(address, timeoutSeconds);
									break;
								}
							}
						} else {
							if (normalHandler != null) {
								foundDevice = device;
								normalHandler.sendEmptyMessage(1063);
							}
						}
					} else if (state == 0) {
						if (normalHandler != null) {
							normalHandler.sendEmptyMessage(1064);
						}
					} else if (state == 2) {
						if (reconnectTimes == 1) {
							reconnectTimes = 0;
							if (normalHandler != null) {
								normalHandler.sendEmptyMessage(1002);
							}
						} else {
							if (normalHandler != null) {
								normalHandler.sendEmptyMessage(1064);
							}
						}
					}
				}

				@Override
				public void onStateChanged(int state, DcBlueDevice device) {
					LogUtils.logDebug("con state::" + state + ",mBlueReconnectTimes::" + reconnectTimes + ",isSupportBle::"
							+ Config.bleSupported + ",isSupportAutoSwitch::" + Config.autoSwitchSupported);
					if (state == 0) {
						if (reconnectTimes == 0 && Config.bleSupported && Config.autoSwitchSupported) {
							LogUtils.logDebug("蓝牙模式切换连接");
							if (Config.bleOnlyMode) {
								setBleOnlyMode(false);
							} else {
								setBleOnlyMode(true);
							}
							reconnectTimes = reconnectTimes + 1;
							LogUtils.logDebug("直接连接");
							connectDevice(address, 10);
						} else {
							LogUtils.logDebug("蓝牙连接失败");
							reconnectTimes = 0;
							if (normalHandler != null) {
								normalHandler.sendEmptyMessage(1002);
							}
						}
					} else if (state == 1) {
						reconnectTimes = 0;
						if (normalHandler != null) {
							normalHandler.sendEmptyMessage(1001);
						}
					} else {
						reconnectTimes = 0;
						if (normalHandler != null) {
							normalHandler.sendEmptyMessage(1004);
						}
					}
				}
			});
		}
	}

	/**
	 * Register the listener for card-swipe events.
	 */
	void setSwipeListener(ReaderCallback listener) {
		LogUtils.logDebug("......enter 交易监听 ......");
		swipeListener = null;
		swipeListener = listener;
		
	}

	/**
	 * Stop the Bluetooth device scan.
	 */
	void stopScan() {
		LogUtils.logDebug("......enter stopScan ......" + blueManager);
		if (blueManager != null) {
			blueManager.stopDiscovery();
		}
	}

	/**
	 * Connect to the Bluetooth device identified by the given address.
	 */
	void connectDevice(String address, long timeoutSeconds) {
		this.address = address;
		this.timeoutSeconds = timeoutSeconds;
		LogUtils.logDebug("......enter connectDevice ......" + blueManager);

		// Choose the connection mode: with the BLE flag set, it is read from the chosen device's scan record;
		// otherwise both the BLE flag and the automatic switch are cleared.
		if (Config.verboseMode) {
			setBleOnlyMode(false);
			setAutoSwitchSupported(false);
		} else  {
			if(Config.bleOnlyMode){
				LogUtils.logDebug("连接类型处理");
				List<DcBlueDevice> devices = blueManager.getDeviceList();
				for (DcBlueDevice device : devices) {
					if (address.equals(device.getAddress())) {
						detectBleSupport(device.getScanRecord());
					}
				}
			}else{
				setBleOnlyMode(false);
				setAutoSwitchSupported(false);
			}
		}

		blueManager.startConnect(errorHandler, address, timeoutSeconds * 1000);
	}

	/**
	 * Disconnect from the current Bluetooth device.
	 */
	void disconnectDevice() {
		LogUtils.logDebug("......enter disconnectDevice ......" + blueManager);
		if (isConnected() && blueManager != null) {
			normalHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					blueManager.disconnectDevice();
				}
			}, 500);
		}
	}

	/**
	 * Check whether the device is currently connected.
	 */
	boolean isConnected() {
		boolean isConnected = false;
		if (blueManager != null) {
			isConnected = blueManager.isConnected();
		} else {
			LogUtils.logDebug("......mBlueManager is null");
		}
		return isConnected;
	}

	/**
	 * Fetch the device KSN.
	 */
	void requestDeviceKsn() {
		LogUtils.logDebug("......enter getDeviceInfoKsn ......");
		if (rejectIfBusy()) {
			return;
		}
		busy = true;
		throttleCommand();
		new Thread(new Runnable() {
			@Override
			public void run() {
				busy = true;
				deviceInfo = blueManager.getDeviceInfo(errorHandler);
				busy = false;
				if (deviceInfo != null) {
					cacheKsn(deviceInfo);
					normalHandler.sendEmptyMessage(1065);
				}
			}
		}).start();
	}

	/**
	 * Fetch detailed device information.
	 */
	void requestDeviceInfo() {
		LogUtils.logDebug("......enter getDeviceInfo ......");
		if (rejectIfBusy()) {
			return;
		}
		busy = true;
		throttleCommand();
		new Thread(new Runnable() {
			@Override
			public void run() {
				busy = true;
				deviceInfo = blueManager.getDeviceInfo(errorHandler);
				busy = false;
				if (deviceInfo != null) {
					ksn = deviceInfo.get("KSN");
					LogUtils.logDebug(deviceInfo.toString());
					normalHandler.sendEmptyMessage(1066);
				}
			}
		}).start();
	}

	/**
	 * Cache the KSN obtained from the device info.
	 */
	void cacheKsn(Map<String, String> info) {
		ksn = deviceInfo.get("KSN");
	}

	/**
	 * Import the working keys (signing).
	 */
	void importWorkingKey(final String pinKey, final String macKey, final String trackKey) {
		LogUtils.logDebug("......enter importWorkingKey ......");
		if (rejectIfBusy()) {
			return;
		}
		if (TextUtils.isEmpty(pinKey) && TextUtils.isEmpty(macKey) && TextUtils.isEmpty(trackKey)) {
			errorHandler.sendEmptyMessage(1009);
			return;
		}
		busy = true;
		throttleCommand();
		workingKeyOk = false;
		new Thread(new Runnable() {
			@Override
			public void run() {
				busy = true;
				workingKeyOk = blueManager.loadWorkKey(pinKey, macKey, trackKey);
				busy = false;
				normalHandler.sendEmptyMessage(1047);
			}
		}).start();
	}

	/**
	 * Starts reading a card and reports the result through the swipe listener.
	 */
	void startCardSwipe(int transType, String money, long timeoutSeconds) {
		this.transType = transType;
		if (rejectIfBusy()) {
			return;
		}
		if (money == null || "".equals(money)) {
			money = "0.00";
		}
		this.amountText = money;
		throttleCommand();
		swipeListener.onWaitForCard();
		busy = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (blueManager != null) {
						Map<String, String> ret = blueManager.startCSwiper(CardSwiper.this.transType, amountText, (char) 3,
								(int) timeoutSeconds, errorHandler);
						LogUtils.logDebug("startCSwiper end......");
						if (ret != null && ret.get("01") != null) {
							int status = Integer.valueOf(ret.get("01"));
							track2 = ret.get("02");
							LogUtils.logDebug(" status......" + status);
							throttleCommand();
							if (status == 1) {
								swipeResult = blueManager.getCardNumber(errorHandler);
								if (swipeResult != null) {
									swipeResult.put("TAG59", getTag59Data());
									cardType = '\u0001';
									swipeResult.put("CRADTYPE", "0");
									swipeResult.put("ICCARDFLAG", "0");
									normalHandler.sendEmptyMessage(1073);
								}
							} else if (status == 2) {
								swipeResult = blueManager.sendPbocStandTrans(CardSwiper.this.transType, amountText, errorHandler);
								if (swipeResult != null) {
									swipeResult.put("TAG59", getTag59Data());
									cardType = '\u0002';
									swipeResult.put("CRADTYPE", "1");
									swipeResult.put("ICCARDFLAG", "1");
									normalHandler.sendEmptyMessage(1073);
								}
							} else if (status == 3) {
								swipeResult = blueManager.sendPbocStandTransEmv(CardSwiper.this.transType, amountText, errorHandler);
								if (swipeResult != null) {
									swipeResult.put("TAG59", getTag59Data());
									cardType = '\u0003';
									swipeResult.put("CRADTYPE", "1");
									swipeResult.put("ICCARDFLAG", "2");
									normalHandler.sendEmptyMessage(1073);
								}
							} else if (status == 4) {
								errorMessage = "用户取消刷卡";
								normalHandler.sendEmptyMessage(1071);
							} else if (status == 5) {
								errorHandler.sendEmptyMessage(1002);
							} else if (status == 6) {
								normalHandler.sendEmptyMessage(2017);
							}
						}
					} else {
						LogUtils.logError("startCSwiper... m_blueManager is null");
					}
				} finally {
					busy = false;
				}
			}
		}).start();
	}

	/**
	 * Request a PIN block.
	 */
	void requestPinBlock(final int inputSeconds, final int reserved) {
		LogUtils.logDebug("......enter getPinBlock ......");
		if (rejectIfBusy()) {
			return;
		}
		pinBlock = "";
		busy = true;
		throttleCommand();
		new Thread(new Runnable() {
			@Override
			public void run() {
				int pinType = 0x00;
				if (cardType == '\u0001') {
					pinType = 0x01;
				}
				busy = true;
				pinBlock = blueManager.getPinBlock84(pinType, transType, amountText, inputSeconds, reserved, errorHandler);
				busy = false;
				if (pinBlock != null) {
					if ("00".equals(pinBlock)) {
						errorMessage = "用户取消输入密码";
						normalHandler.sendEmptyMessage(1071);
					} else {
						normalHandler.sendEmptyMessage(1032);
					}
				}

			}
		}).start();
	}

	/**
	 * Cancel the current transaction.
	 */
	void cancelTrans() {
		LogUtils.logDebug("......enter cancelTrans ......");
		if (!isConnected() || blueManager == null) {
			return;
		}
		if (!blueManager.isConnected()) {
			normalHandler.sendEmptyMessage(1003);
			return;
		}
		throttleCommand();
		new Thread(new Runnable() {
			@Override
			public void run() {
				blueManager.cancelTrans();
			}
		}).start();
	}

	/*
	 * ===================================================================== 
	 * Tool functions
	 * =====================================================================
	 */
	/**
	 * Records whether BLE is supported.
	 * @param enabled true if BLE is supported
	 */
	private static void setSupportBle(boolean enabled) {
		Config.bleSupported = enabled;
	}

	/**
	 * Set Only-BT mode (only on API 18 and above).
	 * @param enabled true if only BT
	 * 
	 */
	private void setBleOnlyMode(boolean enabled) {
		if (Build.VERSION.SDK_INT >= 18) {
			Config.bleOnlyMode = enabled;
		} else {
			Config.bleOnlyMode = false;
		}
	}

	/**
	 * Whether to support automatic switching between BT and headphone mode
	 * 
	 */
	private void setAutoSwitchSupported(boolean enabled) {
		if (Build.VERSION.SDK_INT >= 18) {
			Config.autoSwitchSupported = enabled;
		} else {
			Config.autoSwitchSupported = false;
		}
	}

	private void refreshScanResults() {
		try {
			scannedDevices.clear();
			if (blueManager != null) {
				List<DcBlueDevice> devices = blueManager.getDeviceList();
				for (DcBlueDevice device : devices) {
					LogUtils.logError("address::" + device.getAddress());
					scannedDevices.add(device);
				}
			}
		} catch (Exception e) {
			LogUtils.logError(e.getMessage());
			e.printStackTrace();
		}
	}

	private boolean rejectIfBusy() {
		if (!isConnected()) {
			normalHandler.sendEmptyMessage(1003);
			return true;
		}
		if (busy) {
			errorHandler.sendEmptyMessage(1007);
			return true;
		}
		return false;
	}

	private void throttleCommand() {
		long pendingDelay = 500L - (System.currentTimeMillis() - SwipeSendManager.lastTimestamp);
		if (pendingDelay > 0) {
			SystemClock.sleep(pendingDelay);
		}
	}

	private void detectBleSupport(byte[] scanRecord) {
		List<DeviceSummary> records = ByteUtils.parseLengthValueList(scanRecord);
		if (records == null || records.size() == 0) {
			LogUtils.logError("不支持BLE且不支持切换（外），单模");
			setBleOnlyMode(false);
			setAutoSwitchSupported(false);
			return;
		}
		for (DeviceSummary summary : records) {
			String value = summary.getLabel();
			if ("FF".equalsIgnoreCase(summary.getName())) {
				if (value.length() >= 8 && "5A6867".equalsIgnoreCase(value.substring(0, 6))
						&& "A5".equalsIgnoreCase(value.substring(value.length() - 2))) {
					String byte1 = value.substring(6, 8);
					if ("02".equalsIgnoreCase(byte1)) {
						LogUtils.logError("支持BLE且支持切换，双模");
						setBleOnlyMode(true);
						setAutoSwitchSupported(true);
						return;
					} else if ("03".equalsIgnoreCase(byte1)) {
						LogUtils.logError("支持BLE但不支持切换，单模");
						setBleOnlyMode(true);
						setAutoSwitchSupported(false);
						return;
					} else {
						LogUtils.logError("不支持BLE且不支持切换（内），假双模");
						setBleOnlyMode(false);
						setAutoSwitchSupported(false);
						return;
					}
				}
			}
		}
		LogUtils.logError("不支持BLE且不支持切换，单模");
		setBleOnlyMode(false);
		setAutoSwitchSupported(false);
	}

	/**
	 * Returns the TAG59 data; the reserve field is read from the device only once.
	 */
	private String getTag59Data() {
		String result;
		try {
			if (Config.reserveChecked) {
				result = TextUtils.isEmpty(Config.reserveData) ? "" : get59String();
			} else {
				String reserve = getDeviceInfoData();
				Config.reserveChecked = true;
				if (TextUtils.isEmpty(reserve)) {
					Config.reserveData = "";
					result = "";
				} else {
					Config.reserveData = reserve;
					result = !TextUtils.isEmpty(Config.reserveData) ? get59String() : "";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = "";
		}
		return result;
	}

	private String get59String() {
		LogUtils.logDebug("......enter get59String ......");
		busy = true;
		String result = blueManager.get59();
		busy = false;
		return result;
	}

	private String getDeviceInfoData() {
		LogUtils.logDebug("......enter getDeviceInfoData ......");
		throttleCommand();
		busy = true;
		String reserve = "";
		deviceInfo = blueManager.getDeviceInfoData();
		if (deviceInfo != null) {
			ksn = deviceInfo.get("KSN");
			reserve = deviceInfo.get("KEY_RESERVE_0C");
		}
		busy = false;
		return reserve;
	}

	private static class NormalHandler extends Handler {

		public NormalHandler() {
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			LogUtils.logDebug("正常流程：" + msg.what);
			switch (msg.what) {
			case 1063:
				if (bleListener != null) {
					bleListener.onDeviceFound(foundDevice);
				}
				break;
			case 1064:
				if (bleListener != null) {
					bleListener.onDisconnected();
				}
				break;
			case 1068:
				if (bleListener != null) {
					bleListener.onConnected();
				}
				break;
			case 1065:
				busy = false;
				LogUtils.logDebug("mIDCPosSwipeListener==null?" + (swipeListener == null));
				if (swipeListener != null) {
					swipeListener.onSwipeData(ksn);
				}
				break;
			case 1073:
				busy = false;
				LogUtils.logDebug("mIDCPosSwipeListener==null?" + (swipeListener == null));
				if (swipeListener != null) {
					swipeResult.put("ksn", ksn);
					swipeListener.onCardData(swipeResult);
				}
				break;
			case 1032:
				busy = false;
				LogUtils.logDebug("mIDCPosSwipeListener==null?" + (swipeListener == null));
				if (swipeListener != null) {
					swipeListener.onPinInput(pinBlock);
				}
				break;
			case 1051:
				busy = false;
				LogUtils.logDebug("mIDCPosSwipeListener==null?" + (swipeListener == null));
				if (swipeListener != null) {
					swipeListener.onNotify(cardNumber);
				}
				break;
			case 2017:
				busy = false;
				LogUtils.logDebug("mIDCPosSwipeListener==null?" + (swipeListener == null));
				if (swipeListener != null) {
					swipeListener.onEmptyCard();
				}
				break;
			case 1002:
				busy = false;
				if (swipeListener != null) {
					swipeListener.onStart();
				}
				break;
			case 1003:
				busy = false;
				if (swipeListener != null) {
					swipeListener.onClose();
				}
				break;
			case 1004:
				busy = false;
				if (swipeListener != null) {
					swipeListener.onClose();
				}
				break;

			case 1050:
				busy = false;
				LogUtils.logDebug("mIDCPosSwipeListener==null?" + (swipeListener == null));
				if (swipeListener != null) {
					swipeListener.onPowerState(lastResult);
				}

				break;

			case 1001:
				if (swipeListener != null) {
					swipeListener.onStop();
				}
				break;
			case 1071:
				if (swipeListener != null) {
					swipeListener.onStatus(errorMessage);
				}
				break;
			case 1066:
				busy = false;
				LogUtils.logDebug("mIDCPosSwipeListener==null?" + (swipeListener == null));
				LogUtils.logDebug(deviceInfo.toString());
				if (swipeListener != null) {
					swipeListener.onDeviceInfo(deviceInfo);
				}
				break;
			case 1047:
				busy = false;
				LogUtils.logDebug("mIDCPosSwipeListener==null?" + (swipeListener == null));
				if (swipeListener != null) {
					swipeListener.onSignResult(workingKeyOk);
					LogUtils.logDebug("执行了签到的返回接口"); //$NON-NLS-1$
				}
				break;
			}
		}
	}

	private static class ErrorHandler extends Handler {

		public ErrorHandler() {
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			LogUtils.logDebug("错误流程：" + msg.what + "," + ErrorMessage.getMessage(msg.what));
			if (2006 == msg.what) {
				normalHandler.sendEmptyMessage(1004);
			} else if (2007 == msg.what) {
				swipeListener.onCancel();
			} else if (2008 == msg.what) {
				swipeListener.onFinish();
			} else {
				if (swipeListener != null) {
					swipeListener.onError(msg.what + "", ErrorMessage.getMessage(msg.what));
				}
				busy = false;
			}
		}
	}
}

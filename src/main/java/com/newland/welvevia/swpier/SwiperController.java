/*
 * Drives a card-reader terminal over an audio-jack or Bluetooth link and answers the
 * SwipeOperations calls by starting worker threads that talk to the device SDK. Every result goes
 * back as a numbered Message through MessageHandler, which maps each code to one callback on the
 * SwipeICCCallback from setSwipeDelegate, or, for printer codes, on the IntListener from
 * setBluetoothPrinterDelegate. startAudio or startBluetooth fills the shared device field; every
 * other operation reads it, and the stop methods and connection-close listeners clear it. A card
 * check either reads a magnetic stripe directly or starts an EMV flow. That flow's listener
 * reports the card, asks for online approval, and after sendOnlineProcessResult ends with a
 * transaction result. Print calls only queue items until beginPrint sends them.
 */
package com.newland.welvevia.swpier;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;

import com.newland.me.ME3xDevice;
import com.newland.me.ME3xDriver;
import com.newland.mtype.BatteryChargeStatus;
import com.newland.mtype.BatteryInfoResult;
import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.Device;
import com.newland.mtype.DeviceDriver;
import com.newland.mtype.DeviceInfo;
import com.newland.mtype.DeviceRTException;
import com.newland.mtype.DeviceType;
import com.newland.mtype.DeviceUsbStatus;
import com.newland.mtype.ModuleType;
import com.newland.mtype.ProcessTimeoutException;
import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtype.event.DeviceEvent;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.log.DeviceLogger;
import com.newland.mtype.log.DeviceLoggerFactory;
import com.newland.mtype.module.common.cardreader.CardReader;
import com.newland.mtype.module.common.cardreader.OpenCardReaderEvent;
import com.newland.mtype.module.common.emv.AIDConfig;
import com.newland.mtype.module.common.emv.CAPublicKey;
import com.newland.mtype.module.common.emv.EmvControllerListener;
import com.newland.mtype.module.common.emv.EmvModule;
import com.newland.mtype.module.common.emv.EmvTransController;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.module.common.emv.SecondIssuanceRequest;
import com.newland.mtype.module.common.iccard.ICCardModule;
import com.newland.mtype.module.common.iccard.ICCardSlot;
import com.newland.mtype.module.common.iccard.ICCardType;
import com.newland.mtype.module.common.pin.AccountInputType;
import com.newland.mtype.module.common.pin.EncryptType;
import com.newland.mtype.module.common.pin.PinInput;
import com.newland.mtype.module.common.pin.PinInputEvent;
import com.newland.mtype.module.common.pin.PinManageType;
import com.newland.mtype.module.common.pin.WorkingKey;
import com.newland.mtype.module.common.pin.WorkingKeyType;
import com.newland.mtype.module.common.printer.FontSettingScope;
import com.newland.mtype.module.common.printer.FontType;
import com.newland.mtype.module.common.printer.LiteralType;
import com.newland.mtype.module.common.printer.PrintContext;
import com.newland.mtype.module.common.printer.Printer;
import com.newland.mtype.module.common.printer.PrinterResult;
import com.newland.mtype.module.common.printer.PrinterStatus;
import com.newland.mtype.module.common.printer.ThrowType;
import com.newland.mtype.module.common.security.SecurityModule;
import com.newland.mtype.module.common.swiper.Account;
import com.newland.mtype.module.common.swiper.SwipResult;
import com.newland.mtype.module.common.swiper.SwipResult_ME11;
import com.newland.mtype.module.common.swiper.Swiper;
import com.newland.mtype.module.common.swiper.SwiperReadModel;
import com.newland.mtype.tlv.TLVPackage;
import com.newland.mtype.util.Dump;
import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.audioport.AudioPortV100ConnParams;
import com.newland.mtypex.bluetooth.BlueToothV100ConnParams;
import com.welvevia.device.api.SwipeBasic;
import com.welvevia.device.api.SwipeBasic.CheckCardResult;
import com.welvevia.device.api.SwipeBasic.Operation;
import com.welvevia.device.api.SwipeBasic.PINResult;
import com.welvevia.device.api.SwipeBasic.PbocOption;
import com.welvevia.device.api.SwipeBasic.TransactionResult;
import com.welvevia.device.api.SwipeBasic.TransactionType;
import com.welvevia.device.api.SwipeCallback;
import com.welvevia.device.api.SwipeICCCallback;
import com.welvevia.device.api.SwipeOperations;
import com.welvevia.listener.IntListener;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Nearly every public method returns at once after starting a new Thread, so callers get results
 * only through the handler callbacks, never from return values. The exceptions are setDeviceType,
 * getApiVersion, isBTConnected and isDevicePresent, which work on the calling thread.
 */
@SuppressWarnings("deprecation")
public final class SwiperController implements SwipeOperations {
	private DeviceLogger logger = DeviceLoggerFactory.getLogger(SwiperController.class);
	private Context context;
	private SwiperReceiver receiver;
	/**
	 * Receives every message code except the printer codes 15 to 18; it stays null until the
	 * thread started by setSwipeDelegate has run, and messages handled before then are dropped by
	 * the handler's catch.
	 */
	private SwipeICCCallback swipe;
	/**
	 * The single connected terminal, or null when nothing is connected; startAudio and
	 * startBluetooth set it, and stopAudio and stopBluetoothNow clear it, so every operation must
	 * check it before use.
	 */
	private Device device;
	/**
	 * Controller of the EMV flow in progress; set in checkCard and again in onRequestOnline, and
	 * sendOnlineProcessResult needs it to be non-null before it can run second issuance.
	 */
	private EmvTransController emvController;
	/**
	 * Used for connecting in startAudio and startBluetooth, and for the version numbers returned
	 * by getApiVersion.
	 */
	private DeviceDriver driver = new ME3xDriver();			//驱动
	private DeviceConnParams deviceConnParams = null;		//连接驱动实例
	/**
	 * Printer listener that receives codes 15 to 18 from printerInit, setAscStr, setBmpStr and
	 * beginPrint.
	 */
	private IntListener delegate;
	/**
	 * Set only by setDeviceType, never read from the hardware; it selects the ME11 or ME15
	 * branches in checkCard, checkDevice, interruptDevice and resetSwipe, while requestPIN decides
	 * from device info instead.
	 */
	private DeviceType deviceType;
	private BluetoothInfo btInfo;
	/**
	 * Becomes STATE_CONNECTED only after startBluetooth succeeds; startBluetooth refuses to
	 * connect in any other state, and startAudio first closes the link when the state is not
	 * STATE_DISCONNECTED.
	 */
	private BTDeviceInnerState btstate = BTDeviceInnerState.STATE_DISCONNECTED;
	/**
	 * Cache filled on first use by setDeviceInfo and set back to null on every connect and
	 * disconnect, so a newly connected terminal is queried again.
	 */
	private Hashtable<String, String> currentdeviceInfo;	//刷卡器信息
	/**
	 * True only after an audio connect succeeds; startAudio refuses a second connect while it is
	 * set, and stopAudio resets it.
	 */
	private Boolean isAudioDevicesPlugged = false;			//音频是否已做插入
	/**
	 * Keys of the device-info table, in the same order as the slots filled in setDeviceInfo;
	 * reordering them puts values under the wrong keys, and the last key, deviceId, is the one
	 * card results and getDeviceID report.
	 */
	private final String[] DEVICEINFO = { "bootLoaderVersion", "firmwareVersion", "hardwareVersion",
			"batteryLevel", "isCharging", "isUsbConnected", "isSupportedTrack1",
			"isSupportedTrack2", "isSupportedTrack3", "isSupportedPINPad",
			"deviceStauts", "deviceType" ,"deviceId"
	};

	/**
	 * Keys of the card-data table sent with code 31; checkCard and onRequestOnline address them by
	 * position 0 to 6, so the order must stay fixed.
	 */
	private final String[] DataKey = { "cardNumber", "cardholderName", "expiryDate", "serviceCode",
			"encTrack2Ex", "encTrack3Ex","deviceId"
	};
	
	/**
	 * Created on the thread that constructs the controller, so all callbacks run on that thread's
	 * Looper; the constructor therefore has to run on a thread that has a Looper.
	 */
	private Handler mHandler = new MessageHandler();
	/**
	 * Key slot indexes: MKINDEX is probed by checkKey, PKINDEX holds the PIN key used by
	 * requestPIN, and CKINDEX holds the data key used for track encryption; updateWorkKey loads
	 * the last two.
	 */
	private final int MKINDEX = 1;
	private final int PKINDEX = 2;
	private final int CKINDEX = 4;
	/**
	 * The value stored under FLOW_NO is the six-digit trace counter kept as a string; APDU_NO
	 * holds the value written and read by the local F7F7 APDUs in sendApdu.
	 */
	private final int FLOW_NO = 0xFF9F61;		// 流水对应的设备存储ID
	private final int APDU_NO = 0xFF9F65;		// apdu对应的设备存储ID
	/**
	 * Each lock serializes one kind of work across the worker threads: the trace counter, the APDU
	 * parameter, card checks, PIN entry, the print cache, reset, and the audio and Bluetooth links.
	 */
	private final Object synchronizedFLOW_NO = new Object();
	private final Object synchronizedAPDU_NO = new Object();
	private final Object synchronizedCheckCard = new Object();
	private final Object synchronizedPIN = new Object();
	private final Object synchronizedPRINTER = new Object();
	private final Object synchronizedRESET = new Object();
	private final Object synchronizedAUDIO = new Object();
	private final Object synchronizedBT = new Object();
	/**
	 * Fixed slot and card type passed to every power-on, power-off and APDU call.
	 */
	private final ICCardSlot icCardSlot = ICCardSlot.IC1;
	private final ICCardType icCardType = ICCardType.CPUCARD;
	/**
	 * Upper bound of the six-digit trace counter: getTSerialNumber wraps to 000000 once the stored
	 * value reaches it, and updateTSerialNumber rejects anything larger.
	 */
	private final int MAX_POSTRECE = 999999;
	private final int MAX_PIN = 6;
	/**
	 * Holds CardType ("MCR", "IC" or "NFC") and CardNo of the latest card; requestPIN passes
	 * CardNo to the PIN block, and onRequestOnline uses CardType to choose between NFC and ICC.
	 */
	private Map<String, String> currentTraceData = new HashMap<String, String>();
	/**
	 * Print items in queue order; setAscStr and setBmpStr add to it and beginPrint empties it, all
	 * while holding synchronizedPRINTER.
	 */
	private List<PrintItem> printetCache = new ArrayList<PrintItem>();
	/**
	 * Shared text of the last failure; each message captures the string when it is sent, so a
	 * later overwrite does not change an error already queued.
	 */
	private String errorMsg = "";
	/**
	 * One ResultHolder is reused for most results; sendApdu and the power-on step use their own.
	 * The handler reads it when the message is processed on the handler's thread, not when it is
	 * sent, so the callback sees the holder's contents at that moment.
	 */
	private ResultHolder handlerMsg = new ResultHolder();

	/**
	 * Last headset state seen by SwiperReceiver; only a change of state posts a message, and
	 * isDevicePresent returns this value instead of the link state.
	 */
	private boolean _isHeadsetPluged = false;
	
	/**
	 * 构造函数
	 * 
	 * @param context
	 *            应用上下文对象
	 */
	public SwiperController(Context context) {
		// Registration happens in the constructor, so plug and unplug events are tracked from
		// construction onward, even before any device is connected.
		this.context = context;
		registerListen();
	}

	/**
	 * The null check makes repeated calls register only once; any failure is only printed, which
	 * leaves the controller without plug tracking.
	 */
	private void registerListen() {
		try {
			if (receiver == null) {
				receiver = new SwiperReceiver();

				IntentFilter filter = new IntentFilter();
				filter.addAction(Intent.ACTION_HEADSET_PLUG);
				filter.addAction(Intent.ACTION_MEDIA_BUTTON);
				// Top priority puts this receiver first for the ordered media-button broadcast,
				// which it aborts in onReceive.
				filter.setPriority(Integer.MAX_VALUE);
				context.registerReceiver(receiver, filter);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * receiver is cleared only after unregisterReceiver returns; if that call throws, the field
	 * stays set, so registerListen will not register a second receiver.
	 */
	private void unregisterListen() {
		try {
			if (receiver != null) {
				context.unregisterReceiver(receiver);
			}
			receiver = null;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private class SwiperReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equalsIgnoreCase(Intent.ACTION_MEDIA_BUTTON)) {
				abortBroadcast();// 为防止音量键调节信息冒泡,导致安全键盘等弹出提示音
			}
			if (intent.getAction().equalsIgnoreCase(Intent.ACTION_HEADSET_PLUG)) {
				// Edge detection: plugged after unplugged posts code 2 (onDevicePlugged),
				// unplugged after plugged posts code 3, and a repeat of the same state posts
				// nothing.
				boolean isHeadsetPluged = SwiperController.isDevicePluged(intent);
				if (_isHeadsetPluged && !isHeadsetPluged) {
					_isHeadsetPluged = false;
					mHandler.sendMessage(mHandler.obtainMessage(3));
				} else if (!_isHeadsetPluged && isHeadsetPluged) {
					_isHeadsetPluged = true;
					mHandler.sendMessage(mHandler.obtainMessage(2));
				}
			}
		}
	}

	/**
	 * Counts as plugged only when both the "state" and "microphone" extras are at least 1; for
	 * example state 1 with microphone 0 gives false, and a null intent gives false.
	 */
	private static boolean isDevicePluged(Intent intent) {
		boolean isHeadsetPluged = false;
		if (intent != null) {
			isHeadsetPluged = (intent.getExtras().getInt("state") < 1)
					|| (intent.getExtras().getInt("microphone") < 1) ? false
					: true;
		}
		return isHeadsetPluged;
	}


	/**
	 * Holds synchronizedCheckCard for the whole check, so only one runs at a time. It shows a
	 * prompt (code 14), signals waiting (13), and opens the reader for 30 seconds. It then blocks
	 * on an EventWaiter and branches on the first module that opened. Stripe data goes out as code
	 * 31 from this thread; chip and contactless cards start an EMV flow whose listener reports
	 * later.
	 */
	@Override
	public void checkCard(final PbocOption pbocOption, final TransactionType transactionType, final int amount,
			final String dateTime, final boolean forceIC) {
		logger.info("======调用checkCard()");
		new Thread() {
			@Override
			public void run() {
				synchronized (synchronizedCheckCard) {
					Hashtable<String, String> swipCardInfoTb = new Hashtable<String, String>();
					try {
						if (device == null) {
							// 没有设备可供使用
							mHandler.sendMessage(mHandler.obtainMessage(1));
							return;
						}
						// amount is in cents; a negative value is rejected with code 24
						// (INPUT_OUT_OF_RANGE) before the reader is touched.
						if (amount<0) {
							errorMsg = "illegal amount:" + amount;
							logger.error(errorMsg);
							mHandler.sendMessage(mHandler.obtainMessage(24, errorMsg));
							return;
						}
						CardReader cardReader = (CardReader) device.getStandardModule(ModuleType.COMMON_CARDREADER);
						if (cardReader == null) {
							errorMsg = "open CardReader fail!";
							logger.error(errorMsg);
							mHandler.sendMessage(mHandler.obtainMessage(21,
									errorMsg));
							return;
						}
						
						// 读卡
						double dValue = new BigDecimal(amount).divide(
								new BigDecimal(100)).doubleValue();
						
						// The prompt shows the amount in yuan, divided exactly through BigDecimal,
						// so 1250 is shown as 12.5; an amount of zero gets a prompt without any
						// amount.
						String transAmt = "";
						if (amount == 0) {
							transAmt = "请刷卡或者插卡 \n";
						} else {
							transAmt = "消费金额：" + dValue + "元" + "\n"
									+ "请刷卡或者插卡";
						}
						
						// Both messages are queued before the reader opens, so the caller shows
						// the prompt while the device waits.
						mHandler.sendMessage(mHandler.obtainMessage(14, transAmt));
						mHandler.sendMessage(mHandler.obtainMessage(13));
						EventWaiter<OpenCardReaderEvent> waitter = new EventWaiter<OpenCardReaderEvent>();
						// ME11 opens only the stripe and IC readers and reads tracks 2 and 3
						// encrypted with the CKINDEX key. The current time is formatted as 12
						// digits and packed two digits per byte into 6 bytes by hex2byte. Other
						// models also open contactless, pass the prompt text, and honour forceIC.
						if (deviceType==DeviceType.ME11) {
							// 读取三磁道的磁条卡 ME11
							byte[] workDate = ISOUtils.hex2byte(new SimpleDateFormat(
									"yyMMddHHmmss", Locale.CHINA)
									.format(new Date()));
							cardReader.openCardReader_ME11(
									new ModuleType[]{ ModuleType.COMMON_SWIPER, ModuleType.COMMON_ICCARD },
									30, TimeUnit.SECONDS,
									new SwiperReadModel[]{SwiperReadModel.READ_SECOND_TRACK,SwiperReadModel.READ_THIRD_TRACK},
									"BY_WELVEVIA_MODEL", new WorkingKey(CKINDEX), workDate,
									null, null, waitter);
						}else {
							cardReader.openCardReader(transAmt,
									new ModuleType[]{ ModuleType.COMMON_SWIPER, ModuleType.COMMON_NCCARD, ModuleType.COMMON_ICCARD },
									30, TimeUnit.SECONDS, waitter, forceIC);
						}
						try {
							// Blocks until the reader's event arrives; an interrupt cancels the
							// read and reports code 21.
							waitter.await();
						} catch (InterruptedException ie) {
							cardReader.cancelCardRead();
							errorMsg = "read CardInfo Interrupted";
							mHandler.sendMessage(mHandler.obtainMessage(21, errorMsg));
							return;
						}
						OpenCardReaderEvent cardReaderEvent = waitter.event;
						// Every failed outcome returns here. A failure caused by
						// ProcessTimeoutException sends code 25. A result that did not fail, or
						// that the user cancelled, sends code 31 with NONE and an empty table. Any
						// other failure sends code 21.
						if (cardReaderEvent == null || cardReaderEvent.isFailed()
								|| cardReaderEvent.isUserCanceled()
								|| cardReaderEvent.getOpenedCardReaders() == null
								|| cardReaderEvent.getOpenedCardReaders().length < 1) {

							if (cardReaderEvent.isFailed() && cardReaderEvent.getException() != null
									&& cardReaderEvent.getException().getCause() instanceof ProcessTimeoutException) {
								errorMsg = "time out!";
								logger.error(errorMsg);
								mHandler.sendMessage(mHandler.obtainMessage(25, errorMsg));
							} else if(!cardReaderEvent.isFailed()
									|| cardReaderEvent.isUserCanceled()){
								handlerMsg.clear();
								handlerMsg.setValue(CheckCardResult.NONE);
								handlerMsg.setTable(swipCardInfoTb);
								mHandler.sendMessage(mHandler.obtainMessage(31, handlerMsg));
								return;
							}else{
								errorMsg = "get card type fail!";
								logger.error(errorMsg);
								mHandler.sendMessage(mHandler.obtainMessage(21, errorMsg));
							}
							
							return;
						}

						// Only the first opened module decides the path, even if several opened.
						switch (cardReaderEvent.getOpenedCardReaders()[0]) {
						case COMMON_SWIPER:
							// 刷卡成功
							currentTraceData.put("CardType","MCR");
							SwipResult swipeResult;
							try {
								// ME11 delivers its own result type, which is rebuilt as a
								// SwipResult. The valid-date string is split so that characters 0
								// to 3 and 4 to 6 fill two separate arguments. Other models read
								// the encrypted tracks from the swiper module with the CKINDEX
								// key.
								if (deviceType==DeviceType.ME11) {
									SwipResult_ME11 me11Result = cardReaderEvent.getSwipResult_ME11();
									swipeResult = new SwipResult(new Account(
											me11Result.getAccount(), ""), new SwiperReadModel[]{SwiperReadModel.READ_SECOND_TRACK,SwiperReadModel.READ_THIRD_TRACK},
											me11Result.getFirstTrackData(), 
											me11Result.getSecondTrackData(),
											me11Result.getThirdTrackData(), 
											null, 
											me11Result.getValidDate().substring(0,4), 
											me11Result.getValidDate().substring(4,7),
											me11Result.getKsn(),
											me11Result.getExtInfo());
								}else {
									Swiper swiper = (Swiper) device
											.getStandardModule(ModuleType.COMMON_SWIPER);
									swipeResult = swiper
											.readEncryptResult(
													new SwiperReadModel[] { SwiperReadModel.READ_SECOND_TRACK, SwiperReadModel.READ_THIRD_TRACK }, new WorkingKey(CKINDEX),"BY_WELVEVIA_MODEL");
								}
								if (swipeResult != null) {
									String serviceCode = nvl(swipeResult.getServiceCode());
									// With forceIC, a service code starting with 2 or 6 (a chip
									// card) only gets an "insert card" prompt, and no code 31 is
									// sent for that swipe.
									if (forceIC && !serviceCode.isEmpty() && (serviceCode.startsWith("2") || serviceCode.startsWith("6"))) {
										mHandler.sendMessage(mHandler.obtainMessage(14, "IC卡请插卡"));
										return;
									}
									// Fills the table by DataKey position; track strings lose
									// their spaces and have "=" replaced by "D", so "12=34"
									// becomes "12D34".
									swipCardInfoTb.put(DataKey[0],nvl(swipeResult.getAccount().getAcctNo()));
									currentTraceData.put("CardNo",nvl(swipeResult.getAccount().getAcctNo()));
									if (swipeResult.getExtInfo() != null) {
									    swipCardInfoTb.put(DataKey[1],new String(swipeResult.getExtInfo()).replaceAll(" ", ""));										
									}else{
										swipCardInfoTb.put(DataKey[1],"");
									}
									swipCardInfoTb.put(DataKey[2],nvl(swipeResult.getValidDate()));
									swipCardInfoTb.put(DataKey[3],nvl(swipeResult.getServiceCode()));
									if (swipeResult.getSecondTrackData() != null) {
										swipCardInfoTb.put(DataKey[4],new String(swipeResult.getSecondTrackData()).replaceAll(" ", "").replaceAll("=","D"));										
									}else{
										swipCardInfoTb.put(DataKey[4],"");
									}
									if (swipeResult.getThirdTrackData() != null) {
										swipCardInfoTb.put(DataKey[5],new String(swipeResult.getThirdTrackData()).replaceAll(" ", "").replaceAll("=","D"));
									}else{
										swipCardInfoTb.put(DataKey[5],"");
									}
									// Device info is fetched on demand so that its deviceId can go
									// out with the card data.
									if (currentdeviceInfo==null) {
										setDeviceInfo();
									}
									swipCardInfoTb.put(DataKey[6],currentdeviceInfo.get("deviceId"));
									handlerMsg.clear();
									handlerMsg.setValue(CheckCardResult.MCR);
									handlerMsg.setTable(swipCardInfoTb);
									mHandler.sendMessage(mHandler.obtainMessage(31, handlerMsg));
								} else {
									// A null read reports NO_RESPONSE, and an exception below
									// reports BAD_SWIPE with whatever part of the table was
									// already filled.
									handlerMsg.clear();
									handlerMsg.setValue(CheckCardResult.NO_RESPONSE);
									handlerMsg.setTable(swipCardInfoTb);
									mHandler.sendMessage(mHandler.obtainMessage(31, handlerMsg));
								}
							} catch (Exception e) {
								handlerMsg.clear();
								handlerMsg.setValue(CheckCardResult.BAD_SWIPE);
								handlerMsg.setTable(swipCardInfoTb);
								mHandler.sendMessage(mHandler.obtainMessage(31, handlerMsg));
								errorMsg = "failed to get card info";
								logger.error(errorMsg);
							}
							break;
						case COMMON_NCCARD:
						case COMMON_ICCARD:
							// A contactless card runs the same EMV flow and is reported as NFC.
							currentTraceData.put("CardType",cardReaderEvent.getOpenedCardReaders()[0] == ModuleType.COMMON_NCCARD ? "NFC" : "IC");
							// Each supported option maps to a numeric transaction code passed to
							// startEmv, and unsupported options send code 26 and stop. Only
							// OFFLINE_INQUIRY runs offline. An option outside the listed cases
							// leaves the code null.
							Integer tansType = null;				// 交易类型
							Integer sceneType = null;				// 贸易场景
							boolean isOnLine = true;				// 是否联机
							// 刷卡成功
							switch (pbocOption) {
							case MSC_PAY:
								mHandler.sendMessage(mHandler.obtainMessage(26, "只支持磁条卡，不支持IC卡的PBOC流程未实现"));
								return;
							case ONLINE_PAY:
								tansType = 11;
								isOnLine = true;
								break;
							case ONLINE_INQUIRY:
								tansType = 11;
								isOnLine = true;
								break;
							case ONLINE_CANCEL:
								tansType = 11;
								isOnLine = true;
								break;
							case GET_TRACK2:
								tansType = 11;
								isOnLine = true;
								break;
							case ONLINE_CREDIT_FOR_LOAD:
								tansType = 33;
								isOnLine = true;
								break;
							case OFFLINE_INQUIRY:
								tansType = 14;
								isOnLine = false;
								break;
							case PRE_AUTHORIZATION:
								mHandler.sendMessage(mHandler.obtainMessage(26, "未实现的PBOC流程"));
								return;
							case PRE_AUTHORIZATION_COMPLETE_REQUEST:
								mHandler.sendMessage(mHandler.obtainMessage(26, "未实现的PBOC流程"));
								return;
							case PRE_AUTHORIZATION_CANCEL:
								mHandler.sendMessage(mHandler.obtainMessage(26, "未实现的PBOC流程"));
								return;
							case PRE_AUTHORIZATION_COMPLETE_NOTIFIATION:
								mHandler.sendMessage(mHandler.obtainMessage(26, "未实现的PBOC流程"));
								return;
							case PRE_AUTHORIZATION_COMPLETE_CANCEL:
								mHandler.sendMessage(mHandler.obtainMessage(26, "未实现的PBOC流程"));
								return;
							default:
								tansType = null;
								break;
							}
							// CASHBACK stops the flow with code 27; the other types map to numeric
							// scene codes, and unlisted types leave the code null.
							switch (transactionType) {
							case GOODS:
								sceneType = 0;
								break;
							case SERVICES:
								sceneType = 0;
								break;
							case CASHBACK:
								mHandler.sendMessage(mHandler.obtainMessage(27, "不支持返现"));
								return;
							case INQUIRY:
								sceneType = 49;
								break;
							case TRANSFER:
								sceneType = 64;
								break;
							case PAYMENT:
								sceneType = 0;
								break;
							default:
								sceneType = null;
								break;
							}
							//设置终端时间
							if (deviceType == DeviceType.ME15) {
								try {
									// 设置机具时间(时间格式YYYYMMDDhhmmss例：20161120200131)
									java.text.SimpleDateFormat formatter = new java.text.SimpleDateFormat(
											"yyyyMMddHHmmss");
									device.setDeviceDate((formatter.parse(dateTime))); 
								} catch (Exception ex) {
									errorMsg = "set terminal time fail";
									checkException(ex,errorMsg);
									return;
								}
							}
							try {
								// 初始化emv
								EmvModule emvModule = 
										(EmvModule)
										device.getStandardModule(ModuleType.COMMON_EMV);
								// Each flow gets a new listener; after startEmv the
								// EmvControllerListenerImp callbacks drive the rest, and a failure
								// here reports BAD_SWIPE and then an error.
								emvController = emvModule.getEmvTransController(new EmvControllerListenerImp());
								mHandler.sendMessage(
										mHandler.obtainMessage(
												14, "卡片信息读取中。。。"));
								emvController.startEmv(sceneType, tansType, new BigDecimal(amount), isOnLine);
							} catch (Exception ex) {
								handlerMsg.clear();
								handlerMsg.setValue(CheckCardResult.BAD_SWIPE);
								handlerMsg.setTable(swipCardInfoTb);
								mHandler.sendMessage(mHandler.obtainMessage(31, handlerMsg));
								errorMsg = "failed to get card info";
								checkException(ex,errorMsg);
							}
							break;
						default:
							break;
						}
					} catch (Exception e) {
						errorMsg = "check error";
						checkException(e,errorMsg);
					}
				}
			}
		}.start();
	}

	/**
	 * One-shot latch for a single device event: onEvent stores the event and sets received under
	 * the lock, and await returns at once when the event arrived before it was called.
	 */
	private class EventWaiter<T extends DeviceEvent> implements
			DeviceEventListener<T> {
		private final Object lock = new Object();
		private boolean received = false;
		private T event;

		void await() throws InterruptedException {
			synchronized (lock) {
				if (received) {
					return;
				}
				lock.wait();
			}

		}

		/**
		 * The event is stored before the notify, so await's caller can read event as soon as it
		 * wakes.
		 */
		public void onEvent(T event, Handler handler) {
			this.event = event;
			synchronized (lock) {
				received = true;
				lock.notify();
			}
		}

		@Override
		public Handler getUIHandler() {
			return null;
		}
	}

	/**
	 * Receives the EMV flow's callbacks; online requests and the final result each run on their
	 * own new thread, so they do not block the callback.
	 */
	public class EmvControllerListenerImp implements EmvControllerListener {

		@Override
		public void onError(EmvTransController controller, Exception e) {
			// Any EMV error is reported as code 21 with a fixed text, and the exception is
			// discarded.
			errorMsg = "PBOC流程异常";
			logger.info("pboc===onError");
			mHandler.sendMessage(mHandler.obtainMessage(21,errorMsg));
		}

		/**
		 * Fallback is reported as BAD_SWIPE with an empty table; no stripe read is started here.
		 */
		public void onFallback(EmvTransInfo emvTransInfo) {
			// 转磁条卡
			 handlerMsg.clear();
			 handlerMsg.setValue(CheckCardResult.BAD_SWIPE);
			 handlerMsg.setTable(new Hashtable<String, String>());
			 mHandler.sendMessage(mHandler.obtainMessage(31, handlerMsg));
		}

		/**
		 * Stores the controller that sendOnlineProcessResult later uses for second issuance. It
		 * then sends the card table as code 31, followed by the online request as code 29.
		 */
		public void onRequestOnline(final EmvTransController controller, final EmvTransInfo info) {
			new Thread() {
				@Override
				public void run() {
					Hashtable<String, String> swipCardInfoTb = new Hashtable<String, String>();
					//保存联机接口之前初始化
					emvController = controller;
					try {
						swipCardInfoTb.put(DataKey[0], nvl(info.getCardNo()));
						currentTraceData.put("CardNo", nvl(info.getCardNo()));
						swipCardInfoTb.put(DataKey[1],"");
						swipCardInfoTb.put(DataKey[2],nvl(info.getCardExpirationDate()));
						swipCardInfoTb.put(DataKey[3],"");
						if (info.getTrack_2_eqv_data() != null) {
							swipCardInfoTb.put(DataKey[4],new String(info.getTrack_2_eqv_data()).replaceAll(" ", "").replaceAll("=","D"));
						}else{
							swipCardInfoTb.put(DataKey[4],"");
						}
						swipCardInfoTb.put(DataKey[5],"");
						if (currentdeviceInfo==null) {
							setDeviceInfo();
						}
						swipCardInfoTb.put(DataKey[6],currentdeviceInfo.get("deviceId"));
						// The ICC (or NFC) check-card result (31) is queued before the online request (29),
						// so the caller sees the card data first. Name, service code and track 3
						// are always empty for IC cards.
						handlerMsg.clear();
						handlerMsg.setValue("NFC".equals(currentTraceData.get("CardType")) ? CheckCardResult.NFC : CheckCardResult.ICC);
						handlerMsg.setTable(swipCardInfoTb);
						mHandler.sendMessage(mHandler.obtainMessage(31, handlerMsg));
						// 请求联机处理
						try {
							// icData is the hex of the card's encrypted script without spaces, or
							// empty; encPIN is always empty and PinFlag is always "1".
							Hashtable<String, String> onlineTb = new Hashtable<String, String>();
							// 卡序列号
							onlineTb.put("cardSeqNum", nvl(info.getCardSequenceNumber()));
							// 主账号
							onlineTb.put("cardNumber", nvl(info.getCardNo()));
							if (info.getEncryp_script()!=null) {
								onlineTb.put("icData", 
										Dump.getHexDump(info.getEncryp_script()).replaceAll(" ", ""));
							}else{
								onlineTb.put("icData","");
							}
							// 二磁道等效数据
							onlineTb.put("encTrack2Ex",swipCardInfoTb.get(DataKey[4]));
							// 卡片有效期
							onlineTb.put("expiryDate",swipCardInfoTb.get(DataKey[2]));
							// PIN密码密文
							onlineTb.put("encPIN", "");
							// 密码标志
							onlineTb.put("PinFlag", "1");
							// 设备号
							onlineTb.put("deviceId",currentdeviceInfo.get("deviceId"));
							mHandler.sendMessage(mHandler.obtainMessage(29, onlineTb));
						} catch (Exception ex) {
							errorMsg = " RequestOnlineProcess fail";
							checkException(ex,errorMsg);
						}
					} catch (Exception e) {
						handlerMsg.clear();
						handlerMsg.setValue(CheckCardResult.BAD_SWIPE);
						handlerMsg.setTable(swipCardInfoTb);
						mHandler.sendMessage(mHandler.obtainMessage(31, handlerMsg));
						logger.error("failed to get card info");
					}
				}
			}.start();
		}

		/**
		 * PIN entry, application selection and transfer confirmation requests are left unanswered
		 * here.
		 */
		public void onRequestPinEntry(EmvTransController emvTransController,EmvTransInfo info) {
		}

		@Override
		public void onRequestSelectApplication(EmvTransController emvTransController,EmvTransInfo emvTransInfo) {
		}

		@Override
		public void onRequestTransferConfirm(EmvTransController emvTransController,EmvTransInfo emvTransInfo) {
		}
		
		/**
		 * EMV流程结束结果回调
		 * @param isSuccess
		 * @param emvTransInfo
		 */
		public void onEmvFinished(boolean isSuccess,EmvTransInfo emvTransInfo) {
			// The final callback arrives after second issuance or an offline decision; it builds a
			// table and sends code 32 with APPROVED or DECLINED.
			new Thread(){
				@Override
				public void run() {
					try {
						Hashtable<String, String> queryResultTb = new Hashtable<String, String>();
						// The script hex holds a one-byte length, then that many bytes of TC data,
						// then a second length byte and the script data. For example, "02AABB01CC"
						// gives tcData "AABB" and scriptData "CC". Data that is too short throws
						// and ends in checkException, and reversalData is always empty here.
						if (emvTransInfo.getEncryp_script() != null) {
							String scriptAll = Dump.getHexDump(emvTransInfo.getEncryp_script()).replaceAll(" ", "");
							String tcAllLenStr = scriptAll.substring(0, 2);
							int tcAllLen = hex2int(tcAllLenStr) * 2;
							String checkscriptLenStr = scriptAll.substring(2 + tcAllLen,2 + tcAllLen + 2);
							int checkscriptLen = hex2int(checkscriptLenStr) * 2;
							String tcData = scriptAll.substring(2, 2 + tcAllLen);
							String scriptData = scriptAll.substring(2 + tcAllLen + 2, 2 + tcAllLen + 2 + checkscriptLen);
							queryResultTb.put("tcData", tcData);
							queryResultTb.put("scriptData", scriptData);
							queryResultTb.put("reversalData","");
						}else{
							queryResultTb.put("tcData","");
							queryResultTb.put("scriptData","");
							queryResultTb.put("reversalData","");
						}
						TransactionResult rs;
						if (!isSuccess) {
							rs = TransactionResult.DECLINED;
						} else {
							rs = TransactionResult.APPROVED;
						}
						handlerMsg.clear();
						handlerMsg.setValue(rs);
						handlerMsg.setTable(queryResultTb);
						mHandler.sendMessage(mHandler.obtainMessage(32, handlerMsg));
					} catch (Exception ex) {
						errorMsg = "获取二次授权信息失败";
						checkException(ex,errorMsg);
					}
				}
			}.start();
		}
	}

	/**
	 * For ME11 with no audio link, it first tries to connect audio on this thread, which sends
	 * code 2 on success. Code 28 then reports whether device is non-null and alive.
	 */
	@Override
	public void checkDevice() {
		new Thread() {
			@Override
			public void run() {
				try {
					if(deviceType==DeviceType.ME11 && !isAudioDevicesPlugged){
						startAudio(true);
					}					
				} catch (Exception e) {
					logger.debug("尝试连接音频设备失败");
				}
				Boolean flag = device != null && device.isAlive();
				mHandler.sendMessage(mHandler.obtainMessage(28, flag));
			}
		}.start();
	}

	/**
	 * Only sends code 41 with an empty list; the device is not touched.
	 */
	@Override
	public void cancelSelectApplication() {
		final ArrayList<String> apps = new ArrayList<String>();
		mHandler.sendMessage(mHandler.obtainMessage(41, apps));
	}

	/**
	 * Has no effect.
	 */
	@Override
	public void confirmTransaction() {

	}

	/**
	 * Runs on the caller's thread; the major and minor versions are joined with no separator, so 2
	 * and 10 give "210", and a failure returns an empty string while the error arrives later
	 * through the handler.
	 */
	@Override
	public String getApiVersion() {
		String sdkVersion = "";
		try {
			sdkVersion = sdkVersion + driver.getMajorVersion()
					+ driver.getMinorVersion();
		} catch (Exception ex) {
			errorMsg = "get SDK version fail";
			checkException(ex,errorMsg);
		}
		return sdkVersion;
	}

	/**
	 * Sends code 6 with the deviceId from the cached info, which is the CSN filled by
	 * setDeviceInfo, or code 1 when no device is connected.
	 */
	@Override
	public void getDeviceID() {
		new Thread() {
			@Override
			public void run() {
				if (device != null) {
					try {
						if (currentdeviceInfo == null) {
							setDeviceInfo();
						}
						mHandler.sendMessage(mHandler.obtainMessage(6,currentdeviceInfo.get("deviceId")));
					} catch (Exception e) {
						errorMsg = " 蓝牙连接有误，请检查刷卡器配置正确或稍候重试";
						checkException(e,errorMsg);
					}
				} else {
					logger.debug("No Device Detected");
					mHandler.sendMessage(mHandler.obtainMessage(1));
				}
			}
		}.start();
	}

	/**
	 * Code 7 carries the cached table itself, so the caller sees the same instance until the next
	 * connect or disconnect replaces it.
	 */
	@Override
	public void getDeviceInfo() {
		new Thread() {
			@Override
			public void run() {
				if (device != null) {
					try {
						if (currentdeviceInfo==null) {
							setDeviceInfo();
						}
						mHandler.sendMessage(mHandler.obtainMessage(7,currentdeviceInfo));
					} catch (Exception e) {
						errorMsg = "failed to get device info";
						checkException(e,errorMsg);
					}
				} else {
					logger.debug("No Device Detected");
					mHandler.sendMessage(mHandler.obtainMessage(1));
				}
			}
		}.start();
	}

	/**
	 * 获取流水号
	 */
	@Override
	public synchronized void getTSerialNumber() {
		// The synchronized keyword on this method only covers starting the thread;
		// synchronizedFLOW_NO is what keeps read and increment together. It reports the stored
		// counter as code 45 and then stores the next value.
		new Thread() {
			@Override
			public void run() {
				synchronized (synchronizedFLOW_NO) {
					if (device != null) {
						try {
							TLVPackage deviceParam = device
									.getDeviceParams(FLOW_NO);
							String posTrace = deviceParam
									.getString(FLOW_NO);
							// An empty stored value means the counter was never set, which
							// updateTSerialNumber does; this sends code 21 and stores nothing.
							if (posTrace.isEmpty()) {
								mHandler.sendMessage(mHandler.obtainMessage(21,
										"设备上不存在流水号，请先初始化"));
								
							} else {
								logger.debug("posTrace:" + posTrace);
								mHandler.sendMessage(mHandler.obtainMessage(45,posTrace));
								TLVPackage tlv = ISOUtils.newTlvPackage();
								// For example, "000041" is reported and "000042" is stored; a
								// stored 999999 wraps to "000000", and a non-numeric value throws
								// into checkException.
								int temp = Integer.valueOf(posTrace);
								if (temp < MAX_POSTRECE) {
									StringBuffer sb = new StringBuffer(String.valueOf(++temp));
									logger.debug("" + sb.length());
									// The loop bound is computed once, so "42" gets 6 - 2 = 4
									// zeros and becomes "000042".
									for (int i = 0, len = 6 - sb.length(); i < len; i++) {
										sb.insert(0, "0");
									}
									tlv.append(FLOW_NO, sb.toString());
								} else {
									tlv.append(FLOW_NO, "000000");
								}
								device.setDeviceParams(tlv);
							}
						} catch (Exception e) {
							errorMsg = "getTSerialNumber fail !";
							checkException(e,errorMsg);
						}
					} else {
						logger.debug("No Device Detected");
						mHandler.sendMessage(mHandler.obtainMessage(1));
					}
				}
			}
		}.start();
	}

	/**
	 * Non-ME11 terminals are reset, while ME11 only has its current execution cancelled; unlike
	 * resetSwipe, the caller does not wait afterwards.
	 */
	@Override
	public void interruptDevice() {
		new Thread() {
			@Override
			public void run() {
				if (device != null && device.isAlive() ) {
					try {
						if(deviceType != DeviceType.ME11) {
							device.reset();
						} else {
							((ME3xDevice)device).cancelCurrentExecute();
						}
					}catch (Exception e) {
						errorMsg = "reset Device failed!";
						checkException(e,errorMsg);
					}
				} else {
					logger.debug("No Device Detected");
					mHandler.sendMessage(mHandler.obtainMessage(1));
				}
			}
		}.start();
	}

	/**
	 * True only when both name and address equal the stored ones, null-safely, and the stored
	 * state is connected; with no stored info it also posts code 5.
	 */
	@Override
	public boolean isBTConnected(String name, String address) {
		boolean isConnected = false;
		if (btInfo != null) {
			isConnected = btInfo.matches(name, address);
		} else {
			mHandler.sendMessage(mHandler.obtainMessage(5));
		}
		return isConnected;
	}

	@Override
	public boolean isDevicePresent() {
		return _isHeadsetPluged;
	}

	/**
	 * A null device throws inside the try, so it reports false through code 11 like any other
	 * failure.
	 */
	@Override
	public void powerOffIcc() {
		// 此处不再判断是否为空
		new Thread() {
			@Override
			public void run() {
				Boolean result = false;
				ICCardModule iccmodule = null;
				try {
					iccmodule = (ICCardModule) device
							.getStandardModule(ModuleType.COMMON_ICCARD);
					iccmodule.powerOff(icCardSlot, icCardType);
					result = true;
					mHandler.sendMessage(mHandler.obtainMessage(11,result));
				} catch (Exception e) {
					logger.error("failed to power off Icc", e);
					result = false;
					mHandler.sendMessage(mHandler.obtainMessage(11,result));
				}
			}
		}.start();
	}

	/**
	 * Calls powerOnIccNow on a new thread, so the result arrives as code 10.
	 */
	@Override
	public void powerOnIcc() {
		// 此处不再判断是否为空
		new Thread() {
			@Override
			public void run() {
				powerOnIccNow();
			}
		}.start();
	}

	/**
	 * Powers on the card on the calling thread and reports the result through code 10.
	 */
	private void powerOnIccNow() {
				// A local holder, so this result cannot be overwritten by other users of the
				// shared handlerMsg field.
				ResultHolder handlerMsg = new ResultHolder();
				String msg = "";
				Boolean result = false;
				ICCardModule iccmodule = null;
				try {
					iccmodule = (ICCardModule) device
							.getStandardModule(ModuleType.COMMON_ICCARD);
					// The card's reply is reported as hex without spaces, with its length in
					// bytes, so a 10-byte reply gives 20 characters and a length of 10; sendApdu
					// instead reports the length in characters.
					byte[] resp = iccmodule.powerOn(icCardSlot, icCardType);
					msg = Dump.getHexDump(resp).replaceAll(" ", "");
					int len = resp.length;
					result = true;
					handlerMsg.clear();
					handlerMsg.setValue(result);
					handlerMsg.setMessage(msg);
					handlerMsg.setLength(len);
					mHandler.sendMessage(mHandler.obtainMessage(10,handlerMsg));
				} catch (Exception e) {
					logger.error("fail to power on Icc", e);
					result = false;
					handlerMsg.clear();
					handlerMsg.setValue(result);
					handlerMsg.setMessage("");
					handlerMsg.setLength(0);
					mHandler.sendMessage(mHandler.obtainMessage(10,handlerMsg));
				}
	}

	/**
	 * Reads the printer status and sends code 15 with 0 for normal, 2 for out of paper, or 1 for
	 * anything else. Only 0 initialises the printer and doubles the Chinese font height, and any
	 * exception reports 1.
	 */
	@Override
	public void printerInit() {
		new Thread() {
			@Override
			public void run() {
				try {
					Printer printer = (Printer) device
							.getStandardModule(ModuleType.COMMON_PRINTER);
					PrinterStatus status = printer.getStatus();
					int state = 0;
					switch (status) {
					case OUTOF_PAPER:
						state = 2;
						break;
					case NORMAL:
						state = 0;
						break;
					default:
						state = 1;
						break;
					}

					if (state != 0) {
						mHandler.sendMessage(mHandler.obtainMessage(15,
								state));
					} else {
						printer.init();
						printer.setFontType(LiteralType.CHINESE,
								FontSettingScope.HEIGHT, FontType.DOUBLE);
						mHandler.sendMessage(mHandler.obtainMessage(15,
								state));
					}
				} catch (Exception e) {
					mHandler.sendMessage(mHandler.obtainMessage(15,1));
				}
			}
		}.start();
	}

	@Override
	public void requestPIN(final String pin, final int tPinBypassAllowed) {
		new Thread() {
			@Override
			public void run() {
				synchronized (synchronizedPIN) {
					// This local shadows the deviceType field, so the PIN path follows the model
					// string reported by the terminal, not setDeviceType.
					DeviceType deviceType = null;
					if (device == null) {
						// 没有设备可供使用
						mHandler.sendMessage(mHandler.obtainMessage(1));
						return;
					}
					try {
						if (currentdeviceInfo == null) {
							setDeviceInfo();
						}
						// A type outside ME11, ME30, ME31 and ME15 throws and ends the request
						// through checkException.
						if ("ME11".equalsIgnoreCase(currentdeviceInfo.get("deviceType"))) {
							deviceType = DeviceType.ME11;
						} else if ("ME30".equalsIgnoreCase(currentdeviceInfo.get("deviceType"))) {
							deviceType = DeviceType.ME30;
						} else if ("ME31".equalsIgnoreCase(currentdeviceInfo.get("deviceType"))) {
							deviceType = DeviceType.ME31;
						} else if ("ME15".equalsIgnoreCase(currentdeviceInfo.get("deviceType"))) {
							deviceType = DeviceType.ME15;
						} else{
							throw new Exception("unknow device type");
						}
					}catch (Exception ex) {
						errorMsg =  " get pin fail while get device type!";
						checkException(ex,errorMsg);
						return;
					}
					
					switch (deviceType) {
					case ME15:
					case ME11:
						try {
							// ME11 and ME15 have no keypad: the pin argument is hex-decoded and
							// encrypted by noPadPin with the PKINDEX key and the stored card
							// number. An empty or null pin reports ENTERED with an empty block.
							if (null != pin && !pin.isEmpty()) {
								//分两种情况，开启免密和非免密
								byte[] tmp = ((PinInput)device.getStandardModule(ModuleType.COMMON_PININPUT)).noPadPin(
										new WorkingKey(PKINDEX), 0, AccountInputType.USE_ACCOUNT, currentTraceData.get("CardNo"), ISOUtils.hex2byte(pin),ISOUtils.hex2byte(pin).length);
								String pin_result = Dump.getHexDump(tmp).replaceAll(" ", "");
								//无密码时，返回0000000000000000，转为空
								pin_result = ("0000000000000000".equals(pin_result))?"":pin_result;
								handlerMsg.clear();
								handlerMsg.setValue(PINResult.ENTERED);
								handlerMsg.setMessage(pin_result);
								mHandler.sendMessage(mHandler.obtainMessage(42, handlerMsg));
							}else{
								//返回空值
								handlerMsg.clear();
								handlerMsg.setValue(PINResult.ENTERED);
								handlerMsg.setMessage("");
								mHandler.sendMessage(mHandler.obtainMessage(42, handlerMsg));
							}
						} catch (Exception e) {
							errorMsg =  "ME11 get pin fail !";
							checkException(e,errorMsg);
						}
						break;
					case ME31:
					case ME30:
						try {
							// ME30/ME31
							PinInputEvent piev = ((PinInput)device.getStandardModule(ModuleType.COMMON_PININPUT)).startStandardPinInput(new WorkingKey(PKINDEX),
									PinManageType.valueOf("MKSK"),AccountInputType.USE_ACCOUNT, currentTraceData.get("CardNo"),6, new byte[] { 70, 70, 70, 70, 70, 70, 70, 70, 70, 70 },true, "请输入密码:", 30, TimeUnit.SECONDS);
							// ME30 and ME31 take up to 6 digits on the device keypad for 30
							// seconds. Success reports ENTERED, a user cancel reports CANCEL, and
							// a failed or missing event reports code 21.
							if (piev != null && piev.isSuccess()) {
								String pin = Dump.getHexDump(piev.getEncrypPin()).replaceAll(" ", "");
								// The same all-zero rule as the keyless branch: a block of sixteen
								// zeros is reported as empty.
								pin = ("0000000000000000".equals(pin))?"":pin;
								handlerMsg.clear();
								handlerMsg.setValue(PINResult.ENTERED);
								handlerMsg.setMessage(pin);
								mHandler.sendMessage(mHandler.obtainMessage(42, handlerMsg));
							}else if(piev!=null && piev.isUserCanceled()){
								handlerMsg.clear();
								handlerMsg.setValue(PINResult.CANCEL);
								handlerMsg.setMessage("");
								mHandler.sendMessage(mHandler.obtainMessage(42, handlerMsg));
							}else if(piev==null || piev.isFailed()){
								errorMsg = "get pin fail !";
								logger.error(errorMsg);
								mHandler.sendMessage(mHandler.obtainMessage(21, errorMsg));
							}
						} catch (Exception ex) {
							errorMsg =  "ME3X get pin fail !";
							checkException(ex,errorMsg);
						}
						break;
					default:
						break;
					}
				}
			}
		}.start();
	}

	@Override
	public void resetSwipe() {
		new Thread() {
			@Override
			public void run() {
				// A null device returns here after isDisConnected sends code 5; the reset itself
				// is serialized by synchronizedRESET.
				if(isDisConnected()) return;
				synchronized (synchronizedRESET) {
					logger.debug("resetSwipe(): device:"+String.valueOf(device)+" device.isAlive:"+device.isAlive());
					//过滤设备异常的情况!device.isAlive()
					if(device != null && device.isAlive()){
						try {
							//根据设备类型调用不同的复位方法
							if(deviceType != DeviceType.ME11){
								device.reset();
							}else{
								//ME11停止设备
								((ME3xDevice)device).cancelCurrentExecute();
							}
					}catch (Exception e) {
						errorMsg = "reset Device failed!";
						checkException(e,errorMsg);
					}
					}else{
						logger.debug("No Device Detected");
						mHandler.sendMessage(mHandler.obtainMessage(1));
					}
				}
			}
		}.start();
		// 重置后延迟一小会等待重置生效
		ISOUtils.sleep(200);
	}

	@Override
	public void selectApplication(int appIndex) {
		final ArrayList<String> apps = new ArrayList<String>();
		mHandler.sendMessage(mHandler.obtainMessage(41, apps));
	}

	/**
	 * APDUs starting with F7F7 are handled locally. Type "00" at characters 4 and 5 stores
	 * everything from index 10 under APDU_NO and replies "9999" with length 2. Type "01" reads
	 * that value back. For example, "F7F7000000ABCD" stores "ABCD". Other F7F7 types and all other
	 * APDUs go to the card.
	 */
	@Override
	public void sendApdu(final String apdu, final int apduLength) {
		new Thread() {
			@Override
			public void run() {
				// A local holder, so the code 12 result is not overwritten by other results
				// sharing handlerMsg.
				ResultHolder handlerMsg = new ResultHolder();
				logger.debug("sendApdu: device:"+String.valueOf(device));
				if(isDisConnected()){
					return;
				}
				// A null or empty APDU is rejected with code 23.
				if (apdu == null || apdu.isEmpty()) {
					mHandler.sendMessage(mHandler
							.obtainMessage(23, "apdu:" + apdu));
					return;
				}
				Boolean result = false;
				String msg = "";
				String val = "";
				int len = 0;
				String type = "";
				try {
					if (apdu.startsWith("F7F7")) {
						synchronized (synchronizedAPDU_NO) {
							type = apdu.substring(4, 6);
							// 存储数据
							if ("00".equals(type)) {
								val = apdu.substring(10);
								TLVPackage tlv = ISOUtils.newTlvPackage();
								tlv.append(APDU_NO, val);
								device.setDeviceParams(tlv);
								result = true;
								handlerMsg.clear();
								handlerMsg.setValue(result);
								handlerMsg.setMessage("9999");
								handlerMsg.setLength(2);
								mHandler.sendMessage(mHandler.obtainMessage(12,handlerMsg));
								return;
							} else if ("01".equals(type)) {
								TLVPackage deviceParam = device.getDeviceParams(APDU_NO);
								val = deviceParam.getString(APDU_NO);
								if (val != null && !val.isEmpty()) {
									result = true;
									handlerMsg.clear();
									handlerMsg.setValue(result);
									handlerMsg.setMessage(val);
									handlerMsg.setLength(val.length());
									mHandler.sendMessage(mHandler.obtainMessage(12,handlerMsg));
									return;
								} else {
									mHandler.sendMessage(mHandler.obtainMessage(21,
											"设备上不存在版本号，请先初始化"));
									result = false;
									handlerMsg.clear();
									handlerMsg.setValue(result);
									handlerMsg.setMessage("");
									handlerMsg.setLength(0);
									mHandler.sendMessage(mHandler.obtainMessage(12,handlerMsg));
									return;
								}
							}
						}
					}
				} catch (Exception e) {
					errorMsg = "send apdu fail!";
					result = false;
					handlerMsg.clear();
					handlerMsg.setValue(result);
					handlerMsg.setMessage("");
					handlerMsg.setLength(0);
					mHandler.sendMessage(mHandler.obtainMessage(12,handlerMsg));
					return;
				}
				// The card is powered on (code 10), the APDU is sent with a 30-second timeout, the
				// result goes out as code 12, and power-off follows as code 11, so one call
				// produces three callbacks.
				if (device != null) {
					// Power-on runs on this thread before the APDU is sent; powerOffIcc starts its
					// own thread. They report through codes 10 and 11.
					powerOnIccNow();
					try {
						ICCardModule iccmodule = (ICCardModule)device.getStandardModule(ModuleType.COMMON_ICCARD);
						byte[] response = iccmodule.call(icCardSlot, icCardType,ISOUtils.hex2byte(apdu), 30, TimeUnit.SECONDS);
						if (response != null) {
							msg = (Dump.getHexDump(response)).replaceAll(" ","");
						}
						result = true;
						// The length is the count of hex characters, so a reply of "9000" gives 4;
						// a null reply still counts as success, with an empty message and length
						// 0.
						len = msg.length();
						handlerMsg.clear();
						handlerMsg.setValue(result);
						handlerMsg.setMessage(msg);
						handlerMsg.setLength(len);
						mHandler.sendMessage(mHandler.obtainMessage(12,handlerMsg));
					} catch (Exception e) {
						logger.error("failed to send Apdu", e);
						result = false;
						handlerMsg.clear();
						handlerMsg.setValue(result);
						handlerMsg.setMessage("");
						handlerMsg.setLength(0);
						mHandler.sendMessage(mHandler.obtainMessage(12,handlerMsg));
					}
					powerOffIcc();
				} else {
					logger.debug("No Device Detected");
					mHandler.sendMessage(mHandler.obtainMessage(1));
				}
			}
		}.start();
	}

	@Override
	public void sendOnlineProcessResult(final Hashtable<String, String> onlineResponseTb) {
		new Thread() {
			public void run() {
				// Three cases: no device sends code 1, a null table reports an approved result
				// with reversal data, and a table runs second issuance on the running EMV
				// controller.
				if (device == null) {
					// 没有设备可供使用
					mHandler.sendMessage(mHandler.obtainMessage(1));
				}else if(onlineResponseTb == null){
					/*
					 * 支持直接返回交易完成结果
					 * 获取冲正数据
					 */
					try {
						// The last trade record is unpacked as TLV, and the value under tag 0xDF78
						// becomes reversalData in a code 32 APPROVED result with empty tcData and
						// scriptData.
						byte[] lastTradeInfo = ((EmvModule) device.getStandardModule(ModuleType.COMMON_EMV)).getLastTradeInfo();
						TLVPackage tlvPackage = ISOUtils.newTlvPackage();
						tlvPackage.unpack(lastTradeInfo);
						byte[] tlvPackageValue = tlvPackage.getValue(0xDF78);
						Hashtable<String, String> queryResultTb = new Hashtable<String, String>();
						queryResultTb.put("tcData", "");
						queryResultTb.put("scriptData", "");
						queryResultTb.put("reversalData",Dump.getHexDump(tlvPackageValue).replace(" ", ""));
						handlerMsg.clear();
						handlerMsg.setValue(TransactionResult.APPROVED);
						handlerMsg.setTable(queryResultTb);
						mHandler.sendMessage(mHandler.obtainMessage(32, handlerMsg));
					} catch (Exception ex) {
						errorMsg = "get reverse info fail";
						checkException(ex,errorMsg);
					}
				}else{
					// The response code and the hex-decoded icData go to secondIssuance; its
					// outcome arrives later through onEmvFinished, and without a controller code
					// 22 is sent instead.
					if(emvController != null){
						try {
							//二次授权，返回交易结果
							SecondIssuanceRequest sir = new SecondIssuanceRequest();
							sir.setAuthorisationResponseCode(onlineResponseTb
									.get("respCode"));
							sir.setIssuerAuthenticationData(ISOUtils
									.hex2byte(onlineResponseTb
											.get("icData")));
							emvController.secondIssuance(sir);
						} catch (Exception ex) {
							errorMsg ="二次授权失败";
							checkException(ex,errorMsg);
						}						
					}else{
						logger.error("emvController 未实例化");
						mHandler.sendMessage(mHandler.obtainMessage(22, "非法的调用，请先刷卡"));
					}
				}
			}
		}.start();
	}

	/**
	 * A queued print job: TEXT items hold a printer script, and BITMAP items hold the hex of the
	 * inverted bitmap with its dimensions, width and height; beginPrint feeds dimensions[1] lines
	 * before a bitmap.
	 */
	private class PrintItem {
		private String type;
		private String data;
		private int[] dimensions;
		private int width;
		private int height;

		public PrintItem(String type, String data) {
			this.type = type;
			this.data = data;
		}

		public PrintItem(String type, String data, int[] dimensions, int width,
				int height) {
			this.type = type;
			this.data = data;
			this.dimensions = dimensions;
			this.width = width;
			this.height = height;
		}

		public String getType() {
			return this.type;
		}

		public String getData() {
			return this.data;
		}

		public int[] getDimensions() {
			return this.dimensions;
		}

		public int getWidth() {
			return this.width;
		}

		public int getHeight() {
			return this.height;
		}
	}

	/**
	 * Builds a printer script and queues it as one TEXT item, then sends code 16 with 0, or 3 on
	 * failure.
	 */
	@Override
	public void setAscStr(final int format, final int contrast, final int align, final int lineSpacing, final String text) {
		new Thread() {
			@Override
			public void run() {
				synchronized (synchronizedPRINTER) {
					try {
						StringBuffer sb = new StringBuffer();
						String align_str = "*text l ";
						sb.append("");
						// Format 0, 1 or 2 sets both font directives to s, n or l, and contrast 0
						// or 1 sets gray 4 or 8. Values outside these add no directive, and an
						// unknown align keeps left alignment.
						switch (format) {
						case 0:
							sb.append("!hz s\n  !asc s\n ");
							break;
						case 1:
							sb.append("!hz n\n  !asc n\n ");
							break;
						case 2:
							sb.append("!hz l\n  !asc l\n ");
							break;
						}
						switch (contrast) {
						case 0:
							sb.append("!gray 4\n ");
							break;
						case 1:
							sb.append("!gray 8\n ");
							break;
						}
						// A line spacing of 0 becomes 6, and any other value is used as given.
						switch (lineSpacing) {
						case 0:
							sb.append("!yspace 6\n ");
							break;
						default:
							sb.append("!yspace " + lineSpacing + "\n ");
							break;
						}
						switch (align) {
						case 0:
							align_str = "*text l ";
							break;
						case 1:
							align_str = "*text c ";
							break;
						case 2:
							align_str = "*text r ";
							break;
						}
						// The text is split on the two-character sequences "/r" and "/n", not on
						// control characters, so "A/nB" with centre alignment gives the lines
						// "*text c A" and "*text c B".
						if (text != null) {
							String[] texts = (text.replaceAll("/r", "/n"))
									.split("/n");
							for (String s : texts) {
								sb.append((align_str + s + "\n"));
							}
						}
						printetCache.add(new PrintItem("TEXT", sb.toString()));
						mHandler.sendMessage(mHandler.obtainMessage(16,0));
					} catch (Exception e) {
						errorMsg = "failed to cache ascStr";
						logger.error(errorMsg);
						mHandler.sendMessage(mHandler.obtainMessage(16,3));
					}

				}
			}
		}.start();
	}

	@Override
	public void setBmpStr(final int[] dimensions, final int width, final int height, final byte[] bmpData) {
		new Thread() {
			@Override
			public void run() {
				synchronized (synchronizedPRINTER) {
					try {
						// Each byte is bitwise inverted before hex encoding, so 0x0F is stored as
						// F0; a null bmpData throws and reports code 17 with 3.
						byte[] rev_bmpData = new byte[bmpData.length];
						for (int i = 0; i < bmpData.length; i++) {
							rev_bmpData[i] = (byte) (~bmpData[i]);
						}
						String bmpData_final = ISOUtils.hexString(rev_bmpData);
						printetCache.add(new PrintItem("BITMAP", bmpData_final,dimensions, width, height));
						mHandler.sendMessage(mHandler.obtainMessage(17,0));
					} catch (Exception e) {
						errorMsg = "failed to cache bmpData";
						logger.error(errorMsg);
						mHandler.sendMessage(mHandler.obtainMessage(17,3));
					}
				}
			}
		}.start();
	}

	@Override
	public void setBluetoothPrinterDelegate(final IntListener delegate) {
		new Thread() {
			@Override
			public void run() {
				// The instanceof test fails only for null, which leaves the old delegate in place;
				// the assignment happens on a worker thread, so it may land after this call
				// returns.
				if (delegate instanceof IntListener) {
					SwiperController.this.delegate = delegate;
				} else {
					errorMsg = "非法的代理对象";
					logger.error(errorMsg);
				}
			}
		}.start();
	}

	/**
	 * Runs on the caller's thread: 1 selects ME11, 3 selects ME15, and 2 or any other value
	 * selects ME31.
	 */
	@Override
	public void setDeviceType(int i) {
		switch (i) {
		case 1:
			deviceType = DeviceType.ME11;
			break;
		case 2:
			deviceType = DeviceType.ME31;
			break;
		case 3:
			deviceType = DeviceType.ME15;
			break;
		default:
			deviceType = DeviceType.ME31;
			break;
		}
	}

	@Override
	public void setSwipeDelegate(final SwipeCallback callback) {
		new Thread() {
			@Override
			public void run() {
				// The callback must implement SwipeICCCallback; otherwise code 20 goes to the
				// callback set earlier, if there is one.
				if (callback instanceof SwipeICCCallback) {
					swipe = (SwipeICCCallback) callback;
				} else {
					errorMsg = "非法的代理对象";
					logger.error(errorMsg);
					mHandler.sendMessage(mHandler.obtainMessage(20, errorMsg));
				}
			}
		}.start();
	}

	@Override
	public void startAudio() {
		new Thread() {
			@Override
			public void run() {
				startAudio(false);
			}
		}.start();
	}
	/**
	 * Serialized by synchronizedAUDIO. When audio is already connected it just repeats code 2, so
	 * a second connect is never attempted. This lock is held while stopBluetoothNow takes
	 * synchronizedBT, which fixes the nesting order as audio first, then Bluetooth.
	 */
	private void startAudio(boolean isBluetooth) {
		synchronized (synchronizedAUDIO) {
			if(isAudioDevicesPlugged){
				logger.info("illegal audio device state to connect!audio device is Connecting");
				mHandler.sendMessage(mHandler.obtainMessage(2));
				return;
			}else{
				// An open Bluetooth link is closed first, on this thread, before the new
				// connection starts.
				if(BTDeviceInnerState.STATE_DISCONNECTED != btstate){
					stopBluetoothNow();
				}
			}
			// 先清空刷卡器信息
			currentdeviceInfo = null;
			// Cleared before connecting, so a failed connect leaves no stale parameters or device
			// info behind.
			deviceConnParams = null;
			try {
				deviceConnParams = new AudioPortV100ConnParams();
				// The listener assumes every event it receives is a ConnectionCloseEvent; on close
				// it starts stopAudio, which clears the device and the audio flag.
				device = driver.connect(context, deviceConnParams,
						new DeviceEventListener() {
					@Override
					public void onEvent(DeviceEvent event, Handler handler) {
						onConnectionClose((ConnectionCloseEvent) event, handler);
					}
					private void onConnectionClose(ConnectionCloseEvent event, Handler handler) {
						if (device != null) {
							stopAudio();
						}
					}

					@Override
					public Handler getUIHandler() {
						return null;
					}
				});
				logger.debug("connect to audio device success!" + device);
				// Set only after connect returns, so a failure leaves the flag false; the failure
				// then goes through checkException, which sends only code 5 when no device is
				// left.
				isAudioDevicesPlugged = true;
				mHandler.sendMessage(mHandler.obtainMessage(2));
			} catch (Exception e) {
				 errorMsg = "connect to audio device failed!";
				 checkException(e,errorMsg);
			}
		}
	}

	/**
	 * Serialized by synchronizedBT. Any state other than disconnected only repeats code 4. An
	 * active audio link is stopped first; stopAudio makes this thread sleep 200 ms while another
	 * thread tears the link down.
	 */
	@Override
	public void startBluetooth(final String name, final String address) {
		new Thread() {
			@Override
			public void run() {
				synchronized (synchronizedBT) {
					if(BTDeviceInnerState.STATE_DISCONNECTED != btstate){
						logger.info("illegal bluetooth state to connect!"+ String.valueOf(btstate));
						mHandler.sendMessage(mHandler.obtainMessage(4));
						return;
					}else{
						if(isAudioDevicesPlugged){
							stopAudio();
						}
					}
					// 先清空刷卡器信息
					currentdeviceInfo = null;
					deviceConnParams = null;
					try {
						// Connects with insecure RFCOMM to the given address, and a closed
						// connection triggers stopBluetooth.
						deviceConnParams = new BlueToothV100ConnParams(address);
						// 使用非安全规则连接蓝牙
						((BlueToothV100ConnParams) deviceConnParams).setUsingInsecure(true);
						device = driver.connect(context, deviceConnParams,
								new DeviceEventListener() {
							@Override
							public void onEvent(DeviceEvent event, Handler handler) {
								onConnectionClose((ConnectionCloseEvent) event,handler);
							}
							@Override
							public Handler getUIHandler() {
								return null;
							}
							private void onConnectionClose(ConnectionCloseEvent event, Handler handler) {
								stopBluetooth();
							}
						});
						logger.debug("connect to bluetooth device success!"+ name);
						// 蓝牙连接设备成功
						btstate = BTDeviceInnerState.STATE_CONNECTED;
						// The name and address are kept for isBTConnected; they and the state are
						// cleared by stopBluetoothNow.
						btInfo = new BluetoothInfo(name, address,btstate);
						mHandler.sendMessage(mHandler.obtainMessage(4));
					} catch (Exception e) {
						e.printStackTrace();
						 errorMsg = "connect to bt device failed!";
						 // Any connect failure is reported as code 47, DEVICE_POWER_OFF, whatever
						 // its cause.
						 mHandler.sendMessage(mHandler.obtainMessage(47, errorMsg));
					}
				}
			}
		}.start();
	}

	@Override
	public void stopAudio() {
		new Thread() {
			@Override
			public void run() {
				logger.debug("stopAudio(): device:"+String.valueOf(device));
					
				// The cancel runs first and its failure, including a cast or null failure, is only
				// logged. The nested finally blocks clear device, device info and the audio flag
				// even when destroy throws. No message is sent.
				synchronized (synchronizedAUDIO) {
						try {
							 ((ME3xDevice)device).cancelCurrentExecute();
						} catch (Exception ex) {
							logger.info("stopSwiper failed", ex);
						} finally {
							try {
								if (device != null && device.isAlive()) {
									device.destroy();
								}
								device = null;
							} catch (Exception ex) {
								logger.info("failed to destroy bt device!", ex);
							} finally {
								device = null;
								currentdeviceInfo = null;
								isAudioDevicesPlugged = false;
							}
						}

			}
			}
		}.start();
		//此处延时用于停止设备等待
		ISOUtils.sleep(200);
	}

	@Override
	public void stopBluetooth() {
		new Thread() {
			@Override
			public void run() {
				stopBluetoothNow();
			}
		}.start();
	}

	/**
	 * Closes the Bluetooth link on the calling thread.
	 */
	private void stopBluetoothNow() {
				// Reset and destroy failures are only logged; the finally block always clears the
				// device, the Bluetooth info and the cache, marks the link disconnected, and sends
				// code 5.
				synchronized (synchronizedBT) {
					try {
						// 关闭设备
						device.reset();
					} catch (Exception ex) {
						logger.info("stop Swiper failed", ex);
					} finally {
						try {
							if (device != null && device.isAlive()) {
								device.destroy();
							}
							device = null;
						} catch (Exception ex) {
							logger.info("failed to destroy bt device!", ex);
						} finally {
							device = null;
							btInfo = null;
							currentdeviceInfo = null;
							// 断开蓝牙
							btstate = BTDeviceInnerState.STATE_DISCONNECTED;
							//广播断开消息
							mHandler.sendMessage(mHandler.obtainMessage(5));
						}
					}
				}
	}

	/**
	 * ADD passes the whole TLV to addAID, REMOVE deletes by the value under tag 0x9F06 of the
	 * given TLV, and REMOVE_ALL clears every AID; the result goes out as code 8, and any exception
	 * gives false.
	 */
	@Override
	public void updateAID(final Operation op, final String aid) {
		new Thread() {
			@Override
			public void run() {
				if (device != null) {
					Boolean result = false;
					try {
						EmvModule emvModule = (EmvModule) device
								.getStandardModule(ModuleType.COMMON_EMV);
						switch (op) {
						case ADD:
							result = addAID(ISOUtils.hex2byte(aid), emvModule);
							break;
						case REMOVE:
							TLVPackage aid_tlv = ISOUtils.newTlvPackage();
							aid_tlv.unpack(ISOUtils.hex2byte(aid));
							byte[] aid_value = aid_tlv.getValue(0x9F06);
							result = emvModule.deleteAID(aid_value);
							break;
						case REMOVE_ALL:
							result = emvModule.clearAllAID();
							break;
						}
						mHandler.sendMessage(mHandler.obtainMessage(8,result));
					} catch (Exception e) {
						logger.error("failed to " + String.valueOf(op)
								+ " AID", e);
						result = false;
						mHandler.sendMessage(mHandler.obtainMessage(8,result));
					}
				} else {
					logger.debug("No Device Detected");
					mHandler.sendMessage(mHandler.obtainMessage(1));
				}
			}
		}.start();
	}

	/**
	 * ADD parses the whole TLV in addCAPublicKey. REMOVE needs tags 0x9F06 and 0x9F22, with the
	 * index read as BCD. REMOVE_ALL passes null to clear all keys. The result goes out as code 9.
	 */
	@Override
	public void updateRID(final Operation op, final String rid) {
		new Thread() {
			@Override
			public void run() {
				if (device != null) {
					Boolean result = false;
					try {
						EmvModule emvModule = (EmvModule) device
								.getStandardModule(ModuleType.COMMON_EMV);
						switch (op) {
						case ADD:
							result = addCAPublicKey(ISOUtils.hex2byte(rid),
									emvModule);
							break;
						case REMOVE:
							TLVPackage tlv = ISOUtils.newTlvPackage();
							tlv.unpack(ISOUtils.hex2byte(rid));
							byte[] ridNumber = tlv.getValue((0x9F06));
							byte[] key_index = tlv.getValue((0x9F22));
							result = emvModule.deleteCAPublicKey(ridNumber,
									ISOUtils.bcdToInt(key_index, 0,key_index.length, true));
							break;
						case REMOVE_ALL:
							result = emvModule.clearAllCAPublicKey(null);
							break;
						}
						mHandler.sendMessage(mHandler.obtainMessage(9,result));
					} catch (Exception e) {
						logger.error(
								"failed to " + String.valueOf(op) + " RID", e);
						result = false;
						mHandler.sendMessage(mHandler.obtainMessage(9,result));
					}
				} else {
					logger.debug("No Device Detected");
					mHandler.sendMessage(mHandler.obtainMessage(1));
				}
			}
		}.start();
	}

	@Override
	public void updateTSerialNumber(final String tSerialNumber) {
		new Thread() {
			@Override
			public void run() {
				// Holds the same lock as getTSerialNumber, so a set cannot interleave with a read
				// and increment.
				synchronized (synchronizedFLOW_NO) {
					int temp = 0;
					try {
						temp = Integer.valueOf(tSerialNumber);
						// Values outside 0 to 999999 send code 24 and non-numeric text sends code
						// 20; neither touches the device.
						if (temp < 0 || MAX_POSTRECE < temp) {
							logger.error("tSerialNumber:"+ tSerialNumber);
							mHandler.sendMessage(mHandler
									.obtainMessage(24, "tSerialNumber:"
											+ tSerialNumber));
							return;
						}
					} catch (Exception e) {
						logger.error("tSerialNumber:"+ tSerialNumber);
						mHandler.sendMessage(mHandler.obtainMessage(20, "tSerialNumber:"+ tSerialNumber));
						return;
					}
					if (device != null) {
						Boolean result = false;
						try {
							int serialNumber = Integer.valueOf(tSerialNumber);
							StringBuffer sb = new StringBuffer(
									String.valueOf(serialNumber));
							// Pads to six digits, so "7" is stored as "000007"; the finally block
							// sends code 46 whether or not the write succeeded.
							for (int i = 0, len = 6 - sb.length(); i < len; i++) {
								sb.insert(0, "0");
							}
							TLVPackage tlv = ISOUtils.newTlvPackage();
							tlv.append(FLOW_NO, sb.toString());
							device.setDeviceParams(tlv);
							result = true;
						} catch (Exception e) {
							logger.error(
									"updateTSerialNumber fail !", e);
							result = false;
						} finally {
							mHandler.sendMessage(mHandler
									.obtainMessage(46, result));
						}
					} else {
						logger.debug("No Device Detected");
						mHandler.sendMessage(mHandler.obtainMessage(1));
					}
				}
			}
		}.start();
	}

	/**
	 * All four arguments must be non-empty, or code 23 is sent.
	 */
	@Override
	public void updateWorkKey(final String ckey, final String ckeyCheckValue,
			final String pkey, final String pkeyCheckValue) {
		new Thread() {
			@Override
			public void run() {
				if (device == null) {
					// 没有设备可供使用
					mHandler.sendMessage(mHandler.obtainMessage(1));
					return;
				}
				if (ckey == null || ckey.isEmpty() || ckeyCheckValue == null
						|| ckeyCheckValue.isEmpty() || pkey == null
						|| pkey.isEmpty() || pkeyCheckValue == null
						|| pkeyCheckValue.isEmpty()) {
					logger.error("ckey:" + ckey + ",ckeyCheckValue:"
							+ ckeyCheckValue + ",pkey:" + pkey
							+ ", pkeyCheckValue:" + pkeyCheckValue);
					mHandler.sendMessage(mHandler.obtainMessage(23,"输入的参数不能为空值"));
					return;
				}
				Boolean result = true;
				String ckey_result = "";
				String pkey_result = "";
				// The data key is loaded into slot CKINDEX and the PIN key into PKINDEX. Only the
				// first 8 hex characters (4 bytes) of each returned check value are compared,
				// ignoring case. Both keys stay loaded even when a check fails, and the result
				// goes out as code 44.
				try {
					PinInput pinInput = (PinInput) device
							.getStandardModule(ModuleType.COMMON_PININPUT);
					// 数据密钥
					byte[] result_c = pinInput.loadWorkingKey(WorkingKeyType.DATAENCRYPT, 1, CKINDEX,ISOUtils.hex2byte(ckey));
					// PIN密钥
					byte[] result_p = pinInput.loadWorkingKey(WorkingKeyType.PININPUT, 1, PKINDEX,ISOUtils.hex2byte(pkey));
					ckey_result = Dump.getHexDump(result_c).replaceAll(" ","").substring(0, 8);
					pkey_result = Dump.getHexDump(result_p).replaceAll(" ","").substring(0, 8);
					if (!ckeyCheckValue.equalsIgnoreCase(ckey_result)) {
						result = false;
					}
					if (!pkeyCheckValue.equalsIgnoreCase(pkey_result)) {
						result = false;
					}
					mHandler.sendMessage(mHandler.obtainMessage(44, result));
				} catch (Exception e) {
					logger.error(
							"updateWorkKey fail !", e);
					result = false;
					mHandler.sendMessage(mHandler.obtainMessage(44, result));
				}
			}
		}.start();
	}

	/**
	 * Snapshot of the link taken at connect time; matches compares name and address null-safely
	 * and also requires the stored state to be connected.
	 */
	private class BluetoothInfo {
		private String name;
		private String address;
		private BTDeviceInnerState state;

		public BluetoothInfo(String name, String address,
				BTDeviceInnerState state) {
			this.name = name;
			this.address = address;
			this.state = state;
		}

		public boolean matches(String name, String address) {
			return (this.name == null ? name == null : this.name.equals(name))
					&& (this.address == null ? address == null : this.address.equals(address))
					&& this.state == BTDeviceInnerState.STATE_CONNECTED;

		}
	}

	/**
	 * 获取设备信息
	 */
	private void setDeviceInfo() {
		// Must run with a non-null device, on a worker thread, because it queries the security
		// module and the battery. It fills the slots in DEVICEINFO order and then replaces the
		// cache with a new table.
		String[] mArrstr = new String[DEVICEINFO.length];
		// 填充字符串数组
		SecurityModule securityModule = (SecurityModule) device.getStandardModule(ModuleType.COMMON_SECURITY);
		DeviceInfo deviceinfo = securityModule.getDeviceInfo();
		BatteryInfoResult batteryinfo = device.getBatteryInfo();
		mArrstr[0] = nvl(deviceinfo.getBootVersion());
		mArrstr[1] = deviceinfo.getFirmwareVer();
		mArrstr[2] = deviceinfo.getSN();
		// 调整电量信息为1-4格表示
		int battle = Integer.valueOf(batteryinfo.getElectricBattery());
		// Battery percent is bucketed by integer division by 25: 0 to 24 gives 1, 25 to 49 gives
		// 2, 50 to 74 gives 3, and 75 to 124 gives 4. So 60 gives 60 / 25 = 2, shown as "3", and
		// larger values are reported raw.
		switch (battle / 25) {
		case 0:
			mArrstr[3] = String.valueOf(1);
			break;
		case 1:
			mArrstr[3] = String.valueOf(2);
			break;
		case 2:
			mArrstr[3] = String.valueOf(3);
			break;
		case 3:
			mArrstr[3] = String.valueOf(4);
			break;
		case 4:
			mArrstr[3] = String.valueOf(4);
			break;
		default:
			mArrstr[3] = String.valueOf(battle);
			break;
		}
		if (batteryinfo.getChargeStatus() == BatteryChargeStatus.UNCHARGED) {
			mArrstr[4] = "false";
		} else {
			mArrstr[4] = "true";
		}

		if (batteryinfo.getUsbStatus() == DeviceUsbStatus.USB_PLUGGED) {
			mArrstr[5] = "true";
		} else {
			mArrstr[5] = "false";
		}
		 //ME11、ME15不支持密码键盘，ME11不支持磁道1
		mArrstr[6] = "true";
		mArrstr[7] = "true";
		mArrstr[8] = "true";
		
		// This local shadows the field and comes from the terminal's own PID; an unknown PID is
		// recorded as "UNKONW" with PIN pad support true.
		DeviceType deviceType = deviceinfo.getPID();
		switch (deviceType) {
		case ME15:
			mArrstr[9] = "false";
			mArrstr[11] = "ME15";
			break;
		case ME11:
			mArrstr[9] = "false";
			mArrstr[6] = "false";
			mArrstr[11] = "ME11";
			break;
		case ME31:
			mArrstr[9] = "true";
			mArrstr[11] = "ME31";
			break;
		case ME30:
			mArrstr[9] = "true";
			mArrstr[11] = "ME30";
			break;
		default:
			mArrstr[9] = "true";
			mArrstr[11] = "UNKONW";
			break;
		}
		mArrstr[10] = deviceinfo.getDeviceStatus();
		// The deviceId slot is the CSN, or empty when the terminal returns null.
		mArrstr[12] = nvl(deviceinfo.getCSN());

		// 填充HashTable
		currentdeviceInfo = new Hashtable<String, String>();
		for (int i = 0; i < DEVICEINFO.length; i++) {
			currentdeviceInfo.put(DEVICEINFO[i], mArrstr[i]);
		}
		logger.debug("set DeviceInfo success");
	}

	/**
	 * 检查密钥状态
	 * 
	 * @return ff:主密钥和工作密钥都不存在 00:仅存在主密钥 01:主密钥和工作密钥都存在
	 */
	private String checkKey() {
		// Each key is probed by attempting an encryption with it, and success counts as present.
		// The fourth combination, a working key without a main key, returns a text message instead
		// of a code.
		PinInput pinInput = (PinInput) device.getStandardModule(ModuleType.COMMON_PININPUT);
		boolean hasWorkingKey;
		try {
			pinInput.encrypt(new WorkingKey(CKINDEX), EncryptType.ECB, new byte[] { 0, 0, 0, 0 },
					new byte[] { 0, 0, 0, 0, 0, 0, 0, 0 });
			hasWorkingKey = true;
		} catch (Exception e) {
			logger.error("不存在工作密钥");
			hasWorkingKey = false;
		}
		boolean hasMainKey;
		try {
			pinInput.encrypt(new WorkingKey(MKINDEX, new byte[] { 7, 7, 7, 7, 7, 7, 7, 7 }), EncryptType.ECB,
					new byte[] { 0, 0, 0, 0 }, new byte[] { 0, 0, 0, 0, 0, 0, 0, 0 });
			hasMainKey = true;
		} catch (Exception e) {
			logger.error("不存在主密钥");
			hasMainKey = false;
		}
		if (!hasWorkingKey && !hasMainKey) {
			return "ff";
		} else if (!hasWorkingKey && hasMainKey) {
			return "00";
		} else if (hasWorkingKey && hasMainKey) {
			return "01";
		}
		return "状态异常,存在工作密钥但不存在主密钥";
	}

	/**
	 * 增加AID
	 * 
	 * @param aidtest
	 *            AID
	 * @param module
	 *            EMV模块
	 * @return 结果
	 */
	private boolean addAID(byte[] aidtest, EmvModule module) {
		// Reads each field from the TLV by tag. Single-byte fields use the first byte unsigned,
		// and three fields are decoded from BCD. Missing values that are indexed or measured
		// throw, which updateAID reports as false.
		TLVPackage aid_tlv = ISOUtils.newTlvPackage();
		aid_tlv.unpack(aidtest);
		byte[] aid = aid_tlv.getValue(0x9F06);
		int asi = byte2int(aid_tlv.getValue(0xDF01)[0]);
		byte[] appvn = aid_tlv.getValue(0x9F09);
		byte[] tacDefault = aid_tlv.getValue(0xDF11);
		byte[] tacOnLine = aid_tlv.getValue(0xDF12);
		byte[] tacDenial = aid_tlv.getValue(0xDF13);
		byte[] floorLimit = aid_tlv.getValue(0x9F1B);

		byte[] thresholdValueForBRS = aid_tlv.getValue(0xDF15);
		byte[] MaxTPFBRS = aid_tlv.getValue(0xDF16);
		int aMaxTPFBRS = ISOUtils.bcdToInt(MaxTPFBRS, 0, MaxTPFBRS.length,
				true);
		byte[] TPFRS = aid_tlv.getValue(0xDF17);
		int aTPFRS = ISOUtils.bcdToInt(TPFRS, 0, TPFRS.length, true);

		byte[] defalutDDOL = aid_tlv.getValue(0xDF14);

		byte[] onLinePinCapability = aid_tlv.getValue(0xDF18);
		int aonLinePinCapability = ISOUtils.bcdToInt(onLinePinCapability, 0,
				onLinePinCapability.length, true);

		byte[] ecFloorLimit = aid_tlv.getValue(0x9F7B);

		byte[] nciccTransFloorLimit = aid_tlv.getValue(0xDF19);

		byte[] nciccTransLimit = aid_tlv.getValue(0xDF20);
		byte[] nciccCVMLimit = aid_tlv.getValue(0xDF21);

		AIDConfig aidconfig = new AIDConfig();
		aidconfig.setAppSelectIndicator(asi);
		aidconfig.setAppVersionNumberTerminal(appvn);

		aidconfig.setTacDefault(tacDefault);

		aidconfig.setTacOnLine(tacOnLine);

		aidconfig.setTacDenial(tacDenial);

		aidconfig.setTerminalFloorLimit(floorLimit);

		aidconfig
				.setThresholdValueForBiasedRandomSelection(thresholdValueForBRS);
		aidconfig.setMaxTargetPercentageForBiasedRandomSelection(aMaxTPFBRS);
		aidconfig.setTargetPercentageForRandomSelection(aTPFRS);
		aidconfig.setAid(aid);
		aidconfig.setDefaultDDOL(defalutDDOL);

		aidconfig.setOnLinePinCapability(aonLinePinCapability);
		aidconfig.setEcTransLimit(ecFloorLimit);
		aidconfig.setNciccOffLineFloorLimit(nciccTransFloorLimit);

		aidconfig.setNciccTransLimit(nciccTransLimit);

		aidconfig.setNciccCVMLimit(nciccCVMLimit);
		return module.addAID(aidconfig);
	}

	/**
	 * 增加RID
	 * 
	 * @param ridtest
	 *            RID
	 * @param module
	 *            EMV模块
	 * @return 结果
	 */
	private boolean addCAPublicKey(byte[] ridtest, EmvModule module) {
		// The index is the first byte read unsigned. The expiry bytes become a String in the
		// platform charset. The hash and signature algorithms are the first byte of their tags,
		// and the RID value is passed separately with the built key.
		TLVPackage tlv = ISOUtils.newTlvPackage();
		tlv.unpack(ridtest);
		byte[] RIDNumber = tlv.getValue(0x9F06);
		byte[] INDEX = tlv.getValue(0x9F22);
		int ridindex = 0;
		ridindex = byte2int(INDEX[0]);
		byte[] date = tlv.getValue(0xDF05);
		String EXPIREDDATE = new String(date);
		byte[] Module = tlv.getValue(0xDF02);
		byte[] EXPONENT = tlv.getValue(0xDF04);
		byte[] CHECKSUMVALUE = tlv.getValue(0xDF03);
		byte HASHARITHMETIC = tlv.getValue(0xDF06)[0];
		byte SIGNATUREARITHMETIC = tlv.getValue(0xDF07)[0];
		CAPublicKey pbkey = new CAPublicKey(ridindex, HASHARITHMETIC,
				SIGNATUREARITHMETIC, Module, EXPONENT, CHECKSUMVALUE,
				EXPIREDDATE);
		return module.addCAPublicKey(RIDNumber, pbkey);
	}

	/**
	 * Reads the byte as unsigned, so (byte) 0xF0 gives 240 instead of -16.
	 */
	private int byte2int(byte res) {
		int targets = res & 0xff;
		return targets;
	}

	/**
	 * 判断设备是否已断开，断开时发送断开消息
	 */
	private boolean isDisConnected() {
		// Used as a guard before device calls; when device is null it also posts code 5
		// (onBluetoothDisconnected), which is the only signal the caller receives.
		boolean isDisConnected = false;
		if (device != null) {
			isDisConnected = false;
		} else {
			System.out.println("---------isDisConnected----------");
			mHandler.sendMessage(mHandler.obtainMessage(5));
			isDisConnected = true;
		}
		return isDisConnected;
	}

	public enum BTDeviceInnerState {
		STATE_CONNECTED, STATE_DISCONNECTED
	}
	/**
	 * Turns null into "" so the result tables never hold null values, which Hashtable would
	 * reject.
	 */
	private String nvl(String str){
		return null==str?"":str;
	}
	/**
	 * Reads the ResultHolder for codes 10, 12, 31, 32 and 42 when the message is handled, and
	 * casts every other payload straight from message.obj.
	 */
	private class MessageHandler extends Handler {
		@Override
		public void handleMessage(Message message) {
			try {
				// Codes 15 to 18 go to the printer delegate and all others to swipe, while unknown
				// codes are ignored. Any exception in a callback, including an unset listener,
				// ends in an UNKNOWN error on swipe when swipe is set.
				switch (message.what) {
				case 1:
					swipe.onNoDeviceDetected();
					return;
				case 2:
					swipe.onDevicePlugged();
					return;
				case 3:
					swipe.onDeviceUnplugged();
					return;
				case 4:
					swipe.onDeviceConnected();
					return;
				case 5:
					swipe.onBluetoothDisconnected();
					return;
				case 6:
					swipe.onDeviceId((String)message.obj);
					return;
				case 7:
					swipe.onDeviceInfo((Hashtable)message.obj);
					return;
				case 8:
					swipe.onUpdateAidResult(((Boolean)message.obj).booleanValue());
					return;
				case 9:
					swipe.onUpdateRidResult(((Boolean)message.obj).booleanValue());
					return;
				case 10:
					ResultHolder powerOnIccResultHolder = (ResultHolder)message.obj;
					swipe.onPowerOnIccResult(((Boolean)powerOnIccResultHolder.getValue()).booleanValue(), powerOnIccResultHolder.getMessage(), powerOnIccResultHolder.getLength());
					return;
				case 11:
					swipe.onPowerOffIccResult(((Boolean)message.obj).booleanValue());
					return;
				case 12:
					ResultHolder apduResultHolder = (ResultHolder)message.obj;
					swipe.onApduResult(((Boolean)apduResultHolder.getValue()).booleanValue(), apduResultHolder.getMessage(), apduResultHolder.getLength());
					return;
				case 13:
					swipe.onWaitForCard();
					return;
				case 14:
					swipe.onDisplayText((String)message.obj);
					return;
				case 15:
					delegate.onStateOne((Integer)message.obj);
					return;
				case 16:
					delegate.onStateTwo((Integer)message.obj);
					return;
				case 17:
					delegate.onStateThree((Integer)message.obj);
					return;
				case 18:
					delegate.onStateFour((Integer)message.obj);
					return;
				case 20:
					swipe.onError(SwipeBasic.ErrorCode.INPUT_INVALID_FORMAT, (String)message.obj);
					return;
				case 21:
					swipe.onError(SwipeBasic.ErrorCode.COMM_ERROR, (String)message.obj);
					return;
				case 22:
					swipe.onError(SwipeBasic.ErrorCode.UNKNOWN, (String)message.obj);
					return;
				case 23:
					swipe.onError(SwipeBasic.ErrorCode.INPUT_INVALID, (String)message.obj);
					return;
				case 24:
					swipe.onError(SwipeBasic.ErrorCode.INPUT_OUT_OF_RANGE, (String)message.obj);
					return;
				case 25:
					swipe.onError(SwipeBasic.ErrorCode.TIMEOUT, (String)message.obj);
					return;
				case 26:
					swipe.onError(SwipeBasic.ErrorCode.CMD_NOT_AVAILABLE, (String)message.obj);
					return;
				case 27:
					swipe.onError(SwipeBasic.ErrorCode.CASHBACK_NOT_SUPPORTED, (String)message.obj);
					return;
				case 28:
					swipe.onCardReaderChecked(((Boolean)message.obj).booleanValue());
					return;
				case 29:
					swipe.onOnlineProcess((Hashtable)message.obj);
					return;
				case 30:
					swipe.onStartPboc();
					return;
				case 31:
					ResultHolder checkCardResultHolder = (ResultHolder)message.obj;
					swipe.onCheckCardResult((CheckCardResult)checkCardResultHolder.getValue(), (Hashtable)checkCardResultHolder.getTable());
					return;
				case 32:
					ResultHolder transactionHolder = (ResultHolder)message.obj;
					swipe.onTransactionResult((TransactionResult)transactionHolder.getValue(), (Hashtable)transactionHolder.getTable());
					return;
				case 41:
					swipe.onSelectApplication((ArrayList)message.obj);
					return;
				case 42:
					ResultHolder pinHolder = (ResultHolder)message.obj;
					swipe.onPinResult((PINResult)pinHolder.getValue(), pinHolder.getMessage());
					return;
				case 44:
					swipe.onWorkKeyUpdated(((Boolean)message.obj).booleanValue());
					return;
				case 45:
					swipe.onSerialNumber((String)message.obj);
					return;
				case 46:
					swipe.onTSerialNumberUpdated(((Boolean)message.obj).booleanValue());
					return;
				case 47:
					swipe.onError(SwipeBasic.ErrorCode.DEVICE_POWER_OFF, (String)message.obj);
					return;
				}
			} catch (Exception ex) {
				if (swipe != null) {
					swipe.onError(SwipeBasic.ErrorCode.UNKNOWN,"回调接口失败");
				}
			}
		}
	}

	/**
	 * Converts two hex characters to 0 to 255: letters lose 55 ('A' is 65, giving 10) and digits
	 * lose 48, so "1F" gives 1 * 16 + 15 = 31.
	 */
	private int hex2int(String str) {
		int c1 = str.charAt(0);
		int c2 = str.charAt(1);
		if (Character.isLetter((char) c1)) {
			c1 -= 55;
		} else {
			c1 -= 48;
		}
		if (Character.isLetter((char) c2)) {
			c2 -= 55;
		} else {
			c2 -= 48;
		}
		return (c1 * 16 + c2);
	}
	/**
	 * 通用异常回调异常提示
	 * 
	 * @param ex
	 *            异常
	 * @param msg
	 *            自定义异常内容
	 */
	private void checkException(final Exception ex, final String msg) {
		// Classifies the error on a new thread: no device sends only code 5, a timeout sends 25, a
		// DeviceRTException sends 21, and anything else sends 22. Since it runs separately, its
		// message can arrive after messages the calling thread sends later.
		new Thread(){
			@Override
			public void run() {
				if(!isDisConnected()){
					//超时
					if(ex instanceof ProcessTimeoutException){
						mHandler.sendMessage(mHandler.obtainMessage(25, msg));
					//SDK接口异常
					}else if(ex instanceof DeviceRTException){
						mHandler.sendMessage(mHandler.obtainMessage(21, msg));
						//其他
					}else{
						mHandler.sendMessage(mHandler.obtainMessage(22, msg));
					}	
				}
			}
		}.start();
	}
	
	/**
	 * Carries a result to the handler in value, table, message and length; detail and status are
	 * only reset by clear, never read by the handler.
	 */
	private class ResultHolder{
		private String message;
		private String detail;
		private int length;
		private int status;
		private Object value;
		private Object table;
		
		public String getMessage() {
			return message;
		}
		public void setValue(final Object value) {
			this.value = value;
		}
		public void setMessage(String message) {
			this.message = message;
		}
		public void setLength(int length) {
			this.length = length;
		}
		public String getDetail() {
			return detail;
		}
		public void setTable(Object table) {
			this.table = table;
		}
		public void setDetail(String detail) {
			this.detail = detail;
		}
		public void setStatus(int status) {
			this.status = status;
		}
		public int getLength() {
			return length;
		}
		public int getStatus() {
			return status;
		}
		public Object getValue() {
			return value;
		}
		public Object getTable() {
			return table;
		}
		/**
		 * Every reuse starts with clear, so a result never carries fields left over from the
		 * previous one.
		 */
		public void clear(){
			this.message = null;
			this.detail = null;
			this.status = 0;
			this.length = 0;
			this.value = null;
			this.table = null;
		}
	}
	/**
	 * Holds synchronizedPRINTER so queuing and printing never interleave, and prints the queued
	 * items in order. TEXT items are sent as GBK script with a 60-second timeout; BITMAP items use
	 * 30 seconds.
	 */
	@Override
	public void beginPrint() {
		new Thread() {
			@Override
			public void run() {
				synchronized (synchronizedPRINTER) {
					if (device != null) {
						try {
							// An empty queue reports code 18 with 0 without opening the printer.
							if (printetCache.size() > 0) {
								int code = 0;
								Printer printer = ((Printer) device.getStandardModule(ModuleType.COMMON_PRINTER));
								for (int i = 0; i < printetCache.size(); i++) {
									PrintItem item = (PrintItem) printetCache.get(i);
									PrinterResult printResult = null;
									if ("TEXT".equalsIgnoreCase(item.getType())) {
										printResult = printer.printByScript(
													PrintContext.defaultContext(), 
													item.getData().getBytes("gbk"),
													60, TimeUnit.SECONDS);
									} else if ("BITMAP".equalsIgnoreCase(item.getType())) {
										// A positive dimensions[1] feeds that many lines of paper
										// before the bitmap is printed.
										if (item.getDimensions()[1] > 0) {
											printer.paperThrow(ThrowType.BY_LINE, item.getDimensions()[1]);
										}
										String bmpData = item.getData();
										printResult = printer
												.print(PrintContext.defaultContext(),
														ISOUtils.hex2byte(bmpData),
														item.getDimensions(),
														item.getWidth(),
														item.getHeight(), 30,TimeUnit.SECONDS);
									}
									// Stops at the first item that does not succeed: out of paper
									// gives 2 and anything else gives 1. An item of unknown type
									// leaves the result null, which also gives 1.
									if (printResult != PrinterResult.SUCCESS) {
										if (printResult == PrinterResult.OUTOF_PAPER) {
											code = 2;
											break;
										} else {
											code = 1;
											break;
										}	
									}
								}
								mHandler.sendMessage(mHandler.obtainMessage(18,code));
							} else {
								mHandler.sendMessage(mHandler.obtainMessage(18,0));
							}
						} catch (Exception e) {
							mHandler.sendMessage(mHandler.obtainMessage(18,1));
						} finally {
							// The queue is emptied even after a failure, so failed or unprinted
							// items are not retried by the next beginPrint.
							printetCache.clear();
						}
					} else {
						logger.debug("No Device Detected");
						mHandler.sendMessage(mHandler.obtainMessage(1));
					}
				}
			}
		}.start();
	}

}

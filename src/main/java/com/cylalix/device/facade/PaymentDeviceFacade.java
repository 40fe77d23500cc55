/*
 * Drives a connected card terminal for two operations, reading a card and obtaining an encrypted
 * PIN block, and returns each result as a map of hex strings plus a status code. The public
 * swipeCard and getEncPinblock methods log around the private fetch methods. Those methods check
 * the link, build a command from a CommandSet template, patch header bytes, and append hex-encoded
 * extras whose presence and length depend on KeyIndexes slot values. They then call the inherited
 * exchange and split the reply on its last two status bytes. Failures come back as an error code
 * in the map or as a null map, and many are also sent as an INTENT_ERROR broadcast through the
 * stored Context. Swipes share state across calls through KeyIndexes.getSlot1() and the static
 * cancelled flag.
 */
package com.cylalix.device.facade;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.cylalix.common.util.HexConverter;
import com.cylalix.device.command.CommandSet;
import com.cylalix.device.util.BytesToHex;
import com.cylalix.device.util.DebugLog;
import com.cylalix.device.util.Logger;
import com.cylalix.device.util.TlvItem;
import com.cylalix.device.util.TlvParser;

import java.util.HashMap;
import java.util.Locale;

/**
 * Relies on members inherited from BluetoothScanner (isConnected, getDeviceType, exchange and the
 * commandSet field). The class adds no connection handling of its own, so both operations expect
 * the link to be opened elsewhere first.
 */
public class PaymentDeviceFacade extends BluetoothScanner {
	
	/**
	 * Log tag used by every Logger, DebugLog and Log call in this class; it is the plain class
	 * name.
	 */
	private String tag =PaymentDeviceFacade.class.getSimpleName();
	
	/**
	 * Static, so one flag is shared by every instance. Each fetch method clears it on entry and
	 * reads it only after a failed exchange, so a value set before a call starts is discarded.
	 */
	public static volatile boolean cancelled = false;
	
	/**
	 * Kept only so broadcastError can send intents; it is the same Context handed to the
	 * superclass.
	 */
	private Context context;

	/**
	 * The superclass receives the command set and context; the context is also stored here for
	 * broadcasts.
	 */
	public PaymentDeviceFacade(CommandSet commandSet,Context context) {
		super(commandSet,context);
		this.context = context;
	}

	/**
	 * Left-pads with '0' to the next multiple of 12 characters. For "1234": 12 - 4 % 12 = 8,
	 * giving "000000001234". A 12-character or empty string comes back unchanged because i is 12.
	 * A 13-character string gets 11 zeros, making 24 characters.
	 */
	private String leftPadTo12(String str) {
		int i = 12 - (str.length() % 12);
		if (i == 12) {
			return str;
		} else {
			String ss = "";
			for (int j = 0; j < i; j++) {
				ss += "0";
			}
			return ss + str;
		}
	}
	/**
	 * Shows the first 6 and last 4 characters and stars everything between. A 19-digit number
	 * gives 6 digits, 9 stars and 4 digits. Null or anything of 10 characters or fewer becomes a
	 * fixed "******", so short values never leak.
	 */
	private String maskCardNumber(String cardNumber) {
		if (cardNumber == null || cardNumber.length() <= 10) {
			return "******";
		}
		StringBuilder sb = new StringBuilder(cardNumber.substring(0, 6));
		for (int i = 6; i < cardNumber.length() - 4; i++) {
			sb.append('*');
		}
		return sb.append(cardNumber.substring(cardNumber.length() - 4)).toString();
	}

	/**
	 * Hides the content but keeps its length for logs, e.g. "ABCD" becomes "******(4)"; null gives
	 * the literal "null".
	 */
	private String maskValue(String value) {
		return value == null ? "null" : "******(" + value.length() + ")";
	}

	/**
	 * The extra's key is the error title, such as ERROR_SWIPECARD, and its value is the detail
	 * text. Receivers must read the extra under the same title that was used to send it.
	 */
	private void broadcastError(String errorTitle,String errorContent){
		Intent intent = new Intent("INTENT_ERROR");
		intent.putExtra(errorTitle, errorContent);
		context.sendBroadcast(intent);
	}

	/**
	 * get pinblock
	 * 
	 * @param pin
	 * @param encryptionMode
	 * @return HashMap<String,String>
	 * "encPinblock"
	 * "generalRandom"
	 * "pinErrorCode"
	 */
	private HashMap<String, String> fetchEncPinblock(String pin, byte encryptionMode,
			Object...args) {
		// Returns null when there is no connection or a parameter is rejected. Otherwise it
		// returns a map whose pinErrorCode is 9000 on success, 0020 or 0021 when the exchange
		// fails, 0022 on an exception, or the device's two status bytes in hex.
		HashMap<String, String> map = new HashMap<String, String>();
		// Cleared before the exchange so only a cancellation during this call can turn a failure
		// into 0021 on the Bluetooth path.
		cancelled = false;
		try {
			DebugLog.log("d", tag, "prepare to get enc pinblock");
			DebugLog.log("d", tag, "get enc pinblock pin is "+(pin == null ? "null" : "******"));
			DebugLog.log("d", tag, "get enc pinblock mode is "+BytesToHex.toHex(new byte[]{encryptionMode}));
			// No map is built here, so callers must handle a null result as well as error codes.
			if (!isConnected()) {
				Logger.error(tag, "failed:no connection avaliable");
				DebugLog.log("d", tag, "failed:no connection avaliable");
				broadcastError("ERROR_GETENCPINBLOCK", "no device connect");
				return null;
			}
			// Defaults let every later path return a complete map. For a device type that is
			// neither audio nor Bluetooth, neither branch runs and this map, still carrying 9000,
			// is returned.
			map.put("encPinblock", "");
			map.put("generalRandom", "");
			map.put("pinErrorCode", "9000");

			// The audio path requires a PIN of exactly 16 characters after trimming, sends it in
			// hex, and ignores args entirely.
			if (this.getDeviceType() == TYDeviceType.AUDIO_DEVICE) {
				if (pin == null || pin.trim().length() == 0) {
					Logger.error(tag, "failed:no pin input detected");
					broadcastError("ERROR_GETENCPINBLOCK", "parameter wrong");
					return null;
				}
				// A wrong length returns null without broadcasting, unlike the empty-PIN case
				// above it.
				if (pin.trim().length() != 16) {
					Logger.error(tag, "failed:length error");
					return null;
				}
				// An encryption mode other than 0x00 or 0x01 is only logged; it is still written
				// into the command and sent.
				if (encryptionMode == 0x00) {
					Logger.info(tag, "style:encryption with pin");
				} else if (encryptionMode == 0x01) {
					Logger.info(tag, "style:encryption without pin");
				} else {
					Logger.error(tag,
							"unknown encryption mode,currently only support 0x00 and 0x01");
				}
				// Builds the command as the whole template followed by the PIN bytes. A
				// 16-character hex PIN adds 8 bytes after the header.
				byte[] der = BytesToHex.fromHex(pin);
				byte[] cmdHead = BytesToHex.fromHex(this.commandSet.getCommand(
						"INPUT_AUDIOPIN"));
				// Header byte 2 carries the encryption mode; the template must be at least 3 bytes
				// long.
				cmdHead[2] = encryptionMode;
				byte[] commandBytes = new byte[cmdHead.length + der.length];
				System.arraycopy(cmdHead, 0, commandBytes, 0,
						cmdHead.length);
				System.arraycopy(der, 0, commandBytes, cmdHead.length,
						der.length);
				byte[] ret = new byte[300];
				Logger.info(tag, "prepare to get audio pin");
				// Reply goes into a 300-byte buffer with a 3000 ms limit; the returned length
				// counts valid bytes.
				int len = exchange(commandBytes, commandBytes.length, ret,
						3000);
				// Any length below 2 leaves no status word. The audio path always reports 0021
				// here, with no wait and no cancel check, and broadcasts only when the code treats
				// the result -3 as a timeout.
				if (len < 2) {
					Logger.error(tag, "failed fetching pinblock");
					if (len == -3) {
						Logger.warn(tag, "command interaction timeout!");
						broadcastError("ERROR_GETENCPINBLOCK", "interaction timeout");
					}
					map.put("pinErrorCode", "0021");
					return map;
				}
				// Success requires the trailing status bytes 0x90 0x00. Everything before them is
				// hex-encoded as the encrypted PIN block, with no splitting on this path.
				if (ret[len - 2] == (byte) 0x90 && ret[len - 1] == 0x00) {

					byte[] dst = new byte[len - 2];
					System.arraycopy(ret, 0, dst, 0, len - 2);
					String s1 = HexConverter.bytesToHex(dst, dst.length);
					if (s1 == null || s1.trim().length() == 0) {
						s1 = "";
					}
					Logger.info(tag, "encPinblock:" + maskValue(s1));
					map.put("encPinblock", s1);

				} else {
					// The two status bytes become the error code in hex, so a reply ending 0x63
					// 0x10 would yield "6310".
					map.put("pinErrorCode", BytesToHex.toHex(new byte[] {
							ret[len - 2], ret[len - 1] }));
					broadcastError("ERROR_GETENCPINBLOCK", BytesToHex.toHex(new byte[] {
							ret[len - 2], ret[len - 1] }));
				}
			} else if (this.getDeviceType() == TYDeviceType.BT_DEVICE) {
				// On Bluetooth the PIN is optional, and the command body is assembled as a hex
				// string before conversion.
				byte[] der;
				byte[] cmdHead;
				// A 16-character PIN selects the GETPIN_WITHPINBLOCK template; any other value,
				// including null, selects INPUT_PIN and sends no PIN.
				if (pin != null && pin.trim().length() == 16) {
					cmdHead = BytesToHex.fromHex(this.commandSet.getCommand(
							"GETPIN_WITHPINBLOCK"));
				} else {
					cmdHead = BytesToHex.fromHex(this.commandSet.getCommand(
							"INPUT_PIN"));
				}
				// As on the audio path, byte 2 of the header is overwritten with the mode before
				// any validation.
				cmdHead[2] = encryptionMode;

				if (encryptionMode == 0x00) {
					Logger.info(tag, "style:encryption with pin");
				} else if (encryptionMode == 0x01) {
					Logger.info(tag, "style:encryption without pin");
				} else {
					Logger.error(tag,
							"unknown encryption mode,currently only support 0x00 and 0x01");
				}
				// Hex text of the command body in this order: PIN, optional timeout byte, optional
				// random. Its length must stay even for it to be sent.
				StringBuffer mobileParams = new StringBuffer();
				if (pin != null && pin.trim().length() == 16) {
					mobileParams.append(pin);
				}
				// Index of the next unread element of args, advanced as each optional item is
				// consumed.
				int argsFlag = 0;
				if (args != null && args.length > 0) {
					// When KeyIndexes.getSlot4() is positive, args[0] must be a Byte. That Byte is
					// appended as two hex characters and the random is then read from args[1].
					if (KeyIndexes.getSlot4() > 0){
						if(1 > args.length){
							Logger.warn(tag, "user didn't set input pin timeout");
							DebugLog.log("d", tag, "user didn't set input pin timeout");
						}else{
							// A non-Byte first argument rejects the whole call with null and a
							// parameter broadcast.
							if(!(args[0] instanceof Byte)){
								Logger.warn(tag, "input pin timeout formate error,only byte is permitted.");
								broadcastError("ERROR_GETENCPINBLOCK", "parameter wrong");
								return null;
							}
							DebugLog.log("d", tag, "input pin other param is "+BytesToHex.toHex(new byte[]{(Byte)args[0]}));
							mobileParams.append(BytesToHex.toHex(new byte[]{(Byte)args[0]}));
							DebugLog.log("d", tag, "detect input pin timeout input.");
							Logger.warn(tag, "detect input pin timeout input.");
							argsFlag = 1;
						}
					}
					// When KeyIndexes.getSlot5() is positive, a random must follow, with its
					// length fixed by that value. If both slots are set but args holds only one
					// element, args[1] throws and the catch reports 0022.
					if (KeyIndexes.getSlot5() > 0){
						if (args[argsFlag] instanceof String) {
							String str = (String) args[argsFlag];
							DebugLog.log("d", tag, "input pin string random is "+str);
							// A String random must be hex whose length is exactly twice the slot
							// value. With slot 5 at 4, "A1B2C3D4" (8 characters) is accepted; odd
							// or differing lengths return null.
							if (str.trim().length() % 2 == 0) {
								if(str.trim().length() == (KeyIndexes.getSlot5())*2){
									mobileParams.append(str);
								}else{
									Logger.warn(tag, "input invalid:input random number length not consistent with cmd format");
									DebugLog.log("d", tag, "input invalid:input random number length not consistent with cmd format");
									broadcastError("ERROR_GETENCPINBLOCK", "parameter wrong");
									return null;
								}
							} else {
								Logger.warn(tag, "input invalid:input random number length error.");
								DebugLog.log("d", tag, "input invalid:input random number length error.");
								broadcastError("ERROR_GETENCPINBLOCK", "parameter wrong");
								return null;
							}

						} else if (args[argsFlag] instanceof byte[]) {
							// A byte[] random must have exactly as many bytes as the slot value;
							// it is appended as hex.
							der = (byte[]) args[argsFlag];
							DebugLog.log("d", tag, "input pin byte random is "+BytesToHex.toHex(der));
							if (der.length == KeyIndexes.getSlot5()) {
								mobileParams.append(BytesToHex.toHex(der));
							}else{
								Logger.warn(tag, "input invalid:input random number length not consistent with cmd format");
								DebugLog.log("d", tag, "input invalid:input random number length not consistent with cmd format");
								broadcastError("ERROR_GETENCPINBLOCK", "parameter wrong");
								return null;
							}
						}else{
							Logger.warn(tag, "input random number formate error,only String and byte[] is permitted.");
							DebugLog.log("d", tag, "input random number formate error,only String and byte[] is permitted.");
							broadcastError("ERROR_GETENCPINBLOCK", "parameter wrong");
							return null;
						}
						DebugLog.log("d", tag, "detect valid random number input.");
						Logger.warn(tag, "detect valid random number input.");
						// Moves past the random so any later argument would be read next, though
						// none is read on this path.
						argsFlag++;
					}
				}else{
					// With no args at all, a positive value in either slot means a required item
					// is missing, so the call is rejected.
					if(KeyIndexes.getSlot4() + KeyIndexes.getSlot5() > 0){
						Logger.warn(tag, "no random number or input pin timeout input detected.");
						DebugLog.log("d", tag, "no random number or input pin timeout input detected.");
						broadcastError("ERROR_GETENCPINBLOCK", "parameter wrong");
						return null;
					}
				}
				// Command length is the 5-byte header plus the body bytes. A 16-character PIN plus
				// a timeout byte gives 18 hex characters, 9 bytes, 14 in total.
				byte[] commandBytes = new byte[mobileParams.length() / 2 + 5];
				// Only the first 5 template bytes are copied, so any longer template is cut to its
				// header.
				System.arraycopy(cmdHead, 0, commandBytes, 0, 5);
				// An empty or odd-length body is not sent, and byte 4 keeps the template's value.
				if (mobileParams.length() != 0&&mobileParams.length()%2== 0) {
					byte[] trandom = BytesToHex.fromHex(mobileParams.toString());
					// Header byte 4 is set to the body length in bytes, 9 in the example above.
					commandBytes[4] = (byte) (trandom.length);
					System.arraycopy(trandom, 0, commandBytes, 5, trandom.length);
				}
				byte[] ret = new byte[300];
				int len = exchange(commandBytes, commandBytes.length, ret,
						3000);
				// Failure path for Bluetooth: a broadcast is sent only for -3, and the map carries
				// 0020 or 0021 depending on cancellation.
				if (len < 2) {
					DebugLog.log("d", tag, "failed fetching pinblock ret is "+len);
					Logger.error(tag, "failed fetching pinblock");
					if (len == -3) {
						Logger.warn(tag, "command interaction timeout!");
						broadcastError("ERROR_GETENCPINBLOCK", "interaction timeout");
					}
					
					// Waits before reading the shared flag so a cancellation set by another thread
					// near the time of the failure is seen.
					Thread.sleep(300);

					// Both outcomes clear the flag so it cannot carry into the next call.
					if (cancelled) {
						map.put("pinErrorCode", "0021");
						cancelled = false;
					} else {
						map.put("pinErrorCode", "0020");
						cancelled = false;
					}
					return map;
				}
				// Here the reply data holds the PIN block followed by optional extra data.
				if (ret[len - 2] == (byte) 0x90 && ret[len - 1] == 0x00) {
					DebugLog.log("d", tag, "get enc pinblock error code is 9000");
					map.put("pinErrorCode", "9000");
					byte[] dst = new byte[len - 2];
					System.arraycopy(ret, 0, dst, 0, len - 2);
					String encPinblock = "";
					String generalRandom = "";
					// The reply is split after 16 hex characters. A 12-byte reply gives 24
					// characters: the first 16 become encPinblock and the last 8 become
					// generalRandom. Under 16 characters, both stay "".
					String s1 = HexConverter.bytesToHex(dst, dst.length);
					if (s1 == null || s1.trim().length() == 0) {
						s1 = "";
					} else {
						if (s1.length() >= 16) {
							s1 = s1.toUpperCase(Locale.getDefault());
							encPinblock = s1.substring(0, 16);
							Logger.info(tag, "encPinblock:"
									+ maskValue(encPinblock));
							DebugLog.log("d", tag, "get enc Pinblock is "+maskValue(encPinblock));
							if (s1.length() > 16) {
								generalRandom = s1.substring(16);
								Logger.info(tag, "generalRandom:"
										+ generalRandom);
								DebugLog.log("d", tag, "get general random is "+generalRandom);
							}
						}
					}
					map.put("encPinblock", encPinblock);
					map.put("generalRandom", generalRandom);
				} else {
					// A non-9000 status is stored in hex and also broadcast; the PIN block fields
					// keep their empty defaults.
					map.put("pinErrorCode", BytesToHex.toHex(new byte[] {
							ret[len - 2], ret[len - 1] }));
					DebugLog.log("d", tag, "get enc pinblock error code is "+BytesToHex.toHex(new byte[] {
							ret[len - 2], ret[len - 1] }));
					broadcastError("ERROR_GETENCPINBLOCK", BytesToHex.toHex(new byte[] {
							ret[len - 2], ret[len - 1] }));
				}

			
			}
		} catch (Exception e) {
			// Any exception, including bad hex or short arrays, leaves the defaults and sets 0022;
			// earlier null returns are not affected.
			Logger.error(tag,"error occurs trying to get pinblock");
			DebugLog.log("d", tag, "error occurs trying to get pinblock");
			e.printStackTrace();
			map.put("pinErrorCode", "0022");
			broadcastError("ERROR_GETENCPINBLOCK", "execute error");
		}
		// Reached by the success, device-status and exception paths; the early failure exits
		// returned before this.
		return map;
	}

	/**
	 * swipe card
	 * 
	 * @param amount
	 * @param time
	 * @param tradeType
	 * @param timeOut
	 * @return
	 * "errorCode"
	 * "cardType" ,00-磁条卡，01-IC卡，02-非接触式IC卡
	 * "cardNumber"
	 * "cardSeqNum"
	 * "encTrack1Ex"
	 * "encTrack2Ex"
	 * "encTrack3Ex"
	 * "expiryDate"
	 * "serviceCode"
	 * "randomNum"
	 * "batchFlowNum"
	 */
	private HashMap<String, String> fetchSwipeCardInfo(String amount,
			String time, byte tradeType, byte timeOut,Object... args) {
		
		// These conversions run before the try block, so bad amount or time hex propagates to the
		// caller instead of becoming 0012. time must give at least 6 bytes for the copy below.
		byte[] amountbyte = BytesToHex.fromHex(leftPadTo12(String
				.valueOf(amount)));
		byte[] timebyte = BytesToHex.fromHex(time);
		// As with the PIN call, only a cancellation during this swipe affects the error code.
		cancelled = false;
		HashMap<String, String> finalMap = new HashMap<String, String>();
		try {
			DebugLog.log("d", tag, "prepare to swipe card");
			DebugLog.log("d", tag, "swipe card amount is "+amount);
			DebugLog.log("d", tag, "swipe card time is "+time);
			DebugLog.log("d", tag, "swipe card trade type is "+BytesToHex.toHex(new byte[]{tradeType}));
			DebugLog.log("d", tag, "swipe card timeout  is "+BytesToHex.toHex(new byte[]{timeOut}));
			// Returns null rather than a map when the link is down.
			if (!isConnected()) {
				Logger.error(tag, "no connection avaliable");
				DebugLog.log("d", tag, "swipe card no connection avaliable");
				broadcastError("ERROR_SWIPECARD", "no device connect");
				return null;
			}
			// Header byte 3 starts as the value stored in KeyIndexes.getSlot1() and may be changed
			// below by a caller offset or by the 0x80 rule.
			byte[] basicCmd = BytesToHex.fromHex(this.commandSet.getCommand(
					"SWIPE_CARD"));
			basicCmd[3] = KeyIndexes.getSlot1();
			// Fixed 14-byte body: 6 amount bytes, 6 time bytes, trade type, then timeout. Amount
			// "100" becomes 000000000100, 6 BCD-style bytes.
			byte[] params = new byte[14];
			System.arraycopy(amountbyte, 0, params, 0, 6);
			System.arraycopy(timebyte, 0, params, 6, 6);
			params[12] = tradeType;
			params[13] = timeOut;
			byte[] mobileParams;
			// Hex text of the optional tail, in this order: random, then downgrade flag.
			StringBuffer ran = new StringBuffer();

			// args are read in order: random (if slot 2 is positive), downgrade Byte (if slot 3 is
			// positive and present), then an optional P2 offset Byte.
			if (args != null && args.length > 0) {
				int argsFlag = 0;
				// When KeyIndexes.getSlot2() is positive, args[0] must be the random; its type and
				// length are checked as on the PIN call.
				if (KeyIndexes.getSlot2() > 0){
						if (args[0] instanceof String) {
							String str = (String) args[0];
							DebugLog.log("d", tag, "swipe card random is "+str);
							if (str.trim().length() % 2 == 0) {
								// String form needs exactly twice the slot-2 value in hex
								// characters. With slot 2 at 8, 16 characters pass and 15 or 18
								// are rejected.
								if(str.trim().length() == (KeyIndexes.getSlot2())*2){
									ran.append(str);
								}else{
									Logger.warn(tag, "input invalid:input random number length not consistent with cmd format");
									DebugLog.log("d", tag, "input invalid:input random number length not consistent with cmd format");
									broadcastError("ERROR_SWIPECARD", "parameter wrong");
									return null;
								}
							} else {
								Logger.warn(tag, "input invalid:input random number length error.");
								DebugLog.log("d", tag, "input invalid:input random number length error.");
								broadcastError("ERROR_SWIPECARD", "parameter wrong");
								return null;
							}

						} else if (args[0] instanceof byte[]) {
							// The byte[] form must match the slot-2 value in bytes exactly.
							byte[] der = (byte[]) args[0];
							DebugLog.log("d", tag, "swipe card random is "+BytesToHex.toHex(der));
							if (der.length == KeyIndexes.getSlot2()) {
								ran.append(BytesToHex.toHex(der));
							}else{
								Logger.warn(tag, "input invalid:input random number length not consistent with cmd format");
								DebugLog.log("d", tag, "input invalid:input random number length not consistent with cmd format");
								broadcastError("ERROR_SWIPECARD", "parameter wrong");
								return null;
							}
						}else{
							Logger.warn(tag, "input random number formate error,only String and byte[] is permitted.");
							broadcastError("ERROR_SWIPECARD", "parameter wrong");
							return null;
						}
						Logger.warn(tag, "detect valid random number input.");
						DebugLog.log("d", tag, "detect valid random number input.");
						// The next argument is read after the random.
						argsFlag++;
				}
				// The downgrade flag is optional even when slot 3 is set: if args runs out it is
				// only logged, but if present it must be a Byte.
				if (KeyIndexes.getSlot3() > 0){
					if(argsFlag + 1> args.length){
						Logger.warn(tag, "user didn't input downgrade transaction flag");
						DebugLog.log("d", tag, "user didn't input downgrade transaction flag");
					}else{
						if(!(args[argsFlag] instanceof Byte)){
							Logger.warn(tag, "input downgrade transaction flag formate error,only byte is permitted.");
							broadcastError("ERROR_SWIPECARD", "parameter wrong");
							return null;
						}
						// The flag is appended after the random as two hex characters.
						ran.append(BytesToHex.toHex(new byte[]{(Byte)args[argsFlag]}));
						Logger.warn(tag, "detect valid downgrade flag input.");
						DebugLog.log("d", tag, "detect valid downgrade flag input.");
						argsFlag++;
					}
				}
				// Any argument left over is treated as an offset for header byte 3 and must be a
				// Byte.
				if (args.length > argsFlag){
					if (!(args[argsFlag] instanceof Byte)){
						Logger.warn(tag, "input swipe card P2 flag formate error,only byte is permitted.");
						broadcastError("ERROR_SWIPECARD", "parameter wrong");
						return null;
					}else{
						byte currentP2 = KeyIndexes.getSlot1();
						// The offset applies only when the stored value is 0x00 or 0x80, and the
						// sum wraps as a byte. 0x80 plus 1 gives 0x81, remapped to 0x01; 0x00 plus
						// 2 gives 0x02. Other stored values ignore the offset.
						if(currentP2 == 0x00 || currentP2 ==(byte)0x80){
							byte p2Offset = ((Byte)args[argsFlag]).byteValue();
							byte index = (byte)(currentP2+p2Offset);
							if(index == (byte)0x81){
								index = 0x01;
							}
							basicCmd[3] = index;
						}
					}
				}
			} else {
				// Without args, a positive slot 2 or slot 3 rejects the call, even though the
				// downgrade flag alone would be optional with args present.
				if(KeyIndexes.getSlot2() + KeyIndexes.getSlot3() > 0){
					Logger.warn(tag, "no random number or downgrade transaction flag input detected.");
					broadcastError("ERROR_SWIPECARD", "parameter wrong");
					return null;
				}
			}

			// Applied after the offset logic, so a byte 3 of 0x80 reached either way is sent as
			// 0x87.
			if (basicCmd[3] == (byte)0x80) {
				basicCmd[3] = (byte)0x87;
			}
			// Total length is 5 header bytes plus 14 fixed bytes plus the tail. An 8-byte random
			// and a flag give 18 hex characters, 9 bytes, 28 in total.
			mobileParams = new byte[ran.length() / 2 +19];
			System.arraycopy(basicCmd, 0, mobileParams, 0, 5);
			System.arraycopy(params, 0, mobileParams, 5, 14);
			// Header byte 4 becomes 14 plus the tail length, 23 in that example. Without a tail
			// the template's byte 4 is kept.
			if (ran.length() != 0 && ran.length() % 2 == 0) {
				byte[] trandom = BytesToHex.fromHex(ran.toString());
				mobileParams[4] = (byte) (14 + trandom.length);
				System.arraycopy(trandom, 0, mobileParams, 19, trandom.length);
			}
			byte[] ret = new byte[300];
			// Swipes wait up to 7000 ms, longer than the PIN exchange.
			int len = exchange(mobileParams, mobileParams.length, ret,
					7000);
			
			// Runs whatever the exchange result, so a 0x42 or 0x44 stored by the previous call is
			// used for one exchange only.
			if(KeyIndexes.getSlot1() == (byte)0x42 || KeyIndexes.getSlot1() == (byte)0x44){
				KeyIndexes.setSlot1((byte)0x80);
			}
			// On exchange failure the map holds only errorCode: 0011 if cancelled, otherwise 0010.
			if (len < 2) {
				Logger.error(tag, "error occurs,ret=" + len);
				DebugLog.log("d", tag, "error occurs,ret=" + len);
				Log.e(tag, "error occurs,ret=" + len);
				if (len == -3) {
					Logger.warn(tag, "command interaction timeout!");
					DebugLog.log("d", tag, "command interaction timeout!");
					broadcastError("ERROR_SWIPECARD", "interaction timeout");
				}
				
				// Gives another thread time to set cancelled before it is read, as on the PIN
				// path.
				Thread.sleep(300);
				
				String errorCode = null;
				Log.e(tag, "isCancel = " + cancelled);
				
				if (cancelled) {
					errorCode = "0011";
					cancelled = false;
				} else {
					errorCode = "0010";
					cancelled = false;
				}
				finalMap.put("errorCode", errorCode);
				return finalMap;
			}

			// Copied so the parsing below works on exactly the returned bytes.
			byte[] dp = new byte[len];
			System.arraycopy(ret, 0, dp, 0, len);
			
			// On success the first byte is the card type and the rest, apart from the status word,
			// is TLV data.
			if (dp[len - 2] == (byte) 0x90 && dp[len - 1] == 0x00) {
				// A bare two-byte success reply makes this length negative; the exception is
				// caught and reported as 0012.
				byte[] dst = new byte[len - 3];// card data without the card type byte and the status word
				// A reply of just the type byte and status word carries no card data. Type 0x01
				// reports 9001 and stores 0x42; any other type reports 9002 and stores 0x44. The
				// stored value becomes header byte 3 of the next swipe.
				if(dst.length == 0){
					
					String errorCode = null;
					
					if (dp[0] == 0x01) {
						errorCode = "9001";
						KeyIndexes.setSlot1((byte)0x42);
					} else {
						errorCode = "9002";
						KeyIndexes.setSlot1((byte)0x44);
					}

					finalMap.put("errorCode", errorCode);
				}else{
					// Copies the bytes between the type byte and the status word.
					System.arraycopy(dp, 1, dst, 0, len - 3);
					DebugLog.log("d", tag, "check card type is "+dp[0]);
					if (dp[0] == 0x00) {// swiped card

						// Only tags 1 to 10 are recognised for this card type; any other tag is
						// left to TlvParser.
						TlvParser parser = new TlvParser(
								new byte[] { 0x01, 0x02, 0x03, 0x04, 0x05,
										0x06, 0x07, 0x08, 0x09, 0x0a });
						String cardNumber = "";
						String encTrack1Ex = "";
						String encTrack2Ex = "";
						String encTrack3Ex = "";
						String expiryDate = "";
						String serviceCode = "";
						String randomNum = "";
						String batchFlowNum = "";
						String field36 = "";
						TlvItem[] items = parser.parse(dst);
						// With fewer than 4 items the fields stay empty, yet the result below
						// still reports 9000 with card type 00.
						if (items == null || items.length < 4) {
							Logger.warn(tag, "track data back is not enough\uff01");
							DebugLog.log("d", tag, "track data back is not enough,tlv len is "+(items == null ? 0 : items.length));
						}else{
							// Each non-empty value is turned into upper-case hex before it is
							// matched to a field.
							for (int i = 0; i < items.length; i++) {
								String tlvValue = "";
								if(items[i].getValue() != null){
									if(items[i].getValue().length == 0){
										
									}else{
										tlvValue = HexConverter.bytesToHex(items[i]
												.getValue(), items[i]
														.getValue().length).toUpperCase(Locale.getDefault());
										// A tag equal to KeyIndexes.getSlot7() always goes to
										// batchFlowNum and skips the switch, even if the tag
										// number has a case of its own.
										if(Integer.valueOf(items[i].getTag()) == KeyIndexes.getSlot7()){
											Logger.warn(
													tag,
													"checkCard batchFlowNum:"
															+ tlvValue);
											DebugLog.log("d", tag,
													"checkCard batchFlowNum:"
															+ tlvValue);
											batchFlowNum = tlvValue;
										}else{
											switch (Integer.valueOf(items[i].getTag())) {
											case 1:
												// If an F appears after the first character, the
												// last character is dropped, so "6222123412341234F"
												// loses its trailing F.
												if(tlvValue.indexOf("f") >0 || tlvValue.indexOf("F") >0){
													tlvValue = tlvValue.substring(0,tlvValue.length()-1);
												}
												Logger.warn(
														tag,
														"checkCard cardNumber:"
																+ maskCardNumber(tlvValue));
												DebugLog.log("d", tag,
														"checkCard cardNumber:"
																+ maskCardNumber(tlvValue));
												cardNumber = tlvValue;
												break;
											case 2:
												// Trailing-F trimming of track data happens only
												// when KeyIndexes.getSlot8() is 1; otherwise the hex
												// is kept whole.
												if (KeyIndexes.getSlot8() == 1) {
													if (tlvValue.endsWith("f")
															|| tlvValue
																	.endsWith("F")) {
														tlvValue = tlvValue
																.substring(
																		0,
																		tlvValue.length() - 1);
													}
												}
												Logger.warn(
														tag,
														"checkCard encTrack2Ex:"
																+ maskValue(tlvValue));
												DebugLog.log("d", tag,
														"checkCard encTrack2Ex:"
																+ maskValue(tlvValue));
												encTrack2Ex = tlvValue;
												break;
											case 3:
												if (KeyIndexes.getSlot8() == 1) {
													if (tlvValue.endsWith("f")
															|| tlvValue
																	.endsWith("F")) {
														tlvValue = tlvValue
																.substring(
																		0,
																		tlvValue.length() - 1);
													}
												}
												Logger.warn(
														tag,
														"checkCard encTrack3Ex:"
																+ maskValue(tlvValue));
												DebugLog.log("d", tag,
														"checkCard encTrack3Ex:"
																+ maskValue(tlvValue));
												encTrack3Ex = tlvValue;
												break;
											case 4:
												Logger.warn(
														tag,
														"checkCard expiryDate:"
																+ maskValue(tlvValue));
												DebugLog.log("d", tag,
														"checkCard expiryDate:"
																+ maskValue(tlvValue));
												expiryDate = tlvValue;
												break;
											case 5:
												Logger.warn(
														tag,
														"checkCard serviceCode:"
																+ maskValue(tlvValue));
												DebugLog.log("d", tag,
														"checkCard serviceCode:"
																+ maskValue(tlvValue));
												serviceCode = tlvValue;
												break;
											case 6:
												Logger.warn(
														tag,
														"checkCard randomNum:"
																+ tlvValue);
												DebugLog.log("d", tag,
														"checkCard randomNum:"
																+ tlvValue);
												randomNum = tlvValue;
												break;
											case 7:
												Logger.warn(
														tag,
														"checkCard batchFlowNum:"
																+ tlvValue);
												DebugLog.log("d", tag,
														"checkCard batchFlowNum:"
																+ tlvValue);
												batchFlowNum = tlvValue;
												break;
											case 8:
												// When slot 8 is 1, each byte of the value becomes
												// one char, so "4142" becomes "AB"; otherwise the
												// hex is kept.
												if (KeyIndexes.getSlot8() == 1) {
													if (tlvValue != null) {
														byte[] tempb = BytesToHex
																.fromHex(tlvValue);
														StringBuffer temp = new StringBuffer();
														for (int j = 0; j < tempb.length; j++) {
															temp.append((char) tempb[j]);
														}
														tlvValue = temp
																.toString();
													}
												}

												Logger.warn(
														tag,
														"checkCard encTrack1Ex:"
																+ maskValue(tlvValue));
												DebugLog.log("d", tag,
														"checkCard encTrack1Ex:"
																+ maskValue(tlvValue));
												encTrack1Ex = tlvValue;
												break;
											case 9:
												Logger.warn(
														tag,
														"checkCard field36:"
																+ maskValue(tlvValue));
												DebugLog.log("d", tag,
														"checkCard field36:"
																+ maskValue(tlvValue));
												field36 = tlvValue;
												break;
											default:
												break;
											}
										}
									}
								}
								
								
								
							}
							}
							// The result is written whether or not enough items were parsed; tags
							// that were absent leave "".
							finalMap.put("errorCode", "9000");

							finalMap.put("cardType", "00");
							finalMap.put("cardNumber",
									cardNumber);
							// No tag feeds the cardholder name, so it is always empty here.
							finalMap.put("cardholderName",
									"");
							finalMap.put("expiryDate",
									expiryDate);
							finalMap.put("serviceCode",
									serviceCode);
							finalMap.put("encTrack1Ex",
									encTrack1Ex);
							finalMap.put("encTrack2Ex",
									encTrack2Ex);
							finalMap.put("encTrack3Ex",
									encTrack3Ex);
							finalMap.put("randomNum",
									randomNum);
							finalMap.put("batchFlowNum",
									batchFlowNum);
							finalMap.put("field36",
									field36);

					} else if (dp[0] == 0x01) {// IC card
						
						// Built separately and then assigned to finalMap, so the IC result
						// contains only these keys.
						HashMap<String, String> map = new HashMap<String, String>();
						// Adds tag 0x99 to tags 1 to 12. Tags 8, 10, 11 and 12 have no case below
						// and are dropped.
						TlvParser parser = new TlvParser(new byte[] { 0x01,
								0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08, 0x09,
								0x0a, 0x0b, 0x0c, (byte) 0x99 });
						String cardSeqNum = "";
						String cardNumber = "";
						String ic55 = "";
						String encTrack2Ex = "";
						String expiryDate = "";
						String randomNum = "";
						String batchFlowNum = "";
						String field36 = "";
						String signTicketInfo = "";
						TlvItem[] items = parser.parse(dst);
						// As with stripe cards, a short item list still produces a 9000 result
						// with empty fields.
						if (items == null || items.length < 4) {
							Logger.warn(tag, "IC card data back is not enough\uff01");
							DebugLog.log("d", tag, "IC card data back is not enough,tlv len is "+(items == null ? 0 : items.length));
						}else{
							for (int i = 0; i < items.length; i++) {
						
								String tlvValue = "";
								if(items[i].getValue() != null){
									
									if(items[i].getValue().length == 0){
										
									}else{
										tlvValue = HexConverter.bytesToHex(items[i].getValue(),
												items[i].getValue().length).toUpperCase(Locale.getDefault());
										// The slot-7 override comes before the switch here as
										// well.
										if(Integer.valueOf(items[i].getTag()) == KeyIndexes.getSlot7()){
											Logger.warn(
													tag,
													"checkCard batchFlowNum:"
															+ tlvValue);
											DebugLog.log("d", tag,
													"checkCard batchFlowNum:"
															+ tlvValue);
											batchFlowNum = tlvValue;
										}else{
											// Tag numbering differs from the stripe case: tag 1 is
											// the sequence number and tag 2 the card number.
											switch (Integer.valueOf(items[i].getTag())) {
											case 1:
												Logger.warn(
														tag,
														"checkCard cardSeqNum:"
																+ tlvValue);
												DebugLog.log("d", tag,
														"checkCard cardSeqNum:"
																+ tlvValue);
												cardSeqNum = tlvValue;
												break;
											case 2:
												// The same trailing-character trim as the stripe
												// card number, applied to tag 2.
												if(tlvValue.indexOf("f") >0 || tlvValue.indexOf("F") >0){
													tlvValue = tlvValue.substring(0,tlvValue.length()-1);
												}
												Logger.warn(
														tag,
														"checkCard cardNumber:"
																+ maskCardNumber(tlvValue));
												DebugLog.log("d", tag,
														"checkCard cardNumber:"
																+ maskCardNumber(tlvValue));
												cardNumber = tlvValue;
												break;
											case 3:
												Logger.warn(
														tag,
														"checkCard icData:"
																+ maskValue(tlvValue));
												DebugLog.log("d", tag,
														"checkCard icData:"
																+ maskValue(tlvValue));
												ic55 = tlvValue;
												break;
											case 4:
												Logger.warn(
														tag,
														"checkCard encTrack2Ex:"
																+ maskValue(tlvValue));
												DebugLog.log("d", tag,
														"checkCard encTrack2Ex:"
																+ maskValue(tlvValue));
												encTrack2Ex = tlvValue;
												break;
											case 5:
												Logger.warn(
														tag,
														"checkCard expiryDate:"
																+ maskValue(tlvValue));
												DebugLog.log("d", tag,
														"checkCard expiryDate:"
																+ maskValue(tlvValue));
												expiryDate = tlvValue;
												break;
											case 6:
												Logger.warn(
														tag,
														"checkCard randomNum:"
																+ tlvValue);
												DebugLog.log("d", tag,
														"checkCard randomNum:"
																+ tlvValue);
												randomNum = tlvValue;
												break;
											case 7:
												Logger.warn(
														tag,
														"checkCard batchFlowNum:"
																+ tlvValue);
												DebugLog.log("d", tag,
														"checkCard batchFlowNum:"
																+ tlvValue);
												batchFlowNum = tlvValue;
												break;
											case 9:
												Logger.warn(
														tag,
														"checkCard field36:"
																+ maskValue(tlvValue));
												DebugLog.log("d", tag,
														"checkCard field36:"
																+ maskValue(tlvValue));
												field36 = tlvValue;
												break;
											// The label is (byte)0x99 widened to int, which is
											// -103, so it matches a tag that is handled as a
											// signed byte.
											case (int) (byte) 0x99:
												Logger.warn(
														tag,
														"checkCard signTicketInfo:"
																+ tlvValue);
												DebugLog.log("d", tag,
														"checkCard signTicketInfo:"
																+ tlvValue);
												signTicketInfo = tlvValue;
												break;
											default:
												break;
											}
										}
									}
								}
								
							}
							}
						// Card type 01 selects the IC keys; track 1 and track 3 are never filled
						// on this path.
						map.put("errorCode", "9000");

						map.put("cardType", "01");
						map.put("cardSeqNum", cardSeqNum);
						map.put("cardNumber",cardNumber);
						map.put("icData", ic55);
						map.put("encTrack2Ex", encTrack2Ex);
						map.put("expiryDate", expiryDate);
						map.put("randomNum", randomNum);
						map.put("batchFlowNum", batchFlowNum);
						map.put("signTicketInfo", signTicketInfo);
						map.put("field36", field36);
						// Replaces the empty finalMap, so only these entries are returned.
						finalMap = map;

					}  else if (dp[0] == 0x02) {// contactless IC card
						// Contactless replies use the same tags and output keys as the contact IC
						// path; only cardType differs.
						HashMap<String, String> map = new HashMap<String, String>();
						TlvParser parser = new TlvParser(new byte[] { 0x01,
								0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08, 0x09,
								0x0a, 0x0b, 0x0c, (byte) 0x99 });
						String cardSeqNum = "";
						String cardNumber = "";
						String ic55 = "";
						String encTrack2Ex = "";
						String expiryDate = "";
						String randomNum = "";
						String batchFlowNum = "";
						String field36 = "";
						String signTicketInfo = "";
						TlvItem[] items = parser.parse(dst);
						if (items == null || items.length < 4) {
							Logger.warn(tag, "IC card data back is not enough\uff01");
							DebugLog.log("d", tag, "IC card data back is not enough,tlv len is "+(items == null ? 0 : items.length));
						}else{
							for (int i = 0; i < items.length; i++) {
						
								String tlvValue = "";
								if(items[i].getValue() != null){
									
									if(items[i].getValue().length == 0){
										
									}else{
										tlvValue = HexConverter.bytesToHex(items[i].getValue(),
												items[i].getValue().length).toUpperCase(Locale.getDefault());
										if(Integer.valueOf(items[i].getTag()) == KeyIndexes.getSlot7()){
											Logger.warn(
													tag,
													"checkCard batchFlowNum:"
															+ tlvValue);
											DebugLog.log("d", tag,
													"checkCard batchFlowNum:"
															+ tlvValue);
											batchFlowNum = tlvValue;
										}else{
											switch (Integer.valueOf(items[i].getTag())) {
											case 1:
												Logger.warn(
														tag,
														"checkCard cardSeqNum:"
																+ tlvValue);
												DebugLog.log("d", tag,
														"checkCard cardSeqNum:"
																+ tlvValue);
												cardSeqNum = tlvValue;
												break;
											case 2:
												if(tlvValue.indexOf("f") >0 || tlvValue.indexOf("F") >0){
													tlvValue = tlvValue.substring(0,tlvValue.length()-1);
												}
												Logger.warn(
														tag,
														"checkCard cardNumber:"
																+ maskCardNumber(tlvValue));
												DebugLog.log("d", tag,
														"checkCard cardNumber:"
																+ maskCardNumber(tlvValue));
												cardNumber = tlvValue;
												break;
											case 3:
												tlvValue = tlvValue.toUpperCase(Locale.getDefault());
												Logger.warn(
														tag,
														"checkCard icData:"
																+ maskValue(tlvValue));
												DebugLog.log("d", tag,
														"checkCard icData:"
																+ maskValue(tlvValue));
												ic55 = tlvValue;
												break;
											case 4:
												Logger.warn(
														tag,
														"checkCard encTrack2Ex:"
																+ maskValue(tlvValue));
												DebugLog.log("d", tag,
														"checkCard encTrack2Ex:"
																+ maskValue(tlvValue));
												encTrack2Ex = tlvValue;
												break;
											case 5:
												Logger.warn(
														tag,
														"checkCard expiryDate:"
																+ maskValue(tlvValue));
												DebugLog.log("d", tag,
														"checkCard expiryDate:"
																+ maskValue(tlvValue));
												expiryDate = tlvValue;
												break;
											case 6:
												Logger.warn(
														tag,
														"checkCard randomNum:"
																+ tlvValue);
												DebugLog.log("d", tag,
														"checkCard randomNum:"
																+ tlvValue);
												randomNum = tlvValue;
												break;
											case 7:
												Logger.warn(
														tag,
														"checkCard batchFlowNum:"
																+ tlvValue);
												DebugLog.log("d", tag,
														"checkCard batchFlowNum:"
																+ tlvValue);
												batchFlowNum = tlvValue;
												break;
											// Tag 8's value is not stored; the line logs the
											// current batchFlowNum instead.
											case 8:
												Logger.warn(
														tag,
														"checkCard isSignAndPin:"
																+ batchFlowNum);
												DebugLog.log("d", tag,
														"checkCard isSignAndPin:"
																+ batchFlowNum);
												break;
											case 9:
												Logger.warn(
														tag,
														"checkCard field36:"
																+ maskValue(tlvValue));
												DebugLog.log("d", tag,
														"checkCard field36:"
																+ maskValue(tlvValue));
												field36 = tlvValue;
												break;
											case (int) (byte) 0x99:
												Logger.warn(
														tag,
														"checkCard signTicketInfo:"
																+ tlvValue);
												DebugLog.log("d", tag,
														"checkCard signTicketInfo:"
																+ tlvValue);
												signTicketInfo = tlvValue;
												break;
											default:
												break;
											}
										}
									}
								}
								
							}
							}
						// Card type 02 marks the contactless result.
						map.put("errorCode", "9000");

						map.put("cardType", "02");
						map.put("cardSeqNum", cardSeqNum);
						map.put("cardNumber",cardNumber);
						map.put("icData", ic55);
						map.put("encTrack2Ex", encTrack2Ex);
						map.put("expiryDate", expiryDate);
						map.put("randomNum", randomNum);
						map.put("batchFlowNum", batchFlowNum);
						map.put("signTicketInfo", signTicketInfo);
						map.put("field36", field36);
						finalMap = map;
					}
					
				}
			} else {

				// Any status other than 90 00 ends the swipe here with that status in hex as
				// errorCode.
				Logger.warn(tag, "failed fetching card information");

				// parse error code
				String errorCode = BytesToHex.toHex(new byte[] {
						dp[len - 2], dp[len - 1] });
				
				finalMap.put("errorCode", errorCode);
				// For status 8510, the bytes before the status word, including the first one, are
				// returned as limitAmt in hex.
				if("8510".equals(errorCode)){
					byte[] dst = new byte[len - 2];
					System.arraycopy(dp, 0, dst, 0, len - 2);
					finalMap.put("limitAmt", HexConverter.bytesToHex(dst, dst.length));
				}
				DebugLog.log("d", tag, "failed fetching card information error code is "+errorCode);
				// Broadcasts the raw status so listeners see the same code as the map.
				broadcastError("ERROR_SWIPECARD", errorCode);
				
				return finalMap;
			}

		} catch (Exception e) {
			// Any exception during building or parsing replaces the outcome with errorCode 0012
			// and an execute-error broadcast.
			Logger.error(tag, "error occurs trying to get swipe card Information.");
			DebugLog.log("d", tag, "error occurs trying to get swipe card Information.");
			e.printStackTrace();
			finalMap.put("errorCode", "0012");
			broadcastError("ERROR_SWIPECARD", "execute error");
		}
		// A map with at least errorCode, unless an early exit above returned null.
		return finalMap;
	}

	/**
	 * Public entry for the PIN block. The result is passed through unchanged, so it may be null.
	 */
	public HashMap<String, String> getEncPinblock(String pin, byte encryptionMode,
			Object...args) {
		Logger.debug(tag, "getEncPinblock invoked");
		HashMap<String, String> ret = fetchEncPinblock(pin, encryptionMode,args);
		// Only the key set is logged, so PIN block values never reach this log line.
		Logger.warn(tag, "result:" + (ret == null ? "null" : ret.keySet()));
		Logger.debug(tag, "getEncPinblock invoked over");
		return ret;
	}

	/**
	 * Public entry for card reading; extra arguments are passed through in the order described in
	 * fetchSwipeCardInfo.
	 */
	public HashMap<String, String> swipeCard(String amount, String time,
			byte tradeType, byte timeOut,Object...args) {
		Logger.debug(tag, "swipeCard invoked");
		HashMap<String, String> ret = fetchSwipeCardInfo(amount, time, tradeType,
				timeOut,args);
		// Like the PIN wrapper, it logs keys only and returns the map or null as produced.
		Logger.warn(tag, "result:" + (ret == null ? "null" : ret.keySet()));
		Logger.debug(tag, "swipeCard invoked over");
		return ret;
	}

}

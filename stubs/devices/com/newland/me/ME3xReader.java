/*
 * Stand-in for a Newland ME3x card reader (ME11 audio jack, ME15 Bluetooth, ME30/ME31), at the lowest seam the tree's
 * SDK code has: the Connection. It reads each request's command code and fields (by their @FieldDef / @PacketField
 * index, as the reader would decode the frame), acts on its own state (identity, battery, key slots, parameters, the
 * card presented, the PIN typed on its keypad, printer paper) and answers with the request's own response class.
 * Nothing leaves this machine. install() makes ME3xDriver open its connections here, for audio and Bluetooth alike.
 */
package com.newland.me;

import android.content.Context;
import android.os.Handler;

import com.newland.me.pin.AccountInputTypeCodec;
import com.newland.mtype.BatteryChargeStatus;
import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.DeviceRTException;
import com.newland.mtype.DeviceType;
import com.newland.mtype.DeviceUsbStatus;
import com.newland.mtype.ProcessTimeoutException;
import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.tlv.TLVPackage;
import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.bluetooth.BlueToothV100ConnParams;
import com.newland.mtypex.command.CommandDef;
import com.newland.mtypex.command.FieldDef;
import com.newland.mtypex.connection.Connection;
import com.newland.mtypex.connection.ResponseEvent;
import com.newland.mtypex.protocol.CommandEntity;
import com.newland.mtypex.protocol.PacketField;
import com.newland.mtypex.protocol.Request;
import com.newland.mtypex.protocol.Response;
import com.newland.mtypex.protocol.ResponseStatus;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class ME3xReader implements ME3xDriver.Transport {

	/** A card at the reader: kind 0x01 magnetic stripe, 0x02 chip (inserted), 0x04 contactless. */
	public static class Card {
		final int kind;
		final String pan, expiry, serviceCode, holder, sequenceNumber;

		public Card(int kind, String pan, String expiry, String serviceCode, String holder, String sequenceNumber) {
			this.kind = kind;
			this.pan = pan;
			this.expiry = expiry;
			this.serviceCode = serviceCode;
			this.holder = holder;
			this.sequenceNumber = sequenceNumber;
		}

		String track2() {
			return pan + "=" + expiry + serviceCode + "0000000000";
		}

		String track3() {
			return "99" + pan + "=1561560000000000000003000000114000049121=000000000000=000000000000=0";
		}
	}

	public DeviceType pid = DeviceType.ME11;
	public String bootVersion = "1.0.2", firmwareVersion = "2.1.7", sn = "N1100000123", status = "00", csn = "11000000000123";
	public String battery = "80";
	public BatteryChargeStatus charge = BatteryChargeStatus.UNCHARGED;
	public DeviceUsbStatus usb = DeviceUsbStatus.USB_UNPLUGGED;
	public String bluetoothAddress = "00:11:22:33:44:55";
	public byte[] ksn = ISOUtils.hex2byte("FFFF1100000000000123");
	/** The terminal main key in slot 1, which the working keys come encrypted under. */
	public byte[] mainKey = ISOUtils.hex2byte("0123456789ABCDEFFEDCBA9876543210");
	public boolean paper = true;
	/** The PIN the user types on the ME30/ME31 keypad; null means the user presses cancel. */
	public volatile String keypadPin = "123456";
	/** False when the reader stops answering (out of reach, flat battery): the host's waits then run out. */
	public volatile boolean answering = true;
	/** How long one second of a reader timeout lasts here (tests shorten it). */
	public volatile long millisPerSecond = 1000;

	private final Map<Integer, byte[]> keys = new HashMap<Integer, byte[]>();
	private final List<TLVPackage> params = new ArrayList<TLVPackage>();
	private final Set<String> aids = new HashSet<String>();
	private final Set<String> caKeys = new HashSet<String>();
	private Card card;
	private boolean cancelled;
	private String lastResponseCode;

	/** Puts a reader in reach of the SDK's driver. */
	public static ME3xReader install() {
		ME3xReader reader = new ME3xReader();
		ME3xDriver.setTransport(reader);
		return reader;
	}

	/** Swipes, inserts or taps a card; a read waiting for one gets it at once. */
	public synchronized void present(Card card) {
		this.card = card;
		notifyAll();
	}

	@Override
	public Connection open(Context context, DeviceConnParams params, DeviceEventListener<ConnectionCloseEvent> closeListener) {
		if (params instanceof BlueToothV100ConnParams
				&& !bluetoothAddress.equalsIgnoreCase(((BlueToothV100ConnParams) params).getAddress())) {
			throw new DeviceRTException(-101, "no reader at " + ((BlueToothV100ConnParams) params).getAddress());
		}
		return new Link();
	}

	private class Link implements Connection {
		private volatile boolean connected = true;

		public Response execute(Request request) {
			return execute(request, 60, TimeUnit.SECONDS);
		}

		public Response execute(Request request, long timeout, TimeUnit unit) {
			if (!answering) {
				ISOUtils.sleep(unit.toSeconds(timeout) * millisPerSecond);
				throw new ProcessTimeoutException("no answer from the reader");
			}
			return answer(request, unit.toSeconds(timeout) * millisPerSecond);
		}

		public void execute(final Request request, final long timeout, final TimeUnit unit,
				final DeviceEventListener<ResponseEvent> listener) {
			new Thread() {
				public void run() {
					if (!answering) {
						return;
					}
					final ResponseEvent event = new ResponseEvent(answer(request, unit.toSeconds(timeout) * millisPerSecond));
					Handler handler = listener.getUIHandler();
					if (handler == null) {
						listener.onEvent(event, null);
					} else {
						handler.post(new Runnable() {
							public void run() {
								listener.onEvent(event, listener.getUIHandler());
							}
						});
					}
				}
			}.start();
		}

		public void execute(Request request, DeviceEventListener<ResponseEvent> listener) {
			execute(request, 60, TimeUnit.SECONDS, listener);
		}

		public void close() {
			connected = false;
		}

		public boolean isConnected() {
			return connected;
		}
	}

	private Response answer(Request request, long waitMillis) {
		try {
			int[] code = code(request);
			Object[] f = values(request);
			switch (code[0] << 8 | code[1]) {
			case 0x0101: // reset
			case 0x0102: // cancel the running command
				synchronized (this) {
					cancelled = true;
					notifyAll();
				}
				return reply(request);
			case 0x0103: // device info
				return reply(request, bootVersion, firmwareVersion, sn, pid.name(), status, csn);
			case 0x0104: // battery
				return reply(request, battery, charge.name(), usb.name());
			case 0x0105: { // read a parameter; an unset one comes back empty
				byte[] value = new byte[0];
				for (TLVPackage written : params) {
					if (written.getValue((Integer) f[0]) != null) {
						value = written.getValue((Integer) f[0]);
					}
				}
				return reply(request, (Object) tlvItem((Integer) f[0], value));
			}
			case 0x0106: { // write parameters
				TLVPackage tlv = ISOUtils.newTlvPackage();
				tlv.unpack((byte[]) f[0]);
				params.add(tlv);
				return reply(request);
			}
			case 0x0107: // set the clock
				return reply(request);
			case 0x1101: { // wait for a card
				Card c = awaitCard(waitMillis);
				return c == null ? status(ResponseStatus.USER_CANCELED, null) : reply(request, c.kind);
			}
			case 0x1102: { // ME11: wait for a card and read a swiped one
				Card c = awaitCard(waitMillis);
				if (c == null) {
					return status(ResponseStatus.USER_CANCELED, null);
				}
				return c.kind != 0x01 ? reply(request, (byte) c.kind)
						: reply(request, (byte) c.kind, c.pan, null, bytes(c.track2()), bytes(c.track3()),
								c.expiry + c.serviceCode, ksn, bytes(c.holder));
			}
			case 0x1103: { // read the swiped card's tracks
				Card c = card;
				return reply(request, c.pan, null, bytes(c.track2()), bytes(c.track3()), c.expiry, c.serviceCode, ksn,
						bytes(c.holder));
			}
			case 0x1A02: { // load a working key: decrypt it under the main key, answer its check value
				byte[] clear = des3(Cipher.DECRYPT_MODE, mainKey, (byte[]) f[3]);
				keys.put((Integer) f[2], clear);
				return reply(request, "00", des3(Cipher.ENCRYPT_MODE, clear, new byte[8]));
			}
			case 0x1A16: // PIN typed on the phone, sent as shuffled digits and their indexes
				return reply(request, 0, pinBlock((Integer) f[0], new String((byte[]) f[3]), phonePin((byte[]) f[6])), ksn);
			case 0x1A06: { // PIN typed on the reader's keypad
				String pin = keypadPin;
				if (pin == null || ((AccountInputTypeCodec) request).isCancelled()) {
					return reply(request, 0x06, null, 0, null);
				}
				return reply(request, 0, pinBlock((Integer) f[0], (String) f[3], pin), 0, ksn);
			}
			case 0x1401: { // IC card slot
				Card c = card;
				if (c == null || c.kind != 0x02) {
					return status(ResponseStatus.FAILED, new DeviceRTException(-106, "no card in the slot"));
				}
				int action = (Integer) f[0];
				return reply(request, (Object) (action == 1 ? ISOUtils.hex2byte("3B6D000080318065B08301029083009000")
						: action == 3 ? ISOUtils.hex2byte("9000") : new byte[0]));
			}
			case 0x1C01: { // EMV on the inserted or tapped card up to the online request
				Card c = card;
				return reply(request, 0, c.pan, c.expiry, bytes(c.track2()), c.sequenceNumber, null);
			}
			case 0x1C02: { // the host's answer: approve on "00", answer the TC and the script results
				lastResponseCode = (String) f[0];
				boolean approved = "00".equals(lastResponseCode);
				return reply(request, approved ? 0 : 1, null, null, null, null,
						ISOUtils.hex2byte("08" + (approved ? "1122334455667788" : "0000000000000000") + "00"));
			}
			case 0x1C03: { // AID / CA public key tables
				Set<String> table = (Integer) f[0] == 1 ? aids : caKeys;
				String key = ISOUtils.hexString((byte[]) f[2]) + ((Integer) f[0] == 2 ? "/" + f[3] : "");
				int action = (Integer) f[1];
				boolean done = true;
				if (action == 1) {
					table.add(key);
				} else if (action == 2) {
					done = table.remove(key);
				} else {
					table.clear();
				}
				return reply(request, done ? 0 : 1);
			}
			case 0x1C09: // reversal data of the last transaction, as TLV under DF78
				return reply(request, (Object) tlvItem(0xDF78,
						bytes("8A" + (lastResponseCode == null ? "98" : lastResponseCode))));
			case 0x2001: // printer status
				return reply(request, paper ? "NORMAL" : "OUTOF_PAPER");
			case 0x2008: // print data
				return reply(request, paper ? "SUCCESS" : "OUTOF_PAPER");
			default:
				if (code[0] == 0x20) {
					return reply(request);
				}
				return status(ResponseStatus.FAILED, new DeviceRTException(-105, "unknown command " + code[0] + "," + code[1]));
			}
		} catch (DeviceRTException e) {
			return status(ResponseStatus.FAILED, e);
		}
	}

	/** The card presented, null when the command was cancelled; no card in time is a timeout. */
	private synchronized Card awaitCard(long waitMillis) {
		cancelled = false;
		long end = System.currentTimeMillis() + waitMillis;
		while (card == null && !cancelled) {
			long left = end - System.currentTimeMillis();
			if (left <= 0) {
				throw new ProcessTimeoutException("no card in time");
			}
			try {
				wait(left);
			} catch (InterruptedException e) {
				return null;
			}
		}
		return cancelled ? null : card;
	}

	/** PinEncryptor's layout: 10 shuffled digits, the length as 2 digits, then each PIN digit's index. */
	private static String phonePin(byte[] data) {
		int len = (data[10] - '0') * 256 + (data[11] - '0');
		StringBuilder pin = new StringBuilder();
		for (int i = 0; i < len; i++) {
			pin.append((char) data[data[12 + i] - '0']);
		}
		return pin.toString();
	}

	/** ISO 9564 format 0 PIN block, encrypted with the working key in the slot. */
	private byte[] pinBlock(int slot, String pan, String pin) {
		byte[] key = keys.get(slot);
		if (key == null) {
			throw new DeviceRTException(-107, "no working key in slot " + slot);
		}
		String digits = pan.replaceAll("[^0-9]", "");
		byte[] pinField = ISOUtils.hex2byte(String.format("0%X", pin.length())
				+ (pin + "FFFFFFFFFFFFFF").substring(0, 14));
		byte[] panField = ISOUtils.hex2byte("0000" + digits.substring(digits.length() - 13, digits.length() - 1));
		for (int i = 0; i < 8; i++) {
			pinField[i] ^= panField[i];
		}
		return des3(Cipher.ENCRYPT_MODE, key, pinField);
	}

	private static byte[] des3(int mode, byte[] key16, byte[] data) {
		try {
			byte[] key = new byte[24];
			System.arraycopy(key16, 0, key, 0, 16);
			System.arraycopy(key16, 0, key, 16, 8);
			Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
			cipher.init(mode, new SecretKeySpec(key, "DESede"));
			return cipher.doFinal(data);
		} catch (Exception e) {
			throw new DeviceRTException(-108, e.getMessage(), e);
		}
	}

	private static byte[] tlvItem(int tag, byte[] value) {
		TLVPackage tlv = ISOUtils.newTlvPackage();
		tlv.append(tag, "");
		byte[] empty = tlv.pack();
		byte[] item = new byte[empty.length + value.length];
		System.arraycopy(empty, 0, item, 0, empty.length - 1);
		item[empty.length - 1] = (byte) value.length;
		System.arraycopy(value, 0, item, empty.length, value.length);
		return item;
	}

	private static byte[] bytes(String s) {
		return s == null ? null : s.getBytes(StandardCharsets.US_ASCII);
	}

	private static int[] code(Request request) {
		CommandDef def = request.getClass().getAnnotation(CommandDef.class);
		return def != null ? def.code() : request.getClass().getAnnotation(CommandEntity.class).code();
	}

	private static List<Field> fields(Class<?> type) {
		List<Field> fields = new ArrayList<Field>();
		for (Field f : type.getDeclaredFields()) {
			if (f.isAnnotationPresent(FieldDef.class) || f.isAnnotationPresent(PacketField.class)) {
				f.setAccessible(true);
				fields.add(f);
			}
		}
		Collections.sort(fields, new Comparator<Field>() {
			public int compare(Field a, Field b) {
				return index(a) - index(b);
			}
		});
		return fields;
	}

	private static int index(Field f) {
		FieldDef def = f.getAnnotation(FieldDef.class);
		return def != null ? def.index() : f.getAnnotation(PacketField.class).index();
	}

	private static Object[] values(Request request) {
		try {
			List<Field> fields = fields(request.getClass());
			Object[] values = new Object[fields.size()];
			for (int i = 0; i < values.length; i++) {
				values[i] = fields.get(i).get(request);
			}
			return values;
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The request's own response class with its fields set in index order, or a bare success. */
	private static Response reply(Request request, Object... values) {
		CommandDef def = request.getClass().getAnnotation(CommandDef.class);
		Class<?> type = def != null ? def.response() : request.getClass().getAnnotation(CommandEntity.class).response();
		if (Modifier.isAbstract(type.getModifiers())) {
			return status(ResponseStatus.SUCCESS, null);
		}
		try {
			Constructor<?> constructor = type.getDeclaredConstructor();
			constructor.setAccessible(true);
			Object response = constructor.newInstance();
			List<Field> fields = fields(type);
			for (int i = 0; i < values.length; i++) {
				fields.get(i).set(response, values[i]);
			}
			return (Response) response;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Response status(final ResponseStatus status, final Throwable exception) {
		return new Response() {
			public boolean isCancelled() {
				return status == ResponseStatus.USER_CANCELED;
			}

			public boolean isFinished() {
				return true;
			}

			public ResponseStatus getStatus() {
				return status;
			}

			public Throwable getException() {
				return exception;
			}
		};
	}
}

/* Stand-in for the Newland ME3x reader SDK (vendor jar, not in the tree): only the members the tree calls. */
package com.newland.mtype.module.common.pin;

import com.newland.mtype.Module;
import com.newland.mtype.event.DeviceEventListener;

import java.util.concurrent.TimeUnit;

public interface PinInput extends Module {

	byte[] calcMac(MacAlgorithm algorithm, PinManageType manageType, WorkingKey key, byte[] data);

	byte[] calcMac(MacAlgorithm algorithm, WorkingKey key, byte[] data);

	MacResult calcMacWithKsn(MacAlgorithm algorithm, PinManageType manageType, WorkingKey key, byte[] data);

	void cancelPinInput();

	byte[] decrypt(WorkingKey key, EncryptType type, byte[] iv, byte[] data);

	byte[] encrypt(WorkingKey key, EncryptType type, byte[] iv, byte[] data);

	byte[] loadMainKey(KekUsingType kekUsing, int index, byte[] key);

	byte[] loadMainKey(KekUsingType kekUsing, int index, byte[] key, int kekIndex);

	/** Loads a working key encrypted under the main key in slot mkIndex; returns its check value. */
	byte[] loadWorkingKey(WorkingKeyType type, int mkIndex, int wkIndex, byte[] key);

	/** Turns a PIN entered on the phone into a PIN block under the working key. */
	byte[] noPadPin(WorkingKey key, int mode, AccountInputType acctType, String account, byte[] pin, int pinLength);

	/** PIN input on the device's own keypad; null when the user cancelled on the device. */
	PinInputEvent startStandardPinInput(WorkingKey key, PinManageType manageType, AccountInputType acctType,
			String account, int maxLength, byte[] pad, boolean isEnterEnabled, String msg, long timeout, TimeUnit unit);

	void startStandardPinInput(WorkingKey key, PinManageType manageType, AccountInputType acctType,
			String account, int maxLength, byte[] pad, boolean isEnterEnabled, String msg, long timeout, TimeUnit unit,
			DeviceEventListener<PinInputEvent> listener);
}

/* Stand-in for the Newland ME3x reader SDK (vendor jar, not in the tree): only the members the tree calls. */
package com.newland.mtype.module.common.pin;

import com.newland.mtype.event.AbstractProcessDeviceEvent;

public class PinInputEvent extends AbstractProcessDeviceEvent {
	public enum NotifyStep {
		ENTER, BACKSPACE
	}

	private final byte[] encrypPin;
	private final byte[] ksn;
	private final NotifyStep notifyStep;

	/** The user cancelled. */
	public PinInputEvent() {
		super(true, null);
		this.encrypPin = null;
		this.ksn = null;
		this.notifyStep = null;
	}

	public PinInputEvent(byte[] encrypPin, Object pinFormat, byte[] ksn) {
		super(false, null);
		this.encrypPin = encrypPin;
		this.ksn = ksn;
		this.notifyStep = null;
	}

	/** A key was pressed on the keypad while input goes on. */
	public PinInputEvent(NotifyStep notifyStep) {
		super(false, null);
		this.encrypPin = null;
		this.ksn = null;
		this.notifyStep = notifyStep;
	}

	public PinInputEvent(Exception e) {
		super(false, e);
		this.encrypPin = null;
		this.ksn = null;
		this.notifyStep = null;
	}

	public byte[] getEncrypPin() {
		return encrypPin;
	}
}

package com.newland.mtype;

/* Stand-in for the Newland ME3x reader SDK (vendor jar, not in the tree): only the members the tree calls. */
public class DeviceInvokeException extends DeviceRTException {

	public DeviceInvokeException(String message) {
		super(-102, message);
	}
}

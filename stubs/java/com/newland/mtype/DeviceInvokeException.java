/* Stand-in for the Newland ME3x reader SDK (vendor jar, not in the tree): only the members the tree calls. */
package com.newland.mtype;

public class DeviceInvokeException extends DeviceRTException {

	public DeviceInvokeException(String message) {
		super(-102, message);
	}
}

/* Stand-in for the Newland ME3x reader SDK (vendor jar, not in the tree): only the members the tree calls. */
package com.newland.mtype;

public class ProcessTimeoutException extends DeviceRTException {

	public ProcessTimeoutException(String message) {
		super(-104, message);
	}
}

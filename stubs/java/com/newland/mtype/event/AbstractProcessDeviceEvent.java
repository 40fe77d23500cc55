/* Stand-in for the Newland ME3x reader SDK (vendor jar, not in the tree): only the members the tree calls. */
package com.newland.mtype.event;

public abstract class AbstractProcessDeviceEvent implements DeviceEvent {
	private final boolean userCanceled;
	private final Exception exception;

	/** Success when neither cancelled nor failed. */
	protected AbstractProcessDeviceEvent(boolean userCanceled, Exception exception) {
		this.userCanceled = userCanceled;
		this.exception = exception;
	}

	public boolean isSuccess() {
		return !userCanceled && exception == null;
	}

	public boolean isFailed() {
		return exception != null;
	}

	public boolean isUserCanceled() {
		return userCanceled;
	}

	public Exception getException() {
		return exception;
	}
}

/*
 * Base for completed replies: status SUCCESS, finished, not cancelled and without an exception, so
 * handleResponse returns them unchanged to the caller.
 */
package com.newland.mtypex.protocol;

/**
 * @description: 成功的应答.<br>
 */
public abstract class SuccessResponse implements Response {

	private static final long serialVersionUID = 7538547496642736070L;
	
	public SuccessResponse() {
	}

	@Override
	public boolean isCancelled() {
		return false;
	}

	@Override
	public boolean isFinished() {
		return true;
	}

	@Override
	public ResponseStatus getStatus() {
		return ResponseStatus.SUCCESS;
	}

	@Override
	public Throwable getException() {
		return null;
	}

}

/*
 * Base for interim replies that report status CONTINUED, are neither finished nor cancelled, and
 * never carry an exception.
 */
package com.newland.mtypex.protocol;

/**
 * 持续中的应答
 *
 *
 */
public abstract class ContinuedResponse implements Response {

	private static final long serialVersionUID = 1L;

	@Override
	public boolean isCancelled() {
		return false;
	}

	@Override
	public boolean isFinished() {
		return false;
	}

	@Override
	public ResponseStatus getStatus() {
		// handleResponse returns such a reply unchanged, since it acts only on USER_CANCELED and
		// FAILED.
		return ResponseStatus.CONTINUED;
	}

	@Override
	public Throwable getException() {
		return null;
	}

}

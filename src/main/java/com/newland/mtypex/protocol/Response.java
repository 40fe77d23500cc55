/*
 * Serializable contract for every reply a connection returns: completion, cancellation, status and
 * failure cause.
 */
package com.newland.mtypex.protocol;

import java.io.Serializable;

/**
 * @description: 请求-响应传递接口<br>
 */
public interface Response extends Serializable {
	
	boolean isCancelled();

	boolean isFinished();

	ResponseStatus getStatus();

	Throwable getException();
	
}

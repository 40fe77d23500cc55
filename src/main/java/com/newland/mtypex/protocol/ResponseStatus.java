package com.newland.mtypex.protocol;

/**
 * @description: 应答状态<br>
 */
public enum ResponseStatus {
	SUCCESS, FAILED, USER_CANCELED, CONTINUED
}

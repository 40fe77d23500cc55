package com.newland.mtypex.protocol;

/**
 * @description: 指令的报文处理者,由请求指定<br>
 */
public interface CommandHandler {

}

package com.newland.mtypex.protocol;

import java.io.Serializable;

/**
 * @description: 请求,经由通讯连接发给设备<br>
 */
public interface Request extends Serializable {

}

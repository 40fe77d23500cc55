/*
 * Declares the four connection lifecycle events a listener implements to be notified of.
 */
package com.zalretec.lib.bluetooth.listener;

public interface ConnectionCallback {
    /** 连接建立 */
    void onConnected();

    /** 连接失败 */
    void onConnectFailed();

    /** 连接中断 */
    void onDisconnected();

    /** 发生错误 */
    void onError();
}

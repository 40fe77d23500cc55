/*
 * Receives BlueManager's connection reports: onStateChanged for connect outcomes and disconnects,
 * and onConnectResult when discovery stops.
 */
package com.zalretec.lib.listener;

import com.zalretec.lib.model.DcBlueDevice;

public interface BlueConnectListener {

    // connectState: 0 连接失败或超时, 1 连接成功, 2 断开连接
    void onStateChanged(int connectState, DcBlueDevice dcBlueDevice);

    void onConnectResult(int scanState, DcBlueDevice dcBlueDevice);
}

package com.welvevia.method.connection;

import android.content.Context;

import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtype.event.DeviceEventListener;

public interface DeviceConnection {

    /**
     * 发起连接
     *
     * @param context    上下文
     * @param driverName 驱动名称
     * @param connParam  连接参数
     * @param listener   连接状态监听事件
     */
    void connect(Context context, String driverName, DeviceConnParams connParam,
                 DeviceEventListener<ConnectionCloseEvent> listener);

    /**
     * 断开连接
     */
    void disconnect();
}

package com.zalretec.lib.bluetooth.config;

/**
 * 蓝牙超时配置
 */
public class BluetoothTimeouts {
    /** 扫描持续时间（毫秒） */
    public static int scanTimeout = 5000;

    /** 连接超时时间 */
    public static int connectTimeout = 10000;

}

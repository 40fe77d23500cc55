/*
 * Mutable global defaults for scan duration, connection timeout and write packet size.
 */
package com.zalretec.lib.ble.config;

public class BleConfig {
	/**
	 * 蓝牙扫描时长（毫秒）
	 */
	public static int scanTimeout=5000;
	
	
	/**
	 * 蓝牙连接时长（毫秒）
	 */
	public static int connectTimeout=10000;
	
	/**
	 * 包大小
	 */
	public static int packetSize=20;
}

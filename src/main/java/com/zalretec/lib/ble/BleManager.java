package com.zalretec.lib.ble;

import android.content.Context;

import com.zalretec.lib.ble.callback.BleConnectionCallback;
import com.zalretec.lib.ble.internal.BleScanner;
import com.zalretec.lib.ble.internal.GattClient;

/**
 * Process-wide facade. init must run before any other method, because they all dereference
 * gattClient or scanner without a null check.
 */
public class BleManager {

	/**
	 * 采用单例模式创建蓝牙实例
	 */
	private static volatile BleManager instance;// 全局唯一instance
	private GattClient gattClient;// 设备连接与通信
	private BleScanner scanner;// 设备扫描

	public static BleManager getInstance() {
		if (instance == null) {
			synchronized (BleManager.class) {
				// The second check inside the lock stops two threads that both saw null from each
				// building an instance. volatile makes the finished object visible to other
				// threads.
				if (instance == null) {
					instance = new BleManager();
				}
			}
		}
		return instance;
	}

	/**
	 * 初始化
	 * @param contextValue
	 */
	public void init(Context contextValue) {
		// Repeated init calls keep the clients built from the first Context, and later contexts
		// are ignored.
		if(gattClient==null) {
			gattClient=new GattClient(contextValue);
		}
		if(scanner==null) {
			scanner= new BleScanner(contextValue);
		}
	}

	/**
	 * 扫描设备
	 * 
	 * @param enable
	 *            true-开，false-关
	 */
	public void setScanning(boolean enable) {
		scanner.setScanning(enable);
	}

	/**
	 * 连接指定设备
	 * 
	 * @param address
	 *            蓝牙地址
	 */
	public void connect(String address) {
		gattClient.connect(address);
	}

	/**
	 * 断开连接
	 */
	public void disconnect() {
		gattClient.disconnect();
	}

	/**
	 * 发送指令
	 * 
	 * @param commandData
	 *            原始指令byte数组
	 * @return 原始回执byte数组
	 */
	public byte[] sendCommand(byte[] commandData) {
		// The default timeout is 17 seconds. sendOrder raises anything under 15 to 15.
		return gattClient.sendOrder(commandData,17);
	}

	/**
	 * 发送指令
	 * 
	 * @param commandData
	 *            原始指令byte数组
	 * @param timeout
	 *            超时时间（秒）
	 * @return 原始回执byte数组
	 */
	public byte[] sendCommand(byte[] commandData, int timeout) {
		return gattClient.sendOrder(commandData, timeout);
	}
	
	/**
	 * 设置蓝牙回调
	 * 
	 * @param connectionCallback
	 *            蓝牙回调
	 */
	public void setCallback(BleConnectionCallback connectionCallback) {
		gattClient.setConnectionCallback(connectionCallback);
	}
}

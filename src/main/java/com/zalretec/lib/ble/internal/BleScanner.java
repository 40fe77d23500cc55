/*
 * Runs a time-limited BLE scan with BluetoothAdapter.startLeScan and reports each newly seen
 * device once to a static BluetoothScanListener. setScanning(true) clears the seen list, starts
 * the scan and posts stopScanRunnable after BleConfig.scanTimeout ms; every other call stops at
 * once and cancels that pending stop. The scanning flag links the two paths.
 */
package com.zalretec.lib.ble.internal;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zalretec.lib.ble.callback.BluetoothScanListener;
import com.zalretec.lib.ble.config.BleConfig;
import com.zalretec.lib.codec.ByteUtils;
import com.zalretec.lib.codec.LogUtils;

import java.util.ArrayList;

public class BleScanner {
	private BluetoothAdapter adapter; // 申明蓝牙适配器

	private boolean scanning; // 是否扫描蓝牙实例

	private Handler handler;// 定义handler
	
	private BluetoothManager bluetoothManager;

	private static BluetoothScanListener scanCallback;// 扫描回调

	/**
	 * Static, so the duplicate filter is shared by every instance; it is cleared only when a new
	 * scan starts.
	 */
	private static ArrayList<BluetoothDevice> scannedDevices = new ArrayList<BluetoothDevice>();// 用于扫描的蓝牙设备集
	
    public BleScanner(Context context) {
    	scanning = false;
    	handler = new Handler(Looper.getMainLooper());
    	initBluetooth(context);
	}
    
    /**
	 * 初始化蓝牙适配器
	 */
	private void initBluetooth(Context context) {
		// 初始化蓝牙管理器、适配器
		if (bluetoothManager == null) {
			bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
			if (bluetoothManager == null) {
				LogUtils.logError("Unable to bleCheckInit BluetoothManager.");
				return;
			}
		}
		adapter = bluetoothManager.getAdapter();
		if (adapter == null) {
			LogUtils.logError("Unable to obtain a BluetoothAdapter.");
			return;
		}
	}

	/**
	 * Timed stop: clears scanning so a later setScanning(true) can start a fresh scan.
	 */
	private Runnable stopScanRunnable = new Runnable() {

		@Override
		public void run() {
			LogUtils.logError("Scan Ble devices finished");
			scanCallback.onScanStop();
			// 将扫描标志位置为false
			scanning = false;
			adapter.stopLeScan(leScanCallback);
		}
	};

	private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(final BluetoothDevice device, final int rssi, byte[] scanRecord) {
			// BluetoothDevice equality compares addresses, so each address is reported once per
			// scan.
			if (!scannedDevices.contains(device)) {
				LogUtils.logError("obtained device Mac=" + device.getAddress() + "--data=" + ByteUtils.bytesToHex(scanRecord));
				// 将扫描结果设备存入集合
				scannedDevices.add(device);
				scanCallback.onDeviceFound(device, rssi, scanRecord);
			}
		}
	};
	
	/**
	 * 扫描设备
	 * 
	 * @param enabled
	 *            1-是否扫描设备
	 */
	public void setScanning(boolean enabled) {
		setScanning(enabled,-1);
	}
	
	/**
	 * 扫描设备
	 * 
	 * @param enabled
	 *            1-是否扫描设备
	 * @param timeout
	 *            2-扫描时间
	 */
	@SuppressLint("NewApi")
	public void setScanning(boolean enabled,int timeout) {
		// A positive timeout overwrites the global BleConfig.scanTimeout, so later scans keep it;
		// the one-argument form passes -1 and leaves the current value.
		if(timeout>0) {
			BleConfig.scanTimeout = timeout;
		}
		// setScanning(true) while a scan runs takes the stop branch and ends that scan.
		if (enabled && !scanning) {
			LogUtils.logError("...................scanBleDevices...................");
			// 进行扫描，清空扫描到的设备列表
			scannedDevices.clear();
			// 安排一个任务，在一段时间后停止扫描
			handler.postDelayed(stopScanRunnable, BleConfig.scanTimeout);
			// 将扫描标志位置为true
			scanning = true;
			adapter.startLeScan(leScanCallback);
		} else {
			LogUtils.logError("...................stopScanBleDevices...................");
			// 结束掉之前的任务，不让它超时停止扫描了
			if (stopScanRunnable != null && scanning) {
				handler.removeCallbacks(stopScanRunnable);
			}
			scanning = false;
			scanCallback.onScanStop();
			adapter.stopLeScan(leScanCallback);
		}
	}
}

/*
 * Connects to a Bluetooth reader on a worker thread and reports the outcome by posting notifiers
 * to the owner's main handler. run first checks the API object and the address. It then registers
 * the ACL-disconnect receiver once per owner, connects, sends device parameters, and reads the PN
 * and the device id. The id is stored in the owner's pendingData, which CheckCardThread reuses
 * instead of asking the device again.
 */
package com.cylalix.bluetooth;

import android.content.IntentFilter;
import android.os.Looper;
import android.util.Log;

import com.cylalix.device.facade.TYDeviceType;

class BluetoothConnectThread extends Thread {

	final BluetoothDeviceManager owner;
	final String macAddress;

	BluetoothConnectThread(BluetoothDeviceManager owner,String macAddress) {
		
		this.owner = owner;
		this.macAddress = macAddress;
	}

	@Override
	public void run() {
		
		try {
			Looper.prepare();
			if(null == owner.mposApi){
				Log.e(owner.logTag, "");
				return;
			}
			
			if(macAddress == null || macAddress.length() == 0){
				Log.e(owner.logTag, "传入的参数设备MAC不正确");
				return;
			}
			
			
			Log.d(owner.logTag, macAddress+"");
			
			owner.mposApi.setDeviceType(TYDeviceType.BT_DEVICE);

			BluetoothDeviceManager.deviceName = "BlueToothDevice";
			
			// The receiver is created only when the owner holds none, so repeated connects share
			// one registration. BluetoothStopThread unregisters it and resets the field to null.
			if(null == owner.discoveryReceiver){
				//设置蓝牙连接状态的监听
				Log.d(owner.logTag, "开启蓝牙连接状态的监听");
				owner.discoveryReceiver = new BluetoothDisconnectReceiver(this);
				IntentFilter filter = new IntentFilter();
				filter.addAction(android.bluetooth.BluetoothDevice.ACTION_ACL_DISCONNECTED);
				owner.context.registerReceiver(owner.discoveryReceiver,filter);
			}
			
			//其中macAddress是要连接的蓝牙设备mac地址
			boolean isOk = owner.mposApi.connect(macAddress, true);
			if(!isOk){
				owner.mainHandler.post(new ConnectFailedNotifier(this));
				return;
			}
			
			Log.d(owner.logTag, "设备连接成功(蓝牙)");
			
			String dataLength = owner.buildDeviceParams(0);
			owner.mposApi.setDeviceParams(dataLength);
			Thread.sleep(500);
			
			String pn = owner.getPnRaw(macAddress);
			Log.d(owner.logTag, pn+"");
			
			String deviceId = owner.mposApi.getDeviceId();
			owner.pendingData = deviceId;
			owner.mainHandler.post(new ConnectedNotifier(this));

		}catch (Exception e) {
			
			Log.e(owner.logTag, "");
			owner.mainHandler.post(new BluetoothErrorNotifier(this));
			e.printStackTrace();
		}
	}

}

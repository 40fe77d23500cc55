/*
 * Manages one BLE GATT link and a blocking request/reply exchange over it. connect() opens the
 * link after 100 ms, gattCallback runs discovery, picks a fixed service with one write and one
 * notify characteristic, enables notifications and reports progress as Message codes that
 * mainHandler turns into BleConnectionCallback calls. sendOrder() splits a command into
 * BleConfig.packetSize chunks, writes the first, lets onCharacteristicWrite chain the rest through
 * dataCallback, and polls until onCharacteristicChanged assembles a reply or the timeout passes.
 * Both sides share static state, so one exchange runs at a time and only after discovery succeeds.
 */
package com.zalretec.lib.ble.internal;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.zalretec.lib.ble.callback.BleConnectionCallback;
import com.zalretec.lib.ble.callback.ConnectionListener;
import com.zalretec.lib.ble.config.BleConfig;
import com.zalretec.lib.codec.ByteUtils;
import com.zalretec.lib.codec.LogUtils;

import java.util.List;
import java.util.UUID;

/**
 * 和设备通信Class
 */
public class GattClient {
	/**
	 * Static, shared with the handler, which calls it for codes 205 to 210, so it needs a value
	 * before a connection attempt.
	 */
	private static BleConnectionCallback connectionCallback;// 连接监听器

	private Context context;// 上下文

	private BluetoothManager bluetoothManager;// 申明蓝牙管理器
	/**
	 * Created only by the delayed task in connect() and cleared by closeGatt(); while it is
	 * non-null connect() opens no new link.
	 */
	private BluetoothGatt gatt;// 申明GATT和GATT服务

	/**
	 * Static; set by connect() and used again in onConnectionStateChange to ask the system for
	 * this device's GATT state.
	 */
	private static BluetoothDevice device;// 蓝牙装置

	private BluetoothAdapter adapter;// 适配器，用于连接设备
	/**
	 * Kept so the retry path in gattCallback can call connect() again with the same address.
	 */
	private String address;

	/**
	 * STATE_CONNECTED is set only in onServicesDiscovered once both characteristics are found, so
	 * sendOrder writes nothing before that.
	 */
	private int connectionState = STATE_DISCONNECTED;// 连接状态(初始化状态，0-断开连接，1-正在连接，2-已连接)

	private static final int STATE_DISCONNECTED = 0;// 断开连接
	private static final int STATE_CONNECTING = 1;// 正在连接
	private static final int STATE_CONNECTED = 2;// 已经连接

	private boolean connecting = false;// 是否正在连接设备

	/**
	 * Cleared by the dataCallback methods to end the polling loop in sendOrder; volatile so a
	 * write made in a GATT callback is seen by that loop.
	 */
	private static volatile boolean waiting = true;
	private final Object lock = new Object();
	/**
	 * Set by each sendOrder so the next notification is parsed as a reply header; that first
	 * notification clears it.
	 */
	private static boolean firstPacket = true;
	/**
	 * Hex text of the reply; sendOrder resets it to null and converts it to bytes on return.
	 */
	private static volatile String response = null;

	/**
	 * Hex text of reply packets collected so far; expectedLength is the payload length from the
	 * header, and the reply is complete when buffered bytes minus 6 equal it.
	 */
	private static StringBuilder receiveBuffer = new StringBuilder();
	private static int expectedLength = 0;

	/**
	 * packetCount is the chunk count of the current command; sentCount counts chunks already
	 * passed to writePacket and so locates the next chunk; failCount limits connection retries.
	 */
	private static int packetCount = 1;
	private static int sentCount = 0;
	private static int failCount = 0;

	/**
	 * Used when the first reply packet carries the alternate header code: later packets then go to
	 * testBuffer, complete once it holds at least expectedTestLength hex characters, the hex
	 * length of the command just sent.
	 */
	private static boolean testMode = true;
	private static int expectedTestLength = 0;
	private static StringBuilder testBuffer = new StringBuilder();

	/**
	 * Replaced by sendOrder for each command; its methods are how the GATT callbacks hand write
	 * results and replies back to the waiting loop.
	 */
	private static ConnectionListener dataCallback;// 数据监听

	/**
	 * Found in onServicesDiscovered; writePacket uses writeCharacteristic without a check, so
	 * writes need a finished discovery.
	 */
	private static BluetoothGattCharacteristic writeCharacteristic;// 特征，用于发送数据
	private static BluetoothGattCharacteristic notifyCharacteristic;// 特征，用于接收数据

	/**
	 * Created by the constructor on the main looper; it carries both the connection timeout and
	 * the callback messages, so connect() needs a constructed instance.
	 */
	private static Handler mainHandler;

    public GattClient(Context context) {
    	initInternal(context);
	}
    
	/**
	 * 连接蓝牙
	 * 
	 * @param address
	 *            蓝牙地址
	 */
	@SuppressLint("NewApi")
	public void connect(String address) {
		LogUtils.logError("...................connectDevice...................");
		this.address=address;
		// Each outside call restarts the retry budget; the retry branch in onConnectionStateChange
		// restores its own count after calling back in here.
		failCount=0;
		// A call made while an attempt is pending does nothing. connecting is cleared once the
		// service is ready, on status 8, on other errors, on timeout, on a failed service setup,
		// and before each reconnect.
		if(!this.connecting) {
			this.connecting = true;
			if (adapter == null || address == null) {
				LogUtils.logError("BluetoothAdapter not initialized or unspecified address.");
			} else {
				LogUtils.logError("BluetoothAdapter initialized and address=" + address);
				// 查找mac地址设备
				device = adapter.getRemoteDevice(address);

				// 如果找不到
				if (device == null) {
					LogUtils.logError("Device not found.  Unable to connectDevice.");
				} else {
					// 设备存在
					LogUtils.logError(device.getName() + "===" + device.getAddress());
					LogUtils.logError("Connected ble device info:API=" + Build.VERSION.SDK_INT + ",VERSION=" + Build.VERSION.RELEASE
							+ ",MODEL=" + Build.MODEL
							+ ",Mac="+address);
					// Removed when STATE_CONNECTED arrives while connecting or on status 8.
					// Otherwise it posts message 207 after BleConfig.connectTimeout ms.
					mainHandler.postDelayed(timeoutRunnable, BleConfig.connectTimeout);// 固定时间内，没有连接成功则认为失败
					// Because closeGatt nulls gatt after every failure, each retry builds a fresh
					// BluetoothGatt; the open runs 100 ms later on the main looper while
					// connectionState already reads STATE_CONNECTING.
					if(gatt==null) {
						mainHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								// API 23 and above passes TRANSPORT_LE to request a low-energy
								// link; older levels use the plain overload and then call
								// connect() on the result.
								if (Build.VERSION.SDK_INT >= 23) {
									gatt =connectGatt(device);
								} else {
									gatt =connectGattLegacy(device);
									gatt.connect();
								}
							}
						},100);
					}
					
					LogUtils.logError("Trying to create a new connection.");
					this.address = address;
					connectionState = STATE_CONNECTING;
				}
			}
		}
	}

	/**
	 * 断开连接
	 */
	public void disconnect() {
		LogUtils.logError("...................disconnectDevice...................");
		// 没有适配器或者gatt为空不处理
		if (adapter == null || gatt == null) {
			LogUtils.logError("BluetoothAdapter not initialized");
		} else {
			// 断开连接
			if(Build.VERSION.SDK_INT >= 18) {
				// This only asks the stack to drop the link; closing gatt and posting 208 happen
				// in onConnectionStateChange when the change is reported, while connectionState is
				// reset at once so sendOrder stops writing.
				gatt.disconnect();
			}
			connectionState = STATE_DISCONNECTED;
		}
	}

	/**
	 * 发送指令
	 * 
	 * @param data
	 *            1-原始指令数据
	 * @return 原始回执数据
	 */
	public byte[] sendOrder(byte[] data,int timeout) {
		LogUtils.logError("...................sendOrder...................");
		// Timeout is in seconds and raised to at least 15, so sendCommand's default of 17 stays
		// but smaller values do not.
		if (timeout<15) {
			timeout = 15;
		}
		// Reply state is reset before the connection check, so a call while not connected returns
		// with response still null.
		long start = System.currentTimeMillis();
		waiting = true;
		response = null;
		expectedLength = 0;
		firstPacket = true;
		sentCount = 0;
		if (receiveBuffer != null) {
			receiveBuffer.delete(0, receiveBuffer.length());
		}
		// The empty branch means no write happens; the method falls through and converts the null
		// response.
		if (gatt == null || connectionState != STATE_CONNECTED) {
		} else {
			LogUtils.logError("待发送数据：" + ByteUtils.bytesToHexCompact(data));
			// testMode starts false so packets after the first go to receiveBuffer unless the
			// first packet's header switches modes; expectedTestLength counts two hex characters
			// per command byte.
			testMode = false;
			expectedTestLength = ByteUtils.bytesToHexCompact(data).length();
			if (testBuffer != null) {
				testBuffer.delete(0, testBuffer.length());
			}
			
			// Ceiling division: 40 bytes with packetSize 20 gives 2 chunks, 45 bytes gives 45 / 20
			// + 1 = 3.
			if (data.length % BleConfig.packetSize == 0) {
				packetCount = data.length / BleConfig.packetSize;
			} else {
				packetCount = data.length / BleConfig.packetSize + 1;
			}

			// Installed before the first write so the acknowledgement of that write already finds
			// this listener.
			setDataCallback(new ConnectionListener() {
				@Override
				public void onFailed(String data) {
					response = data;
					waiting = false;
				}

				@Override
				public void onReady() {
					LogUtils.logError( "sendDataSuccess:" + sentCount);
					// Runs after each acknowledged write. With 45 bytes and packetSize 20: after
					// the first write sentCount is 1 and 3 > 2, so bytes 20 to 39 go next; then
					// sentCount is 2 and 3 == 3, so the last 45 - 40 = 5 bytes go; after that
					// neither branch matches and the chain stops.
					if (packetCount > 1) {
						LogUtils.logError("No " + sentCount + " instruction send success");
						if (packetCount > sentCount + 1) {
							byte[] newdata = new byte[BleConfig.packetSize];
							System.arraycopy(data, sentCount * BleConfig.packetSize, newdata, 0, BleConfig.packetSize);
							writePacket(newdata);
						} else if (packetCount == sentCount + 1) {
							byte[] newdata = new byte[data.length - sentCount * BleConfig.packetSize];
							System.arraycopy(data, sentCount * BleConfig.packetSize, newdata, 0,
									data.length - sentCount * BleConfig.packetSize);
							writePacket(newdata);
						}
					} else {
						LogUtils.logError( "Instruction send success");
					}
				}

				@Override
				public void onDone() {
					LogUtils.logError( "Instruction send Failed");
					response = null;
					waiting = false;
				}

				@Override
				public void onCancel() {
					LogUtils.logError("Instruction data receive Failed");
					response = null;
					waiting = false;
				}

				@Override
				public void onInfo(String data) {
					LogUtils.logError( "Instruction data receive Test Success");
					response = data;
					waiting = false;
				}

			});

			// Only the first chunk is written here; every later one is written from onReady after
			// the previous write is acknowledged, so writes never overlap.
			if (packetCount == 1) {
				LogUtils.logError("Pending instruction length：" + data.length
						+ ",don't need subpackage");
				writePacket(data);
			} else {
				LogUtils.logError("Pending instruction length：" + data.length + ",need subpackage");
				byte[] newdata = new byte[BleConfig.packetSize];
				System.arraycopy(data, 0, newdata, 0, BleConfig.packetSize);
				writePacket(newdata);
			}

			long now = System.currentTimeMillis();

			// Polls every 100 ms on the calling thread using whole seconds: with timeout 15 the
			// loop keeps going through elapsed values 0 to 15 and stops once 16000 ms have passed,
			// unless a callback cleared waiting first.
			while (waiting && (now - start) / 1000 <= timeout) {
				now = System.currentTimeMillis();
				SystemClock.sleep(100);
			}

			// Only the timeout case replaces response with this fixed hex text.
			if ((now - start) / 1000 > timeout) {
				response = "3037";
			}
		}
		LogUtils.logError("Received data return：" + response);
		return ByteUtils.hexToBytes(response);
	}

	/**
	 * 写数据
	 * 
	 * @param data
	 */
	private void writePacket(byte[] data) {
		// The increment comes first, so inside onReady sentCount equals the chunks already written
		// and sentCount * packetSize is where the next one starts.
		sentCount += 1;
		LogUtils.logError("currSend:" + sentCount + ",data=" + ByteUtils.bytesToHexCompact(data));
		writeCharacteristic.setValue(data);
		writeCharacteristic.setWriteType(2);
		// The write completes asynchronously; its status arrives in onCharacteristicWrite, which
		// drives the next chunk.
		gatt.writeCharacteristic(writeCharacteristic);
	}

	/**
	 * 设置链接状态
	 * 
	 * @param connectionCallbackValue
	 *            1-链接回调
	 */
	public void setConnectionCallback(BleConnectionCallback connectionCallbackValue) {
		connectionCallback = connectionCallbackValue;
	}

	/**
	 * 设置监听回调
	 * 
	 * @param dataCallbackValue
	 *            1-监听回调
	 */
	private void setDataCallback(ConnectionListener dataCallbackValue) {
		dataCallback = dataCallbackValue;
	}

	/**
	 * 内部初始化
	 * 
	 * @param contextValue
	 */
	private void initInternal(Context contextValue) {
		LogUtils.logError("...................bleInternalInit...................");
		this.context = contextValue;
		// Codes: 205 onConnected, 206 and 210 onConnectFailed, 207 onConnectTimeout, 208
		// onDisconnected, 209 onServicesDiscovered; running on the main looper puts every app
		// callback on the main thread.
		mainHandler= new Handler(context.getMainLooper()) {
            
            @Override  
            public void handleMessage(Message msg) {  
                super.handleMessage(msg);  
                switch(msg.what){//获取消息  
                case 205:
                	connectionCallback.onConnected();
                    break;  
                case 206:
                	connectionCallback.onConnectFailed();
                    break;
                case 207:
                	connectionCallback.onConnectTimeout();
                    break;  
                case 208:
                	connectionCallback.onDisconnected();
                    break;
                case 209:
                	connectionCallback.onServicesDiscovered();
                    break;
                case 210:
                	connectionCallback.onConnectFailed();
                    break;
                }  
            }  
        };
        gatt=null;
        connectionState = STATE_DISCONNECTED;
		// If the manager or adapter is missing, adapter stays null and connect() logs and opens no
		// link.
		initBluetooth();
	}

	/**
	 * 初始化蓝牙适配器
	 */
	private void initBluetooth() {
		// 初始化蓝牙管理器、适配器
		if (bluetoothManager == null) {
			bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
			// 如果蓝牙管理器为空
			if (bluetoothManager == null) {
				LogUtils.logError("Unable to bleCheckInit BluetoothManager.");
				return;
			}
		}

		// 获取蓝牙适配器
		adapter = bluetoothManager.getAdapter();

		// 如果蓝牙适配器为空
		if (adapter == null) {
			LogUtils.logError("Unable to obtain a BluetoothAdapter.");
			return;
		}
	}

	/**
	 * 回调
	 */
	private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {

		@Override
		public void onConnectionStateChange(BluetoothGatt gattValue, int status, int newState) {
			super.onConnectionStateChange(gattValue, status, newState);

			Message msg = null;
			
			LogUtils.logError("onConnectionStateChange received: " + status+"--"+newState);
			
			if (status == BluetoothGatt.GATT_SUCCESS) {
				if (newState == BluetoothProfile.STATE_CONNECTED) {
					// Discovery starts only for an attempt begun by connect(); the connection
					// timeout is cancelled here, so discovery itself runs without that limit.
					if(connecting) {
						// 返回结果和新的是已经连接的，发送服务发现
						gatt.discoverServices();
						// 移除之前的超时消息，避免导致连接超时
						mainHandler.removeCallbacks(timeoutRunnable);
						LogUtils.logError("Connected to GATT server,Attempting to start service discovery");
					}
				} else if (newState==BluetoothProfile.STATE_DISCONNECTED) {
					LogUtils.logError("Disconnected from GATT server.");
					
					// Waits one second on the callback thread before querying the system; the
					// local connectionState below shadows the field, hence the qualified
					// GattClient.this.connectionState.
					SystemClock.sleep(1000);
										
					// 获取是否连接了蓝牙
					int connectionState = bluetoothManager.getConnectionState(device, BluetoothProfile.GATT);
					// When the system reports connected or disconnected, the handle is closed, the
					// state reset and 208 posted so the app hears onDisconnected; connecting and
					// disconnecting only log.
					switch (connectionState) {
						case BluetoothProfile.STATE_CONNECTING:
							LogUtils.logError("正在连接");
							break;
						case BluetoothProfile.STATE_CONNECTED:
							LogUtils.logError("已经连接");
							
							// 关闭连接
							closeGatt();
							
							if(connecting && GattClient.this.connectionState==STATE_CONNECTED) {
								LogUtils.logError("连接断开后连接");
								connecting=false;
								connect(address);
							}

							GattClient.this.connectionState = STATE_DISCONNECTED;
							
							// 发送消息
							msg = Message.obtain();
							msg.what = 208;
							mainHandler.sendMessage(msg);
							break;
						case BluetoothProfile.STATE_DISCONNECTING:
							LogUtils.logError("正在断开");
							break;
						case BluetoothProfile.STATE_DISCONNECTED:
							LogUtils.logError("已经断开连接:"+connecting+",mConnectionState:"+GattClient.this.connectionState);
							
							// 关闭连接
							closeGatt();

							if(connecting && GattClient.this.connectionState==STATE_CONNECTED) {
								LogUtils.logError("断开后连接");
								connecting=false;
								connect(address);
							}

							GattClient.this.connectionState = STATE_DISCONNECTED;
							
							// 发送消息
							msg = Message.obtain();
							msg.what = 208;
							mainHandler.sendMessage(msg);
							break;
					}
				}
			} else if(status==8){
				LogUtils.logError("设备非正常断开");
				mainHandler.removeCallbacks(timeoutRunnable);
				GattClient.this.connectionState = STATE_DISCONNECTED;
				connecting = false;
				closeGatt();
				// 发送消息
				msg = Message.obtain();
				msg.what = 208;
				mainHandler.sendMessage(msg);
			}else{
				// 其他错误状态下转为未连接，并重试连接（最多3次）
				LogUtils.logError("设备重新连接");
				GattClient.this.connectionState = STATE_DISCONNECTED;
				connecting = false;
				closeGatt();

				// connect() zeroes failCount, so the count is saved and restored around the call.
				// Trace: first failure 1 < 3 retries, second 2 < 3 retries, third 3 stops, so at
				// most two retries follow an outside connect(); this branch posts no message.
				failCount+=1;
				if(failCount<3) {
					int attempts = failCount;
					connect(address);
					failCount = attempts;
				}
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gattValue, int status) {
			LogUtils.logError("onServicesDiscovered received: " + status);
			
			if (status== BluetoothGatt.GATT_SUCCESS) {
				// An empty or missing service list fails the connection with 210 and closes the
				// handle.
				List<BluetoothGattService> serviceList = getServices();
				if (serviceList == null || serviceList.size() <= 0) {
					reportConnectFailed(210);
					return;
				}
				for (BluetoothGattService service : serviceList) {
					LogUtils.logError("Scanned Service UUID：" + service.getUuid().toString());
					// 209 is posted as soon as the expected service appears, before its
					// characteristics are checked, so the app can hear onServicesDiscovered and
					// then a failure.
					if ("49535343-FE7D-4AE5-8FA9-9FAFD205E455".equalsIgnoreCase(service.getUuid().toString())) {
						Message msg = new Message();  
						msg.what = 209;
						mainHandler.sendMessage(msg);
						List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();
						boolean isReady = false;
						boolean enableFlag = false;
						for (BluetoothGattCharacteristic characteristic : characteristics) {
							String uuid = characteristic.getUuid().toString();
							if ("49535343-8841-43F4-A8D4-ECBE34729BB3".equalsIgnoreCase(uuid)) {
								LogUtils.logError("Write Characteristic UUID：" + uuid);
								writeCharacteristic = characteristic;
								isReady = true;
							}
							if ("49535343-1E4D-4BD9-BA61-23C647249616".equalsIgnoreCase(uuid)) {
								LogUtils.logError("Notify Characteristic UUID：" + uuid);
								notifyCharacteristic = characteristic;
								enableFlag = true;
							}
							// Checked after each characteristic, so the connection completes as
							// soon as both have been seen in either order; the break leaves only
							// the characteristic loop.
							if (isReady && enableFlag) {
								enableNotifications();
								connecting=false;
								connectionState = STATE_CONNECTED;
								
								// 通知已连接
								msg = Message.obtain();
								msg.what = 205;
								mainHandler.sendMessage(msg);
								break;
							}
						}
					}
				}
				// Any path that did not reach STATE_CONNECTED, such as a missing service or
				// characteristic, fails with 210 and closes the handle.
				if (connectionState != STATE_CONNECTED) {
					reportConnectFailed(210);
				}
			} else {
				// A failed discovery status posts 210, which the handler maps to onConnectFailed.
				Message msg = new Message();  
				msg.what = 210;
				mainHandler.sendMessage(msg);
				LogUtils.logError("onServicesDiscovered received: " + status);
			}
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gattValue, BluetoothGattCharacteristic characteristic, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				LogUtils.logError("onCharacteristicRead：status=" + status + ",value="
						+ ByteUtils.bytesToHexCompact(characteristic.getValue()));
			}
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gattValue, BluetoothGattCharacteristic characteristic, int status) {
			super.onCharacteristicWrite(gattValue, characteristic, status);
			LogUtils.logError("特征：" + characteristic.getUuid());
			// Each acknowledged chunk calls onReady to send the next; any other status ends the
			// exchange through onDone.
			if (status == BluetoothGatt.GATT_SUCCESS) {
				LogUtils.logError("onCharacteristicWrite：status=" + status + ",value="
						+ ByteUtils.bytesToHexCompact(characteristic.getValue()));
				dataCallback.onReady();
			} else {
				dataCallback.onDone();
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gattValuw, BluetoothGattCharacteristic characteristic) {
			byte[] value = characteristic.getValue();
			
			LogUtils.logError("onCharacteristicChanged received data：" + ByteUtils.bytesToHexCompact(value));
			String lengthStr;
			String currData;
			// The first notification after sendOrder picks the reply mode by its header: hex
			// characters 0 to 3 must match a fixed marker, 4 to 7 hold the payload length and 8 to
			// 9 choose normal or testMode handling; fewer than 10 characters (5 bytes) counts as
			// unrecognised.
			if (firstPacket) {
				firstPacket = false;
				currData=ByteUtils.bytesToHexCompact(value);
				boolean headerPresent = currData != null && currData.length() >= 10;
				if (headerPresent && ("4c4b".equalsIgnoreCase(currData.substring(0, 4))||"4C4B".equalsIgnoreCase(currData.substring(0, 4)))
						&&("4f".equalsIgnoreCase(currData.substring(8, 10))||"4F".equalsIgnoreCase(currData.substring(8, 10)))) {
					lengthStr = currData.substring(4, 8);

					// A header length of 0x0004 means the reply is complete at 4 + 6 = 10 bytes,
					// 20 hex characters.
					expectedLength = Integer.valueOf(lengthStr, 16);

					receiveBuffer.append(currData);

					// A complete reply is delivered only when the byte before its last byte is 03.
					if (receiveBuffer.toString().length() / 2 - 6 == expectedLength) {
						if ("03".equals(receiveBuffer.toString()
								.substring(receiveBuffer.toString().length() - 4, receiveBuffer.toString().length() - 2))) {
							dataCallback.onFailed(receiveBuffer.toString());
						}
					}
				} else if(headerPresent && ("4c4b".equalsIgnoreCase(currData.substring(0, 4))||"4C4B".equalsIgnoreCase(currData.substring(0, 4)))
						&&("2f".equalsIgnoreCase(currData.substring(8, 10))||"2F".equalsIgnoreCase(currData.substring(8, 10)))){
					testMode = true;
					// A single-chunk command ends the wait with this first packet alone;
					// multi-chunk commands keep collecting in testBuffer.
					if (packetCount == 1) {
						LogUtils.logError("测试接收数据成功。");
						dataCallback.onInfo(ByteUtils.bytesToHexCompact(value));
					} else {
						testBuffer.append(ByteUtils.bytesToHexCompact(value));
					}
				} else {
					LogUtils.logError("接收数据失败。");
					dataCallback.onCancel();
				}
			} else {
				if (testMode) {
					currData=ByteUtils.bytesToHexCompact(value);

					testBuffer.append(currData);

					String lastData=testBuffer.toString();

					// Complete once the collected hex is at least as long as the command's hex,
					// for example 90 characters after a 45-byte command.
					if (expectedTestLength <= lastData.length()) {
						LogUtils.logError("测试接收数据成功。。。");
						dataCallback.onInfo(testBuffer.toString());
					}
				} else {
					currData=ByteUtils.bytesToHexCompact(value);
					// Later packets are appended in arrival order and the same completion test as
					// for the first packet runs on each.
					receiveBuffer.append(currData);

					if (receiveBuffer.toString().length() / 2 - 6 == expectedLength) {
						if ("03".equals(receiveBuffer.toString()
								.substring(receiveBuffer.toString().length() - 4, receiveBuffer.toString().length() - 2))) {
							dataCallback.onFailed(receiveBuffer.toString());
						}
					}
				}
			}
		}
	};

	/**
	 * 释放资源
	 */
	private void closeGatt() {
		LogUtils.logError("...................close...................");
		// Nulling gatt lets the next connect() open a new link and makes getServices and
		// enableNotifications see no connection.
		if (gatt != null) {
			gatt.close();
			gatt = null;
		}
	}

	/**
	 * Shared failure path for timeout (207, onConnectTimeout) and discovery failure (210,
	 * onConnectFailed): clears both flags and closes the handle before posting the code.
	 */
	private void reportConnectFailed(int what) {
		connectionState = STATE_DISCONNECTED;
		connecting = false;
		closeGatt();

		Message msg = Message.obtain();
		msg.what = what;
		mainHandler.sendMessage(msg);
	}

	/**
	 * 启用通知
	 */
	private void enableNotifications() {
		// 如果蓝牙适配器或者gatt为空，则不处理
		if (adapter == null || gatt == null) {
			LogUtils.logError("BluetoothAdapter not initialized");
			return;
		} else {
			// Both characteristics get local notification, but only the notify characteristic's
			// client configuration descriptor (0x2902) is written to ask the device to send
			// notifications; if that descriptor is absent only the local setting is made.
			gatt.setCharacteristicNotification(notifyCharacteristic, true);
			gatt.setCharacteristicNotification(writeCharacteristic, true);
			BluetoothGattDescriptor descriptor = notifyCharacteristic
					.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
			if (descriptor != null) {
				descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
				gatt.writeDescriptor(descriptor);
			}
		}
	}

	/**
	 * 获取蓝牙服务
	 * 
	 * @return 服务对象
	 */
	private List<BluetoothGattService> getServices() {
		if (gatt == null) {
			return null;
		} else {
			LogUtils.logError("Find Services and obtain services...");
			return gatt.getServices();
		}
	}

	/**
	 * One shared instance, so removeCallbacks in onConnectionStateChange cancels exactly what
	 * connect() posted.
	 */
	private Runnable timeoutRunnable = new Runnable() {
		@Override
		public void run() {
			// 连接超时
			LogUtils.logDebug("连接超时");

			reportConnectFailed(207);
		}
	};
	
	@TargetApi(23)
	private BluetoothGatt connectGatt(BluetoothDevice device){
		LogUtils.logDebug("6.0及以上连接");
		// autoConnect false requests a direct connection; every event for this link goes to
		// gattCallback.
		return device.connectGatt(context, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
	}

	private BluetoothGatt connectGattLegacy(BluetoothDevice device){
		LogUtils.logDebug("6.0以下连接");
		return device.connectGatt(context, false, gattCallback);
	}

}

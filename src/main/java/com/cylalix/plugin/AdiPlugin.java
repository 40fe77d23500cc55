/*
 * Connects to a Bluetooth device and an audio accessory. It picks a Bluetooth mode from modes
 * saved for the device, then candidate modes, then a server lookup, and it fetches audio
 * parameters over HTTP when none are stored locally. connect tries modes in a fixed order through
 * tryConnect, which sets a mode pair and checks both the adapter result and ConnectStatus.success.
 * connectAudio keeps a fail.xml marker file between runs; while it exists, a retry dialog is
 * raised by broadcast and the calling thread polls the shared flags confirmed and dialogDone,
 * which the click listeners set. When the plugin is ready, failed audio connections are reported
 * on a separate thread.
 */
package com.cylalix.plugin;

import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;

import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

import com.cylalix.audio.manage.AudioManager2;
import com.cylalix.bluetooth.manage.util.BluetoothUtil;
import com.cylalix.bluetooth.manage.util.ConnectStatus;
import com.cylalix.device.adapter.DeviceAdapter;

public class AdiPlugin {
	static String TAG = "ADIPlugin";

	private static String cachedValue = "";
	/**
	 * These flags are written by the dialog click listeners on another thread and read by
	 * connectAudio's polling loop, hence volatile.
	 */
	public static volatile boolean confirmed = false;
	public static volatile boolean dialogDone = false;
	private static String serverHost = "203.0.113.10";
	private static String serverPort = "5001";

	/**
	 * Each request URL is rebuilt from host and port, or replaced by the caller's URL, every time
	 * queryParam or uploadUnsupportedPhone runs.
	 */
	private static String queryParamUrl = "http://" + serverHost + ":" + serverPort + "/DeviceConfigsServer/queryParam";
	private static String uploadUrl = "http://" + serverHost + ":" + serverPort + "/DeviceConfigsServer/uploadUnsupportPhone";
	private static String bluetoothAddressUrl = "http://" + serverHost + ":" + serverPort + "/DeviceConfigsServer/queryBtAddress";

	private static boolean pluginReady = false;
	/**
	 * Holds the last connectAuto result, which connectAudio reads right after setting it.
	 */
	private static boolean connected = false;
	private static String productId = "D20063240";

	public static String getProductId() {
		return productId;
	}

	private static DialogInterface.OnKeyListener keyListener = new DialogKeyListener();

	/**
	 * Sends a GET with the type left unencoded and the device model URL-encoded, using a 3 s
	 * connect timeout and a 10 s read timeout. It returns the body, or an empty string on any
	 * failure, including a non-2xx status, which BasicResponseHandler turns into an exception. A
	 * non-null targetUrl replaces the stored base URL; null restores the default.
	 */
	public static String queryParam(String phoneType, String targetUrl) {
		String httpUrl = "";
		String response = "";
		if (targetUrl != null)
			queryParamUrl = targetUrl;
		else
			queryParamUrl = "http://" + serverHost + ":" + serverPort
					+ "/DeviceConfigsServer/queryParam";

		String phoneModel = Build.MODEL;
		Log.d(TAG, "phone type: " + phoneModel);

		DefaultHttpClient httpClient = new DefaultHttpClient();

		// 设置超时时间
		httpClient.getParams().setParameter(
				CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);
		httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
				10000);

		HttpGet httpGet = null;
		try {
			httpUrl = queryParamUrl + "?type=" + phoneType + "&model="
					+ URLEncoder.encode(phoneModel, "utf-8");

			// 连接、读取
			httpGet = new HttpGet(httpUrl);
			ResponseHandler<String> resHandler = new BasicResponseHandler();

			response = httpClient.execute(httpGet, resHandler);

			// BasicResponseHandler decodes a body with no declared charset as ISO-8859-1. Turning
			// the chars back into those bytes and decoding them as UTF-8 recovers UTF-8 text such
			// as Chinese names.
			response = new String(response.getBytes("ISO-8859-1"), "utf-8");

			Log.d(TAG, "connect server success.");
		} catch (Exception e) {
			Log.d(TAG, "connect server fail.");
			e.printStackTrace();
		} finally {
			// Runs on both success and failure, so each call's client releases its connections.
			httpClient.getConnectionManager().shutdown();
		}

		return response;
	}

	/**
	 * Reports this phone's model, manufacturer and Android release, each URL-encoded, with the raw
	 * commType and deviceType. It uses shorter 1.5 s and 5 s timeouts and returns the body, or an
	 * empty string on any failure. targetUrl works as in queryParam.
	 */
	public static String uploadUnsupportedPhone(String commType,
			String deviceType, String targetUrl) {
		String httpUrl = "";
		String response = "";
		if (targetUrl != null)
			uploadUrl = targetUrl;
		else
			uploadUrl = "http://" + serverHost + ":" + serverPort
					+ "/DeviceConfigsServer/uploadUnsupportPhone";

		String androidId = Build.MODEL;// 型号
		String manufacturer = Build.MANUFACTURER;// 厂商名称
		String osVersion = android.os.Build.VERSION.RELEASE;// android os 版本

		DefaultHttpClient httpClient = new DefaultHttpClient();

		// 设置超时时间
		httpClient.getParams().setParameter(
				CoreConnectionPNames.CONNECTION_TIMEOUT, 1500);
		httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
				5000);

		HttpGet httpGet = null;
		try {
			httpUrl = uploadUrl + "?model=" + URLEncoder.encode(androidId, "utf-8")
					+ "&factory=" + URLEncoder.encode(manufacturer, "utf-8")
					+ "&OSVersion=" + URLEncoder.encode(osVersion, "utf-8")
					+ "&commType=" + commType + "&deviceType=" + deviceType;

			// 连接、读取
			httpGet = new HttpGet(httpUrl);

			ResponseHandler<String> resHandler = new BasicResponseHandler();

			response = httpClient.execute(httpGet, resHandler);

			response = new String(response.getBytes("ISO-8859-1"), "utf-8");
			Log.d(TAG, "Upload Unsupport Phone：" + response);
			Log.d("HttpClientConnector", "connect server success.");
		} catch (Exception e) {
			Log.d("HttpClientConnector", "connect server fail.");
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}

		return response;
	}

	static BroadcastReceiver dialogReceiver = new DialogReceiver();

	/**
	 * Each click listener unregisters dialogReceiver, so every prompt must register it again
	 * before broadcasting, as connectAudio does.
	 */
	public static void registerDialogReceiver(Context context) {
		IntentFilter filter = new IntentFilter();
		filter.addAction("Dialog");
		context.registerReceiver(dialogReceiver, filter);
	}

	/** 设置蓝牙模式 */
	private static boolean setBluetoothMode(int adiMode) {
		boolean result = false;

		try {
			// Keeps the low four bits of the current state and puts adiMode in the bits above
			// them. For example, state 0x23 with adiMode 5 gives 0x03 + 0x50 = 0x53. The method
			// returns false only if BluetoothUtil throws.
			BluetoothUtil.setMode((BluetoothUtil.getState() & 0xF) + adiMode
					* 0x10);
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Applies the primary mode directly and the secondary mode through setBluetoothMode, then
	 * connects. Success needs both the adapter's result and ConnectStatus.success.
	 */
	private static boolean tryConnect(final Context context,
			DeviceAdapter<?, ?, ?> adapter, String macAddress, BluetoothDevice bluedev,
			int mode) {

		boolean connect = false;
		int sdkMode1 = ConnectModeRecords.primaryMode(mode);
		int sdkMode2 = ConnectModeRecords.secondaryMode(mode);

		BluetoothUtil.setMode(sdkMode1);
		setBluetoothMode(sdkMode2);

		connect = adapter.connect(bluedev);

		try {
			// The 200 ms pause comes before ConnectStatus.success is read, so a status set shortly
			// after connect returns is still seen.
			Thread.sleep(200);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		connect = connect && ConnectStatus.success;

		return connect;
	}

	/**
	 * Returns true only when connectAuto succeeds during this call or a confirmed retry; any
	 * exception yields false. A fail.xml marker in the app's files directory records a failed
	 * attempt. With the marker present and retryEnable false, the method gives up at once. With
	 * retryEnable true, the user is asked first.
	 */
	public static boolean connectAudio(DeviceAdapter<?, ?, ?> adapter, Context context,
			boolean retryEnable) {
		try {
			AudioManager2 manager = (AudioManager2) adapter.getManager();

			String pid = AdiPlugin.getProductId();
			String phoneModel = "设备型号:" + Build.MODEL;
			Log.e(TAG, phoneModel);

			String failFilePath = context.getApplicationContext().getFilesDir().getAbsolutePath()+"/fail.xml";
			File file = new File(failFilePath);
			if (file.exists()) {
				if(retryEnable)
				{
					Log.d(TAG, "检测到上次连接失败，弹出提示框");
					AdiPlugin.registerDialogReceiver(context);
					context.sendBroadcast(new Intent("Dialog"));

					// Blocks this thread, checking every 10 ms, until a retry dialog button sets
					// dialogDone; the dialog offers no other way to close.
					while(!dialogDone)
					{
						Thread.sleep(10);
					}
					// Reset so that the next prompt waits again instead of passing straight
					// through.
					dialogDone = false;
					
					if(!confirmed)
					{
						Log.d(TAG, "choose cancel");
						return false;
					}else if(confirmed)
					{
						Log.d(TAG, "choose confirm");
						// Deleting the marker before recursing makes the recursive call skip the
						// prompt and take the normal connection path. confirmed is cleared for the
						// next prompt.
						file.delete();
						confirmed = false;
						return AdiPlugin.connectAudio(adapter, context, retryEnable);
					}
				}else
				{
					Log.d(TAG, "检测到上次连接失败，不再进行连接尝试");
					return false;
				}
			} else {
				// Parameters for the product id come from local storage first. The server is asked
				// only when none exist, the plugin is ready and Wi-Fi or mobile data is connected.
				boolean hasConfigs = manager.hasDeviceConfig(pid);

				if (hasConfigs) {
					Log.d(TAG, "本地有参数");
				} else {
					Log.d(TAG, "本地无参数");

					// 如果本地没有参数，尝试联网
					if (AdiPlugin.isReady() && isNetworkAvailable(context)) {
						Log.d(TAG, "准备从网络获取参数");
						String deviceConfigs = "";

						deviceConfigs = AdiPlugin.queryParam(
								"1",
								"http://203.0.113.10:5001/DeviceConfigsServer/queryParam");

						// A response is accepted only if it contains the product id, so the empty
						// string from a failed request is rejected here.
						if (deviceConfigs != null && deviceConfigs.contains(pid)) {
							Log.d(TAG, "网络下载参数成功,准备更新到本地");
							hasConfigs = manager.updateConfigs(deviceConfigs);
							Log.d(TAG, "音频参数设置给ADI是否成功：" + hasConfigs);
						} else {
							Log.d(TAG, "网络上未找到参数");
						}
					}
				}

				Log.d(TAG, "准备进行音频连接");
				manager.prepareResources();
				connected = manager.connectAuto(new Object[]{pid});
			}

			// A failure creates the marker, so the next call asks before retrying. When the plugin
			// is ready, the failure is also reported on a separate thread so this call does not
			// wait on the network.
			if (!connected) {
				// 本次连接失败，创建失败文件
				file.createNewFile();
				Log.d(TAG, "连接失败");

				if (AdiPlugin.isReady()) {
					new FailureReportThread(pid).start();
				}
			}

			if (connected) {
				Log.d(TAG, "音频连接成功");
				return true;
			} else {
				Log.d(TAG, "音频连接失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "音频连接出现异常");
		}

		return false;
	}

	/**
	 * Tries Bluetooth modes in order until one connects. On Android 4.1.2 with kernel 3.4.5 it
	 * tries only mode 2; otherwise it tries the saved mode for this MAC, then each positive
	 * candidate mode. If still unconnected and a network is up, it tries the mode fetchBestMode
	 * gives for the MAC. Successes outside the 4.1.2 case are saved for the MAC. Returns false for
	 * a null or empty MAC or when getRemoteDevice returns null.
	 */
	public static boolean connect(DeviceAdapter<?, ?, ?> adapter, String macAddress,
			Context context) {
		boolean connect = false;
		if (macAddress == null || macAddress.length() == 0)
			return connect;

		BluetoothDevice bluedev = BluetoothUtil.adapter
				.getRemoteDevice(macAddress);

		if (bluedev == null) {
			Log.d(TAG, "无法找到MAC对应的设备");
			return connect;
		} else {
			int mode;

			// Sets a starting state, base mode 0 with 0x05 in the upper bits, before the attempts;
			// each attempt then sets its own modes.
			BluetoothUtil.setMode(0x0);
			setBluetoothMode(0x05);

			String androidVersion = Build.VERSION.RELEASE;

			String kernelVersion = getKernelVersion();
			Log.d(TAG, "系统版本:" + androidVersion + "\n内核版本:" + kernelVersion);
			// The kernel version is empty when /proc/version cannot be read, and this branch is
			// then skipped.
			if ((androidVersion.trim().equalsIgnoreCase("4.1.2"))
					&& (kernelVersion.trim().equalsIgnoreCase("3.4.5"))) {
				connect = tryConnect(context, adapter, macAddress, bluedev, 2);
				if (connect)
					return connect;
			} else {
				// 1 本地模式测试：先尝试本地保存的模式
				if (ConnectModeRecords.hasRecords(context)) {
					mode = ConnectModeRecords.getSavedMode(context, macAddress);
					Log.d(TAG, "存在本地参数:" + mode);

					// A saved mode is tried only if it is positive and isModeUsable accepts it.
					// Otherwise it is marked failed, once, guarded by isMarkedFailed.
					if (mode > 0
							&& (ConnectModeRecords.isModeUsable(context, macAddress, mode))) {
						connect = tryConnect(context, adapter, macAddress, bluedev,
								mode);
						if (connect)
							ConnectModeRecords.saveResult(context, macAddress, mode, connect);

						if (connect)
							return connect;
					} else {
						if (!ConnectModeRecords.isMarkedFailed(context, macAddress, mode)) {
							ConnectModeRecords.markFailed(context, macAddress, mode);
						}
					}
				}

				// 2 本地模式测试：依次尝试候选模式
				int[] possibleModes = ConnectModeRecords.getCandidateModes(context, macAddress);
				if (possibleModes != null && possibleModes.length > 0) {
					// Non-positive entries are skipped. Each failing mode is recorded, and the
					// first success is saved and ends the loop.
					for (int cmode : possibleModes) {
						if (cmode > 0) {
							Log.d(TAG, "本地测试：尝试连接方式:" + cmode);
							connect = tryConnect(context, adapter, macAddress,
									bluedev, cmode);
							if (!connect) {
								ConnectModeRecords.recordFailedMode(context, macAddress, cmode);
							}

							if (connect) {
								ConnectModeRecords.saveResult(context, macAddress, cmode, connect);
								break;
							}
						}
					}

					if (connect)
						return connect;
				}
			}

			// Reached after every failed local attempt, including the 4.1.2 case. A null or
			// non-positive mode from fetchBestMode skips the attempt.
			if (isNetworkAvailable(context)) {
				// 3 有网络时尝试按 MAC 获取的模式
				Integer targetMode = ConnectModeRecords.fetchBestMode(macAddress);
				if (targetMode != null && targetMode > 0) {
					connect = tryConnect(context, adapter, macAddress, bluedev,
							targetMode);

					if (connect)
						ConnectModeRecords.saveResult(context, macAddress, targetMode, connect);
				}
			}

			if (connect)
				return connect;
		}

		return connect;
	}

	public static String getServerHost() {
		return serverHost;
	}

	public static String getServerPort() {
		return serverPort;
	}

	/**
	 * The dialog is built on the application context, so it uses the system-alert window type to
	 * appear without an activity; Android requires the SYSTEM_ALERT_WINDOW permission for that. It
	 * is not cancelable, outside touches are ignored and keyListener consumes Back, so only
	 * Confirm or Cancel close it, and that ends connectAudio's wait.
	 */
	static void showRetryDialog(Context context) {

		// 创建重试对话框
		Log.e(TAG, "show dialog");
		AlertDialog.Builder builder = new AlertDialog.Builder(context.getApplicationContext())
				.setTitle("提示")
				.setOnKeyListener(keyListener)
				.setCancelable(false)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setMessage("上次音频连接失败，是否重试连接？");
		// 设置对话框确定、取消按钮
		builder.setPositiveButton("确定", new ConfirmClickListener(context));
		builder.setNegativeButton("取消", new CancelClickListener(context));
		// 显示对话框
		AlertDialog dialog = builder.create();
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	public static boolean isReady() {
		return pluginReady;
	}

	/**
	 * True when Wi-Fi or mobile data reports CONNECTED. A missing NetworkInfo for a type counts as
	 * not connected, and other network types are not checked.
	 */
	private static boolean isNetworkAvailable(Context ctx) {

		ConnectivityManager manager = (ConnectivityManager) ctx.getApplicationContext().getSystemService(
				Context.CONNECTIVITY_SERVICE);

		boolean wifiBVal = false;
		boolean gprsBVal = false;
		
		NetworkInfo wifiCheck = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		 if (null != wifiCheck) {
			 NetworkInfo.State state_wifi = wifiCheck.getState();
			 if (NetworkInfo.State.CONNECTED == state_wifi) {
				 wifiBVal = true;
			 }
		  }
		 Log.d(TAG, "wifi是否连接：" + wifiBVal);
		 
		 NetworkInfo gprsCheck = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		 if (null != gprsCheck) {
			 NetworkInfo.State state_gprs = gprsCheck.getState();
			 if (NetworkInfo.State.CONNECTED == state_gprs) {
				 gprsBVal=true;
			 }
		  }
		 Log.d(TAG, "gprs是否连接：" + gprsBVal);
		return wifiBVal || gprsBVal;
	}

	/**
	 * Returns the word after "version " in /proc/version; for example, "Linux version 3.4.5 (gcc
	 * ...)" gives "3.4.5". Returns an empty string if the file cannot be opened.
	 */
	private static String getKernelVersion() {
		String kernelVersion = "";
		InputStream inputStream = null;
		try {
			inputStream = new FileInputStream("/proc/version");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return kernelVersion;
		}

		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
				inputStream), 8192);
		String version = "";
		try {
			while (true) {
				String line = bufferedReader.readLine();
				if (line == null)
					break;
				version += line;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				bufferedReader.close();
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		try{
			if (version != "") {
				String tmp = version.substring(version.indexOf("version ")
						+ "version ".length());
				// If no space follows the version, indexOf gives -1 and substring throws; the
				// exception is caught below and the result stays empty.
				kernelVersion = tmp.substring(0, tmp.indexOf(" "));
			}
		}catch(IndexOutOfBoundsException e){
			e.printStackTrace();
		}
	
		return kernelVersion;
	}
}

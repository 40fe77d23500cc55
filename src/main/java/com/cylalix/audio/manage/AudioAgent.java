/*
 * Drives an audio implementation loaded by class name, using reflection only. The constructor
 * resolves three classes named in a MobileConfig, and each public method forwards one call by name
 * to targetClass or configClass through ReflectInvoker. Constructor failures are only printed, so
 * the class fields can stay null for every later call. transmitCommand and applyConfig both end by
 * resetting the timeout to 3000, so a value given to setTimeOut lasts only until one of them
 * finishes.
 */
package com.cylalix.audio.manage;

import android.content.Context;
import android.util.Log;

import com.cylalix.audio.manage.config.BeanCopyUtil;
import com.cylalix.audio.manage.config.ReflectInvoker;
import com.cylalix.audio.manage.model.MobileConfig;

public class AudioAgent {

	private Class<?> configClass = null;
	private Class<?> targetClass = null;
	private Class<?> mobileConfigClass = null;
	private Object mobileConfig = null;

	public AudioAgent(MobileConfig config){

		try {

			configClass = Class.forName(config.getConfigClass());
			targetClass = Class.forName(config.getTargetClass());
			mobileConfigClass = Class.forName(config.getMobileConfigClass());

			// Builds a fresh instance of the implementation's own config class, which needs an
			// accessible no-argument constructor, and fills it from config with BeanCopyUtil.
			mobileConfig = Class.forName(config.getMobileConfigClass()).newInstance();
			BeanCopyUtil.copyProperties(mobileConfig, config);
			// Waits 100 ms after setup; an interrupt during the wait is only printed.
			Thread.sleep(100);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 收发命令
	 *
	 * @param inputCmd
	 *            发送数据
	 * @param inLenOfInputCmd
	 *            发送数据长度
	 * @param outputCmd
	 *            接收数据
	 * @param timeOut
	 *            超时时间
	 * @return 响应长度，出错时为-3
	 */
	public synchronized int transmitCommand(byte[] inputCmd, 
			int inLenOfInputCmd, byte[] outputCmd, long timeOut) {

		Log.d("AudioAgent", "call transCommand");
		// Stays -3 whenever the call throws. This includes a null return, because unboxing null
		// into the int throws inside the try.
		int result = -3;
		try {
			// The long timeout is narrowed to int because the forwarded setTimeOut takes an int.
			setTimeOut((int) timeOut);

			result = (Integer) ReflectInvoker.invoke(
					"transCommand",
					targetClass,
					new Object[] {inputCmd, inLenOfInputCmd, outputCmd },
					byte[].class, int.class, byte[].class);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on success and on failure, so the longer per-call timeout never outlives this
			// call.
			setTimeOut(3000);
		}
		return result;
	}

	/**
	 * 初始化
	 *
	 * @param context
	 *            上下文
	 */
	public boolean initialize(Context context) {
		Log.d("AudioAgent", "call initDovilaSDK");
		// Only calls initAudio and always returns true. The context is not used.
		boolean result = true;
		initAudio();
		return result;
	}

	public void initAudio(){

		ReflectInvoker.invoke("initAudio", targetClass, new Object[]{});
	}

	public void initDovilaSdk(){
		Log.d("AudioAgent", "call initDovilaSDK");
		ReflectInvoker.invoke("initDovilaSDK", targetClass, new Object[]{});
	}

	/**
	 * 应用配置
	 *
	 * @return boolean 配置成功与否
	 */
	public boolean applyConfig() {
		boolean result = false;
		try {
			// The parameter type mobileConfigClass is used to find doConfig, and the copied config
			// object is passed to it.
			Object status = ReflectInvoker.invoke("doConfig", configClass, new Object[]{mobileConfig},
					mobileConfigClass);
			// Any result whose string form parses to 1 counts as success. For example, Integer 1
			// gives "1", then 1, then true. A non-numeric result such as "ok" throws in
			// Integer.valueOf, is caught, and leaves false.
			if (status != null && Integer.valueOf(String.valueOf(status)) == 1) {
				result = true;
				Log.d("AudioAgent", "参数配置成功");
				Log.d("AudioAgent", "参数:" + mobileConfig.toString());
			} else {
				Log.d("AudioAgent", "参数配置失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Resets the timeout here as well, even though applyConfig never changed it.
			setTimeOut(3000);
		}
		return result;
	}

	/**
	 * 反初始化
	 */
	public void uninitAudio() {
		ReflectInvoker.invoke("uninitAudio",targetClass, new Object[]{});
	}

	/**
	 * 设置超时时间
	 *
	 * @param timeOut
	 */
	public void setTimeOut(int timeOut) {
		ReflectInvoker.invoke("setTimeOut",targetClass, new Object[]{timeOut},int.class);
	}

	/**
	 * 应用默认设置
	 */
	public void applyDefaults() {
		this.setPreLength(100);
		this.setEndLength(100);
		this.setMinAvailableAmplitude(3000);
	}

	/**
	 * 发送命令头部长度
	 * @param len
	 */
	public void setPreLength(int len){

		ReflectInvoker.invoke("setPreLength", targetClass, new Object[]{len}, int.class);
	}

	/**
	 * 发送命令尾部长度
	 * @param len
	 */
	public void setEndLength(int len){

		ReflectInvoker.invoke("setEndLength", targetClass, new Object[]{len}, int.class);
	}

	/**
	 * 设置最小可用振幅
	 * @param amp
	 */
	public void setMinAvailableAmplitude(int amp){

		ReflectInvoker.invoke("setMinAvailableAmplitude", targetClass, new Object[]{amp}, int.class);
	}

	/**
	 * 改变采样频率
	 *
	 * @param sf
	 */
	public void changeSampleRate(int sf) {
		ReflectInvoker.invoke("changeSampleRate",targetClass, new Object[]{sf},int.class);
	}

	/**
	 * 改变波特率
	 *
	 * @param br
	 */
	public void changeBaudrate(int br) {
		ReflectInvoker.invoke("changeBaudrate",targetClass, new Object[]{br},int.class);
	}

	/**
	 * 设置命令头标识
	 *
	 * @param needPrefix
	 */
	public void setCmdPrefix(boolean needPrefix) {
		ReflectInvoker.invoke("setCmdPrefix",targetClass, new Object[]{needPrefix},boolean.class);
	}

	/**
	 * 设置是否自动切换严格模式和宽松模式的振幅解码
	 * @param b
	 */
	public void setAutoCheck(boolean b) {
		ReflectInvoker.invoke("setAutoCheck",targetClass, new Object[]{b},boolean.class);
	}

	/**
	 * 设置播放延迟
	 *
	 * @param delay
	 */
	public void setPlayDelay(int delay) {
		ReflectInvoker.invoke("setPlayDelay",targetClass, new Object[]{delay},int.class);
	}

	/** 设置是否使用振幅解码
	 * @param b
	 */
	public void setEnableAmpDecode(boolean b) {
		try {
			// Unlike the other setters, exceptions from this call are printed here and do not
			// reach the caller.
			ReflectInvoker.invoke("setEnableAmpDecode",targetClass, new Object[]{b},boolean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 设置最大振幅解码时间
	 * @param time
	 */
	public void setMaxAmpDecodeTime(long time) {
		try {
			// The value is boxed to Long, and long.class lets the primitive-long method be found.
			ReflectInvoker.invoke("setMaxAmpDecodeTime",targetClass, new Object[]{time},long.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

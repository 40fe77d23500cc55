/*
 * Forwards audio calls by reflection to whichever class is stored in bridgeClass, doing nothing
 * while it is null. createTarget calls that class's createInstance(int, int). sendAudio runs the
 * samples through SignalProcessor.process, then passes them to appendDate on the object returned
 * by getInstance. Reflection errors are printed, not thrown.
 */
package com.cylalix.audio.driver.core.bridge;

import com.cylalix.audio.driver.core.simulation.signal.SignalProcessor;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class AudioDriverBridge {

	/**
	 * 桥的真实实现类
	 */
	public static Class bridgeClass = null;

	private static DriverState session = null;

	public static int code = -1;

	public synchronized static Object createTarget(int arg0, int arg1){

		Object result = null;
		if(bridgeClass != null){
			try {
				Method method = bridgeClass.getDeclaredMethod("createInstance", new Class[]{int.class, int.class});
				// The class is passed as the receiver, which reflection ignores for a static
				// method; on any failure the result stays null.
				result = method.invoke(bridgeClass, arg0, arg1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	/**
	 * 获取实现类（被代理类）
	 */
	private synchronized static Object fetchInstance() throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
		Object result = null;
		Method method = bridgeClass.getDeclaredMethod("getInstance");
		result = method.invoke(bridgeClass);
		return result;
	}

	public static void sendAudio(short[] datas){

		if(bridgeClass != null){
			try{
				SignalProcessor.process(datas, 0, datas.length);
				Object impl = fetchInstance();
				Method method = bridgeClass.getDeclaredMethod("appendDate", new Class[]{short[].class});
				method.invoke(impl, new Object[]{datas});
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}
}

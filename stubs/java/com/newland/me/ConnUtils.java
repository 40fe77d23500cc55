/* Stand-in for the Newland ME3x reader SDK (vendor jar, not in the tree): only the members the tree calls. */
package com.newland.me;

public class ConnUtils {
	private static final DeviceManager DEVICE_MANAGER = new DeviceManager();

	public static DeviceManager getDeviceManager() {
		return DEVICE_MANAGER;
	}
}

/* Stand-in for the Newland ME3x reader SDK (vendor jar, not in the tree): only the members the tree calls. */
package com.newland.me;

import android.content.Context;

import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.Device;
import com.newland.mtype.DeviceDriver;
import com.newland.mtype.DeviceRTException;
import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtype.event.DeviceEventListener;

public class DeviceManager {
	private Device device;

	/** Loads the driver class by name and connects through it. */
	public synchronized void init(Context context, String driverName, DeviceConnParams params,
			DeviceEventListener<ConnectionCloseEvent> listener) {
		try {
			DeviceDriver driver = (DeviceDriver) Class.forName(driverName).newInstance();
			device = driver.connect(context, params, listener);
		} catch (ReflectiveOperationException e) {
			throw new DeviceRTException(-101, "no driver " + driverName, e);
		}
	}

	public synchronized void destroy() {
		if (device != null) {
			device.destroy();
			device = null;
		}
	}
}

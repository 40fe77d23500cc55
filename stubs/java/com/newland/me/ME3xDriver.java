/*
 * Stand-in for the Newland ME3x reader SDK's driver (vendor jar, not in the tree). The SDK's audio-port and Bluetooth
 * transports are not here: the link to a reader is the Connection that the installed Transport opens (a reader
 * stand-in installs one). Without one, connecting fails as with no reader present.
 */
package com.newland.me;

import android.content.Context;

import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.Device;
import com.newland.mtype.DeviceDriver;
import com.newland.mtype.DeviceRTException;
import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtypex.connection.Connection;

public class ME3xDriver implements DeviceDriver {

	public interface Transport {
		Connection open(Context context, DeviceConnParams params, DeviceEventListener<ConnectionCloseEvent> closeListener);
	}

	private static volatile Transport transport;

	public static void setTransport(Transport t) {
		transport = t;
	}

	@Override
	public Device connect(Context context, DeviceConnParams params, DeviceEventListener<ConnectionCloseEvent> closeListener) {
		Transport t = transport;
		if (t == null) {
			throw new DeviceRTException(-101, "no reader on " + params.getClass().getSimpleName());
		}
		return new ME3xDevice(t.open(context, params, closeListener));
	}

	@Override
	public int getMajorVersion() {
		return 1;
	}

	@Override
	public int getMinorVersion() {
		return 0;
	}
}

/* Stand-in for the Newland ME3x reader SDK (vendor jar, not in the tree): only the members the tree calls. */
package com.newland.mtype;

import android.content.Context;

import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtype.event.DeviceEventListener;

public interface DeviceDriver {

	Device connect(Context context, DeviceConnParams params, DeviceEventListener<ConnectionCloseEvent> closeListener);

	int getMajorVersion();

	int getMinorVersion();
}

/* Stand-in for the Newland ME3x reader SDK (vendor jar, not in the tree): only the members the tree calls. */
package com.newland.mtype.event;

import android.os.Handler;

public interface DeviceEventListener<T extends DeviceEvent> {

	void onEvent(T event, Handler handler);

	/** The handler the event should be delivered on, or null for the caller's thread. */
	Handler getUIHandler();
}

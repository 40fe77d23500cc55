/* Stand-in for the Newland ME3x reader SDK (vendor jar, not in the tree): only the members the tree calls. */
package com.newland.mtype;

import com.newland.mtype.event.AbstractProcessDeviceEvent;

public class ConnectionCloseEvent extends AbstractProcessDeviceEvent {

	/** @param exception why the link closed, or null when it was closed on purpose */
	public ConnectionCloseEvent(Exception exception) {
		super(false, exception);
	}
}

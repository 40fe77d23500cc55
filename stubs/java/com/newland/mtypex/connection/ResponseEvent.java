/* Stand-in for the Newland ME3x reader SDK (vendor jar, not in the tree): only the members the tree calls. */
package com.newland.mtypex.connection;

import com.newland.mtype.event.DeviceEvent;
import com.newland.mtypex.protocol.Response;

public class ResponseEvent implements DeviceEvent {
	private final Response response;

	public ResponseEvent(Response response) {
		this.response = response;
	}

	public Response getResponse() {
		return response;
	}
}

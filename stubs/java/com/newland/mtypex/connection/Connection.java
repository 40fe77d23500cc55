/* Stand-in for the Newland ME3x reader SDK (vendor jar, not in the tree): only the members the tree calls. */
package com.newland.mtypex.connection;

import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtypex.protocol.Request;
import com.newland.mtypex.protocol.Response;

import java.util.concurrent.TimeUnit;

public interface Connection {

	Response execute(Request request);

	Response execute(Request request, long timeout, TimeUnit unit);

	/** Answers on another thread through a ResponseEvent. */
	void execute(Request request, long timeout, TimeUnit unit, DeviceEventListener<ResponseEvent> listener);

	void execute(Request request, DeviceEventListener<ResponseEvent> listener);

	void close();

	boolean isConnected();
}

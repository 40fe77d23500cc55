/* Stand-in for the Newland ME3x reader SDK (vendor jar, not in the tree): only the members the tree calls. */
package com.newland.mtypex.request;

import com.newland.mtypex.protocol.CommandHandler;
import com.newland.mtypex.protocol.Request;

public abstract class CommandRequest implements Request {

	/** The handler that frames this command; null means the connection's default framing. */
	public CommandHandler getCommandHandler() {
		return null;
	}
}

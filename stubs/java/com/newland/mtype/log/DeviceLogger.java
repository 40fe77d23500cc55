/* Stand-in for the Newland ME3x reader SDK (vendor jar, not in the tree): only the members the tree calls. */
package com.newland.mtype.log;

public interface DeviceLogger {

	void debug(String msg);

	void info(String msg);

	void info(String msg, Throwable t);

	void error(String msg);

	void error(String msg, Throwable t);
}

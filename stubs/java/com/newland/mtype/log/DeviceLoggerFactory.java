/* Stand-in for the Newland ME3x reader SDK (vendor jar, not in the tree): only the members the tree calls. */
package com.newland.mtype.log;

import android.util.Log;

public class DeviceLoggerFactory {

	/** A logger writing to the Android log under the class's simple name. */
	public static DeviceLogger getLogger(Class<?> clazz) {
		final String tag = clazz.getSimpleName();
		return new DeviceLogger() {
			public void debug(String msg) {
				Log.d(tag, msg);
			}

			public void info(String msg) {
				Log.i(tag, msg);
			}

			public void info(String msg, Throwable t) {
				Log.i(tag, msg, t);
			}

			public void error(String msg) {
				Log.e(tag, msg);
			}

			public void error(String msg, Throwable t) {
				Log.e(tag, msg, t);
			}
		};
	}
}

// Stand-in for com.cylalix.device.util.Logger of the TY (cylalix) reader SDK, which the tree lacks: writes to
// android.util.Log at the level named by the method.
package com.cylalix.device.util;

import android.util.Log;

public class Logger {

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}

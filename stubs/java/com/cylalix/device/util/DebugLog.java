// Stand-in for com.cylalix.device.util.DebugLog of the TY (cylalix) reader SDK, which the tree lacks: writes
// to android.util.Log at the level given by its letter ("d", "i", "w", "e").
package com.cylalix.device.util;

import android.util.Log;

public class DebugLog {

    public static void log(String level, String tag, String msg) {
        int priority = "e".equals(level) ? Log.ERROR : "w".equals(level) ? Log.WARN
                : "i".equals(level) ? Log.INFO : Log.DEBUG;
        Log.println(priority, tag, msg);
    }
}

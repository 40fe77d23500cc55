// Stand-in for AndroidPicker's cn.qqtheme.framework.util.LogUtils (cn.qqtheme.framework:Common, JCenter only):
// debug logging tagged with the caller's class.
package cn.qqtheme.framework.util;

import android.util.Log;

public final class LogUtils {

    private LogUtils() {
    }

    public static void debug(Object object, String message) {
        Log.d(object.getClass().getSimpleName(), message);
    }
}

// Stand-in for Tencent Bugly (com.tencent.bugly:crashreport_upgrade), a vendor crash-report cloud: it reaches no
// server; init only logs that crash reporting would start.
package com.tencent.bugly;

import android.content.Context;
import android.util.Log;

public final class Bugly {

    private Bugly() {
    }

    public static void init(Context context, String appId, boolean isDebug) {
        Log.i("Bugly", "crash reports stay on this device (appId " + appId + ", debug " + isDebug + ")");
    }
}

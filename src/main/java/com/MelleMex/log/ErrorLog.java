// Error log: writes the place it is called from to the Android log.
package com.MelleMex.log;

import android.util.Log;

public class ErrorLog {
    public static void record() {
        Log.e("ErrorLog", "error recorded", new Throwable());
    }
}

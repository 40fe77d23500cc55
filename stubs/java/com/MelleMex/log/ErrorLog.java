// Stand-in for the MelleMex kit's error log (com.MelleMex.log, not in the tree): writes the place
// it is called from to the Android log.
package com.MelleMex.log;

import android.util.Log;

public class ErrorLog {
    public static void record() {
        Log.e("ErrorLog", "error recorded", new Throwable());
    }
}

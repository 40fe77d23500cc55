// Stand-in for Tiny 1.1 (com.zxy.android:tiny, JCenter only), image compression:
// receives the compressed bitmap.
package com.zxy.tiny.callback;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void callback(boolean isSuccess, Bitmap bitmap, Throwable t);
}

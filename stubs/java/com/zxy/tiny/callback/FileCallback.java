// Stand-in for Tiny 1.1 (com.zxy.android:tiny, JCenter only), image compression:
// receives the compressed file.
package com.zxy.tiny.callback;

public interface FileCallback {
    void callback(boolean isSuccess, String outfile, Throwable t);
}

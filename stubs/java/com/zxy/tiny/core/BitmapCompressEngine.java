// Stand-in for Tiny 1.1 (com.zxy.android:tiny, JCenter only), image compression:
// compresses the source to a bitmap and hands it to the callback.
package com.zxy.tiny.core;

import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.BitmapCallback;

public class BitmapCompressEngine {

    private final CompressEngine engine;
    private Tiny.BitmapCompressOptions options;

    BitmapCompressEngine(CompressEngine engine) {
        this.engine = engine;
    }

    public BitmapCompressEngine withOptions(Tiny.BitmapCompressOptions options) {
        this.options = options;
        return this;
    }

    public void compress(BitmapCallback callback) {
        try {
            callback.callback(true, engine.compressBitmap(options), null);
        } catch (RuntimeException e) {
            callback.callback(false, null, e);
        }
    }
}

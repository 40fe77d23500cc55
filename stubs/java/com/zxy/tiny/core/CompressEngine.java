// Stand-in for Tiny 1.1 (com.zxy.android:tiny, JCenter only), image compression:
// the source to compress, as a file or a bitmap.
package com.zxy.tiny.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zxy.tiny.Tiny;

public class CompressEngine {

    private final Object source;

    public CompressEngine(Object source) {
        this.source = source;
    }

    public FileCompressEngine asFile() {
        return new FileCompressEngine(this);
    }

    public BitmapCompressEngine asBitmap() {
        return new BitmapCompressEngine(this);
    }

    String sourcePath() {
        return source instanceof String ? (String) source : null;
    }

    /** Decodes the source and scales it down to the options' size. */
    Bitmap compressBitmap(Tiny.BitmapCompressOptions options) {
        Bitmap bitmap = source instanceof Bitmap ? (Bitmap) source : BitmapFactory.decodeFile((String) source);
        if (bitmap == null) {
            throw new IllegalArgumentException("cannot decode " + source);
        }
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        float scale;
        if (options != null && options.width > 0 && options.height > 0) {
            scale = Math.min(1f, Math.min(options.width / (float) w, options.height / (float) h));
        } else {
            scale = Math.min(1f, 1280f / Math.max(w, h));
        }
        if (scale >= 1f) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(w * scale)), Math.max(1, Math.round(h * scale)), true);
    }
}

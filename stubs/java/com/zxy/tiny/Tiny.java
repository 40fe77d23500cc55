// Stand-in for Tiny 1.1 (com.zxy.android:tiny, JCenter only), image compression:
// the entry point and the compress options.
package com.zxy.tiny;

import android.graphics.Bitmap;

import com.zxy.tiny.core.CompressEngine;

public class Tiny {

    private static final Tiny INSTANCE = new Tiny();

    public static Tiny getInstance() {
        return INSTANCE;
    }

    public CompressEngine source(String filePath) {
        return new CompressEngine(filePath);
    }

    public CompressEngine source(Bitmap bitmap) {
        return new CompressEngine(bitmap);
    }

    public static class BitmapCompressOptions {
        /** Target size in pixels; 0 keeps the longer side within 1280 pixels. */
        public int width;
        public int height;
        public Bitmap.Config config = Bitmap.Config.ARGB_8888;
    }

    public static class FileCompressOptions extends BitmapCompressOptions {
        public int quality = 76;
        /** The compressed file; null writes it beside the source. */
        public String outfile;
    }
}

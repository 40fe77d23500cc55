// Stand-in for Tiny 1.1 (com.zxy.android:tiny, JCenter only), image compression:
// compresses the source to a JPEG file and hands its path to the callback.
package com.zxy.tiny.core;

import android.graphics.Bitmap;

import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileCallback;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Builds the output path, has the engine decode and scale the source, writes it as a JPEG at the
 * options' quality, and reports the path or the exception to the callback.
 */
public class FileCompressEngine {

    private final CompressEngine engine;
    private Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();

    FileCompressEngine(CompressEngine engine) {
        this.engine = engine;
    }

    public FileCompressEngine withOptions(Tiny.FileCompressOptions options) {
        this.options = options;
        return this;
    }

    public void compress(FileCallback callback) {
        String outfile = options.outfile != null ? options.outfile
                : (engine.sourcePath() != null ? engine.sourcePath() : System.getProperty("java.io.tmpdir") + "/tiny")
                + "_" + System.currentTimeMillis() + ".jpg";
        try {
            Bitmap bitmap = engine.compressBitmap(options);
            OutputStream out = new FileOutputStream(outfile);
            boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, options.quality, out);
            out.close();
            if (!written) {
                throw new IOException("cannot write " + outfile);
            }
        } catch (IOException | RuntimeException e) {
            callback.callback(false, null, e);
            return;
        }
        callback.callback(true, outfile, null);
    }
}

/*
 * A Glide BitmapTransformation that paints the source bitmap through a shader into a same-sized
 * ARGB_8888 bitmap shaped as a rounded rectangle.
 */
package com.dorsalin.lifepay.Pos.View1;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide transformation that rounds an image's corners by a radius given in dp.
 */
public class RoundedTransformation extends BitmapTransformation {
    private final float radius;

    public RoundedTransformation(Context context, int radiusDp) {
        super(context);
        // Converts dp to pixels once; for example, 8 dp on a density 2.0 screen gives a 16 px
        // radius.
        radius = radiusDp * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // Takes a pooled bitmap of the exact source size when one is free; the output keeps the
        // source size and ignores outWidth and outHeight.
        Bitmap result = pool.get(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(result).drawRoundRect(new RectF(0, 0, toTransform.getWidth(), toTransform.getHeight()), radius, radius, paint);
        return result;
    }

    @Override
    public String getId() {
        // The cache key includes the radius, so images rounded with different radii are cached
        // separately.
        return getClass().getName() + radius;
    }
}

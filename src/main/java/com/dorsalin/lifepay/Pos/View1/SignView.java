/*
 * Records finger strokes into one Path, draws it with a round-capped black line, and can save it
 * as a PNG on a white background. onTouchEvent smooths the strokes with quadratic curves through
 * midpoints and updates touchDown, touchMoved and strokeLength, which clear resets. Because those
 * three fields are static, every SignView instance shares them, and any caller can read them.
 */
package com.dorsalin.lifepay.Pos.View1;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dorsalin.lifepay.PosApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Signature pad. The static flags tell whether the user has drawn anything since the last clear;
 * save and getBitmapFromPath resolve a bare file name in PosApplication.imageDir.
 */
public class SignView extends View {
    public static boolean touchDown;
    public static boolean touchMoved;
    public static float strokeLength;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float lastX, lastY;

    public SignView(Context context) {
        this(context, null);
    }

    public SignView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // Stroke width is 6 dp in pixels, for example 12 px on a density 2.0 screen.
        paint.setStrokeWidth(6f * context.getResources().getDisplayMetrics().density);
        // Calling clear here resets the shared static fields, so creating a new pad also discards
        // state left by an earlier one.
        clear();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDown = true;
                path.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                touchMoved = true;
                // Each event adds the straight distance from the last point; a move from (0,0) to
                // (3,4) adds 5.
                strokeLength += (float) Math.hypot(x - lastX, y - lastY);
                // The previous point is the control point and the curve ends halfway to the new
                // point, so the last half-segment before the finger lifts is not drawn.
                path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                break;
            default:
                return false;
        }
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    public void clear() {
        path.reset();
        touchDown = false;
        touchMoved = false;
        strokeLength = 0f;
        invalidate();
    }

    /**
     * Writes the drawing as PNG to PosApplication.imageDir + fileName.
     */
    public void save(String fileName) {
        // Each side is at least 1 because createBitmap rejects a zero size, which the view has
        // before layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawPath(path, paint);
        File file = new File(PosApplication.imageDir, fileName);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("PNG encoding failed");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure, the partly written file is removed so that no broken PNG is left.
            file.delete();
        }
    }

    public static Bitmap getBitmapFromPath(String fileName) {
        return BitmapFactory.decodeFile(new File(PosApplication.imageDir, fileName).getPath());
    }
}

/*
 * Supplies the shared defaults of a toast style spec: centered gravity, zero offsets, fixed item
 * and divider heights, and left and top padding taken from the horizontal and vertical padding a
 * subclass provides. Its dp and sp helpers convert sizes through the context's display metrics, so
 * subclasses can give sizes in density-independent units.
 */
package com.d.style;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;

import com.toast.StyleSpec;

public abstract class AbstractStyle implements StyleSpec {
    /**
     * Kept for the style's lifetime and read on every dpToPx or spToPx call to get the current
     * display metrics.
     */
    private Context context;

    public AbstractStyle(Context context) {
        this.context = context;
    }

    @Override
    public int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    public int getOffsetX() {
        return 0;
    }

    @Override
    public int getOffsetY() {
        return 0;
    }

    @Override
    public int getItemHeight() {
        // Returned as a raw number; unlike subclass sizes it is not passed through dpToPx.
        return 30;
    }

    @Override
    public int getDividerHeight() {
        return 5;
    }

    @Override
    public int getPaddingLeft() {
        return getHorizontalPadding();
    }

    @Override
    public int getPaddingTop() {
        return getVerticalPadding();
    }

    protected int dpToPx(float dp) {
        // The int cast truncates, so for example 5 dp at density 2.625 gives 13.125, which becomes
        // 13 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    protected int spToPx(float sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }
}

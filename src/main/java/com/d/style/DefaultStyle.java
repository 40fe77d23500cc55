/*
 * Concrete style that fills in the corner radius, colors, text size and paddings left open by the
 * base class. Its sizes go through the base dp and sp helpers, so they scale with screen density
 * and font scale.
 */
package com.d.style;

import android.content.Context;

public class DefaultStyle extends AbstractStyle {
    public DefaultStyle(Context context) {
        super(context);
    }

    @Override
    public int getCornerRadius() {
        return dpToPx(8);
    }

    @Override
    public int getShadowColor() {
        return 0x88000000;
    }

    @Override
    public int getFillColor() {
        return 0xeeffffff;
    }

    @Override
    public float getTextSize() {
        return spToPx(14);
    }

    @Override
    public int getHorizontalPadding() {
        return dpToPx(24);
    }

    @Override
    public int getVerticalPadding() {
        return dpToPx(16);
    }
}

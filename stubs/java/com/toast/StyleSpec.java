// Stand-in for com.toast.StyleSpec (an unpublished toast library): the look of a toast, implemented by the app's
// com.d.style classes.
package com.toast;

public interface StyleSpec {
    int getGravity();

    int getOffsetX();

    int getOffsetY();

    int getItemHeight();

    int getDividerHeight();

    int getPaddingLeft();

    int getPaddingTop();

    int getCornerRadius();

    int getShadowColor();

    int getFillColor();

    float getTextSize();

    int getHorizontalPadding();

    int getVerticalPadding();
}

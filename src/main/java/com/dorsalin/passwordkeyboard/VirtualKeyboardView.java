/*
 * Number pad built entirely in code. A vertical column holds a 40dp bar above a three-column
 * GridView. The view has no listeners or adapter of its own; callers wire it up only through the
 * two getters, and PasswordDialog attaches a listener to the bar.
 */
package com.dorsalin.passwordkeyboard;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The number pad under the password boxes: a bar that hides the pad, above a 3-column key grid
 * that PasswordView fills through KeyboardAdapter.
 */
public class VirtualKeyboardView extends RelativeLayout {
    private final GridView gridView;
    private final RelativeLayout layoutBack;

    public VirtualKeyboardView(Context context) {
        this(context, null);
    }

    public VirtualKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts 40dp to pixels; at density 3.0 the bar is 120 px tall.
        int barHeight = (int) (40 * context.getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);

        layoutBack = new RelativeLayout(context);
        TextView hide = new TextView(context);
        // A down-pointing glyph in gray, centred in the bar.
        hide.setText("\u2228");
        hide.setTextColor(Color.GRAY);
        hide.setGravity(Gravity.CENTER);
        // The glyph fills the whole bar. As a plain TextView it is not clickable, so taps on it
        // reach layoutBack's listener.
        layoutBack.addView(hide, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        content.addView(layoutBack, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, barHeight));

        gridView = new GridView(context);
        gridView.setNumColumns(3);
        gridView.setBackgroundColor(Color.LTGRAY);
        // With a light gray grid background, the 1 px gaps between cells show up as divider lines.
        gridView.setVerticalSpacing(1);
        gridView.setHorizontalSpacing(1);
        content.addView(gridView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        addView(content, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public GridView getGridView() {
        return gridView;
    }

    public RelativeLayout getLayoutBack() {
        return layoutBack;
    }
}

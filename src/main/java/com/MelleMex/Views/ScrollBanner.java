/*
 * LinearLayout that cycles strings from a list through three TextViews with a sliding animation.
 * The constructor reads delay, text size and colour, inflates the layout, and builds a Runnable.
 * On each tick, the Runnable writes the next string into one view chosen by index modulo 3, then
 * animates all three views by scrollDistance along X or Y. It then reposts itself after delayTime.
 * setList starts this loop on the first non-empty list, and later lists are picked up on the
 * following tick.
 */
package com.MelleMex.Views;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MelleMex.AppResources;

import java.util.List;

public class ScrollBanner extends LinearLayout
{
    public static int            DIRECTION_VERTICAL   = 0, DIRECTION_HORIZONTAL = 1;

    /**
     * index counts ticks. It selects both the target view (index % 3) and the string (index % list
     * size). scrollDistance is a translation in pixels.
     */
    private int                  delayTime, textColor, textSize, index = 0, direction = DIRECTION_VERTICAL, scrollDistance = 100;

    private Handler              handler;

    /**
     * started is set before the first post, so a later setList call does not start a second loop.
     */
    private boolean started;

    private TextView             textView1, textView2, textView3;

    private Runnable             scrollRunnable;

    private List<String>         textList;

    public ScrollBanner(Context context)
    {
        this(context, null);
    }

    public ScrollBanner(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public ScrollBanner(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        TypedArray ta = context.obtainStyledAttributes(attrs, AppResources.StyleableRes.scrollBannerStyle);
        delayTime = ta.getInteger(AppResources.StyleableRes.scrollBannerStyle_scrollBannerDelayTime, 3000);
        // setTextSize interprets this value as sp. The default is 10.
        textSize = ta.getInteger(AppResources.StyleableRes.scrollBannerStyle_scrollBannerTxtSize, 10);
        textColor = ta.getInteger(AppResources.StyleableRes.scrollBannerStyle_scrollBannerTxtColor, AppResources.ColorRes.Black);

        ta.recycle();

        View view = LayoutInflater.from(context).inflate(AppResources.LayoutRes.layout_view, this);

        textView1 = (TextView) view.findViewById(AppResources.IdRes.textviewScroll1);
        textView2 = (TextView) view.findViewById(AppResources.IdRes.textviewScroll2);
        textView3 = (TextView) view.findViewById(AppResources.IdRes.textviewScroll3);

        textView1.setTextSize(textSize);
        textView2.setTextSize(textSize);
        textView3.setTextSize(textSize);

        textView1.setTextColor(textColor);
        textView2.setTextColor(textColor);
        textView3.setTextColor(textColor);

        handler = new Handler();

        scrollRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                started = true;
                // With scrollDistance 100 and mod 0, textView1 slides 100 to 0 (entering),
                // textView3 slides 0 to -100 (leaving), and textView2 moves from -100 to -200.
                // Modes 1 and 2 rotate these roles to textView2 and textView3.
                int mod = index % 3;

                if ( mod == 0 )
                {
                    // The list index wraps around. For example, tick index 4 with 3 strings puts
                    // string 1 into textView2, since 4 % 3 = 1.
                    textView1.setText("" + textList.get(index % textList.size()));
                }
                else if ( mod == 1 )
                {
                    textView2.setText("" + textList.get(index % textList.size()));
                }
                else if ( mod == 2 )
                {
                    textView3.setText("" + textList.get(index % textList.size()));
                }
                index++;

                String attrName = direction == DIRECTION_HORIZONTAL ? "translationX" : (direction == DIRECTION_VERTICAL ? "translationY" : "");

                ObjectAnimator textView1Animator = ObjectAnimator.ofFloat(textView1, attrName, mod == 0 ? scrollDistance : (mod == 1 ? 0 : -scrollDistance),
                        mod == 0 ? 0 : (mod == 1 ? -scrollDistance : -(2 * scrollDistance)));

                // Each slide takes 1000 ms while ticks are delayTime apart (default 3000), so each
                // string rests for about 2 s.
                textView1Animator.setDuration(1000).start();

                ObjectAnimator textView2Animator = ObjectAnimator.ofFloat(textView2, attrName, mod == 0 ? -scrollDistance : (mod == 1 ? scrollDistance : 0),
                        mod == 0 ? -(2 * scrollDistance) : (mod == 1 ? 0 : -scrollDistance));

                textView2Animator.setDuration(1000).start();

                ObjectAnimator textView3Animator = ObjectAnimator.ofFloat(textView3, attrName, mod == 0 ? 0 : (mod == 1 ? -scrollDistance : scrollDistance),
                        mod == 0 ? -scrollDistance : (mod == 1 ? -(2 * scrollDistance) : 0));

                textView3Animator.setDuration(1000).start();

                // The Runnable reposts itself, keeping the loop running.
                handler.postDelayed(scrollRunnable, delayTime);
            }
        };
    }


    /**
     * Takes effect from the next tick. scrollOffset becomes the translation distance in pixels.
     */
    public void setDirection(int direction, int scrollOffset)
    {
        this.direction = direction;
        this.scrollDistance = scrollOffset;
    }

    public void setList(List<String> list)
    {
        this.textList = list;
        // A null or empty list does not start the loop. Because textList is read on every tick,
        // replacing the list changes the content without restarting.
        if ( !started && list != null && !list.isEmpty() )
        {
            started = true;
            handler.post(scrollRunnable);
        }
    }
}

/*
 * EditText with a trailing clear icon and an optional bottom line whose colour follows focus. The
 * view listens to its own focus and text changes, and both paths call updateDrawables. That method
 * puts the clear icon into the right compound slot, or removes it, depending on text length, focus
 * and the disableClear attribute. A touch released at or beyond the icon's left edge empties the
 * field and notifies the ClearClickListener. Attributes are read before init because the paint and
 * drawable bounds depend on them.
 */
package com.MelleMex.Views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.MelleMex.AppResources;

/**
 * <p>
 * 带清除按钮的输入框：点击尾部图标清空输入框内容，可选绘制底部线条。
 * </p>
 *
 * @extends EditText
 */
public class MClearEditText extends EditText implements TextWatcher,
        View.OnFocusChangeListener
{
    public interface ClearClickListener
    {
        void onClear();
    }

    public interface FocusChangeCallback
    {
        void onFocusChanged(View view, boolean focused);
    }

    /**
     * This public field is the same callback that setOnFocusChange sets. It is called after the
     * icons have been updated.
     */
    public FocusChangeCallback focusChangeCallback;

    private ClearClickListener clearListener;

    private Drawable           leftDrawable;

    private Drawable           clearDrawable;

    /**
     * focused mirrors the last onFocusChange value. afterTextChanged and onDraw need focus state
     * but do not receive it, so they read this field.
     */
    private boolean            showBottomLine, focused = false, disableClear;

    private int                bottomLineColor, bottomLineColorPressed;

    /**
     * Sizes are in pixels and come from attributes. Both icon sizes default to 20dp and the line
     * width defaults to 1dp.
     */
    private float              bottomLineWidth, leftDrawableSize, rightDrawableSize;

    private Paint              paint;

    private Context            context;

    public MClearEditText(Context context)
    {
        this(context, null);
    }

    public MClearEditText(Context context, AttributeSet attrs)
    {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public MClearEditText(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        // initAttrs must run first, because initPaint and initDrawables read the line width and
        // icon sizes it sets.
        initAttrs(context, attrs, defStyle);
        init(context);
    }

    /**
     * Adding 0.5 before truncation rounds to the nearest pixel. For example, 1dp at density 2.75
     * gives 2.75 + 0.5 = 3.25, which becomes 3.
     */
    public static int dpToPx(Context context, float dpValue)
    {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 清除本身背景，使用自定义的画笔画自己的背景
     */
    private void initPaint()
    {
        this.setBackgroundDrawable(null);
        paint = new Paint();
        // The stroke width is taken from the bottomLineWidth attribute.
        paint.setStrokeWidth(bottomLineWidth);
    }



    /**
     * <p> 功使能介绍：初始化函数中初始化输入框清除按钮和文本变化监听器 </p>
     *
     * @param context
     */
    private void init(Context context)
    {
        this.context = context;
        this.setGravity(Gravity.CENTER_VERTICAL);
        initPaint();
        initDrawables();
        this.setOnFocusChangeListener(this);
        this.addTextChangedListener(this);
        // This runs with focus assumed. If the field already has text and disableClear is true,
        // the icon appears even before the field gains focus.
        updateDrawables(true);
    }

    private void initAttrs(Context context, AttributeSet attr, int defStyle)
    {
        // When attrs is null, as for code-built views, values come from the default style or from
        // the defaults given below.
        TypedArray array = context.obtainStyledAttributes(attr, AppResources.StyleableRes.MClearEditText, defStyle, 0);

        showBottomLine = array.getBoolean(AppResources.StyleableRes.MClearEditText_mClearEditText_showBottomLine, false);
        bottomLineColor = array.getColor(AppResources.StyleableRes.MClearEditText_mClearEditText_bottomLineColor_default, Color.parseColor("#333333"));
        bottomLineColorPressed = array.getColor(AppResources.StyleableRes.MClearEditText_mClearEditText_bottomLineColor_pressed, Color.parseColor("#1D71F3"));
        bottomLineWidth = array.getDimension(AppResources.StyleableRes.MClearEditText_mClearEditText_bottomLineWidth, dpToPx(context, 1));
        leftDrawableSize = array.getDimension(AppResources.StyleableRes.MClearEditText_mClearEditText_leftDrawableSize, dpToPx(context, 20));
        disableClear = array.getBoolean(AppResources.StyleableRes.MClearEditText_mClearEditText_disableClear, false);
        rightDrawableSize = array.getDimension(AppResources.StyleableRes.MClearEditText_mClearEditText_rightDrawableSize, dpToPx(context, 20));

        array.recycle();
    }

    /**
     * <p> 功使能介绍：更新输入框右侧清除按钮显示隐藏函数，
     * 当输入框获得焦点、输入框不为空并且 disableClear 为 true 的时候，显示清除按钮，否则隐藏清除按钮 </p>
     *
     * @param hasFocus
     */
    private void updateDrawables(boolean hasFocus)
    {
        invalidate();
        // The clear icon is shown only when there is text, the field has focus, and disableClear
        // is true. The top and bottom compound drawables are kept, and the left one is reapplied
        // each time.
        if ( length() > 0 && hasFocus && disableClear )
            setCompoundDrawables(leftDrawable, getCompoundDrawables()[1], clearDrawable, getCompoundDrawables()[3]);
        else
            setCompoundDrawables(leftDrawable, getCompoundDrawables()[1], null, getCompoundDrawables()[3]);
    }

    /**
     * <p> 功使能介绍：为输入框初始化清除按钮 </p>
     */
    private void initDrawables()
    {
        // A right drawable set in layout XML is reused as the clear icon; otherwise the delete
        // resource is used. Bounds must be set here because setCompoundDrawables does not set
        // them.
        clearDrawable = getCompoundDrawables()[2];
        if ( clearDrawable == null ) clearDrawable = getResources().getDrawable(AppResources.DrawableRes.delete);
        clearDrawable.setBounds(0, 0, (int) rightDrawableSize, (int) rightDrawableSize);

        leftDrawable = getCompoundDrawables()[0];
        if ( leftDrawable != null ) leftDrawable.setBounds(0, 0, (int) leftDrawableSize, (int) leftDrawableSize);
    }

    @Override
    public void afterTextChanged(Editable s)
    {
        // The stored focus flag is used because text changes carry no focus state.
        updateDrawables(focused);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {

    }


    /**
     * <p> 功能描述：对象回收函数，置空清除按钮辅助对象 </p>
     *
     * @throws Throwable
     */
    @Override
    protected void finalize() throws Throwable
    {
        clearDrawable = null;
        super.finalize();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if ( showBottomLine )
        {
            paint.setColor(focused ? bottomLineColorPressed : bottomLineColor);
            // The line is inset 2dp at each end and drawn on the last pixel row, getHeight() - 1.
            canvas.drawLine(dpToPx(context, 2), getHeight() - 1, getWidth() - dpToPx(context, 2), getHeight() - 1, paint);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {
        focused = hasFocus;
        updateDrawables(focused);
        if ( focusChangeCallback != null ) focusChangeCallback.onFocusChanged(v, hasFocus);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        super.onTextChanged(s, start, before, count);
    }

    /**
     * <p> 功能描述：设置删除EditText内容的监听器 </p>
     *
     * @param l
     */
    public void setOnClearClickListener(ClearClickListener l)
    {
        this.clearListener = l;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // This slot is null whenever the clear icon is hidden, so taps near the right edge then
        // have no effect.
        Drawable drawable = getCompoundDrawables()[2];
        if ( drawable != null && event.getAction() == MotionEvent.ACTION_UP )
        {
            // A tap counts as a clear when its x reaches the icon's left edge: width minus right
            // padding minus icon width. For example, 1080 - 30 - 60 = 990.
            int leftEdgeOfRightDrawable = this.getWidth() - this.getPaddingRight() - drawable.getBounds().width();
            if ( event.getX() >= leftEdgeOfRightDrawable )
            {
                // Clearing the text also triggers afterTextChanged, which hides the icon. The
                // event is still passed to super afterwards, so normal cursor handling continues.
                setText("");
                if ( clearListener != null ) clearListener.onClear();
            }
        }
        return super.onTouchEvent(event);
    }

    public void setOnFocusChange(FocusChangeCallback callback)
    {
        this.focusChangeCallback = callback;
    }
}

/*
 * Adapts any plain View into a RefreshFooter. The constructor tags the view, and every drag, state
 * and finish callback is a no-op. The real logic is in two places: getSpinnerStyle derives and
 * caches how the view moves from its layout params, and onInitialized forwards the params'
 * background color to the kernel. isTagedFooter reads back the constructor's tag to tell a wrapped
 * view from a native footer.
 */
package com.scwang.smartrefresh.layout.impl;

import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/**
 * 上拉加载更多
 */
public class RefreshFooterWrapper implements RefreshFooter {

    private final static String TAG_REFRESH_FOOTER_WRAPPER = "TAG_REFRESH_FOOTER_WRAPPER";
    private View view;
    private SpinnerStyle spinnerStyle;

    public RefreshFooterWrapper(View wrapper) {
        this.view = wrapper;
        // The tag key is the string's hashCode. isTagedFooter(View) reads the same key, so both places must
        // keep using the same constant.
        this.view.setTag(TAG_REFRESH_FOOTER_WRAPPER.hashCode(), TAG_REFRESH_FOOTER_WRAPPER);
    }

    /**
     * 判断View是否是包装过的{@link RefreshFooterWrapper}
     * @param view View
     * @return true or false
     */
    public static boolean isTagedFooter(View view) {
        // An absent tag, or any other object at that key, gives false.
        return TAG_REFRESH_FOOTER_WRAPPER.equals(view.getTag(TAG_REFRESH_FOOTER_WRAPPER.hashCode()));
    }

    @NonNull
    @Override
    public View getView() {
        return view;
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public void onPulling(float percent, int offset, int height, int extendHeight) {

    }

    @Override
    public void onReleasing(float percent, int offset, int height, int extendHeight) {

    }

    @Override
    public void onStartAnimator(RefreshLayout layout, int offset, int extendHeight) {

    }

    @Override
    public void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState) {

    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        // The style is computed once and cached, so later layout param changes are ignored. A
        // first call made before the view has layout params caches Translate for good.
        if (spinnerStyle != null) {
            return spinnerStyle;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp instanceof SmartRefreshLayout.LayoutParams) {
            spinnerStyle = ((SmartRefreshLayout.LayoutParams)lp).spinnerStyle;
            if (spinnerStyle != null) {
                return spinnerStyle;
            }
        }
        // Example: a height of 0 gives Scale, while MATCH_PARENT (-1), WRAP_CONTENT (-2) or any
        // positive height gives Translate.
        if (lp != null && lp.height == 0) {
            spinnerStyle = SpinnerStyle.Scale;
        } else {
            spinnerStyle = SpinnerStyle.Translate;
        }
        return spinnerStyle;
    }

    @Override
    @Deprecated
    public void setPrimaryColors(@ColorInt int... colors) {

    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int extendHeight) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Only the refresh layout's own params carry a background color; other params leave the
        // kernel untouched.
        if (lp instanceof SmartRefreshLayout.LayoutParams) {
            SmartRefreshLayout.LayoutParams layoutParams = (SmartRefreshLayout.LayoutParams)lp;
            kernel.requestDrawBackgroundForFooter(layoutParams.backgroundColor);
        }
    }

    @Override
    public int onFinish(RefreshLayout layout, boolean success) {
        return 0;
    }
}

/*
 * Collects the resource ids the kit uses and files them by kind in static nested holder classes,
 * each field copying one entry of the kit's R. Code elsewhere reads them as
 * AppResources.IdRes.TxtTitle and the like. The holders have no methods and no instances, and
 * their use needs no order; each value is fixed once its holder class is initialized.
 */
package com.MelleMex;

/**
 * The kit's resource ids, in one place: each constant is the kit's own R entry, so the kit's classes
 * name their layouts, views, texts and styles without importing an app's R.
 */
public final class AppResources {

    /**
     * Private and empty, so the outer class is never instantiated; only its nested holders carry
     * values.
     */
    private AppResources() {
    }

    /**
     * Layout ids. Each field is named exactly like its R.layout entry, so renaming a layout file
     * means editing the R reference here.
     */
    public static final class LayoutRes {
        public static final int activity_webview = R.layout.activity_webview;
        public static final int alertdialog = R.layout.alertdialog;
        public static final int layout_view = R.layout.layout_view;
        public static final int loading_dialog1 = R.layout.loading_dialog1;
    }

    /**
     * View ids for finding views inside those layouts. The names keep the resources' own spelling,
     * BtnCacel included, so lookups must use the same spelling.
     */
    public static final class IdRes {
        public static final int BtnCacel = R.id.BtnCacel;
        public static final int BtnCacelRelativeLayout = R.id.BtnCacelRelativeLayout;
        public static final int BtnConfirm = R.id.BtnConfirm;
        public static final int BtnConfirmRelativeLayout = R.id.BtnConfirmRelativeLayout;
        public static final int ImgLine = R.id.ImgLine;
        public static final int TxtMsg = R.id.TxtMsg;
        public static final int TxtMsgRelativeLayout = R.id.TxtMsgRelativeLayout;
        public static final int TxtTitle = R.id.TxtTitle;
        public static final int TxtTitleRelativeLayout = R.id.TxtTitleRelativeLayout;
        public static final int lLayout_bg = R.id.lLayout_bg;
        public static final int loadingImageView = R.id.loadingImageView;
        public static final int nativeWebView = R.id.nativeWebView;
        public static final int nativeWebViewProgressBar = R.id.nativeWebViewProgressBar;
        public static final int nativeWebViewTitleContent = R.id.nativeWebViewTitleContent;
        public static final int nativeWebViewTitleLeft = R.id.nativeWebViewTitleLeft;
        public static final int nativeWebViewTitleRight = R.id.nativeWebViewTitleRight;
        public static final int nativeWebViewTitleRightTxt = R.id.nativeWebViewTitleRightTxt;
        public static final int textviewScroll1 = R.id.textviewScroll1;
        public static final int textviewScroll2 = R.id.textviewScroll2;
        public static final int textviewScroll3 = R.id.textviewScroll3;
    }

    /**
     * Style and theme ids; the same naming rule holds.
     */
    public static final class StyleRes {
        public static final int AlertDialogStyle = R.style.AlertDialogStyle;
        public static final int AnimationBottomFade = R.style.AnimationBottomFade;
        public static final int LoadingDialogStyle = R.style.LoadingDialogStyle;
    }

    /**
     * String resource ids, to be resolved through a Context. This holder is called
     * StringResources, while the layout, id and style holders end in Res.
     */
    public static final class StringResources {
        public static final int AlerDialogTitle = R.string.AlerDialogTitle;
        public static final int AlerDialogContext = R.string.AlerDialogContext;
        public static final int AlerDialogConfrim = R.string.AlerDialogConfrim;
        public static final int AlerDialogCacel = R.string.AlerDialogCacel;
        public static final int MoneyEmpty = R.string.MoneyEmpty;
        public static final int MoneyMin = R.string.MoneyMin;
        public static final int MoneyMax = R.string.MoneyMax;
        public static final int MoneyUtils = R.string.MoneyUtils;
        public static final int PointBeforeDigits = R.string.PointBeforeDigits;
        public static final int MoneyFormat = R.string.MoneyFormat;
        public static final int MoneyFormatDigits = R.string.MoneyFormatDigits;
        public static final int browserUrlEmpty = R.string.browserUrlEmpty;
        public static final int browserUrlError = R.string.browserUrlError;
        public static final int callPhoneError = R.string.callPhoneError;
    }

    public static final class ColorRes {
        public static final int Black = R.color.Black;
    }

    /**
     * Drawable ids are split over two holders, DrawableRes and DrawableResources, so a caller must
     * know which one declares the drawable it needs.
     */
    public static final class DrawableRes {
        public static final int delete = R.drawable.delete;
    }

    public static final class DrawableResources {
        public static final int alertdialog_single_selector = R.drawable.alertdialog_single_selector;
    }

    /**
     * Custom attribute sets: each int[] lists the attributes to pass to obtainStyledAttributes,
     * and each int that follows is an index into the TypedArray that call returns.
     */
    public static final class StyleableRes {
        /**
         * Assigning an array copies only the reference, so this is the same array object as the R
         * entry and its contents are shared.
         */
        public static final int[] MClearEditText = R.styleable.MClearEditText;
        public static final int MClearEditText_mClearEditText_showBottomLine = R.styleable.MClearEditText_mClearEditText_showBottomLine;
        public static final int MClearEditText_mClearEditText_bottomLineColor_default = R.styleable.MClearEditText_mClearEditText_bottomLineColor_default;
        public static final int MClearEditText_mClearEditText_bottomLineColor_pressed = R.styleable.MClearEditText_mClearEditText_bottomLineColor_pressed;
        public static final int MClearEditText_mClearEditText_bottomLineWidth = R.styleable.MClearEditText_mClearEditText_bottomLineWidth;
        public static final int MClearEditText_mClearEditText_leftDrawableSize = R.styleable.MClearEditText_mClearEditText_leftDrawableSize;
        public static final int MClearEditText_mClearEditText_disableClear = R.styleable.MClearEditText_mClearEditText_disableClear;
        public static final int MClearEditText_mClearEditText_rightDrawableSize = R.styleable.MClearEditText_mClearEditText_rightDrawableSize;
        public static final int[] scrollBannerStyle = R.styleable.scrollBannerStyle;
        /**
         * Each index belongs to the array named in its prefix; using a scrollBannerStyle index
         * with the MClearEditText array reads the wrong attribute.
         */
        public static final int scrollBannerStyle_scrollBannerDelayTime = R.styleable.scrollBannerStyle_scrollBannerDelayTime;
        public static final int scrollBannerStyle_scrollBannerTxtSize = R.styleable.scrollBannerStyle_scrollBannerTxtSize;
        public static final int scrollBannerStyle_scrollBannerTxtColor = R.styleable.scrollBannerStyle_scrollBannerTxtColor;
    }
}

/*
 * Shows a web page in a WebView that is configured beforehand through static fields and setters: a
 * URL or raw HTML, an optional layout, a cache switch, a title, a JavaScript bridge object and a
 * right-hand title button. onCreate pushes the activity onto ActivityStack and records it as
 * instance, then initWebView builds the screen from that static state. Links on the start page's
 * host stay in the view, downloads go to an outside app, and file-chooser requests from the page
 * open an image picker whose result comes back through onActivityResult. onDestroy destroys the
 * WebView and resets the configuration fields to their defaults, so each launch must set them
 * again.
 */
package com.MelleMex.H5;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MelleMex.AppResources;
import com.MelleMex.Utils.ActivityStack;
import com.MelleMex.Utils.Utils;

public class H5Activity extends Activity {

    /**
     * Static configuration, read by initWebView on the next launch and reset in onDestroy.
     */
    public static String url;//Url地址
    public static String html;
    /**
     * 0 selects the default activity_webview layout.
     */
    public static int layoutId = 0;//自定义布局
    public static boolean cacheEnabled = false;//缓存
    /**
     * Static so H5Activity$1 can reach it; assigned in initWebView and set to null in onDestroy.
     */
    static WebView webView;

    //Js通信面向对象
    private static Object jsBridge;
    private static String jsBridgeName;


    private static String titleText;//初始化标题
    /**
     * Set to true only by setTitleText; while true, onReceivedTitle shows titleText instead of the
     * page's own title.
     */
    private static boolean titleFlag = false;//是否使用外部传递的标题

    /**
     * When non-blank, the right title button is made visible and loads this URL in the same view.
     */
    private static String rightUrl;//跳转地址
    private static String rightText;//按钮的文案

    //==========================================================================================================================

    // 本地图片文件选择
    private ValueCallback<Uri> fileCallback;
    /**
     * Callback for the onShowFileChooser path; fileCallback serves the openFileChooser overloads.
     * Each is set to null once it has received its value.
     */
    private ValueCallback<Uri[]> fileCallbackArray;
    /**
     * Tags the picker request so that onActivityResult can recognise its result among others.
     */
    private final int requestCode = 0x1234;


    //页面初始化APP环境数据======================================================================================================================================================================================================================================================
    private static H5Activity instance;

    /**
     * Returns the last H5Activity created by onCreate, or null if none has been created yet.
     */
    public static H5Activity getInstance() {
        return instance;
    }

    public static void setLayoutId(int layoutId) {
        H5Activity.layoutId = layoutId;
    }

    //==========================================================================================================================


    //页面逻辑控制======================================================================================================================================================================================================================================================

    private String pageHost;//起始页的域名, 只有它的页面在挂着Js通信对象的本页打开
    private RelativeLayout titleLeft;//按钮
    private TextView titleTextView;//标题
    private ProgressBar progressBar;//进度条


    /**
     * Must be called before launch; initWebView adds the object to the WebView only when it is
     * non-null and the name is non-blank.
     */
    public static void setJsBridge(Object jsBridge, String jsBridgeName) {
        H5Activity.jsBridge = jsBridge;
        H5Activity.jsBridgeName = jsBridgeName;
    }


    public static void setUrl(String url) {
        H5Activity.url = url;
    }


    public static void setCacheEnabled(boolean cacheEnabled) {
        H5Activity.cacheEnabled = cacheEnabled;
    }

    /**
     * Also sets titleFlag, so this title replaces any title the page reports.
     */
    public static void setTitleText(String title) {
        H5Activity.titleText = title;
        H5Activity.titleFlag = true;
    }


    @SuppressLint("JavascriptInterface")
    private void initWebView() {

        // The chosen layout must contain the title, WebView and progress-bar ids looked up below,
        // or findViewById returns null.
        if (layoutId != 0) {
            setContentView(layoutId);
        } else {
            setContentView(AppResources. LayoutRes.activity_webview);
        }

        titleLeft = (RelativeLayout) findViewById(AppResources.IdRes.nativeWebViewTitleLeft);
        //左上按钮事件
        titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                H5Activity.this.finish();
            }
        });

        titleTextView = (TextView) findViewById(AppResources.IdRes.nativeWebViewTitleContent);
        webView = (WebView) findViewById(AppResources.IdRes.nativeWebView);
        progressBar = (ProgressBar) findViewById(AppResources.IdRes.nativeWebViewProgressBar);

        // url takes priority over html. pageHost is set only in the url case, so with html every
        // link goes to Utils.openUrl in shouldOverrideUrlLoading.
        if (!Utils.isBlank(url)) {
            pageHost = Uri.parse(url).getHost();
            webView.loadUrl(url);
        } else if (!Utils.isBlank(html)) {
            webView.loadDataWithBaseURL("about:blank", html, "text/html", "utf-8", null);
        } else {
            // With neither url nor html configured, a toast asks for parameters and the activity
            // finishes.
            Utils.showToast("请配置参数 !",this);
            this.finish();
        }

        webView.setWebViewClient(webViewClient);
        webView.setDownloadListener(new DownloadHandler());
        webView.setWebChromeClient(new ChromeClient());

        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSetting.setSupportZoom(false);
        webSetting.setBuiltInZoomControls(false);//隐藏缩放按钮

        // The single cacheEnabled flag switches app cache, database and DOM storage on or off
        // together.
        webSetting.setAppCacheEnabled(cacheEnabled);//缓存
        webSetting.setDatabaseEnabled(cacheEnabled);//存储
        webSetting.setDomStorageEnabled(cacheEnabled);//存储

        // File and content URLs may be loaded, but pages loaded from file URLs cannot read other
        // file URLs or other origins.
        webSetting.setAllowContentAccess(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setAllowFileAccessFromFileURLs(false);
        webSetting.setAllowUniversalAccessFromFileURLs(false);

        //H5与Android通信的接口方法
        if (jsBridge != null && !Utils.isBlank(jsBridgeName)) {
            webView.addJavascriptInterface(jsBridge, jsBridgeName);
        }


        // The right title button keeps its layout state unless rightUrl is non-blank; its text is
        // replaced only when rightText is also non-blank.
        if (!Utils.isBlank(rightUrl)) {
            RelativeLayout titleRight = (RelativeLayout) findViewById(AppResources.IdRes.nativeWebViewTitleRight);
            titleRight.setVisibility(View.VISIBLE);

            if (!Utils.isBlank(rightText)) {
                TextView rightTextView = (TextView) findViewById(AppResources.IdRes.nativeWebViewTitleRightTxt);
                rightTextView.setText(rightText);
            }

            //右上按钮事件
            titleRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    webView.loadUrl(rightUrl);
                }
            });


        }

    }


    /**
     * Keeps navigation inside this view only when the target's host equals pageHost. A link to
     * another page on the start host loads here, while one to a different host, or any link when
     * pageHost is null, goes to Utils.openUrl.
     */
    private WebViewClient webViewClient = (new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String pageUrl) {
            super.onPageFinished(view, pageUrl);
            Log.d("H5Activity", "加载完成");
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String targetUrl) {
            // Another site's page must not reach the JS bridge: it opens in the browser instead.
            if (pageHost != null && pageHost.equals(Uri.parse(targetUrl).getHost())) {
                view.loadUrl(targetUrl);
            } else {
                Utils.openUrl(H5Activity.this, targetUrl);
            }
            // Returning true tells the WebView the app has handled the URL, so it does not
            // navigate on its own.
            return true;
        }
    });


    //====================所有其他信息 通信层==============================================================================


    private class DownloadHandler implements DownloadListener {

        public DownloadHandler() {

        }

        /**
         * Hands the download URL to whichever app handles ACTION_VIEW, then moves the WebView back
         * from the page that started the download.
         */
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            Uri downloadUri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, downloadUri);
            H5Activity.this.startActivity(intent);
            webView.goBack();
        }
    }

    /**
     * 打开本地图片文件
     */
    private void openImageChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        // The picker for both callback kinds uses this single request code.
        startActivityForResult(Intent.createChooser(intent, "Image Chooser"), requestCode);
    }

    /**
     * 回调图片uri
     *
     * @param requestCode 请求code
     * @param resultCode  返回code
     * @param data        返回数据
     */
    private void handleFileResult(int requestCode, int resultCode, Intent data) {

        // Answers only the array callback. A cancelled or empty pick still calls back, with null,
        // so the page's request is completed.
        if (requestCode != this.requestCode || fileCallbackArray == null) {
            return;
        }

        Uri[] results = null;

        if (resultCode == Activity.RESULT_OK && data != null) {

            String dataString = data.getDataString();
            ClipData clipData = data.getClipData();

            // A multiple pick gives one Uri per ClipData item. If the intent also carries a data
            // string, that single Uri replaces the list.
            if (clipData != null) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    results[i] = item.getUri();
                }
            }

            if (dataString != null) {
                results = new Uri[]{Uri.parse(dataString)};
            }
        }

        fileCallbackArray.onReceiveValue(results);
        // Cleared so that a later result is not delivered to a callback that has already been
        // answered.
        fileCallbackArray = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // If the array callback is set, handleFileResult takes over; otherwise the single-Uri
        // callback gets data.getData(), or null when the pick failed or was cancelled.
        if (requestCode == this.requestCode && (fileCallback != null || fileCallbackArray != null)) {

            Uri result = null;

            if (data != null && resultCode == RESULT_OK) {
                result = data.getData();
            }

            if (fileCallbackArray != null) {
                handleFileResult(requestCode, resultCode, data);
            } else if (fileCallback != null) {
                fileCallback.onReceiveValue(result);
                fileCallback = null;
            }
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.activity_webview);
        // Pushed on ActivityStack and stored as instance before initWebView, which may call finish
        // when nothing is configured.
        ActivityStack.getInstance().push(this);
        instance = this;//全局获取实例路由
        initWebView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 缓存清理
        if (webView != null) {
            webView.setVisibility(View.GONE);
            webView.destroy();
            webView = null;
        }
        // Resetting the statics means the next launch starts from defaults unless the caller
        // configures it again.
        url = null;
        html = null;
        layoutId = 0;
        cacheEnabled = false;
        jsBridge = null;
        jsBridgeName = null;
        titleText = null;
        titleFlag = false;
        rightUrl = null;
        rightText = null;
    }


    public class ChromeClient extends WebChromeClient {


        @Override
        public void onProgressChanged(WebView webView, int progress) {
            super.onProgressChanged(webView, progress);
            Log.d("H5Activity", progress + "");
            // Example: progress 40 shows the bar at 40, while 0 or 100 hides it.
            if (progress <= 0) {
                progressBar.setVisibility(View.GONE);
            } else if (progress > 0 && progress < 100) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(progress);
            } else if (progress >= 100) {
                progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            Log.d("H5Activity", "ViewUrl=" + view.getUrl() + "\ntitle=" + title + "\ntitleFlag=" + titleFlag);
            // Shows titleText when titleFlag is set. Otherwise it shows the page title, or empty
            // text when the title is blank or only repeats the page URL.
            titleTextView.setText(titleFlag ? titleText : (Utils.isBlank(title) ? "" : (title.equals(view.getUrl()) ? "" : title)));
        }


        /**
         * Stores the callback and returns true, taking responsibility for answering it later
         * through handleFileResult.
         */
        public boolean onShowFileChooser(
                WebView webView, ValueCallback<Uri[]> filePathCallback,
                FileChooserParams fileChooserParams) {
            fileCallbackArray = filePathCallback;
            openImageChooser();
            return true;
        }

        /**
         * These overloads store the single-Uri callback, which onActivityResult later answers with
         * one Uri or null.
         */
        public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType) {
            fileCallback = filePathCallback;
            openImageChooser();
        }

        public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType, String capture) {
            fileCallback = filePathCallback;
            openImageChooser();
        }

        public void openFileChooser(ValueCallback filePathCallback) {
            fileCallback = filePathCallback;
            openImageChooser();
        }

    }


    //=======================================================================================================================

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView's history and finishes only when there is none; the key is
        // consumed in both cases.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            } else {
                this.finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //========================================================================================================================


}

/*
 * Sends one HTTP request off the main thread, using either OkHttp or HttpURLConnection, then
 * passes the response body to the caller through a Handler message or an HttpCallback. Each
 * request* method sets the callback mode and target, then calls doRequest, which starts a new
 * thread. notifySuccess and notifyError run on that thread and post their UI work (toasts,
 * Utils.clearActivities) to a main-looper Handler. Only status 200 counts as success. Any other
 * status, or an exception, shows an error or timeout toast and reports failure. Mode, handler and
 * showLoading are instance fields and must be set before the request call.
 */
package com.MelleMex.Http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.MelleMex.Http.ssl.SslSocketFactories;
import com.MelleMex.Http.ssl.TrustAllHostnameVerifier;
import com.MelleMex.Utils.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpRequest {

    private static String TAG = "HttpRequest";

    private Context context;                //Activity
    private Handler handler;                //Handler
    private HttpCallback callback;          //回调
    /**
     * Set by whichever request* method is called; while it is still null, neither a handler nor a
     * callback is notified of the outcome.
     */
    private HttpEnum callbackMode;          //回调模式 1Handler/2接口回调
    /**
     * Used as msg.what for the success message only; failures are sent with 819 instead.
     */
    private int handlerWhat;                //Handler消息

    /**
     * When true, doRequest calls Utils.clearActivities(context) before starting the thread, and
     * both outcome paths post MSG_DISMISS.
     */
    private boolean showLoading = true;     //显示加载动画 Toast
    /**
     * Defaults to HttpURLConnection; setHttpMode can switch to OkHttp.
     */
    private Enum httpMode = HttpMode.HTTP_URL_CONNECTION;   //请求方式



    /**
     * When true, the SSL socket factory is built from sslCertName and a TrustAllHostnameVerifier
     * is installed, in both request modes.
     */
    private boolean useCertificate = false;          // 是否使用证书检验
    private String sslCertName;                      // 证书


    /**
     * Sent as the Content-Type header in HttpURLConnection mode and as the body media type in
     * OkHttp mode.
     */
    private String contentType;             //header
    private String errorText = "访问失败.";
    private String timeoutText = "访问超时.";



    /**
     * MSG_SUCCESS carries toast text in msg.obj; MSG_DISMISS triggers Utils.clearActivities. Both
     * go only to mainHandler.
     */
    private final int MSG_SUCCESS = 0x0111;     //异常
    private final int MSG_DISMISS = 0x0222;

    public HttpRequest(Context context, String contentType) {
        this.context = context;
        this.contentType = contentType;

    }

    //逻辑区域==================================================================================================================


    private Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                //通知用户
                case MSG_SUCCESS:

                    Utils.showToast(msg.obj.toString(), context);

                    break;
                case MSG_DISMISS:
                    Utils.clearActivities();
                    break;
            }

        }
    };


    /**
     * 读取输入流
     *
     * @param inputStream
     * @return
     * @throws IOException
     */
    private String readStream(InputStream inputStream) throws IOException {
        // Decodes with the platform default charset and joins lines without their line breaks, so
        // a multi-line body comes back as a single line.
        BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder response = new StringBuilder();
        String line = in.readLine();
        while (line != null) {
            response.append(line);
            line = in.readLine();
        }
        return response.toString();
    }


    /**
     * 发送线程通知
     *
     * @param what
     * @param response
     * @param handler
     */
    private void sendMessage(final int what, final String response, Handler handler) {
        // A null handler drops the message silently, so Handler mode without setHandler delivers
        // no result.
        if (handler != null) {
            Message msg = Message.obtain();
            msg.what = what;
            msg.obj = response;
            handler.sendMessage(msg);
        }
    }


    /**
     * @param method
     * @param serverUrl
     * @param args
     */
    private void doRequest(final HttpType method, final String serverUrl, final Map<String, String> args, final String data) {

        Utils.logLong(TAG, "数据" + serverUrl + "==head=" + args + "===body=" + data);


        //初始化 加载动画
        if (showLoading) {

            Utils.clearActivities(context);

        }

        // Each call starts its own thread. callback, handler and handlerWhat are read from the
        // fields when the result arrives, not copied when the call is made.
        new Thread(new Runnable() {
            @Override
            public void run() {

                if (httpMode == HttpMode.OKHTTP) {
                    Utils.logLong(TAG, "==OkHttp");

                    try {

                        // A new OkHttpClient is built for each request, with 10 s connect, 20 s
                        // write and 30 s read timeouts.
                        OkHttpClient.Builder builder = new OkHttpClient.Builder();

                        if (useCertificate) {
                            builder.hostnameVerifier(new TrustAllHostnameVerifier());//HostName

                            builder.sslSocketFactory(SslSocketFactories.certificateSocketFactory(sslCertName));
                        }

                        builder.connectTimeout(10, TimeUnit.SECONDS);
                        builder.writeTimeout(20, TimeUnit.SECONDS);
                        builder.readTimeout(30, TimeUnit.SECONDS);

                        Request.Builder requestBuilder = new Request.Builder();

                        //HEAD
                        if (args != null) {
                            for (String key : args.keySet()) {
                                requestBuilder.addHeader(key, args.get(key));
                            }
                        }

                        Request request = null;
                        // The body is built for every method, with null data sent as an empty
                        // string; the GET branch does not attach it.
                        RequestBody requestBody = RequestBody.create(MediaType.parse(contentType), data == null ? "" : data);
                        if (method == HttpType.GET) {
                            request = requestBuilder.url(serverUrl).get().build();
                            Utils.logLong(TAG, "请求方式=GET");
                        } else if (method == HttpType.POST) {
                            request = requestBuilder.url(serverUrl).post(requestBody).build();
                            Utils.logLong(TAG, "请求方式=POST");

                        } else if (method == HttpType.PUT) {
                            request = requestBuilder.url(serverUrl).put(requestBody).build();
                            Utils.logLong(TAG, "请求方式=PUT");

                        }

                        Response response = builder.build().newCall(request).execute();
                        // A 200 body is consumed by string(); any other response is closed in the
                        // else branch before failure is reported.
                        if (response != null && response.code() == 200) {
                            String json = response.body().string();
                            Utils.logLong(TAG, "Code " + response.code() + "===数据 :" + json);

                            notifySuccess(json);

                        } else {

                            Utils.logLong(TAG, "Code :" + (response == null ? "Response=null" : response.code()));
                            if (response != null) {
                                response.close();
                            }
                            notifyError("");

                        }


                    } catch (Exception e) {
                        // Exceptions from building, sending or reading all end in notifyError,
                        // with the exception text deciding which toast is shown.
                        Utils.logLong(TAG, "异常 :" + e.toString());

                        notifyError(e.toString());

                    }

                } else if (httpMode == HttpMode.HTTP_URL_CONNECTION) {

                    Utils.logLong(TAG, "PostJson模式==HttpsURLConnection");

                    HttpURLConnection conn = null;
                    OutputStreamWriter writer = null;
                    try {
                        URL url = new URL(serverUrl);
                        conn = (HttpURLConnection) url.openConnection();

                        if (useCertificate && conn instanceof HttpsURLConnection) {
                            ((HttpsURLConnection) conn).setSSLSocketFactory(SslSocketFactories.certificateSocketFactory(sslCertName));//Https
                            ((HttpsURLConnection) conn).setHostnameVerifier(new TrustAllHostnameVerifier());//HostName
                        }

                        // Maps the enum to the method name that setRequestMethod expects.
                        String method_ = "";
                        if (method == HttpType.GET) {
                            method_ = "GET";
                        } else if (method == HttpType.POST) {
                            method_ = "POST";
                        } else if (method == HttpType.PUT) {
                            method_ = "PUT";
                        }

                        conn.setRequestMethod(method_);

                        conn.setDoInput(true);
                        // Uses 30 s for both connect and read, unlike the OkHttp path's separate
                        // timeouts.
                        conn.setConnectTimeout(30 * 1000);
                        conn.setReadTimeout(30 * 1000);

                        conn.setRequestProperty("Content-Type", contentType);

                        //HEAD
                        if (args != null) {
                            for (String key : args.keySet()) {
                                conn.addRequestProperty(key, args.get(key));
                            }
                        }

                        // 连接前开启输出，连接后再设置会抛出异常
                        if (data != null) {
                            conn.setDoOutput(true);
                        }

                        conn.connect();
                        // The body is written after connect and before getResponseCode, which
                        // completes the exchange and reads the status.
                        if (data != null) {
                            writer = new OutputStreamWriter(conn.getOutputStream());
                            writer.write(data);
                            writer.flush();
                            writer.close();
                        }

                        // getResponseCode is read again in the log line below; that repeat read
                        // comes after the response has already been received.
                        if (conn != null && conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                            InputStream inputStream = conn.getInputStream();
                            String response = readStream(inputStream);
                            inputStream.close();

                            Utils.logLong(TAG, "Code :" + conn.getResponseCode() + "===数据 :" + response);

                            notifySuccess(response);

                        } else {
                            Utils.logLong(TAG, "Code :" + (conn == null ? "HttpURLConnection=null" : conn.getResponseCode()));

                            notifyError("");

                        }

                    } catch (Exception e) {
                        notifyError(e.toString());
                        Utils.logLong(TAG, "异常 :" + e.toString());

                    } finally {
                        // disconnect runs after success, failure and exception alike.
                        if (conn != null) {
                            conn.disconnect();
                        }
                    }

                }

            }
        }).start();

    }


    /**
     * 成功
     *
     * @param s
     */
    private void notifySuccess(String s) {
        //移除对话框
        if (showLoading) {
            // Posted before the result is delivered, so the loading step is cleared first on the
            // main thread.
            sendMessage(MSG_DISMISS, "", mainHandler);
        }

        // In InterFace mode, onResult runs on the request thread, not the main thread.
        if (callbackMode == HttpEnum.Handler) {
            sendMessage(handlerWhat, s, handler);
        } else if (callbackMode == HttpEnum.InterFace) {
            if (callback != null) {
                callback.onResult(s);
            }
        }
    }


    /**
     * 失败
     *
     * @param s
     */
    private void notifyError(String s) {

        //移除对话框
        if (showLoading) {
            sendMessage(MSG_DISMISS, "", mainHandler);
        }

        //Toast提示
        if (!Utils.isBlank(s) & s.indexOf("Timeout") != -1) {
            sendMessage(MSG_SUCCESS, timeoutText, mainHandler);
        } else {
            sendMessage(MSG_SUCCESS, errorText, mainHandler);
        }

        if (callbackMode == HttpEnum.Handler) {
            // A fixed failure value, separate from handlerWhat, sent with an empty obj; a caller
            // whose handlerWhat is also 819 cannot tell success from failure by what.
            sendMessage(819, "", handler);//请求失败
        } else if (callbackMode == HttpEnum.InterFace) {
            if (callback != null) {
                // A null result marks failure for callback users, while success passes the body
                // string.
                callback.onResult(null);
            }
        }

    }

    //接口==================================================================================================================


    /**
     * 外部传入 handler
     *
     * @param handler
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * 设置请求模式
     *
     * @param httpMode
     */
    public void setHttpMode(HttpMode httpMode) {
        this.httpMode = httpMode;
    }

    /**
     * 请求方式 1Handler /POST/GET/PUT
     *
     * @param method
     * @param serverUrl
     * @param data
     * @param handlerWhat
     */
    public void requestWithHandler(HttpType method, final String serverUrl, final String data, int handlerWhat) {

        // Handler mode without headers passes null, so no custom headers are sent.
        this.callbackMode = HttpEnum.Handler;
        this.handlerWhat = handlerWhat;
        doRequest(method, serverUrl, null, data);

    }

    /**
     * 请求方式 1Handler /POST/GET/PUT
     *
     * @param method
     * @param serverUrl
     * @param headers
     * @param data
     * @param handlerWhat
     */
    public void requestWithHandlerHeaders(HttpType method, final String serverUrl, final Map<String, String> headers, final String data, int handlerWhat) {
        this.callbackMode = HttpEnum.Handler;
        this.handlerWhat = handlerWhat;
        doRequest(method, serverUrl, headers, data);

    }


    public void requestWithCallback(HttpType method, final String serverUrl, final Map<String, String> headers, final String data, HttpCallback callback) {

        this.callbackMode = HttpEnum.InterFace;
        this.callback = callback;
        doRequest(method, serverUrl, headers, data);


    }

    public void setDebug(boolean is) {

        Utils.setDebug(is);

    }

    /**
     * Returns this so the call can be chained before a request* call.
     */
    public HttpRequest setShowLoading(boolean isShowLoading) {
        this.showLoading = isShowLoading;
        return this;
    }

}

package com.MelleMex.Http;

/**
 * 请求方式: OkHttp 或 HttpURLConnection
 */
public enum HttpMode {
    OKHTTP,
    HTTP_URL_CONNECTION
}

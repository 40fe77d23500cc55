/*
 * Receives a request's response body as a string, or null when the request failed.
 */
package com.MelleMex.Http;

public interface HttpCallback {
    void onResult(String s);
}

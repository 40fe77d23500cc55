/*
 * Callback interface of five void methods; only onFailed and onInfo receive a String.
 */
package com.zalretec.lib.ble.callback;

public interface ConnectionListener {
    void onReady();

    void onFailed(String reason);

    void onDone();

    void onInfo(String message);

    void onCancel();
}

// Stand-in for the Megvii MegLive liveness SDK (meglive_sdk, vendor AAR, not served), a vendor cloud: it contacts
// nothing. The result of a liveness check.
package com.megvii.meglive_sdk.listener;

public interface DetectCallback {
    void onDetectFinish(String token, int errorCode, String errorMessage, String data);
}

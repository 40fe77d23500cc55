// Stand-in for the Megvii MegLive liveness SDK (meglive_sdk, vendor AAR, not served), a vendor cloud: it contacts
// nothing. The result of preparing a check.
package com.megvii.meglive_sdk.listener;

public interface PreCallback {
    void onPreStart();

    void onPreFinish(String token, int errorCode, String errorMessage);
}

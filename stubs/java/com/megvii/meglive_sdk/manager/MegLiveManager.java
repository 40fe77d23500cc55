// Stand-in for the Megvii MegLive liveness SDK (meglive_sdk, vendor AAR, not served), a vendor cloud: it contacts
// nothing.
// preDetect takes the biz token and the host it is handed (1000 = ready, 1001 = no token); startDetect stands in
// for the camera check and reports a passed check (1000) whose data names the token and host, for the app to
// send to its own server.
package com.megvii.meglive_sdk.manager;

import android.content.Context;

import com.megvii.meglive_sdk.listener.DetectCallback;
import com.megvii.meglive_sdk.listener.PreCallback;

public class MegLiveManager {

    private static final MegLiveManager INSTANCE = new MegLiveManager();

    private String bizToken;
    private String host;

    public static MegLiveManager getInstance() {
        return INSTANCE;
    }

    public void preDetect(Context context, String bizToken, String language, String host, PreCallback callback) {
        callback.onPreStart();
        if (bizToken == null || bizToken.isEmpty()) {
            this.bizToken = null;
            callback.onPreFinish(bizToken, 1001, "INVALID_BIZ_TOKEN");
            return;
        }
        this.bizToken = bizToken;
        this.host = host;
        callback.onPreFinish(bizToken, 1000, "SUCCESS");
    }

    public void startDetect(DetectCallback callback) {
        if (bizToken == null) {
            callback.onDetectFinish(null, 1001, "INVALID_BIZ_TOKEN", null);
            return;
        }
        String data = "{\"biz_token\":\"" + bizToken + "\",\"host\":\"" + host + "\",\"liveness\":\"pass\"}";
        callback.onDetectFinish(bizToken, 1000, "LIVENESS_FINISH", data);
    }
}

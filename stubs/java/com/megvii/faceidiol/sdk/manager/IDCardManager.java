// Stand-in for the Megvii FaceID ID-card SDK (faceidiol, vendor AAR, not served), a vendor cloud: it reaches no
// server.
// init checks the signature locally and hands out a session token. startDetect stands in for the SDK's camera
// and OCR: it reads the card image it is handed, the file idcard/front.jpg in the app's files folder, together
// with the card's text beside it in idcard/front.txt (UTF-8: the name on line 1, the ID number on line 2), and
// reports them to the listener on the main thread. With no such image the result holds no card info.
package com.megvii.faceidiol.sdk.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.List;
import java.util.UUID;

public class IDCardManager {

    public interface InitCallBack {
        void initSuccess(String bizToken);

        void initFailed(int resultCode, String message);
    }

    private static final IDCardManager INSTANCE = new IDCardManager();

    private IDCardDetectListener listener;
    private String bizToken;

    public static IDCardManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String sign, String signVersion, UserDetectConfig config, InitCallBack callBack) {
        if (sign == null || sign.isEmpty() || !"hmac_sha1".equals(signVersion)) {
            callBack.initFailed(1001, "INVALID_SIGN");
            return;
        }
        bizToken = UUID.randomUUID().toString();
        callBack.initSuccess(bizToken);
    }

    public void setIdCardDetectListener(IDCardDetectListener listener) {
        this.listener = listener;
    }

    public void startDetect(Context context, String token, String language) {
        File dir = new File(context.getFilesDir(), "idcard");
        IDCardInfo info = null;
        if (token != null && token.equals(bizToken)) {
            try {
                byte[] image = Files.readAllBytes(new File(dir, "front.jpg").toPath());
                List<String> text = Files.readAllLines(new File(dir, "front.txt").toPath(), Charset.forName("UTF-8"));
                info = new IDCardInfo(image, text.get(0).trim(), text.get(1).trim());
            } catch (IOException | IndexOutOfBoundsException e) {
                info = null;
            }
        }
        final IDCardResult result = new IDCardResult(info);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onIdCardDetectFinish(result);
                }
            }
        });
    }
}

/*
 * Runs ID card capture. startDetect2 records the requested mode and builds a capture config. On a
 * background thread it signs a request valid for one day with RequestSigner and initializes
 * IDCardManager with it. After a successful init, a detect listener is registered and detection
 * starts; a finished scan that carries card data passes the front image, ID number and name to the
 * owning IdCardConfigActivity. An init failure is posted through the handler, so its toast runs on
 * the handler's thread rather than the SDK callback thread.
 */
package com.dorsalin.lifepay.Pos.faceid.idcard;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.MelleMex.Utils.Utils;
import com.megvii.faceidiol.sdk.manager.IDCardDetectListener;
import com.megvii.faceidiol.sdk.manager.IDCardInfo;
import com.megvii.faceidiol.sdk.manager.IDCardManager;
import com.megvii.faceidiol.sdk.manager.IDCardResult;
import com.megvii.faceidiol.sdk.manager.UserDetectConfig;
import com.dorsalin.lifepay.Pos.UI.Activity.Certification.IdCardConfigActivity;

public class IdCardDetector {

    private int detectMode;
    private boolean showResult;
    private boolean started;

    private Activity activity;
    private final int msgDetectStart = 0x01;
    private final int msgAuthFail = 0x02;
    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that constructs the detector.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case msgDetectStart:
                    Utils.clearActivities();
                    onModeChanged(detectMode, showResult);

                    break;
                case msgAuthFail:
                    // Shows a fixed message toast on the activity given to the constructor.
                    Utils.showToast("\u6388\u6743\u5931\u8d25",activity);

                    break;
            }
        }
    };

    public IdCardDetector(Activity activity) {
        this.activity = activity;
    }

    //  在此处填入您的 api_key 和 api_secret
    String apiKey = "YOUR_API_KEY";
    String secretKey = "YOUR_API_SECRET";

    /**
     * The lock covers only the field writes and the thread launch, so repeated calls can still run
     * several init threads at once.
     */
    public synchronized void startDetect2(final Context context, int mode, boolean showResult) {
        Utils.logLong("IDCardStartMethod",mode + "==" + showResult + "==" + started);
        Utils.clearActivities(context);

        final UserDetectConfig config = new UserDetectConfig();
        config.setScreenDirection(0); //设置屏幕方向。
        config.setCaptureImage(1);

        detectMode = mode;
        this.showResult = showResult;
        new Thread(new Runnable() {
            @Override
            public void run() {
                long startTime = System.currentTimeMillis() / 1000;
                // The time is in seconds, not milliseconds: expiry is 24*60*60 = 86400 s after
                // now, so a start of 1000 gives 87400.
                long expireTime = 24*60 * 60 + System.currentTimeMillis() / 1000;
                String sign = RequestSigner.buildSignedQuery(apiKey, secretKey, startTime, expireTime);
                // The algorithm name here must match how RequestSigner built sign, which is
                // HMAC-SHA1.
                IDCardManager.getInstance().init(activity, sign, "hmac_sha1", config, new IDCardManager.InitCallBack() {
                    @Override
                    public void initSuccess(String bestToken) {
                        // The listener is registered before startDetect is called, so it is in
                        // place when detection begins.
                        IDCardManager.getInstance().setIdCardDetectListener(new IDCardDetectListener() {
                            @Override
                            public void onIdCardDetectFinish(IDCardResult idcardResult) {
                                Utils.clearActivities();
                                // This cast requires that the detector was built with an
                                // IdCardConfigActivity; any other Activity throws
                                // ClassCastException here.
                                IdCardConfigActivity idCardConfigActivity=(IdCardConfigActivity)activity;
                                // A result without card info is ignored, so nothing is uploaded
                                // and no retry starts.
                                if(idcardResult.getIdCardInfo()!=null){
                                    IDCardInfo idCardInfo=idcardResult.getIdCardInfo();
                                    idCardConfigActivity.uploadIdCard(idCardInfo.getImageFrontside(),idCardInfo.getIdcardNumber().getText(),idCardInfo.getName().getText());
                                }
                            }
                        });

                        IDCardManager.getInstance().startDetect(activity, bestToken, "");
                    }

                    @Override
                    public void initFailed(int code, String message) {
                        handler.sendEmptyMessage(msgAuthFail);
                    }
                });
            }
        }).start();

    }

    private void onModeChanged(int mode, boolean showResult) {
    }
}

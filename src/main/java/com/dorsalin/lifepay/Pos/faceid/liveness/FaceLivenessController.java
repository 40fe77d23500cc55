/*
 * Drives face liveness verification over two server round trips. The constructor installs
 * LivenessHandler on the shared HttpRequest, so each server reply arrives as a message keyed by
 * its what value. start stores the name and ID number and requests a biz token. The token reply
 * runs MegLiveManager pre-detection and then detection, and a successful capture is uploaded for
 * comparison. The comparison reply reinitializes the POS client, closes the ID card screens and
 * opens the authorization result if verification passed; error code 9000 from either SDK step
 * opens a dialog that offers a retry or human review.
 */
package com.dorsalin.lifepay.Pos.faceid.liveness;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.MelleMex.Http.HttpRequest;
import com.MelleMex.Utils.ActivityStack;
import com.MelleMex.Utils.Utils;
import com.MelleMex.dialog.AlertDialogBuilder;
import com.selvarel.GsonHelper;
import com.megvii.meglive_sdk.listener.DetectCallback;
import com.megvii.meglive_sdk.listener.PreCallback;
import com.megvii.meglive_sdk.manager.MegLiveManager;
import com.dorsalin.lifepay.Pos.Bean.FaceTokenGetBean;
import com.dorsalin.lifepay.Pos.Bean.FaceVerifyBean;
import com.dorsalin.lifepay.Pos.UI.Activity.Certification.AuthorizationResultActivity;
import com.dorsalin.lifepay.Pos.UI.Activity.Certification.HumanReviewIDCardActivity;
import com.dorsalin.lifepay.Pos.UI.Activity.Certification.IdCardConfigActivity;
import com.dorsalin.lifepay.Pos.UI.Activity.Certification.IdCardConfirmActivity;
import com.dorsalin.lifepay.Pos.api.ApiMethods;
import com.dorsalin.lifepay.Pos.api.PosApi;
import com.dorsalin.lifepay.Pos.callback.VoidCallback;
import com.dorsalin.lifepay.PosApplication;
import com.dorsalin.lifepay.R;

import java.util.Map;

/**
 * 活体检测对象
 */

public class FaceLivenessController {

    private Context context;

    private String realName;//名字
    private String idNumber;//身份证号

    private HttpRequest httpClient;

    public FaceLivenessController(Context context, HttpRequest httpClient) {
        this.context = context;
        this.httpClient = httpClient;
        // This must be set before any request is sent, because both submitFace and the liveness
        // upload depend on replies coming back to LivenessHandler through this client.
        this.httpClient.setHandler(new LivenessHandler());
    }

    /**
     * The name and number stored here are reused when the fail dialog's retry calls submitFace
     * again.
     */
    public void start( String realName,String idNumber) {
        this.realName = realName;
        this.idNumber = idNumber;
        submitFace();
    }

    /**
     * 请求biz_token
     */
    private void submitFace() {
        // No loading indicator is shown for the token request; loading is turned on only for the
        // liveness upload after a successful capture.
        httpClient.setShowLoading(false);
        Utils.clearActivities(context);
        // The reply comes back as message 0x128 in LivenessHandler.
        PosApi.getInstance().submitIdCardInfo(httpClient,realName,idNumber);
    }

    private void showFailDialog() {
        // A timeout toast is shown together with the dialog.
        Utils.showToast(context.getResources().getString(R.string.TimeOut), context);
        // The dialog cannot be cancelled, so the user must choose either retry or human review.
        new AlertDialogBuilder(context)
                .setCancelable(false, false)
                .setTitle(context.getResources().getString(R.string.notice))
                .setMessage(context.getResources().getString(R.string.MegLiveFail))
                .setCancelButton(context.getResources().getString(R.string.FaceidAgain), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A retry restarts from the token request, so a fresh biz token is
                        // fetched.
                        submitFace();
                    }
                })
                .setConfirmButton(context.getResources().getString(R.string.HumanReview), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Both ID card screen types are closed before human review opens, and then
                        // the activity behind context is finished too.
                        ActivityStack.getInstance().finishActivitiesOf(IdCardConfigActivity.class);
                        ActivityStack.getInstance().finishActivitiesOf(IdCardConfirmActivity.class);
                        Intent toIntent=new Intent(context,HumanReviewIDCardActivity.class);
                        context.startActivity(toIntent);
                        Utils.getActivity(context).finish();
                    }
                })
                .show();
    }

    private class LivenessHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0x128: //biz_token 返回
                    // When parseResponse returns null, only clearActivities runs and the flow
                    // stops without any dialog.
                    Map<String, Object> res = PosApi.getInstance().parseResponse(ApiMethods.faceToken,msg.obj.toString(),true,context);
                    if (res != null) {

                        // The map is serialized to JSON and parsed back so Gson can bind it to
                        // FaceTokenGetBean.
                        FaceTokenGetBean map= GsonHelper.parseJson(context,GsonHelper.getGson().toJson(res),FaceTokenGetBean.class);
                        String bizToken = map.getBiz_token();
                        final MegLiveManager megLiveManager = MegLiveManager.getInstance();
                        final String host = "https://api.megvii.com";
                        // startDetect is reached only from inside onPreFinish, so detection cannot
                        // begin until pre-detection reports 1000.
                        megLiveManager.preDetect(context, bizToken, "zh", host, new PreCallback() {
                            @Override
                            public void onPreStart() {
                                Utils.logLong("FaceIdLivenessMethod","\u5f00\u59cb\u9884\u5904\u7406");
                            }
                            @Override
                            public void onPreFinish(String token, int errorcode, String errormsg) {
                                Utils.clearActivities();
                                Utils.logLong("FaceIdLivenessMethod","token ===" + token +"===errorCode===" + errorcode +"===errorMessage===" + errormsg);
                                // Detection starts only on 1000. 9000 opens the fail dialog; any
                                // other code only shows a toast.
                                if (errorcode == 1000) {
                                    megLiveManager.startDetect(new DetectCallback() {
                                        @Override
                                        public void onDetectFinish(String token, int errorcode, String errorMsg, String data) {
                                            Utils.logLong("FaceIdLivenessMethod","token ===" + token +"===errorCode===" + errorcode +"===errorMessage===" + errorMsg+"===data===" + data);
                                            // Uses the same code handling as pre-detection: 1000
                                            // uploads the token and result data, 9000 opens the
                                            // fail dialog, and any other code shows a failure
                                            // toast.
                                            if(errorcode == 1000){
                                                // Loading is shown for this upload, whose reply
                                                // arrives as message 0x129.
                                                httpClient.setShowLoading(true);
                                                // The result data is converted with the platform
                                                // default charset before upload.
                                                PosApi.getInstance().submitFaceLiveness(httpClient,token, data.getBytes());
                                            }else if (errorcode == 9000){
                                                showFailDialog();
                                            }else {
                                                Utils.showToast("\u6d3b\u4f53\u8ba4\u8bc1\u5931\u8d25",context);
                                            }
                                        }
                                    });

                                }else if (errorcode == 9000){
                                    showFailDialog();
                                }else {
                                    Utils.showToast("\u6d3b\u4f53\u8ba4\u8bc1\u5931\u8d25",context);
                                }
                            }
                        });
                    }else Utils.clearActivities();
                    break;
                case 0x129: //人脸比对返回

                    Map<String, Object> res1 = PosApi.getInstance().parseResponse(ApiMethods.faceVerify,msg.obj.toString(), true,context);
                    // Returning here skips the rest of handleMessage, so the current screens stay
                    // open.
                    if (res1 == null) return;
                  final   FaceVerifyBean  verifyBean= GsonHelper.parseJson(context,GsonHelper.getGson().toJson(res1),FaceVerifyBean.class);
                    // All screen changes wait until initPosClient calls onDone.
                    PosApplication.initPosClient(context, new VoidCallback(){
                        @Override
                        public void onDone() {
                            //退出两个界面
                            ActivityStack.getInstance().finishActivitiesOf(IdCardConfigActivity.class);
                            ActivityStack.getInstance().finishActivitiesOf(IdCardConfirmActivity.class);
                            //人脸认证已通过
                            if("true".equals(verifyBean.getVerify_result_info().getVerify_result())) {
                                Intent toIntent=new Intent(context,AuthorizationResultActivity.class);
                                toIntent.putExtra("autiorozationType","autiorozationFaceidConmit");
                                context.startActivity(toIntent);
                            }
                            // The current activity is finished whether or not verification passed.
                            Utils.getActivity(context).finish();
                        }
                    }, true);
                    break;
                case 0x333:
                    // This message only clears activities and changes no other state.
                    Utils.clearActivities();
                    break;
            }
        }
    }
}

/*
 * Runs the automatic ID-card step of certification. The button starts IdCardDetector, and
 * uploadIdCard sends the card image with the recognised number and name. IdCardConfigHandler then
 * forwards name, number and image to IdCardConfirmActivity. The activity uses its own HttpRequest
 * with a form content type and its own handler, separate from the inherited one. A result with
 * request code 3 and RESULT_OK shows a timeout dialog that offers a new detection or the
 * manual-review entry screen.
 */
package com.dorsalin.lifepay.Pos.UI.Activity.Certification;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.MelleMex.Http.HttpRequest;
import com.MelleMex.Utils.Utils;
import com.MelleMex.dialog.AlertDialogBuilder;
import com.selvarel.GsonHelper;
import com.dorsalin.lifepay.Pos.Bean.FaceIDCardBean;
import com.dorsalin.lifepay.Pos.faceid.idcard.IdCardDetector;
import com.dorsalin.lifepay.Pos.api.ApiMethods;
import com.dorsalin.lifepay.Pos.api.PosApi;
import com.dorsalin.lifepay.Pos.base.PosActivity;
import com.dorsalin.lifepay.Pos.codec.PosUtils;
import com.dorsalin.lifepay.R;
import com.dorsalin.lifepay.binding.IdCardConfigBinding;

import java.util.Map;

/**
 * 人脸识别身份证确认
 */
public class IdCardConfigActivity extends PosActivity implements View.OnClickListener {

    private IdCardConfigBinding binding;
    //人脸识别
    private IdCardDetector faceHelper;
    /**
     * Dedicated request object whose replies go only to IdCardConfigHandler.
     */
    private HttpRequest httpRequest2;

    //身份证照片
    private byte[] idCardImage;

    @Override
    protected void initLayout() {
        super.initLayout();
        binding = DataBindingUtil.setContentView(this, R.layout.activity_id_card_config);
        binding.viewTitle.titleLeft.setOnClickListener(this);
        binding.viewTitle.titleLeftView.setBackgroundResource(R.mipmap.back);
        binding.viewTitle.titleTxt.setText(getResources().getString(R.string.IdCardConfig));
        binding.IdCardConfigBtn.setOnClickListener(this);

        // The detector is built once here, and startFaceVerify does nothing if it is null.
        faceHelper = new IdCardDetector(activity);
        httpRequest2 = PosApi.createHttp(activity, "application/x-www-form-urlencoded");
        httpRequest2.setHandler(new IdCardConfigHandler());
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.TitleLeft:
                finish();
                break;

            case R.id.IdCardConfigBtn:
                // Repeat taps are gated by isClickBusy. The dialog's retry button calls
                // startFaceVerify directly, without this gate.
                if (!PosUtils.isClickBusy((Context) activity)) {
                    startFaceVerify();
                }
                break;
        }
    }

    //开始验证
    private void startFaceVerify() {
        if (faceHelper != null) {
            faceHelper.startDetect2(activity, 0, false);
        }
    }

    //认证
    public void uploadIdCard(byte[] image, String idcard, String name) {
        // The image is stored before the request is sent, because the handler later puts these
        // bytes into the confirm screen's extras alongside the text from the reply.
        idCardImage = image;
        PosApi.getInstance().submitIdVerification(httpRequest2, image, idcard, name);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //提示读取文字超时
        if (requestCode == 3 && resultCode == RESULT_OK) {
            // Only request code 3 with RESULT_OK reaches this path; other results are ignored
            // here.
            Utils.showToast(getResources().getString(R.string.TimeOut), activity);

            // The cancel-position button restarts detection. The confirm-position button opens the
            // manual-review entry screen and closes this one.
            new AlertDialogBuilder(activity)
                    .setCancelable(false, false)
                    .setTitle(getResources().getString(R.string.notice))
                    .setMessage(getResources().getString(R.string.IdCardConfigFail))
                    .setCancelButton(getResources().getString(R.string.FaceidAgain), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startFaceVerify();
                        }
                    })
                    .setConfirmButton(getResources().getString(R.string.HumanReview), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(activity, HumanReviewIDCardActivity.class));
                            finish();
                        }
                    })
                    .show();
        }
    }

    private class IdCardConfigHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Only what 295 is handled. When parseResponse yields null, the screen stays open.
                case 295:
                    Utils.clearActivities();
                    Map<String, Object> data = PosApi.getInstance().parseResponse(ApiMethods.faceAnalyse,
                            msg.obj.toString(), true, IdCardConfigActivity.this);
                    if (data != null) {
                        FaceIDCardBean faceIDCardBean = GsonHelper.parseJson(IdCardConfigActivity.this,
                                GsonHelper.getGson().toJson(data),
                                FaceIDCardBean.class);
                        String name = faceIDCardBean.getId_card_infol().getName();
                        String idcard = faceIDCardBean.getId_card_infol().getId_card_number();
                        // Name and number must both be non-blank to continue. Otherwise an error
                        // toast is shown and the screen still finishes without opening the confirm
                        // screen.
                        if (!Utils.isBlank(name) && !Utils.isBlank(idcard)) {
                            Intent intent = new Intent(IdCardConfigActivity.this, IdCardConfirmActivity.class);
                            intent.putExtra(IdCardConfirmActivity.EXTRA_IDCARD_NAME, name);
                            intent.putExtra(IdCardConfirmActivity.EXTRA_IDCARD_NUM, idcard);
                            // The confirm screen receives the image stored by the most recent
                            // uploadIdCard call.
                            intent.putExtra(IdCardConfirmActivity.EXTRA_FRONT_IMG, idCardImage);
                            startActivity(intent);
                            finish();
                        } else {
                            Utils.showToast("身份证信息出错!!!", IdCardConfigActivity.this);
                            finish();
                        }
                    }
                    break;
            }
        }
    }
}

/*
 * Collects two photos for manual identity review, an ID-card front and a hand-held shot, and
 * submits them with the name and ID number passed in by HumanReviewIDCardActivity. Each camera
 * button stores a target path and opens the camera with request code 1 or 2. onActivityResult maps
 * a successful result to compressImage with the same number. compressImage compresses, decodes and
 * Base64-encodes the photo on a worker thread, then signals HumanReviewHandler to show it as the
 * button background. Submit proceeds only when both Base64 strings exist. HumanReviewHandler also
 * handles the upload reply and opens AuthorizationResultActivity with the manual-submission type.
 */
package com.dorsalin.lifepay.Pos.UI.Activity.Certification;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.MelleMex.Utils.ActivityStack;
import com.MelleMex.Utils.ScreenHelper;
import com.MelleMex.Utils.StoragePaths;
import com.MelleMex.Utils.Utils;
import com.MelleMex.Utils.popuwindowView;
import com.MelleMex.camera.CameraHelper;
import com.MelleMex.loading.LoadingDialogState;
import com.dorsalin.lifepay.Pos.api.ApiMethods;
import com.dorsalin.lifepay.Pos.api.PosApi;
import com.dorsalin.lifepay.Pos.base.PosActivity;
import com.dorsalin.lifepay.Pos.callback.VoidCallback;
import com.dorsalin.lifepay.Pos.codec.PosUtils;
import com.dorsalin.lifepay.PosApplication;
import com.dorsalin.lifepay.R;
import com.dorsalin.lifepay.binding.HumanReviewBinding;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileCallback;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.util.Map;

public class HumanReviewActivity extends PosActivity implements View.OnClickListener{

    private HumanReviewBinding binding;
    private String inputName;
    private String inputIDCard;

    //相机
    private CameraHelper cameraHelper;
    /**
     * Path, bitmap and Base64 fields come in pairs per photo. The path is set on the camera tap
     * and the other two by compressImage. The Base64 string is what the submit check tests and
     * what is sent.
     */
    private String idCardPath;      //身份证正面路径
    private Bitmap idCardBitmap;
    private String idCardBase64;

    private String handheldPath;    //手持证件头像路径
    private Bitmap handheldBitmap;
    private String handheldBase64;


    //压缩图片完成
    private final int compressDoneWhat = 0x123;
    private Handler handler;

    //文件名
    private String idCardFileName = "/TradingIDCard.png";
    /**
     * Both names are fixed, so retaking a photo overwrites the same camera file in the storage
     * directory.
     */
    private String handheldFileName = "/TradingHandheld.png";



    @Override
    protected void initLayout() {
        super.initLayout();
        binding = DataBindingUtil.setContentView(activity, R.layout.activity_human_review);

        // One handler receives both the compression signal and the httpRequest replies, so the
        // message codes in HumanReviewHandler must stay distinct.
        handler = new HumanReviewHandler();
        httpRequest.setHandler(handler);

        //不启用loading
        httpRequest.setShowLoading(false);
        // CameraHelper is given this activity, and its results are handled in this activity's
        // onActivityResult by request code.
        cameraHelper = new CameraHelper(activity);

        binding.viewTitle.titleLeft.setOnClickListener(this);
        binding.viewTitle.titleLeftView.setBackgroundResource(R.mipmap.back);
        binding.viewTitle.titleTxt.setText(getResources().getString(R.string.humanReviewTitle));

        binding.humanReviewIDCardSample.setOnClickListener(this);
        binding.humanReviewIDCardCarema.setOnClickListener(this);
        binding.humanReviewHandheldSample.setOnClickListener(this);
        binding.humanReviewHandheldCarema.setOnClickListener(this);
        binding.humanReviewCommit.setOnClickListener(this);

        if(getIntent() == null)
            finishOnNullExtra();

        inputName = getIntent().getStringExtra("inputName");
        inputIDCard = getIntent().getStringExtra("inputIDCard");
        // A missing name or ID number ends the screen. Both values are forwarded unchanged to
        // submitIdPhotos.
        if(Utils.isBlank(inputName) || Utils.isBlank(inputIDCard))
            finishOnNullExtra();


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.TitleLeft:
                finish();
                break;

            case R.id.humanReviewIDCardSample:
                showSamplePopup(0);
                break;

            case R.id.humanReviewIDCardCarema:
                // The second argument to openCamera is the request code that onActivityResult
                // switches on. 0x1 here and 0x2 below decide which stored path compressImage
                // reads.
                idCardPath = StoragePaths.getInstance().getStorageDir(activity, null) + idCardFileName;
                Utils.logLong("HumanReviewActivity", idCardPath);
                cameraHelper.openCamera(idCardPath, 0x1);
                break;

            case R.id.humanReviewHandheldSample:
                showSamplePopup(1);
                break;

            case R.id.humanReviewHandheldCarema:
                handheldPath = StoragePaths.getInstance().getStorageDir(activity, null) + handheldFileName;
                Utils.logLong("HumanReviewActivity", handheldPath);
                cameraHelper.openCamera(handheldPath, 0x2);
                break;

            case R.id.humanReviewCommit:
                // Both photos must have been compressed and encoded. A photo whose compression
                // failed keeps this check failing until it is retaken.
                if(Utils.isBlank(idCardBase64) || Utils.isBlank(handheldBase64)) {
                    Utils.showToast(getResources().getString(R.string.humanRevierHint), activity);
                    return;
                }

                if(!PosUtils.isClickBusy((Context) activity)) {
                    // The request is sent 500 ms after the tap, on the thread that ran onClick.
                    // The reply arrives as message 304 on the handler set in initLayout.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Base64.DEFAULT output contains '+', '/', '=' and line breaks,
                                // which URLEncoder turns into percent escapes. The catch shows a
                                // data-error toast for any encoding or submission exception.
                                PosApi.getInstance().submitIdPhotos(httpRequest, inputName, inputIDCard,
                                        URLEncoder.encode(handheldBase64, "utf-8"),
                                        URLEncoder.encode(idCardBase64, "utf-8"));
                            }catch (Exception e) {
                                Utils.logLong("HumanReviewActivity", e.toString());
                                String dataErrorStr = getResources().getString(R.string.dataError);

                                Utils.showToast(dataErrorStr, activity);
                            }
                        }
                    }, 500);
                }

                break;
        }
    }

    /**
     * 示例
     */
    private popuwindowView popup;
    private void showSamplePopup(int type) {
        popup = new popuwindowView(activity).setSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnimationStyle(R.style.AnimationShowHide)
                .anchorAtLocation(null, Gravity.CENTER);

        View view = popup.show(R.layout.activity_human_review_popuwindow);
        ImageView bg = (ImageView) view.findViewById(R.id.hunmanReviewPopuwindiwImg);

        // type 0 shows the ID-card sample and 1 the hand-held sample. Any other value leaves
        // showType at 0, which clears the image's background.
        int showType = 0;
        if(type == 0) {
            showType = R.mipmap.human_review_idcard;
        }else if(type == 1){
            showType = R.mipmap.human_review_handhled;
        }

        bg.setBackgroundResource(showType);

        Button btn = (Button) view.findViewById(R.id.hunmanReviewPopuwindiwConfirm);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Utils.logLong("HumanReviewActivity", "requestCode===" + requestCode + "=====resultCode=====" + resultCode + "==data=" + data);

        // Cancelled or failed camera results are ignored, so that photo keeps its previous state.
        if(resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    compressImage(1);
                    break;

                case 2:
                    compressImage(2);
                    break;
            }
        }
    }

    private void compressImage(final int type) {
        Utils.clearActivities(activity);

        new Thread(new Runnable() {
            @Override
            public void run() {
                final Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
                // The output name embeds the current millisecond time, so each compression writes
                // a new file instead of reusing the camera file.
                options.outfile = StoragePaths.getInstance().getStorageDir(activity, null) +
                        "/" + System.currentTimeMillis() + "_compress.jpg";

                // type 1 reads the ID-card path and any other value reads the hand-held path,
                // matching the request codes handled in onActivityResult.
                Tiny.getInstance().source(type == 1 ? idCardPath : handheldPath).asFile().withOptions(options).compress(new FileCallback() {
                    @Override
                    public void callback(boolean isSuccess, String outfile, Throwable t) {
                        try {
                            Thread.sleep(500);

                            // If compression fails or the file cannot be decoded, the catch
                            // dismisses loading and tells the user, and that photo stays unset.
                            Bitmap bitmap = isSuccess ? BitmapFactory.decodeFile(outfile) : null;
                            if(bitmap == null)
                                throw new IllegalStateException("compress failed");
                            //转base64数组
                            ByteArrayOutputStream bos = new ByteArrayOutputStream();
                            // The decoded bitmap is re-encoded as JPEG at quality 100, and those
                            // bytes are Base64-encoded. The bitmap itself is kept for the preview.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);

                            if(type == 1) {
                                idCardBitmap = bitmap;
                                idCardBase64 = Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
                            }else if(type == 2) {
                                handheldBitmap = bitmap;
                                handheldBase64 = Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
                            }

                            bos.flush();
                            bos.close();

                            // The done message is sent only after the fields for this type are
                            // assigned. It carries the type in arg1 for the preview update.
                            handler.sendMessage(handler.obtainMessage(compressDoneWhat, type, 0));
                        }catch (Exception e) {
                            LoadingDialogState.dismissLoading();
                            // The toast is posted through the handler so it runs on the handler's
                            // thread rather than inside the compression callback.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Utils.showToast(getResources().getString(R.string.dataError), activity);
                                }
                            });
                        }
                    }
                });

            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the last sample popup, if one was ever created.
        if (popup!=null){
            popup.dismiss();
        }
    }

    /**
     * Runs on the looper it was bound to in initLayout. compressDoneWhat updates a preview, and
     * 304 handles the upload reply.
     */
    private class HumanReviewHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case compressDoneWhat:
                    Utils.clearActivities();
                    ScreenHelper.getInstance().dpToPx(activity, (float)((ScreenHelper.getInstance().getDisplay(activity).getWidth() * 0.8)));
                    ScreenHelper.getInstance().dpToPx(activity, 186.0F);

                    // arg1 holds the type passed by compressImage. The null check skips the
                    // preview if the bitmap field was not set.
                    if(msg.arg1 == 1) {
                        if(idCardBitmap != null) {
                            binding. humanReviewIDCardCarema.setBackground(new BitmapDrawable(idCardBitmap));
                        }
                    }else if(msg.arg1 == 2){
                        if(handheldBitmap != null) {
                            binding. humanReviewHandheldCarema.setBackground(new BitmapDrawable(handheldBitmap));
                        }
                    }
                    break;

                case 304:
                    Map<String, Object> data2 = PosApi.getInstance().parseResponse(ApiMethods.authImageUpload,
                            msg.obj.toString(), true, activity);
                    // After a parsed reply the client is re-initialised first. Only in its
                    // completion callback is the name-and-ID entry screen closed, the result
                    // screen opened with "autiorozationHumanConmit" and this screen finished.
                    if (data2 != null) {
                        PosApplication.initPosClient(activity, new VoidCallback() {
                            @Override
                            public void onDone() {
                                ActivityStack.getInstance().finishActivitiesOf(HumanReviewIDCardActivity.class);

                                Intent intent = new Intent(activity, AuthorizationResultActivity.class);
                                intent.putExtra("autiorozationType", "autiorozationHumanConmit");
                                startActivity(intent);

                                finish();
                            }
                        },true);
                    }
                    break;
            }
        }
    }
}

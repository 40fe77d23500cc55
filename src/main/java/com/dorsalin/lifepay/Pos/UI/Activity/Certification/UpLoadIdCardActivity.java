/*
 * Collects two identity photos, a handheld photo and an ID card photo, and submits them with the
 * name and number received in the launching intent. A camera button stores a target path in a
 * field and opens the camera. onActivityResult maps the request code to an image type, and
 * compressAndUpload shrinks the file on a worker thread and keeps both a bitmap and a Base64
 * string per type. UploadHandler then shows the bitmap as the button background. Commit needs both
 * Base64 strings. It sends them URL-encoded, and the server reply returns through the same handler
 * as message 304.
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
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.MelleMex.Utils.ScreenHelper;
import com.MelleMex.Utils.Utils;
import com.MelleMex.Utils.popuwindowView;
import com.google.gson.Gson;
import com.dorsalin.lifepay.Pos.api.ApiMethods;
import com.dorsalin.lifepay.Pos.api.PosApi;
import com.dorsalin.lifepay.Pos.base.PosActivity;
import com.dorsalin.lifepay.Pos.callback.VoidCallback;
import com.dorsalin.lifepay.Pos.utils.NetworkChecker;
import com.dorsalin.lifepay.PosApplication;
import com.dorsalin.lifepay.R;
import com.dorsalin.lifepay.databinding.ActivityUpLoadIdCardBinding;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileCallback;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;

public class UpLoadIdCardActivity extends PosActivity implements View.OnClickListener {

  ActivityUpLoadIdCardBinding binding;
  /**
   * Filled from the "idardName" and "idardNum" extras and passed on twice: in the submit request
   * and in the intent for the next screen.
   */
  private String idCardName;
  private String idCardNum;
  private com.MelleMex.camera.CameraHelper photoHelper;
  private Handler uploadHandler;
  private Bitmap sampleBitmap;
  private Bitmap handheldBitmap;
  private Bitmap idCardFrontBitmap;
  /**
   * Only set by compressAndUpload; commit checks the handheld and front strings for blankness,
   * while sampleBase64 is only written for image type 1.
   */
  private String sampleBase64;
  private String handheldBase64;
  private String idCardFrontBase64;
  /**
   * Set when the camera is opened and read again in compressAndUpload, so the value must survive
   * until the camera result returns.
   */
  private String handheldPhotoPath;
  private String idCardFrontPhotoPath;
  private popuwindowView popupWindow;
  private String tradingCardPathSuffix = "/TradingIDCard.png";
  private String handheldPathSuffix = "/HANDHELD_IMG.png";
  private String idCardFrontPathSuffix = "/IDCARD_FONT.png";
  /**
   * Sent as msg.what once a compressed photo is stored; it must differ from 304, the response code
   * used by httpRequest on the same handler.
   */
  private final int uploadDoneWhat = 291;

  @Override protected void initLayout() {
    super.initLayout();
    binding = DataBindingUtil.setContentView(activity, R.layout.activity_up_load_id_card);

    uploadHandler = new UploadHandler();
    // The upload response comes back through this handler as message 304.
    httpRequest.setHandler(uploadHandler);
    httpRequest.setShowLoading(true);
    photoHelper = new com.MelleMex.camera.CameraHelper(activity);

    binding.titleBar.titleLeft.setOnClickListener(this);
    binding.titleBar.titleLeftView.setBackgroundResource(R.mipmap.back);
    binding.titleBar.titleTxt.setText(getResources().getString(R.string.humanReviewTitle));
    binding.humanReviewCardBack.setOnClickListener(this);
    binding.humanReviewCardBackCarema.setOnClickListener(this);
    binding.humanReviewHandheldSample.setOnClickListener(this);
    binding.humanReviewHandheldCarema.setOnClickListener(this);
    binding.humanReviewCommit.setOnClickListener(this);
    if (getIntent() == null) {
      finishOnNullExtra();
    }
    // The keys must match those the caller writes; the same keys are reused when this screen
    // forwards the values.
    idCardName = getIntent().getStringExtra("idardName");
    idCardNum = getIntent().getStringExtra("idardNum");
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.TitleLeft:
        finish();
        break;
      case R.id.humanReviewIDCardSample:
        showSamplePopup(0);
        break;
      case R.id.humanReviewHandheldSample:
        showSamplePopup(1);
        break;
      case R.id.humanReviewCardBack:
        showSamplePopup(2);
        break;
      case R.id.humanReviewHandheldCarema:
        // Request code 2 comes back unchanged as image type 2 (handheld) in onActivityResult.
        handheldPhotoPath = com.MelleMex.Utils.StoragePaths.getInstance().getStorageDir(activity, null) + handheldPathSuffix;
        photoHelper.openCamera(handheldPhotoPath, 2);
        break;
      case R.id.humanReviewCardBackCarema:
        idCardFrontPhotoPath = com.MelleMex.Utils.StoragePaths.getInstance().getStorageDir(activity, null) + idCardFrontPathSuffix;
        // Request code 6 is remapped to image type 3 in onActivityResult, which compressAndUpload
        // treats as the ID card front.
        photoHelper.openCamera(idCardFrontPhotoPath, 6);
        break;
      case R.id.humanReviewCommit:
        // Both photos are required; for example, with only the handheld photo taken, a hint toast
        // is shown and nothing is sent.
        if (Utils.isBlank(idCardFrontBase64) || Utils.isBlank(handheldBase64)) {
          Utils.showToast(getResources().getString(R.string.humanRevierHint), activity);
          return;
        }
        // The submit is only scheduled when the network check reports a connection; otherwise the
        // tap does nothing further.
        if (!NetworkChecker.isNetworkUnavailable((Context) activity)) {
          Utils.clearActivities(this);
          // Base64.DEFAULT output contains '+', '/', '=' and line breaks, which are
          // percent-escaped here so form encoding does not alter them; an encoding failure is
          // caught and shown as a data error toast.
          new Handler().postDelayed(new Runnable() {
            @Override public void run() {
              try {
                PosApi.getInstance()
                    .submitIdPhotos(httpRequest, idCardName, idCardNum, URLEncoder.encode(handheldBase64, "utf-8"),
                        URLEncoder.encode(idCardFrontBase64, "utf-8"));
              } catch (Exception e) {
                Utils.showToast(getResources().getString(R.string.dataError), activity);
              }
            }
          }, 500);
        }
        break;
    }
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    Utils.logLong("onActivityResult", "requestCode===" + requestCode + "=====resultCode=====" + resultCode + "==data=" + data);
    // -1 is Activity.RESULT_OK, so a cancelled camera leaves the stored bitmaps and strings
    // unchanged.
    if (resultCode == -1) {
      switch (requestCode) {
        case 1:
          compressAndUpload(1);
          break;
        case 2:
          compressAndUpload(2);
          break;
        case 6:
          compressAndUpload(3);
          break;
      }
    }
  }

  private void compressAndUpload(int imageType) {
    Utils.clearActivities(activity);
    // Every type except 2 reads the ID card front path, including type 1.
    String imagePath = imageType == 2 ? handheldPhotoPath : idCardFrontPhotoPath;
    new Thread(new Runnable() {
      @Override public void run() {
        Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
        // The millisecond timestamp gives each compression its own output file, so earlier results
        // are not overwritten.
        options.outfile = com.MelleMex.Utils.StoragePaths.getInstance().getStorageDir(activity, null) + "/" + System.currentTimeMillis() + "_compress.jpg";
        Tiny.getInstance().source(imagePath).asFile().withOptions(options).compress(new FileCallback() {
          @Override public void callback(boolean isSuccess, String outputFile, Throwable t) {
            try {
              Thread.sleep(500);
              // If compression produced no readable file, decodeFile returns null, and the
              // exception from the next call is handled by the catch block below.
              Bitmap bitmap = BitmapFactory.decodeFile(outputFile);
              ByteArrayOutputStream boas = new ByteArrayOutputStream();
              // Re-encodes the compressed bitmap as JPEG at quality 100 so the Base64 string is
              // built from in-memory bytes.
              bitmap.compress(Bitmap.CompressFormat.JPEG, 100, boas);
              if (imageType == 1) {
                sampleBitmap = bitmap;
                sampleBase64 = Base64.encodeToString(boas.toByteArray(), Base64.DEFAULT);
              } else if (imageType == 2) {
                handheldBitmap = bitmap;
                handheldBase64 = Base64.encodeToString(boas.toByteArray(), Base64.DEFAULT);
              } else {
                idCardFrontBitmap = bitmap;
                idCardFrontBase64 = Base64.encodeToString(boas.toByteArray(), Base64.DEFAULT);
              }
              boas.flush();
              boas.close();
              // The bitmaps are built on a worker thread. The views are updated from this handler,
              // which was created on the main thread in initLayout.
              uploadHandler.obtainMessage(uploadDoneWhat, imageType, 0).sendToTarget();
            } catch (Exception e) {
              com.MelleMex.log.ErrorLog.record();
              // The toast is posted to the main-thread handler because this callback can run off
              // the main thread.
              uploadHandler.post(new Runnable() {
                @Override public void run() {
                  Utils.showToast(getResources().getString(R.string.dataError), activity);
                }
              });
            }
          }
        });
      }
    }).start();
  }

  private void showSamplePopup(int type) {
    // -2 is WRAP_CONTENT for both dimensions, and the popup is centred on the screen.
    popupWindow = new popuwindowView(activity).setSize(-2, -2).setAnimationStyle(R.style.AnimationShowHide).anchorAtLocation(null, Gravity.CENTER);
    View layout = popupWindow.show(R.layout.activity_human_review_popuwindow);
    ImageView achievePopuWindiwImg = (ImageView) layout.findViewById(R.id.hunmanReviewPopuwindiwImg);
    // Type 0 and type 1 pick their own sample image; any other value, including the 2 used by the
    // card-back click, shows the ID card front sample.
    if (type == 0) {
      achievePopuWindiwImg.setBackgroundResource(R.mipmap.human_review_idcard);
    } else if (type == 1) {
      achievePopuWindiwImg.setBackgroundResource(R.mipmap.human_review_handhled);
    } else {
      achievePopuWindiwImg.setBackgroundResource(R.mipmap.idcard_font);
    }
    Button Confirm = (Button) layout.findViewById(R.id.hunmanReviewPopuwindiwConfirm);
    Confirm.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        popupWindow.dismiss();
      }
    });
  }

  private class UploadHandler extends Handler {
    @Override public void handleMessage(Message msg) {
      switch (msg.what) {
        // a compressed photo is ready to be shown
        case uploadDoneWhat:
          Utils.clearActivities();
          ScreenHelper.getInstance().dpToPx(activity, (float) (ScreenHelper.getInstance().getDisplay(activity).getWidth() * 0.8));
          ScreenHelper.getInstance().dpToPx(activity, 186.0F);
          if (msg.arg1 == 2) {
            if (handheldBitmap != null) {
              binding.humanReviewHandheldCarema.setBackground(new BitmapDrawable(handheldBitmap));
            }
          } else {
            binding.humanReviewCardBackCarema.setBackground(new BitmapDrawable(idCardFrontBitmap));
          }
          break;
        // server response to the photo upload
        case 304:
          // A non-null parse result is treated as a successful upload; a null result leaves the
          // user on this screen.
          if (PosApi.getInstance()
              .parseResponse(ApiMethods.authImageUpload, msg.obj.toString(), true, activity) != null) {
            // Once the client is re-initialised, any HumanReviewIDCardActivity instances are
            // closed. MegLiveConfigActivity is then opened with the name, number and commit
            // authorization type, and this screen finishes.
            PosApplication.initPosClient(activity, new VoidCallback() {
              @Override public void onDone() {
                com.MelleMex.Utils.ActivityStack.getInstance().finishActivitiesOf(HumanReviewIDCardActivity.class);
                Intent intent = new Intent(activity, MegLiveConfigActivity.class);
                intent.putExtra("autiorozationType", "autiorozationHumanConmit");
                intent.putExtra("idardName", idCardName);
                intent.putExtra("idardNum", idCardNum);
                startActivity(intent);
                finish();
              }
            }, true);
          }
          Log.d("上传结果", new Gson().toJson(msg.obj));
          break;
      }
    }
  }
}

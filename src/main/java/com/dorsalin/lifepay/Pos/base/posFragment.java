/*
 * Base fragment that gates features on the user's verification status and starts the certification
 * flow. checkAuthenticateStatus reads the cached user info; statuses 1 to 3 block and may show a
 * dialog whose confirm button calls startCertification. That first asks CameraPermissionHelper for
 * camera access, and only the granted callback reaches goToCertification. There, status 1 asks the
 * server whether face recognition is usable and FaceUseableHandler opens the matching ID-card
 * screen, while statuses 2 to 4 open the result screen.
 */
package com.dorsalin.lifepay.Pos.base;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.View;

import com.MelleMex.Http.HttpRequest;
import com.MelleMex.Utils.Utils;
import com.MelleMex.dialog.AlertDialogBuilder;
import com.selvarel.GsonHelper;
import com.dorsalin.lifepay.Pos.Bean.FaceUseableBean;
import com.dorsalin.lifepay.Pos.Bean.UserInfoBean;
import com.dorsalin.lifepay.Pos.UI.Activity.Certification.AuthorizationResultActivity;
import com.dorsalin.lifepay.Pos.UI.Activity.Certification.HumanReviewIDCardActivity;
import com.dorsalin.lifepay.Pos.UI.Activity.Certification.IdCardConfigActivity;
import com.dorsalin.lifepay.Pos.api.ApiMethods;
import com.dorsalin.lifepay.Pos.api.PosApi;
import com.dorsalin.lifepay.Pos.callback.VoidCallback;
import com.dorsalin.lifepay.PosApplication;
import com.dorsalin.lifepay.R;

import permissions.dispatcher.PermissionRequest;

import java.util.Map;

public class posFragment extends Fragment {

    /**
     * 检查认证状态
     */
    public boolean checkAuthenticateStatus(Context context, boolean isTip) {
        // Starts false, so only "4" returns true. Example: "4" gives true; "1" gives false and,
        // with isTip, the dialog; "5" gives false with no dialog.
        boolean status = false;
        UserInfoBean userInfoBean = PosApplication.getUserInfo();
        if (userInfoBean != null) {
            // A null status matches none of the string checks and leaves status false.
            String authenticateStatus = userInfoBean.getAuthenticate().getStatus();
            if ("1".equals(authenticateStatus)
                    || "2".equals(authenticateStatus)
                    || "3".equals(authenticateStatus)) {
                status = false;
                // isTip lets callers check silently; the dialog shows the server's status message.
                if (isTip)
                    showVerifyDialog(context, userInfoBean.getAuthenticate().getStatus_msg());
            } else if ("4".equals(authenticateStatus))
                status = true;
        } else {
            // No cached user info: a toast is shown and false is returned.
            Utils.showToast(context.getResources().getString(R.string.UserInfoNull), context);
        }
        return status;
    }

    /**
     * 显示验证dialog
     */
    public void showVerifyDialog(final Context context, final String message) {
        // The dialog is built only when initPosClient calls onDone, so it can appear after a
        // delay.
        PosApplication.initPosClient(context, new VoidCallback() {
            @Override
            public void onDone() {
                // The user may have left the screen before the reply came.
                if (getActivity() == null) {
                    return;
                }
                // Confirm leads into startCertification; the cancel listener does nothing of its
                // own.
                new AlertDialogBuilder(context)
                        .setTitle(context.getResources().getString(R.string.hint))
                        .setMessage(message)
                        .setConfirmButtonColor(context.getResources().getString(R.string.toVerify), R.color.essentialColor, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startCertification();
                            }
                        }).setCancelButtonColor(context.getResources().getString(R.string.cacel), R.color.essentialColor, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                }).show();
            }
        },true);
    }


    /**
     * 认证起始点
     */
    public void startCertification() {
        // Also called from replies, which may come after the user has left the screen.
        if (getActivity() == null) {
            return;
        }
        // Certification always goes through the permission check first, since goToCertification is
        // reached only from onCameraPermissionGranted.
        CameraPermissionHelper.requestCameraPermission(posFragment.this);
    }

    /**
     * 检查用户认证状态
     */
    private void goToCertification() {
        UserInfoBean userInfoBean = PosApplication.getUserInfo();
        if (userInfoBean != null) {
            // A blank status is treated as bad data and ends the flow with a toast.
            if (Utils.isBlank(userInfoBean.getAuthenticate().getStatus())) {
                Utils.showToast(getResources().getString(R.string.dataError), getActivity());
                return;
            }
            // Status 1 checks face availability, 2 to 4 show the result screen, and any other
            // value does nothing.
            switch (userInfoBean.getAuthenticate().getStatus()) {
                case "1":
                    // A new request for each call, with its own handler so the reply reaches
                    // FaceUseableHandler.
                    HttpRequest httpRequest = PosApi.createHttp(getActivity(), "application/x-www-form-urlencoded");
                    httpRequest.setHandler(new FaceUseableHandler());
                    PosApi.getInstance().requestUserProfile(httpRequest);
                    break;
                case "2":
                case "3":
                case "4":
                    Intent authorizationResultIntent = new Intent(getActivity(), AuthorizationResultActivity.class);
                    // Key and value are passed as spelled here; the receiving screen must read the
                    // same strings.
                    authorizationResultIntent.putExtra("autiorozationType","autiorozationResult");
                    startActivity(authorizationResultIntent);
                    break;
            }
        }
    }

    /**
     * 查询人脸识别是否可用
     */
    private class FaceUseableHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Only message 294 is handled. A null parse result, or a reply after the user
                // has left the screen, also ends here with no navigation.
                case 294:
                    if (getActivity() == null) {
                        break;
                    }
                    // The raw reply text is parsed under the faceUseable method name; null means
                    // no usable data.
                    Map<String, Object> data = PosApi.getInstance().parseResponse(ApiMethods.faceUseable, msg.obj.toString(), true, getActivity());
                    if (data != null) {
                        // The map is turned back into JSON so Gson can fill the bean.
                        FaceUseableBean faceUseableBean = GsonHelper.parseJson(getActivity(),
                                GsonHelper.getGson().toJson(data), FaceUseableBean.class);
                        // Only the exact string "true" opens IdCardConfigActivity; any other
                        // value, null included, opens HumanReviewIDCardActivity.
                        if ("true".equals(faceUseableBean.getFace_use_able())) {
                            startActivity(new Intent(getActivity(), IdCardConfigActivity.class));
                        } else {
                            startActivity(new Intent(getActivity(), HumanReviewIDCardActivity.class));
                        }
                    }
                    break;
            }
        }
    }


    /**
     * Called by CameraPermissionHelper once the camera is available, either at once or after the
     * system dialog.
     */
    void onCameraPermissionGranted() {
        goToCertification();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The forward is needed; without it the helper never sees the answer and certification
        // stalls.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        CameraPermissionHelper.handleRequestResult(posFragment.this, requestCode, grantResults);
    }

    /**
     * No explanation is shown: the retry runs at once, so the system dialog appears again.
     */
    void showRationale(PermissionRequest request) {

        request.proceed();
    }

    /**
     * Used both for pre-23 targets lacking the permission and for a plain denial.
     */
    void showCertificationPermissionHint() {
        Utils.showToast(getActivity().getResources().getString(R.string.certificationPermissionHint), getActivity());
    }

    /**
     * Used when the system will no longer prompt, so only a toast remains.
     */
    void showCameraPermissionDenied() {
        Utils.showToast(getResources().getString(R.string.permissionHint2), getActivity());
    }
}

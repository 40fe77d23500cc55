/*
 * Shows the outcome of identity certification on one screen, with a layout chosen by the
 * "autiorozationType" extra read in initLayout. showResult sets up one of three views: a
 * manual-review submission message, a face-check success showing the member's name and masked ID
 * number, or a view driven by the status in PosApplication.getUserInfo(). A single onClick routes
 * the title, main-button and customer-line clicks. In the status "3" case the button sends a
 * request, and AuthorizationResultHandler parses the reply to open either the face-check flow or
 * the manual-review entry screen. The customer popup is kept in a field so onDestroy can close it.
 */
package com.dorsalin.lifepay.Pos.UI.Activity.Certification;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.MelleMex.Utils.Utils;
import com.MelleMex.Utils.popuwindowView;
import com.selvarel.GsonHelper;
import com.dorsalin.lifepay.Pos.Bean.FaceUseableBean;
import com.dorsalin.lifepay.Pos.Bean.UserInfoBean;
import com.dorsalin.lifepay.Pos.api.ApiMethods;
import com.dorsalin.lifepay.Pos.api.PosApi;
import com.dorsalin.lifepay.Pos.base.PosActivity;
import com.dorsalin.lifepay.Pos.codec.PosUtils;
import com.dorsalin.lifepay.PosApplication;
import com.dorsalin.lifepay.R;
import com.dorsalin.lifepay.binding.AuthorizationResultBinding;

import java.util.Map;

public class AuthorizationResultActivity extends PosActivity implements View.OnClickListener {

    private AuthorizationResultBinding binding;

    //认证状态类型
    private String authorizationType;

    @Override
    protected void initLayout() {
        super.initLayout();
        binding = DataBindingUtil.setContentView(activity, R.layout.activity_authorization_result);

        if(getIntent() == null)
            finishOnNullExtra();

        // The key and its values are matched literally. Callers must pass exactly
        // "autiorozationType" with one of "autiorozationHumanConmit", "autiorozationFaceidConmit"
        // or "autiorozationResult". Any other non-blank value leaves the inflated layout
        // untouched.
        authorizationType = getIntent().getStringExtra("autiorozationType");
        // A blank or missing type ends the screen and returns before showResult, so showResult and
        // onClick can call equals on the field without a null check.
        if(Utils.isBlank(authorizationType)) {
            finishOnNullExtra();
            return;
        }

        showResult();
    }

    private void showResult() {
        //人审提交成功
        if(authorizationType.equals("autiorozationHumanConmit")) {
            // Both submission branches hide the right title item and give the main button the
            // finish text. onClick then simply finishes for these types, because only
            // "autiorozationResult" gets special handling there.
            binding.viewTitle1.titleRight.setVisibility(View.INVISIBLE);

            binding.authorizationResultImg.setBackgroundResource(R.mipmap.authorization_success);
            binding.authorizationResultHint1.setText(getResources().getString(R.string.authorizationResultConmintSuccess));
            binding.authorizationResultHint2.setText(getResources().getString(R.string.authorizationResultConmintSuccessHint));

            binding.authorizationResultDataLayout.setVisibility(View.GONE);
            binding.authorizationResultBtn.setVisibility(View.VISIBLE);
            binding.authorizationResultBtn.setText(getResources().getString(R.string.finish));
            binding.authorizationResultBtn.setOnClickListener(this);
            binding.authorizationResultCustomer.setVisibility(View.GONE);
        }
        //faceid提交成功
        else if(authorizationType.equals("autiorozationFaceidConmit")) {
            binding.viewTitle1.titleRight.setVisibility(View.INVISIBLE);

            binding.authorizationResultImg.setBackgroundResource(R.mipmap.authorization_success);
            binding.authorizationResultHint1.setText(getResources().getString(R.string.authorizationResultSuccess));
            binding.authorizationResultHint2.setVisibility(View.INVISIBLE);

            binding.authorizationResultDataLayout.setVisibility(View.VISIBLE);
            // Name and ID number come from the cached user info, and the ID number is masked by
            // Utils.hideData with the ID_CARD2 type before display.
            binding.authorizationResultName.setText(PosApplication.getUserInfo().getMember().getName());
            binding.authorizationResultIDCard.setText(Utils.hideData(Utils.HIDE_DATA_TYPE.ID_CARD2,PosApplication.getUserInfo().getMember().getPeople_id()));

            binding.authorizationResultBtn.setVisibility(View.VISIBLE);
            binding.authorizationResultBtn.setText(getResources().getString(R.string.finish));
            binding.authorizationResultBtn.setOnClickListener(this);
            binding.authorizationResultCustomer.setVisibility(View.GONE);
        }
        //根据认证状态判断
        else if(authorizationType.equals("autiorozationResult")) {
            // With no cached user info the method returns before any view is set, leaving the
            // layout as inflated.
            UserInfoBean userInfo = PosApplication.getUserInfo();
            if(userInfo == null)
                return;

            // Only this branch wires the back arrow; the two submission branches set no listener
            // on the title's left item.
            binding.viewTitle1.titleRight.setVisibility(View.VISIBLE);
            binding.viewTitle1.titleLeft.setOnClickListener(this);
            binding.viewTitle1.titleLeftView.setBackgroundResource(R.mipmap.back);
            binding.viewTitle1.titleTxt.setText(getResources().getString(R.string.authorizationResult));

            // Status is compared as a string. "4" shows the success image with name and masked ID
            // and hides the button, so the screen can only be left by the back arrow. Any status
            // other than "4", "3" or "2" leaves the body as inflated.
            if("4".equals(userInfo.getAuthenticate().getStatus())) {
                binding.authorizationResultImg.setBackgroundResource(R.mipmap.authorization_success);
                binding.authorizationResultHint1.setText(getResources().getString(R.string.authorizationResultSuccess));
                binding.authorizationResultHint2.setVisibility(View.INVISIBLE);

                binding.authorizationResultDataLayout.setVisibility(View.VISIBLE);
                binding.authorizationResultName.setText(PosApplication.getUserInfo().getMember().getName());
                binding.authorizationResultIDCard.setText(Utils.hideData(Utils.HIDE_DATA_TYPE.ID_CARD2,PosApplication.getUserInfo().getMember().getPeople_id()));
                binding.authorizationResultBtn.setVisibility(View.GONE);
                binding.authorizationResultCustomer.setVisibility(View.GONE);
            } else if("3".equals(userInfo.getAuthenticate().getStatus())) {
                // Status "3" shows the fail image and turns the button into a retry action.
                // onClick re-checks this same status before sending the request.
                binding.authorizationResultImg.setBackgroundResource(R.mipmap.authorization_fail);
                binding.authorizationResultHint1.setText(getResources().getString(R.string.authorizationResultFail));
                binding.authorizationResultHint2.setVisibility(View.INVISIBLE);

                binding.authorizationResultDataLayout.setVisibility(View.GONE);
                binding.authorizationResultBtn.setVisibility(View.VISIBLE);
                binding.authorizationResultBtn.setText(getResources().getString(R.string.authorizationResultFailHint));
                binding.authorizationResultBtn.setOnClickListener(this);
                binding.authorizationResultCustomer.setVisibility(View.GONE);
            } else if("2".equals(userInfo.getAuthenticate().getStatus())) {
                // Status "2" shows the in-progress image, hides the button and reveals a tappable
                // customer line that opens the call popup.
                binding.authorizationResultImg.setBackgroundResource(R.mipmap.authorization_ing);
                binding.authorizationResultHint1.setText(getResources().getString(R.string.authorizationResultIng));
                binding.authorizationResultHint2.setVisibility(View.VISIBLE);
                binding.authorizationResultHint2.setText(getResources().getString(R.string.authorizationResultIngHint));

                binding.authorizationResultDataLayout.setVisibility(View.GONE);
                binding.authorizationResultBtn.setVisibility(View.GONE);
                binding.authorizationResultCustomer.setVisibility(View.VISIBLE);

                SpannableString textColor = new SpannableString(getResources().getString(R.string.authorizationResultIngHint2)
                        + getResources().getString(R.string.customerPhone1));
                // Only the appended customer string is coloured. The span starts at the length of
                // the first string and ends at the combined length. For example, a 12-character
                // hint followed by an 11-character phone text gives a span from index 12 to 23,
                // with the end exclusive.
                textColor.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.essentialColor)),
                        getResources().getString(R.string.authorizationResultIngHint2).length(),
                        (getResources().getString(R.string.authorizationResultIngHint2) + getResources().getString(R.string.customerPhone1)).length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                binding.authorizationResultCustomer.setText(textColor);
                binding.authorizationResultCustomer.setOnClickListener(this);
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.TitleLeft:
                finish();
                break;

            case R.id.authorizationResultBtn:
                // A network request is sent only for the status-driven screen with status "3".
                // Every other case of this button closes the screen.
                if(authorizationType.equals("autiorozationResult")){
                    if(PosApplication.getUserInfo().getAuthenticate().getStatus().equals("3")) {
                        // Repeat taps are gated by isClickBusy. The handler is reassigned on the
                        // inherited httpRequest each time, so the reply reaches
                        // AuthorizationResultHandler.
                        if(!PosUtils.isClickBusy((Context) activity)) {
                            httpRequest.setHandler(new AuthorizationResultHandler());
                            PosApi.getInstance().requestUserProfile(httpRequest);
                        }
                    }else {
                        finish();
                    }
                }else {
                    finish();
                }

                break;

            case R.id.authorizationResultCustomer:
                showCustomerPopup();
                break;
        }
    }

    /**
     * Receives httpRequest replies after a retry tap. Only what 294 is handled; other messages are
     * ignored.
     */
    private class AuthorizationResultHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 294:
                    // When parseResponse yields null nothing else happens and this screen stays
                    // open.
                    Map<String, Object> data = PosApi.getInstance().parseResponse(ApiMethods.faceUseable,
                            msg.obj.toString(), true, activity);
                    if (data != null) {

                        FaceUseableBean faceUseableBean =
                                GsonHelper.parseJson(activity, GsonHelper.getGson().toJson(data),
                                        FaceUseableBean.class);

                        // The flag is compared with the exact string "true". A missing or
                        // differently cased value therefore routes to the manual-review entry
                        // screen.
                        if("true".equals(faceUseableBean.getFace_use_able())) {
                            startActivity(new Intent(activity, IdCardConfigActivity.class));
                        } else {
                            startActivity(new Intent(activity, HumanReviewIDCardActivity.class));
                        }

                        // This screen closes only after a parsed reply, leaving the chosen flow's
                        // activity in its place.
                        finish();
                    }
                    break;
            }
        }
    }

    /**
     * 是否拨打客服电话
     */
    private popuwindowView popup;
    /**
     * Builds a centred popup from its own layout. Cancel only closes it; confirm closes it, then
     * hands off to PosUtils.callCustomerService. Each call creates a new popup and overwrites the
     * field.
     */
    private void showCustomerPopup() {
        popup = new popuwindowView(activity).setSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnimationStyle(R.style.AnimationShowHide)
                .anchorAtLocation(null, Gravity.CENTER);

        View view = popup.show(R.layout.activity_authorization_result_customer);
        Button cacel = (Button) view.findViewById(R.id.authiruzationResultCustomerCacel);
        Button confirm = (Button) view.findViewById(R.id.authiruzationResultCustomerConfirm);

        cacel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                PosUtils.callCustomerService(activity);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a popup that is still showing when the activity is destroyed.
        if (popup!=null&&popup.isShowing()){
            popup.dismiss();
        }
    }
}

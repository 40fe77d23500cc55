/*
 * Receives the name and ID number from IdCardConfirmActivity and hands them to a
 * FaceLivenessController when the start button is tapped. The controller is built once in
 * initLayout with this activity and the inherited httpRequest, and it is reused for every tap. The
 * back button in the title bar finishes the screen.
 */
package com.dorsalin.lifepay.Pos.UI.Activity.Certification;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.view.View;

import com.dorsalin.lifepay.Pos.faceid.liveness.FaceLivenessController;
import com.dorsalin.lifepay.Pos.base.PosActivity;
import com.dorsalin.lifepay.Pos.codec.PosUtils;
import com.dorsalin.lifepay.R;
import com.dorsalin.lifepay.binding.ActivityMegLiveConfigBinding;

public class MegLiveConfigActivity extends PosActivity implements View.OnClickListener {

    private ActivityMegLiveConfigBinding binding;
    private String idCardName;
    private String idCardNum;
    private FaceLivenessController verifier;

    @Override
    protected void initLayout() {

        super.initLayout();
        binding = DataBindingUtil.setContentView(activity, R.layout.activity_meg_live_config);
        binding.viewTitle.titleLeft.setOnClickListener(this);
        binding.viewTitle.titleLeftView.setBackgroundResource(R.mipmap.back);
        binding.viewTitle.titleTxt.setText(getResources().getString(R.string.MegLive));

        binding.MegLiveConfigBtn.setOnClickListener(this);

        if (getIntent() == null) {
            finish();
        }

        // Read with IdCardConfirmActivity's key constants, so both screens must keep using the
        // same constants.
        idCardName = getIntent().getStringExtra(IdCardConfirmActivity.EXTRA_IDCARD_NAME);
        idCardNum = getIntent().getStringExtra(IdCardConfirmActivity.EXTRA_IDCARD_NUM);
        verifier = new FaceLivenessController(activity, httpRequest);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.TitleLeft:
                finish();
                break;
            case R.id.MegLiveConfigBtn:
                // The tap is ignored while PosUtils.isClickBusy reports busy, or while verifier
                // has not been built yet.
                if (!PosUtils.isClickBusy((Context) activity) && verifier != null) {
                    verifier.start(idCardName, idCardNum);
                }
                break;
        }
    }
}

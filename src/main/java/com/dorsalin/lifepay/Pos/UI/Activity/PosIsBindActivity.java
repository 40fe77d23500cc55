/*
 * Shows the card machine that is currently bound, read from the POS data stored in PosApplication,
 * and offers a button that opens the binding-type chooser to replace it. The bound info is filled
 * in onResume, not in initLayout, so it is refreshed each time the user comes back to this screen,
 * for example after binding another device.
 */
package com.dorsalin.lifepay.Pos.UI.Activity;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.view.View;

import com.MelleMex.Utils.Utils;
import com.welvevia.method.PosCardType;
import com.dorsalin.lifepay.Pos.Bean.PosDataInfoBean;
import com.dorsalin.lifepay.Pos.base.PosActivity;
import com.dorsalin.lifepay.PosApplication;
import com.dorsalin.lifepay.R;
import com.dorsalin.lifepay.binding.ActivityPosIsBindBinding;

/**
 * 已绑定的 POS
 */
public class PosIsBindActivity extends PosActivity implements View.OnClickListener {
    private ActivityPosIsBindBinding binding;

    @Override
    protected void initLayout() {
        super.initLayout();

        binding = DataBindingUtil.setContentView(activity, R.layout.activity_pos_is_bind);

        binding.viewTitle.titleLeft.setOnClickListener(this);
        binding.viewTitle.titleLeftView.setBackgroundResource(R.mipmap.back);
        binding.viewTitle.titleTxt.setText(getResources().getString(R.string.posIsBind));

        binding.posIsBindReplace.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.TitleLeft:
                finish();
                break;
            case R.id.posIsBindReplace:

                startActivity(new Intent(activity, PosSeleteTypeActivity.class));
                break;
            default:
                break;
        }
    }

    private void showBindInfo() {
        // With no stored POS data nothing is filled in, and the layout's default content remains.
        if (PosApplication.getPosDataInfo() != null) {
            PosDataInfoBean posDataInfoBean = PosApplication.getPosDataInfo();
            PosDataInfoBean deviceInfo = posDataInfoBean;
            if (deviceInfo == null) {
                Utils.showToast(getResources().getString(R.string.ErrorCardMachine), activity);
                return;
            }

            // The audio type and the three Bluetooth types each get their own image and hint; any
            // other type leaves those two views unchanged but still shows the KSN.
            if (deviceInfo.getDeviceType() == PosCardType.XDL_AUDIO) {
                //音频设备
                binding.posIsBindImg.setBackgroundResource(R.mipmap.pos_audio);
                binding.posIsBindHint.setText(getResources().getString(R.string.posIsBindAudio));
            } else if (deviceInfo.getDeviceType() == PosCardType.XDL_BLUETOOCH ||
                    deviceInfo.getDeviceType() == PosCardType.TY_BLUETOOCH ||
                    deviceInfo.getDeviceType() == PosCardType.DL_BLUETOOCH) {
                //蓝牙设备
                binding.posIsBindImg.setBackgroundResource(R.mipmap.pos_bluetooch);
                binding.posIsBindHint.setText(getResources().getString(R.string.posIsBindBluettoch));
            }
            // Concatenating with an empty string turns the KSN into text, whatever its declared
            // type.
            binding.posIsBindNo.setText("" + deviceInfo.getDevice_ksn());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        showBindInfo();
    }
}

/*
 * Lets the user choose how to bind a card machine, over Bluetooth or over audio. The Bluetooth
 * path registers this activity with tyDisConnectSlowDealReceiver and waits for its onDisconnected
 * callback before opening the Bluetooth binding screen. The audio path goes through
 * AudioPermissionHelper, which also receives the permission result forwarded from here.
 */
package com.dorsalin.lifepay.Pos.UI.Activity;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.view.View;

import com.welvevia.method.tyDisConnectSlowDealReceiver;
import com.dorsalin.lifepay.Pos.base.PosActivity;
import com.dorsalin.lifepay.Pos.codec.LocationUtils;
import com.dorsalin.lifepay.R;
import com.dorsalin.lifepay.binding.ActivityPosSeleteTypeBinding;

import permissions.dispatcher.PermissionRequest;

/**
 * pos 绑定方式选择
 */
public class PosSeleteTypeActivity extends PosActivity implements View.OnClickListener, com.welvevia.method.tyDisConnectSlowDealReceiver.DisconnectCallback {
    private ActivityPosSeleteTypeBinding binding;

    /**
     * Set by the Bluetooth button and cleared by the first onDisconnected that acts on it, so one
     * tap opens the binding screen at most once.
     */
    private boolean waitingBluetooth;
    /**
     * True only between onResume and onPause, so a callback that arrives while the screen is
     * hidden starts no activity.
     */
    private boolean resumed;

    @Override
    protected void initLayout() {
        super.initLayout();
        binding = DataBindingUtil.setContentView(activity, R.layout.activity_pos_selete_type);

        binding.viewTitle.titleLeft.setOnClickListener(this);
        binding.viewTitle.titleLeftView.setBackgroundResource(R.mipmap.back);

        binding.viewTitle.titleTxt.setText(getResources().getString(R.string.posBindTo));

        binding.posSeleteTypeBluetooch.setOnClickListener(this);
        binding.posSeleteTypeAudio.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.TitleLeft:
                finish();
                break;
            case R.id.posSeleteTypeBluetooch:// 蓝牙
                waitingBluetooth = true;
                tyDisConnectSlowDealReceiver.setup(activity, this);
                break;
            case R.id.posSeleteTypeAudio:// 音频
                AudioPermissionHelper.checkPermissions(this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDisconnected() {
        if (!resumed || !waitingBluetooth)
            return;

        waitingBluetooth = false;

        // waitingBluetooth is already cleared at this point, so when location is off the user must
        // tap the Bluetooth button again.
        if (!LocationUtils.checkLocationEnabled(activity))
            return;

        startActivity(new Intent(activity, BindCardBluetoochActivity.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    void openAudioActivity() {
        startActivity(new Intent(activity, AudioActivity.class));
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AudioPermissionHelper.handlePermissionResult(this, requestCode, grantResults);
    }

    /**
     * Continues the permission request at once, without showing a rationale to the user.
     */
    void dispatchCallback(PermissionRequest rationale) {
        rationale.proceed();
    }

    void onPermissionDenied() {
    }

    void onPermissionNeverAsk() {
    }
}

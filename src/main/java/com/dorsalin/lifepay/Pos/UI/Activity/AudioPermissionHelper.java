/*
 * Drives the runtime permission flow for recording audio and changing audio settings on
 * PosSeleteTypeActivity. checkPermissions takes one of three paths: it opens the audio screen at
 * once, hands the activity a rationale callback, or asks the system with request code 4. The
 * system's answer comes back through handlePermissionResult, which acts only when it sees that
 * same code 4. When the activity calls proceed on the rationale callback, it re-issues the same
 * request with the same code.
 */
package com.dorsalin.lifepay.Pos.UI.Activity;

import android.Manifest;
import android.content.Context;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permission.util.PermissionChecker;
import permissions.dispatcher.PermissionRequest;

final class AudioPermissionHelper {

    private static final String[] AUDIO_PERMISSIONS = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.MODIFY_AUDIO_SETTINGS
    };

    static void checkPermissions(PosSeleteTypeActivity activity) {
        if (PermissionChecker.hasSelfPermissions((Context) activity, AUDIO_PERMISSIONS)) {
            // 已经赋予权限
            activity.openAudioActivity();
        } else if (PermissionChecker.shouldShowRationale(activity, AUDIO_PERMISSIONS)) {
            // 判断用户是否点击过权限申请(禁止后不再询问)的
            activity.dispatchCallback(new AudioPermissionCallback(activity));
        } else {
            // 申请权限
            ActivityCompat.requestPermissions(activity, AUDIO_PERMISSIONS, 4);
        }
    }

    static void handlePermissionResult(PosSeleteTypeActivity activity, int requestCode,
                                       int[] grantResults) {
        switch (requestCode) {
            case 4:
                // Apps targeting below API 23 get no real runtime grant, so the grant array is not
                // relied on and the permissions actually held are checked instead.
                if (PermissionChecker.getTargetSdkVersion(activity) < 23 && !PermissionChecker.hasSelfPermissions((Context) activity, AUDIO_PERMISSIONS)) {
                    activity.onPermissionDenied();
                } else if (PermissionChecker.verifyPermissions(grantResults)) {
                    activity.openAudioActivity();
                } else if (!PermissionChecker.shouldShowRationale(activity, AUDIO_PERMISSIONS)) {
                    activity.onPermissionNeverAsk();
                } else {
                    activity.onPermissionDenied();
                }
                break;
            default:
                break;
        }
    }

    private static final class AudioPermissionCallback implements PermissionRequest {

        private final WeakReference<PosSeleteTypeActivity> activityRef;

        private AudioPermissionCallback(PosSeleteTypeActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        /**
         * The callback holds only a weak reference to the activity. If the activity has been
         * collected by the time proceed runs, no request is made.
         */
        @Override
        public void proceed() {
            PosSeleteTypeActivity activity = activityRef.get();
            if (activity != null) {
                ActivityCompat.requestPermissions(activity, AUDIO_PERMISSIONS, 4);
            }
        }
    }
}

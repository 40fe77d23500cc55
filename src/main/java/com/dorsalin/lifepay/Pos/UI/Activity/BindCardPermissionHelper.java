/*
 * Runs the runtime permission flow for Bluetooth, Bluetooth admin and coarse location before
 * BindCardBluetoochActivity starts scanning. checkPermissions starts the scan directly when the
 * permissions are held. When a rationale should be shown, it passes the activity a callback;
 * otherwise it requests the permissions with code 1. handlePermissionResult answers the code 1
 * reply either by scanning or by one of two denial messages. The callback keeps only a weak
 * reference, so if the activity is gone when proceed runs, nothing is requested.
 */
package com.dorsalin.lifepay.Pos.UI.Activity;

import android.Manifest;
import android.content.Context;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permission.util.PermissionChecker;
import permissions.dispatcher.PermissionRequest;

final class BindCardPermissionHelper {

    private static final String[] BLUETOOTH_PERMISSIONS = {
            Manifest.permission.BLUETOOTH,
            Manifest.permission.BLUETOOTH_ADMIN,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    static void checkPermissions(BindCardBluetoochActivity bindCardBluetoochActivity) {
        if (PermissionChecker.hasSelfPermissions((Context) bindCardBluetoochActivity, BLUETOOTH_PERMISSIONS)) {
            // 已经赋予权限
            bindCardBluetoochActivity.startScanning();
        } else if (PermissionChecker.shouldShowRationale(bindCardBluetoochActivity, BLUETOOTH_PERMISSIONS)) {
            // 判断用户是否点击过权限申请(禁止后不再询问)的
            bindCardBluetoochActivity.proceedPermission(new BindCardPermissionCallback(bindCardBluetoochActivity));
        } else {
            // 申请权限
            ActivityCompat.requestPermissions(bindCardBluetoochActivity, BLUETOOTH_PERMISSIONS, 1);
        }
    }

    static void handlePermissionResult(BindCardBluetoochActivity activity, int requestCode,
                                       int[] grantResults) {
        switch (requestCode) {
            case 1:
                // For a target below API 23 the grant array is not trusted; the permissions really
                // held decide whether the scan may start.
                if (PermissionChecker.getTargetSdkVersion(activity) < 23 && !PermissionChecker.hasSelfPermissions((Context) activity, BLUETOOTH_PERMISSIONS)) {
                    activity.showBindPermissionDenied();
                } else if (PermissionChecker.verifyPermissions(grantResults)) {
                    activity.startScanning();
                } else if (!PermissionChecker.shouldShowRationale(activity, BLUETOOTH_PERMISSIONS)) {
                    activity.showPermissionDenied();
                } else {
                    activity.showBindPermissionDenied();
                }
                break;
            default:
                break;
        }
    }

    private static final class BindCardPermissionCallback implements PermissionRequest {

        private final WeakReference<BindCardBluetoochActivity> activityRef;

        private BindCardPermissionCallback(BindCardBluetoochActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void proceed() {
            BindCardBluetoochActivity activity = activityRef.get();
            if (activity != null) {
                ActivityCompat.requestPermissions(activity, BLUETOOTH_PERMISSIONS, 1);
            }
        }
    }
}

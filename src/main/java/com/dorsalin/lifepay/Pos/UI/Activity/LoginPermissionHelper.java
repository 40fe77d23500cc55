/*
 * Handles the reply to request code 2 for location, phone state and storage permissions on
 * LoginActivity. Only a full grant continues, by calling checkPermission on the activity again.
 * Every other outcome ends in onPermissionDenied, including an app targeting below API 23 that
 * still lacks the permissions. Replies with other request codes are ignored.
 */
package com.dorsalin.lifepay.Pos.UI.Activity;

import android.Manifest;
import android.content.Context;

import permission.util.PermissionChecker;

final class LoginPermissionHelper {

    private static final String[] LOGIN_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    static void handlePermissionResult(LoginActivity activity, int requestCode,
                                       int[] grantResults) {
        switch (requestCode) {
            case 2:
                if (PermissionChecker.getTargetSdkVersion(activity) < 23 && !PermissionChecker.hasSelfPermissions((Context) activity, LOGIN_PERMISSIONS)) {
                    activity.onPermissionDenied();
                } else if (PermissionChecker.verifyPermissions(grantResults)) {
                    activity.checkPermission();
                } else if (!PermissionChecker.shouldShowRationale(activity, LOGIN_PERMISSIONS)) {
                    activity.onPermissionDenied();
                } else {
                    activity.onPermissionDenied();
                }
                break;
            default:
                break;
        }
    }
}

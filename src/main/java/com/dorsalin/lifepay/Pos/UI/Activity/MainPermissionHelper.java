/*
 * Handles the reply to MainActivity's request code 3 for location, phone state and storage
 * permissions. A full grant moves on to checkBluetoothPermission, so that check runs only after
 * this grant. A denial the user asked never to see again shows showPermissionHint2. A plain
 * denial, or a target below API 23 that still lacks the permissions, shows showPermissionHint1.
 */
package com.dorsalin.lifepay.Pos.UI.Activity;

import android.Manifest;
import android.content.Context;

import permission.util.PermissionChecker;

final class MainPermissionHelper {

    private static final String[] MAIN_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    static void handlePermissionResult(MainActivity activity, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 3:
                if (PermissionChecker.getTargetSdkVersion(activity) < 23 && !PermissionChecker.hasSelfPermissions((Context) activity, MAIN_PERMISSIONS)) {
                    activity.showPermissionHint1();
                } else if (PermissionChecker.verifyPermissions(grantResults)) {
                    activity.checkBluetoothPermission();
                } else if (!PermissionChecker.shouldShowRationale(activity, MAIN_PERMISSIONS)) {
                    activity.showPermissionHint2();
                } else {
                    activity.showPermissionHint1();
                }
                break;
            default:
                break;
        }
    }
}

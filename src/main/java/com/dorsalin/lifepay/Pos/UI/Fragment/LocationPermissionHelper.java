/*
 * Gates FragmentHome's certification step on fine location permission. requestLocation calls
 * goToCertification at once if the permission is already held; otherwise it asks through the
 * fragment with request code 5. handlePermissionResult, fed from the fragment's permission
 * callback, handles only that code and either proceeds or shows the location tip.
 */
package com.dorsalin.lifepay.Pos.UI.Fragment;

import permissions.dispatcher.PermissionUtils;

import android.Manifest;
import android.content.Context;

final class LocationPermissionHelper {

    private static final String[] locationPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};

    static void requestLocation(FragmentHome target) {
        if (PermissionUtils.hasSelfPermissions((Context) target.getActivity(), locationPermissions)) {
            // check permission success
            target.goToCertification();
            return;
        }

        // check permission failed
        target.requestPermissions(locationPermissions, 5);
    }

    static void handlePermissionResult(FragmentHome target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 5:
                // Below target SDK 23 the grant results are not relied on; the current permission
                // state is checked instead, and a missing permission shows the tip.
                if (PermissionUtils.getTargetSdkVersion(target.getActivity()) < 23 && !PermissionUtils.hasSelfPermissions((Context) target.getActivity(), locationPermissions)) {
                    target.showLocationPermissionTip();
                    return;
                }

                // Proceeds only if verifyPermissions accepts the grant results; otherwise the tip
                // is shown.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.goToCertification();
                } else {
                    target.showLocationPermissionTip();
                }
                break;
        }
    }
}

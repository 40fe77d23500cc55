/*
 * Runs the camera permission check for posFragment. requestCameraPermission continues at once if
 * the permission is held, retries through the fragment's rationale hook, or asks the system with
 * request code 0. handleRequestResult then turns the answer for code 0 into one of the fragment's
 * callbacks. Both use the single-entry cameraPermissions array, and the fragment must forward its
 * onRequestPermissionsResult here or the flow never finishes.
 */
package com.dorsalin.lifepay.Pos.base;

import permissions.dispatcher.PermissionUtils;

import android.Manifest;
import android.content.Context;

import permissions.dispatcher.PermissionRequest;

import java.lang.ref.WeakReference;

/**
 * 相机权限
 */
final class CameraPermissionHelper {
    private static final String[] cameraPermissions =
            {Manifest.permission.CAMERA};

    /**
     * 相机权限请求
     */
    static void requestCameraPermission(posFragment fragment) {
        // Already granted, so no dialog is shown and certification goes on at once.
        if (PermissionUtils.hasSelfPermissions((Context) fragment.getActivity(), cameraPermissions)) {
            fragment.onCameraPermissionGranted();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(fragment.getActivity(), cameraPermissions)) {
            // Denied before, so the fragment gets a retry object; posFragment.showRationale calls
            // proceed right away.
            fragment.showRationale(new RetryPermissionRequest(fragment));
        } else {
            // Code 0 is the only code handleRequestResult reacts to, so a change here must be
            // matched in its case.
            fragment.requestPermissions(cameraPermissions, 0);
        }
    }

    /**
     * 处理权限请求结果
     */
    static void handleRequestResult(posFragment fragment, int requestCode, int[] grantResults) {
        // Any other request code falls through with no callback at all.
        switch (requestCode) {
            case 0:
                // Apps targeting below API 23 are granted permissions at install time, so
                // grantResults are ignored; the live check decides, and a missing permission only
                // shows the hint.
                if (PermissionUtils.getTargetSdkVersion(fragment.getActivity()) < 23 && !PermissionUtils.hasSelfPermissions((Context) fragment.getActivity(), cameraPermissions)) {
                    fragment.showCertificationPermissionHint();
                    break;
                } else if (PermissionUtils.verifyPermissions(grantResults)) {
                    fragment.onCameraPermissionGranted();
                    break;
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(fragment.getActivity(), cameraPermissions)) {
                    fragment.showCameraPermissionDenied();
                } else {
                    // A plain denial where asking again is still possible.
                    fragment.showCertificationPermissionHint();
                }
        }
    }

    /**
     * 再次申请权限请求
     */
    private static final class RetryPermissionRequest implements PermissionRequest {
        /**
         * The reference is weak so a pending retry does not keep a closed fragment alive. If the
         * fragment has been collected, proceed() does nothing.
         */
        private final WeakReference<posFragment> fragmentRef;

        private RetryPermissionRequest(posFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void proceed() {
            posFragment fragment = this.fragmentRef.get();
            if (fragment != null) {
                // Uses code 0 again, so the answer comes back through handleRequestResult like the
                // first request.
                fragment.requestPermissions(cameraPermissions, 0);
            }
        }
    }
}

/*
 * Starts an APK update from a download URL: a blank URL returns at once, and a blank title is
 * replaced by a default. context must be an Activity, since it is cast for the update check. When
 * downloading is unavailable, the helper's fallback runs instead of the download.
 */
package com.quaviro.updateapk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

public class UpdateApkLauncher {
    public static void startUpdate(Context context, String downloadUrl, String title) {
        if (TextUtils.isEmpty(downloadUrl)) {
            return;
        }

        if (TextUtils.isEmpty(title)) {
            title = "下载更新";
        }
        if (UpdateApkHelper.canUpdate((Activity) context)) {
            if (UpdateApkHelper.canDownload(context)) {
                UpdateApkHelper.startDownload(context, downloadUrl, title);
            } else {
                UpdateApkHelper.onDownloadUnavailable(context);
            }
        }
    }
}

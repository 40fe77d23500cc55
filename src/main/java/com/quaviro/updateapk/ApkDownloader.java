/*
 * Downloads an APK through the system download manager and later opens it for install. getInstance
 * keeps one shared object that holds the application context. download queues the file into the
 * app's external files folder and records its path, and install opens that recorded path, so
 * download must be called before install. install does not check that the download has finished.
 */
package com.quaviro.updateapk;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.File;

public class ApkDownloader {
    private static ApkDownloader instance;

    private DownloadManager downloadManager;
    private Context appContext;

    private String apkPath;

    private ApkDownloader(Context context) {
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        appContext = context.getApplicationContext();
    }

    /**
     * Once the first instance exists, the context passed on later calls is ignored.
     */
    public static ApkDownloader getInstance(Context context) {
        if (instance == null) {
            instance = new ApkDownloader(context);
        }

        return instance;
    }

    public long download(String url, String title, String description) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
            | DownloadManager.Request.NETWORK_MOBILE);
        request.setAllowedOverRoaming(false);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        // A millisecond-timestamp name keeps each download in a separate file, but only the latest
        // path is kept in apkPath.
        File file = new File(appContext.getExternalFilesDir("UpdateApkFile"),System.currentTimeMillis()+".apk");
        apkPath = file.getPath();
        request.setDestinationUri(Uri.fromFile(file));
        request.setTitle(title);
        request.setDescription(description);

        // The MIME type follows the URL's file extension; a URL without a known extension gives a
        // null type.
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        MimeTypeMap map = MimeTypeMap.getSingleton();
        String mimeString = map.getMimeTypeFromExtension(extension);
        request.setMimeType(mimeString);

        // Returns the download id, or 0 when no download manager was obtained.
        return downloadManager == null ? 0 : downloadManager.enqueue(request);
    }

    public void install() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                intent.setDataAndType(Uri.fromFile(new File(apkPath))
                        , "application/vnd.android.package-archive");
            } else {
                // From Android 7.0 on, the file must be shared through a content URI
                Uri contentUri;
                // The authority is the package name plus ".fileProvider" and must match a
                // FileProvider declared with that authority.
                contentUri = FileProvider
                        .getUriForFile(appContext, appContext.getPackageName() + ".fileProvider", new File(apkPath));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            }
            appContext.startActivity(intent);
        } catch (Exception e) {
            // Any failure, including a null apkPath or a missing provider, falls back to this
            // toast.
            Toast.makeText(appContext, "请前往应用市场更新.", Toast.LENGTH_SHORT).show();
        }
    }
}

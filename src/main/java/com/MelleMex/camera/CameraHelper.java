// Camera helper: takes a photo with the system camera into the given file, shared through the
// app's FileProvider.
package com.MelleMex.camera;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

public class CameraHelper {
    private final Activity activity;

    public CameraHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Opens the camera; the result arrives in onActivityResult with requestCode, the photo in outPath.
     */
    public void openCamera(String outPath, int requestCode) {
        File file = new File(outPath);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileProvider", file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }
}

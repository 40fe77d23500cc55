package com.MelleMex.Utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;

public class StoragePaths {

  /**
    * Singleton object.
    */
  private static class StoragePathsHolder {
    private static StoragePaths INSTANCE = new StoragePaths();
  }

  /**
    * Get singleton object.
    * @return StoragePaths
    */
  public static StoragePaths getInstance() {
    return StoragePathsHolder.INSTANCE;
  }

  @TargetApi(Build.VERSION_CODES.GINGERBREAD)
  private static boolean isExternalRemovable() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
      return Environment.isExternalStorageRemovable();
    }
    // Before Gingerbread storage counts as removable, so availability then rests on the mount
    // state alone.
    return true;
  }

  /**
    * Get multi-purpose cache path base on files dir.
    *
    * @param context
    *            The context to use.
    * @param dir
    *            the sub dir name.
    * @return The cache dir.
    */
  public String getStorageDir(Context context, String dir) {
    // Non-removable external storage counts as available even when it is not reported as mounted.
    boolean externalStorageAvailable = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !isExternalRemovable();
    String cachePath;
    if (externalStorageAvailable) {
      // getExternalFilesDir returns null when shared storage cannot be used, hence the internal
      // fallback.
      File fileDir = context.getExternalFilesDir(dir);
      if (fileDir != null) {
        cachePath = fileDir.getPath();
      } else {
        // External storage is not available, use internal storage instead.
        cachePath = context.getFilesDir().getPath();
      }
    } else {
      // Internal storage.
      cachePath = context.getFilesDir().getPath();
    }
    return cachePath;
  }
}

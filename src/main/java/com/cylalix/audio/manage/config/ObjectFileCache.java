/*
 * Saves and loads one Java-serialized object per cache name, as a file in the app-private
 * "AUDIO_SDK_CONFIGS" directory obtained from Context.getDir. saveObject replaces any existing
 * file of that name. loadObject returns null when the name is empty, the file is missing, or
 * reading fails. Both methods build the file path from getConfigDir, and I/O or class errors are
 * printed rather than thrown.
 */
package com.cylalix.audio.manage.config;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ObjectFileCache {

    /**
     * Nothing is written for a null object or an empty or null name. writeObject needs a
     * Serializable object, otherwise the resulting IOException is only printed.
     */
    public static void saveObject(Context mContext, Object obj, String cacheName) {
        if (obj != null && cacheName != null && !cacheName.equals("")) {
            File file = new File(getConfigDir(mContext) + "/" + cacheName);
            // An existing file is removed first so the new file holds only this object.
            if (file.exists()) {
                file.delete();
            }

            ObjectOutputStream objOut = null;
            try {
                file.createNewFile();
                FileOutputStream fileOut = new FileOutputStream(file);
                objOut = new ObjectOutputStream(fileOut);
                objOut.writeObject(obj);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (objOut != null) {
                    try {
                        // Closing the object stream also closes the FileOutputStream under it.
                        objOut.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public static Object loadObject(Context mContext, String cacheName) {
        if (cacheName != null && !cacheName.equals("")) {
            Object obj = null;
            File file = new File(getConfigDir(mContext) + "/" + cacheName);

            if (file.exists()) {

                ObjectInputStream objIn = null;
                FileInputStream fileIn = null;
                try {
                    fileIn = new FileInputStream(file);
                    objIn = new ObjectInputStream(fileIn);
                    obj = objIn.readObject();
                    // A null deserialized value falls through to the final return, the same result
                    // as a missing file.
                    if (obj != null) {
                        return obj;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    // Closing objIn also closes fileIn, so fileIn is closed directly only when the
                    // ObjectInputStream could not be built.
                    if (objIn != null) {
                        try {
                            objIn.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else if (fileIn != null) {
                        try {
                            fileIn.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * 查找本应用的数据目录是否存在
     */
    public static boolean hasConfigDir(Context mContext) {
        // Context.getDir creates the directory when it is absent, so this normally returns true.
        File file = mContext.getDir("AUDIO_SDK_CONFIGS", Context.MODE_PRIVATE);
        if (file != null && file.exists() && file.isDirectory()) {
            return true;
        }
        return false;
    }

    /**
     * 创建本应用的数据存放目录
     *
     * @return 目录路径，不可用时为null
     */
    public static String getConfigDir(Context mContext) {
        // Same directory as hasConfigDir. The returned path is joined with "/" and the cache name
        // by saveObject and loadObject, and null is returned when it is not a usable directory.
        File file = mContext.getDir("AUDIO_SDK_CONFIGS", Context.MODE_PRIVATE);
        if (file != null && file.exists() && file.isDirectory()) {
            return file.getPath();
        }
        return null;
    }
}

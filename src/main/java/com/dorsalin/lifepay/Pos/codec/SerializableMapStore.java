/*
 * Keeps the bound POS as one serialized object file named PosDataInfo through ObjectFileCache,
 * always using the application context. getPosData loads the file and casts it, savePosData writes
 * it, and clear deletes the file from ObjectFileCache's config directory.
 */
package com.dorsalin.lifepay.Pos.codec;

import com.cylalix.audio.manage.config.ObjectFileCache;
import com.dorsalin.lifepay.Pos.Bean.PosDataInfoBean;
import com.dorsalin.lifepay.PosApplication;

import java.io.File;

/**
 * Keeps the bound POS (a Serializable PosDataInfoBean) as an ObjectFileCache file.
 */
public class SerializableMapStore {
    private static final String FILE_NAME = "PosDataInfo";

    /**
     * 读取本地保存的POS信息, 没有时返回 null
     */
    public static PosDataInfoBean getPosData() {
        return (PosDataInfoBean) ObjectFileCache.loadObject(PosApplication.appContext, FILE_NAME);
    }

    /**
     * 保存POS信息
     */
    public static void savePosData(PosDataInfoBean posData) {
        ObjectFileCache.saveObject(PosApplication.appContext, posData, FILE_NAME);
    }

    /**
     * 清除POS信息
     */
    public static void clear() {
        // Deletes the file by path, which relies on saveObject storing it in getConfigDir under
        // FILE_NAME. The boolean result is ignored, so a missing file does not raise an error.
        new File(ObjectFileCache.getConfigDir(PosApplication.appContext), FILE_NAME).delete();
    }
}

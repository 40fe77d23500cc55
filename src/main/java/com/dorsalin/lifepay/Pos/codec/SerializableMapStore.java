package com.dorsalin.lifepay.Pos.codec;

import com.dorsalin.lifepay.Pos.Bean.PosDataInfoBean;
import com.dorsalin.lifepay.PosApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps the bound POS (a Serializable PosDataInfoBean) in a file of the app's private storage.
 */
public class SerializableMapStore {
    private static final String FILE_NAME = "PosDataInfo";

    private static File getFile() {
        return new File(PosApplication.appContext.getFilesDir(), FILE_NAME);
    }

    /**
     * 读取本地保存的POS信息, 没有时返回 null
     */
    public static PosDataInfoBean getPosData() {
        File file = getFile();
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return (PosDataInfoBean) in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 保存POS信息
     */
    public static void savePosData(PosDataInfoBean posData) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(getFile()))) {
            out.writeObject(posData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除POS信息
     */
    public static void clear() {
        getFile().delete();
    }
}

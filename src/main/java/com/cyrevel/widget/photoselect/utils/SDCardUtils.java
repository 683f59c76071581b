/*
 * Checks whether external storage is mounted and creates folders on it; createFolder needs mounted
 * storage before it creates anything.
 */
package com.cyrevel.widget.photoselect.utils;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * - 管理sd卡
 */
public class SDCardUtils {
    /**
     * 创建文件夹
     *
     * @param path
     * @return
     */
    public static boolean createFolder(String path) throws IOException {
        // Unmounted storage returns false without touching the file system.
        if (!isSDCardMounted()) {
            return false;
        }
        boolean isSuccess = true;
        File file = new File(path);
        // 判断顾文件夹是否已经存在
        if (!file.exists()) {
            // mkdirs also creates any missing parent folders; a path that already exists returns
            // true.
            isSuccess = file.mkdirs();
        }
        return isSuccess;
    }

    /**
     * 判断Sdcard是否安装
     */
    public static boolean isSDCardMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
}

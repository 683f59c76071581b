/*
 * Fixed storage locations under the external storage root: an imageSelect folder and its ImgCache
 * subfolder.
 */
package com.cyrevel.widget.photoselect.core;

import android.os.Environment;

/**
 * - SD卡储存路径.
 */
public class SDCardStoragePath {
    /**
     * Read once when the class loads, so the three paths never change afterwards.
     */
    private static final String DEFAULT_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath();//获取根目录
    /**
     * 存储文件夹
     */
    public static final String DEFAULT_FOLDER_PATH = DEFAULT_ROOT + "/imageSelect";

    public static final String DEFAULT_IMAGE_CACHE_PATH = DEFAULT_FOLDER_PATH + "/ImgCache";
}

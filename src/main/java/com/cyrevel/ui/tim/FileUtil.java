/*
 * Static helpers over a "chat" folder in the app cache directory. They build paths for cached
 * files, write a downscaled JPEG copy of an image for upload, and put an image's pixel size into a
 * chat message body. getCacheDir creates the folder when it is absent, and each helper uses that
 * folder.
 */
package com.cyrevel.ui.tim;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.ui.imui.ChatBodyModel;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 聊天文件工具：缓存目录、图片缩略图（上传用）、图片宽高。
 */
public class FileUtil {

    /** 缩略图最长边 */
    private static final int THUMB_MAX = 1280;

    private FileUtil() {
    }

    private static File getCacheDir() {
        File dir = new File(DoctorApplication.getInstance().getCacheDir(), "chat");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 缓存文件的完整路径
     */
    public static String getCacheFilePath(String fileName) {
        return new File(getCacheDir(), fileName).getAbsolutePath();
    }

    public static boolean isCacheFileExist(String fileName) {
        return new File(getCacheFilePath(fileName)).exists();
    }

    /**
     * 生成上传用的缩略图（最长边不超过 1280，JPEG），返回缩略图路径；失败时返回原路径
     */
    public static String getThumb(String path) {
        // Each early exit and each failure returns the input path unchanged, so a null path comes
        // back as null.
        if (path == null || !new File(path).exists()) {
            return path;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return path;
        }
        int sample = 1;
        // Doubles the sample size until the longest side fits. A 4000x3000 photo goes 4000, then
        // 2000, then 1000, so sample ends at 4 and the bitmap decodes at about 1000x750.
        while (Math.max(options.outWidth, options.outHeight) / sample > THUMB_MAX) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return path;
        }
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        // The timestamp keeps repeated thumbnails of one file apart, e.g. photo.png becomes
        // thumb_photo_<millis>.jpg.
        File thumb = new File(getCacheDir(), "thumb_" + (dot > 0 ? name.substring(0, dot) : name) + "_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(thumb);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            return thumb.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return path;
        } finally {
            // Runs on every exit from the try, after compress is done with the bitmap.
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * 把图片宽高写入消息体（dataStr 的 imgW / imgH），接收方据此预留图片大小
     */
    public static void setWidthAndHeight(String path, ChatBodyModel model) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Only the image header is read, so the size comes without loading any pixels.
        BitmapFactory.decodeFile(path, options);
        model.dataStr.put("imgW", options.outWidth);
        model.dataStr.put("imgH", options.outHeight);
    }
}

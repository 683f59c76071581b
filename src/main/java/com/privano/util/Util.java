/*
 * Assorted helpers: a storage check delegated to another Util, opening wireless settings, dp-to-px
 * conversion, loading a bitmap and saving it as JPEG, and the index letter of a name built on
 * Trans2PinYin and StringUtil.
 */
package com.privano.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

/**
 * 框架通用工具
 */
public class Util {

	public static boolean SDCardExists() {
		return org.chenai.util.Util.SDCardExists();
	}

	/** 打开系统的网络设置 */
	public static void goToSetNetwork(Activity activity) {
		activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
	}

	/** dp 转 px */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds positive values to the nearest integer: 3 dp at
		// density 1.5 gives 4.5 + 0.5 = 5.0, so 5 rather than 4.
		return (int) (dpValue * scale + 0.5f);
	}

	/** 读取图片文件，文件不存在或不是图片时返回null */
	public static Bitmap getBimap(File file) {
		if (file == null || !file.isFile()) {
			return null;
		}
		return BitmapFactory.decodeFile(file.getAbsolutePath());
	}

	/** 把图片以JPEG存为 dir/fileName，目录不存在时先建立 */
	public static void saveBitmap(Bitmap bitmap, String dir, String fileName) throws FileNotFoundException {
		if (bitmap == null) {
			return;
		}
		File folder = new File(dir);
		if (!folder.exists()) {
			// A directory that cannot be made shows up as FileNotFoundException from the stream
			// opened below.
			folder.mkdirs();
		}
		FileOutputStream out = new FileOutputStream(new File(folder, fileName));
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 名字的拼音首字母(大写)，用作字母索引；空名字或首字不是字母/汉字时为 "#"
	 */
	public static String getPinyinHead(String name) {
		if (TextUtils.isEmpty(name)) {
			return "#";
		}
		// Only the first character is converted, so a Chinese first character becomes its whole
		// pinyin syllable and an ASCII one stays as it is.
		String py = Trans2PinYin.trans2PinYin(name.substring(0, 1));
		if (TextUtils.isEmpty(py) || !StringUtil.isADC(py.substring(0, 1))) {
			return "#";
		}
		// A first character whose pinyin is zhang gives Z, while a digit fails the letter check
		// above and gives #. Locale.ROOT keeps the upper-casing independent of the device
		// language.
		return py.substring(0, 1).toUpperCase(Locale.ROOT);
	}
}

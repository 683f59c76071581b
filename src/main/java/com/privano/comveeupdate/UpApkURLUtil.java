/*
 * Rebuilds a new APK from the installed copy of a package plus a patch file, then accepts the
 * result only if its signing certificates match those of the installed package. The package name
 * and file paths live in static fields, so each setter changes them for every later caller. The
 * int code returned by patch can be turned into a message with patchReturn.
 */
package com.privano.comveeupdate;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.cundong.utils.ApkUtils;
import com.cundong.utils.PatchUtils;

import java.io.File;

/**
 * 增量更新工具类
 */
public class UpApkURLUtil {
	static{
		// Loaded once in the static initializer, so a missing library makes the first use of the
		// class fail.
		System.loadLibrary("ApkPatchLibrary");
	}

	/**
	 * Result codes returned by patch and decoded by patchReturn; only WHAT_SUCCESS is positive.
	 */
	public static final int WHAT_SUCCESS = 1;
	public static final int WHAT_FAIL_SING = -1;
	public static final int WHAT_FAIL_ERROR = -2;
	public static final int WHAT_FAIL_GET_SOURCE = -3;
	// 应用程序的包名
	private static String PACKAGENAME = "com.tencent.sugardoctor";
	// sdcard根目录
	private static String PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
	// 合成出的新的Apk在sdcard的位置
	private static String NEW_APK_PATH = PATH + "oldToNew.apk";
	// 补丁在sdcard的位置
	private static String PATCH_PATH = PATH + "abc.patch";

	
	
	public UpApkURLUtil() {
	}

	public static String getPackagename() {
		return PACKAGENAME;
	}

	public static void setPackagename(String packagename) {
		PACKAGENAME = packagename;
	}
	

	public static String getPath() {
		return PATH;
	}

	public static void setPath(String path) {
		// Only PATH changes here; NEW_APK_PATH and PATCH_PATH keep their old values, so call this
		// before setNew_apk_name or setPatch_patch, which prefix their names with PATH at call
		// time.
		PATH = path + File.separator;
	}
	
	
	public static String getNew_apk_path() {
		return NEW_APK_PATH;
	}

	public static void setNew_apk_name(String new_apk_name) {
		UpApkURLUtil.NEW_APK_PATH = PATH +new_apk_name;
	}
	
	public static void setNew_apk_path(String new_apk_path) {
		UpApkURLUtil.NEW_APK_PATH = new_apk_path;
	}
	public static String getPatch_patch() {
		return PATCH_PATH;
	}

	public static void setPatch_patch(String patch_name) {
		// The argument is a file name joined to the current PATH, so with PATH /sdcard/ and
		// abc.patch the result is /sdcard/abc.patch.
		UpApkURLUtil.PATCH_PATH = PATH + patch_name;
	}

	/**
	 * 增量更新主要实现代码如下：合成新apk并校验签名，返回结果码
	 * 
	 * @param context
	 *            上下文
	 * 
	 * @param patch_path
	 *            为合成准备patch_path补丁
	 * @return int WHAT_SUCCESS = 1;WHAT_FAIL_SING = -1;WHAT_FAIL_ERROR =
	 *         -2;WHAT_FAIL_GET_SOURCE = -3;
	 */
	public static int patch(Context context, String patch_path) {
		String oldApkSource = ApkUtils.getSourceApkPath(context,
				getPackagename());
		// Stays WHAT_FAIL_GET_SOURCE unless a source path for the package is found below.
		int result = WHAT_FAIL_GET_SOURCE;
		// Without mounted external storage, the merged apk goes under the app's internal files
		// directory instead.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) == false) {
			UpApkURLUtil.setNew_apk_path(context.getFilesDir().getAbsolutePath() + File.separator + "oldToNew.apk");
		}

		// 先检查下本地有没有安装源apk
		if (!TextUtils.isEmpty(oldApkSource)) {
			int patchResult = 0;
			try {
				// A return of 0 counts as success; any other value, or a thrown exception mapped
				// to -1, ends in WHAT_FAIL_ERROR.
				patchResult = PatchUtils.patch(oldApkSource,
						NEW_APK_PATH, patch_path);
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("Privano-Update","合成出错，请检查各个路径是否正确");
				patchResult = -1;
			}
			
			if (patchResult == 0) {
				PackageManager pm = context.getPackageManager();
				String oldApkSing = null;
				try {
					// A package that is not installed leaves oldApkSing null, which is reported
					// below as a signature mismatch.
					oldApkSing = getSignature(pm.getPackageInfo(PACKAGENAME,
							PackageManager.GET_SIGNATURES));
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				// The signature is read from the merged file itself; an unreadable archive gives
				// null and so also WHAT_FAIL_SING.
				String newApkSing = getSignature(pm.getPackageArchiveInfo(
						NEW_APK_PATH, PackageManager.GET_SIGNATURES));
				if (!TextUtils.isEmpty(oldApkSing)
						&& !TextUtils.isEmpty(newApkSing)) {
					if (oldApkSing.equals(newApkSing)) {
						result = WHAT_SUCCESS;
					} else {
						result = WHAT_FAIL_SING;
					}
				} else {
					result = WHAT_FAIL_SING;
				}
			} else {
				result = WHAT_FAIL_ERROR;
			}
		}
		return result;
	}

	
	/**
	 * Joins the character form of every signature in order, so two packages compare equal only
	 * when all signers match in the same order; returns null when there is nothing to compare.
	 */
	private static String getSignature(PackageInfo info) {
		if (info == null || info.signatures == null || info.signatures.length == 0) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (Signature signature : info.signatures) {
			sb.append(signature.toCharsString());
		}
		return sb.toString();
	}

	public static String patchReturn(Context context,int patchResult){
		String result="";
		switch (patchResult) {
		case WHAT_SUCCESS:
			result = "新apk已合成成功："+UpApkURLUtil.getNew_apk_path();
			break;
		case WHAT_FAIL_SING:
			result = "新apk已合成失败，签名不一致";
			break;
		case WHAT_FAIL_ERROR:
			result = "新apk已合成失败";
			break;
		case WHAT_FAIL_GET_SOURCE:
			result = "无法获取packageName为"+UpApkURLUtil.getPackagename()+"的源apk文件，只能整包更新了！";
			break;
		// Unknown codes yield an empty string.
		default:
			break;
		}
		return result;
	}
}

/*
 * Stand-in for the incremental-update library's ApkUtils (not served by any registry), written
 * from the app's call site in UpApkURLUtil: finds the path of an installed package's APK.
 */
package com.cundong.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class ApkUtils {

	/** Path of the installed APK of packageName, or null when it is not installed. */
	public static String getSourceApkPath(Context context, String packageName) {
		try {
			return context.getPackageManager().getApplicationInfo(packageName, 0).sourceDir;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}

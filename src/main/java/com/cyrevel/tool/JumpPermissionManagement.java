/*
 * Sends one settings intent; a null activity does nothing.
 */
package com.cyrevel.tool;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * 打开本应用的系统设置页，让用户手动开启权限
 */
public class JumpPermissionManagement {

	public static void GoToSetting(Activity activity) {
		if (activity == null) {
			return;
		}
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		// The package: URI built from activity.getPackageName() makes the details screen open for
		// this app.
		intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
		try {
			activity.startActivity(intent);
		} catch (Exception e) {
			// The fallback start is not wrapped, so a failure there propagates to the caller.
			activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
		}
	}
}

/*
 * Stand-in for the Umeng push/analytics SDK (not served by any registry; the service is not rebuilt), written from the app's call sites:
 * start-up of the Umeng SDKs; nothing is sent anywhere.
 */
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
	public static final int DEVICE_TYPE_PHONE = 1;
	public static final int DEVICE_TYPE_BOX = 2;

	public static void init(Context context, int deviceType, String appKey) {
		Log.i("UMConfigure", "Umeng is not available here; push and analytics stay local");
	}
}

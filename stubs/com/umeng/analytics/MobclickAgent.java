/*
 * Stand-in for the Umeng push/analytics SDK (not served by any registry; the service is not rebuilt), written from the app's call sites:
 * page session hooks; no analytics are collected here.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}

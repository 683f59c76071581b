/*
 * Stand-in for ShareSDK (not served by any registry; sharing is not available here), written from the app's call sites:
 * start-up; there is nothing to set up.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}
}

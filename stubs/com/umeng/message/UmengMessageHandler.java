/*
 * Stand-in for the Umeng push/analytics SDK (not served by any registry; the service is not rebuilt), written from the app's call sites:
 * handles an arriving push message: handleMessage passes a custom message (display_type
 * "custom") to dealWithCustomMessage; notifications are not drawn here.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {

	public void handleMessage(Context context, UMessage msg) {
		if (UMessage.DISPLAY_TYPE_CUSTOM.equals(msg.display_type)) {
			dealWithCustomMessage(context, msg);
		}
	}

	public void dealWithCustomMessage(Context context, UMessage msg) {
	}
}

/*
 * Stand-in for the old WeChat SDK (not served by any registry; WeChat is not available here), written from the app's call sites:
 * makes the WeChat link; it registers nothing and sends nothing, and says so in the log.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, final String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return false;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				Log.w("WXAPI", "WeChat is not available here; request " + req.transaction + " not sent");
				return false;
			}
		};
	}
}

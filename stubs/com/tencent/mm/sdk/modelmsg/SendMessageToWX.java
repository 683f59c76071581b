/*
 * Stand-in for the old WeChat SDK (not served by any registry; WeChat is not available here), written from the app's call sites:
 * the request that sends a message to a WeChat chat or to Moments.
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class SendMessageToWX {

	public static class Req extends BaseReq {
		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;
		public WXMediaMessage message;
		public int scene;
	}
}

/*
 * Stand-in for the old WeChat SDK (not served by any registry; WeChat is not available here), written from the app's call sites:
 * base of a request to WeChat.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	public String transaction;
}

/*
 * Stand-in for the old WeChat SDK (not served by any registry; WeChat is not available here), written from the app's call sites:
 * a web page as the content of a WeChat message.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
	public String webpageUrl;
}

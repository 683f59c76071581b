/*
 * Stand-in for ShareSDK (not served by any registry; sharing is not available here), written from the app's call sites:
 * the name of the Weibo platform.
 */
package cn.sharesdk.sina.weibo;

public class SinaWeibo {
	public static final String NAME = "SinaWeibo";
}

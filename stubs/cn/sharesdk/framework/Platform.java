/*
 * Stand-in for ShareSDK (not served by any registry; sharing is not available here), written from the app's call sites:
 * a share target, named as SinaWeibo.NAME or QQ.NAME.
 */
package cn.sharesdk.framework;

public class Platform {
	public static final int ACTION_SHARE = 9;
	private final String name;

	public Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}

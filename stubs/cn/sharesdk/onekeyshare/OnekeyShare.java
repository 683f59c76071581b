/*
 * Stand-in for ShareSDK (not served by any registry; sharing is not available here), written from the app's call sites:
 * the share builder. show() shares nothing: it reports to the callback's onError, with an
 * UnsupportedOperationException saying that the platform is not available here.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

public class OnekeyShare {
	private String platform = "";
	private String title;
	private String url;
	private PlatformActionListener callback;

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setSite(String site) {
	}

	public void setSiteUrl(String siteUrl) {
	}

	public void disableSSOWhenAuthorize() {
	}

	public void setSilent(boolean silent) {
	}

	public void setDialogMode() {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setText(String text) {
	}

	public void setTitleUrl(String titleUrl) {
	}

	public void setImageUrl(String imageUrl) {
	}

	public void setImagePath(String imagePath) {
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	public void show(Context context) {
		String why = "sharing to " + platform + " is not available here (no ShareSDK): \"" + title + "\" " + url;
		Log.w("OnekeyShare", why);
		if (callback != null) {
			callback.onError(new Platform(platform), Platform.ACTION_SHARE, new UnsupportedOperationException(why));
		}
	}
}

/*
 * Stand-in for the Tencent IM SDK (not served by any registry), written from the app's call sites:
 * a sound element: the file path or URL of the recording and its length in seconds.
 */
package com.tencent.imsdk;

public class TIMSoundElem extends TIMElem {
	private String path = "";
	private long duration;

	public void setPath(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public long getDuration() {
		return duration;
	}
}

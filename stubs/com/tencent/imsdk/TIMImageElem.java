/*
 * Stand-in for the Tencent IM SDK (not served by any registry), written from the app's call sites:
 * an image element: the file path or URL of the picture.
 */
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMImageElem extends TIMElem {
	private String path = "";

	public void setPath(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}

	/** One entry: the picture as sent (no server-made thumbnails here). */
	public List<TIMImage> getImageList() {
		List<TIMImage> list = new ArrayList<TIMImage>();
		list.add(new TIMImage(path));
		return list;
	}
}

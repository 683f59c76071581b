/*
 * Serializable holder for a title, remark and image URL, exposed through getters only.
 */
package com.cyrevel.ui.sugarclassroom;

import java.io.Serializable;

public class SugarClassFirstMessageModel implements Serializable {
	private String title;
	private String remark;
	private String imageUrl;

	public String getTitle() {
		return title;
	}

	public String getRemark() {
		return remark;
	}

	public String getImageUrl() {
		return imageUrl;
	}
}

/*
 * Serializable entry with a title, remark, image, URL, detail and insert date, all Strings with
 * getters only; the date stays unparsed text.
 */
package com.cyrevel.ui.littlesugar.model;

import java.io.Serializable;

public class LittleSugarListType2Model implements Serializable {
	private String title;
	private String remark;
	private String img;
	private String url;
	private String detail;
	private String insertDt;

	public String getTitle() {
		return title;
	}

	public String getRemark() {
		return remark;
	}

	public String getImg() {
		return img;
	}

	public String getUrl() {
		return url;
	}

	public String getDetail() {
		return detail;
	}

	public String getInsertDt() {
		return insertDt;
	}
}

/*
 * Serializable record of ten String fields: title, detail, remind date, remark, second text, case
 * title, failure message, tips, URL and foreign id. They are exposed through getters only and none
 * is parsed or checked here.
 */
package com.cyrevel.ui.littlesugar.model;

import java.io.Serializable;

public class LittleSugarListType4Model implements Serializable {
	private String title;
	private String detail;
	private String remindDt;
	private String remark;
	private String text2;
	private String caseTitle;
	private String failMsg;
	private String tips;
	private String url;
	private String foreignId;

	public String getTitle() {
		return title;
	}

	public String getDetail() {
		return detail;
	}

	public String getRemindDt() {
		return remindDt;
	}

	public String getRemark() {
		return remark;
	}

	public String getText2() {
		return text2;
	}

	public String getCaseTitle() {
		return caseTitle;
	}

	public String getFailMsg() {
		return failMsg;
	}

	public String getTips() {
		return tips;
	}

	public String getUrl() {
		return url;
	}

	public String getForeignId() {
		return foreignId;
	}
}

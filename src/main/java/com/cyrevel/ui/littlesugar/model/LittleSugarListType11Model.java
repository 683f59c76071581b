/*
 * Read-only serializable record with a title, a question, a text, a reply text, two counts, an
 * income, a remark and a start and end date. Every field is a String, so counts and income arrive
 * as text and need parsing before any arithmetic.
 */
package com.cyrevel.ui.littlesugar.model;

import java.io.Serializable;

public class LittleSugarListType11Model implements Serializable {
	private String title;
	private String ques;
	private String text;
	private String replyText;
	private String totalCount;
	private String buyCount;
	private String income;
	private String remark;
	private String startDt;
	private String endDt;

	public String getTitle() {
		return title;
	}

	public String getQues() {
		return ques;
	}

	public String getText() {
		return text;
	}

	public String getReplyText() {
		return replyText;
	}

	public String getTotalCount() {
		return totalCount;
	}

	public String getBuyCount() {
		return buyCount;
	}

	public String getIncome() {
		return income;
	}

	public String getRemark() {
		return remark;
	}

	public String getStartDt() {
		return startDt;
	}

	public String getEndDt() {
		return endDt;
	}
}

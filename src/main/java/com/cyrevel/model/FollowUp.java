/*
 * A mutable followup entry holding id and date strings, int deal and fill statuses, an int type
 * and a typeName label, each set through its own setter.
 */
package com.cyrevel.model;

import java.io.Serializable;

public class FollowUp implements Serializable {
	private String batchId;
	private String dealDate;
	/**
	 * dealStatus and fillStatus default to 0 when unset.
	 */
	private int dealStatus;
	private String fillDate;
	private int fillStatus;
	private String followupId;
	private String insertDt;
	/**
	 * type and typeName are set independently; nothing here keeps the label in step with the code.
	 */
	private int type;
	private String typeName;

	public void setBatchId(String batchId) {
		this.batchId = batchId;
	}

	public void setDealDate(String dealDate) {
		this.dealDate = dealDate;
	}

	public void setDealStatus(int dealStatus) {
		this.dealStatus = dealStatus;
	}

	public String getFillDate() {
		return fillDate;
	}

	public void setFillDate(String fillDate) {
		this.fillDate = fillDate;
	}

	public void setFillStatus(int fillStatus) {
		this.fillStatus = fillStatus;
	}

	public void setFollowupId(String followupId) {
		this.followupId = followupId;
	}

	public void setInsertDt(String insertDt) {
		this.insertDt = insertDt;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
}

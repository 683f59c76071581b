/*
 * A mutable record for one followup entry: id strings, date strings, int codes for deal status,
 * fill status, type and entrance, and a typeText label. Each field is set on its own and nothing
 * ties the int type to typeText, so a caller who changes one must change the other itself.
 */
package com.cyrevel.model;

import java.io.Serializable;

public class FollowAbbreviations implements Serializable {
	private String batchId;
	private String dealDate;
	/**
	 * dealStatus and fillStatus are plain ints, so an entry built without setting them reports 0
	 * for both.
	 */
	private int dealStatus;
	private String doctorId;
	private String fillDate;
	private int fillStatus;
	private String followupId;
	private String insertDt;
	private String memberId;
	/**
	 * type is a number while typeText is free text; neither is derived from the other.
	 */
	private int type;
	private String typeText;
	private int entrance;

	public void setBatchId(String batchId) {
		this.batchId = batchId;
	}

	public void setDealDate(String dealDate) {
		this.dealDate = dealDate;
	}

	public int getDealStatus() {
		return dealStatus;
	}

	public void setDealStatus(int dealStatus) {
		this.dealStatus = dealStatus;
	}

	public void setDoctorId(String doctorId) {
		this.doctorId = doctorId;
	}

	public void setFillDate(String fillDate) {
		this.fillDate = fillDate;
	}

	public int getFillStatus() {
		return fillStatus;
	}

	public void setFillStatus(int fillStatus) {
		this.fillStatus = fillStatus;
	}

	public String getFollowupId() {
		return followupId;
	}

	public void setFollowupId(String followupId) {
		this.followupId = followupId;
	}

	public String getInsertDt() {
		return insertDt;
	}

	public void setInsertDt(String insertDt) {
		this.insertDt = insertDt;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTypeText() {
		return typeText;
	}

	public void setTypeText(String typeText) {
		this.typeText = typeText;
	}

	public void setEntrance(int entrance) {
		this.entrance = entrance;
	}
}

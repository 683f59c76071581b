/*
 * Serializable record of one member package, filled through setters, with getters exposing its id,
 * name and date range. Every field, including totalNum, is a String, so nothing is parsed or
 * checked on the way in.
 */
package com.cyrevel.model;

import java.io.Serializable;

public class PatientPackageNew implements Serializable {
	private String familyId;
	private String insertDt;
	private String memberPackageId;
	private String packageName;
	/**
	 * A String, so counting or summing needs parsing, and Integer.parseInt throws on null or
	 * non-numeric text.
	 */
	private String totalNum;
	/**
	 * Start and end dates stay as Strings, and nothing checks that startDt comes before endDt.
	 */
	private String startDt;
	private String endDt;
	private String packageImg;
	private String packageImgThumb;

	public void setFamilyId(String familyId) {
		this.familyId = familyId;
	}

	public void setInsertDt(String insertDt) {
		this.insertDt = insertDt;
	}

	public String getMemberPackageId() {
		return memberPackageId;
	}

	public void setMemberPackageId(String memberPackageId) {
		this.memberPackageId = memberPackageId;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setTotalNum(String totalNum) {
		this.totalNum = totalNum;
	}

	public String getStartDt() {
		return startDt;
	}

	public void setStartDt(String startDt) {
		this.startDt = startDt;
	}

	public String getEndDt() {
		return endDt;
	}

	public void setEndDt(String endDt) {
		this.endDt = endDt;
	}

	public void setPackageImg(String packageImg) {
		this.packageImg = packageImg;
	}

	public void setPackageImgThumb(String packageImgThumb) {
		this.packageImgThumb = packageImgThumb;
	}
}

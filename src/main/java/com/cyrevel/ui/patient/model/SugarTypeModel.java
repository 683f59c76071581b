/*
 * Serializable group record whose seven fields are all Strings with both getters and setters, so
 * callers can fill or change any of them directly.
 */
package com.cyrevel.ui.patient.model;

import java.io.Serializable;

public class SugarTypeModel implements Serializable {
	private String groupId;
	private String groupName;
	/**
	 * The people count is text, so it needs parsing before any arithmetic.
	 */
	private String peopleNumber;
	/**
	 * isCheck and secondTimeChecked are Strings, so their state is compared as text rather than
	 * tested as booleans.
	 */
	private String isCheck;
	private String secondTimeChecked;
	private String doctorId;
	private String insertDt;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getPeopleNumber() {
		return peopleNumber;
	}

	public void setPeopleNumber(String peopleNumber) {
		this.peopleNumber = peopleNumber;
	}

	public String getIsCheck() {
		return isCheck;
	}

	public void setIsCheck(String isCheck) {
		this.isCheck = isCheck;
	}

	public String getSecondTimeChecked() {
		return secondTimeChecked;
	}

	public void setSecondTimeChecked(String secondTimeChecked) {
		this.secondTimeChecked = secondTimeChecked;
	}

	public String getDoctorId() {
		return doctorId;
	}

	public void setDoctorId(String doctorId) {
		this.doctorId = doctorId;
	}

	public String getInsertDt() {
		return insertDt;
	}

	public void setInsertDt(String insertDt) {
		this.insertDt = insertDt;
	}
}

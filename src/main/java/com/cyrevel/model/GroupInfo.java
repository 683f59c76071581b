/*
 * A group record whose fields are all strings, peopleNumber and orderNo included, extending
 * SerializedParcelable and exposing a CREATOR built from SerializedCreator.
 */
package com.cyrevel.model;

import android.os.Parcelable;

public class GroupInfo extends SerializedParcelable {
	private String doctorId;
	private String groupId;
	private String groupName;
	private String insertDt;
	/**
	 * peopleNumber and orderNo are strings, so sorting or arithmetic on them needs parsing first;
	 * compared as text, "10" sorts before "9".
	 */
	private String peopleNumber;
	private String orderNo;
	private String studioId;
	/**
	 * isCheck and secondTimeChecked are separate string flags, each changed only through its own
	 * setter.
	 */
	private String isCheck;
	private String secondTimeChecked;

	public String getDoctorId() {
		return doctorId;
	}

	public void setDoctorId(String doctorId) {
		this.doctorId = doctorId;
	}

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

	public String getInsertDt() {
		return insertDt;
	}

	public void setInsertDt(String insertDt) {
		this.insertDt = insertDt;
	}

	public String getPeopleNumber() {
		return peopleNumber;
	}

	public void setPeopleNumber(String peopleNumber) {
		this.peopleNumber = peopleNumber;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public void setStudioId(String studioId) {
		this.studioId = studioId;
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

	/**
	 * Android looks up a public static field named CREATOR, of type Parcelable.Creator, to rebuild
	 * parcelled objects; this one is a SerializedCreator given GroupInfo.class.
	 */
	public static final Parcelable.Creator<GroupInfo> CREATOR = new SerializedCreator<GroupInfo>(GroupInfo.class);
}

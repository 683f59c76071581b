package com.cyrevel.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class GroupInfo implements Serializable, Parcelable {
	private String doctorId;
	private String groupId;
	private String groupName;
	private String insertDt;
	private String peopleNumber;
	private String orderNo;
	private String studioId;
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

	/** Parcels through Java serialization, so every field travels. */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeSerializable(this);
	}

	public static final Parcelable.Creator<GroupInfo> CREATOR = new Parcelable.Creator<GroupInfo>() {
		@Override
		public GroupInfo createFromParcel(Parcel source) {
			return (GroupInfo) source.readSerializable();
		}

		@Override
		public GroupInfo[] newArray(int size) {
			return new GroupInfo[size];
		}
	};
}

/*
 * Parcelable record annotated for a table named patientbyphone and keyed by the int id, not by
 * memberId as Patient is. Accessors store and return values unchanged; added stays false until
 * setAdded(true). Unlike Patient, sex is a String here.
 */
package com.cyrevel.model;

import android.os.Parcelable;

import com.privano.annotation.sqlite.Id;
import com.privano.annotation.sqlite.Table;

@Table(name = "patientbyphone")
public class PatientByPhone extends SerializedParcelable {
	/**
	 * The int id defaults to 0 until assigned.
	 */
	@Id(column = "id")
	private int id;
	private String memberId;
	private String memberName;
	private String picPath;
	private String picPathS;
	private String picUrl;
	private String sex;
	private String birthday;
	private String familyId;
	private boolean added;

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public String getMemberName() {
		return memberName;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	public String getPicPath() {
		return picPath;
	}

	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}

	public void setPicPathS(String picPathS) {
		this.picPathS = picPathS;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getFamilyId() {
		return familyId;
	}

	public void setFamilyId(String familyId) {
		this.familyId = familyId;
	}

	public boolean isAdded() {
		return added;
	}

	public void setAdded(boolean added) {
		this.added = added;
	}

	/**
	 * Must stay a public static CREATOR bound to PatientByPhone.class, because Android finds the
	 * creator by that field name on the concrete class.
	 */
	public static final Parcelable.Creator<PatientByPhone> CREATOR = new SerializedCreator<PatientByPhone>(PatientByPhone.class);
}

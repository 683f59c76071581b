package com.cyrevel.ui.doctorStudio.model;

import java.io.Serializable;

public class ContactBean implements Serializable {
	private String phoneNum;
	private String desplayName;
	private Long photoId;
	private int contactId;
	private String sortKey;
	private String lookUpKey;

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getDesplayName() {
		return desplayName;
	}

	public void setDesplayName(String desplayName) {
		this.desplayName = desplayName;
	}

	public Long getPhotoId() {
		return photoId;
	}

	public void setPhotoId(Long photoId) {
		this.photoId = photoId;
	}

	public int getContactId() {
		return contactId;
	}

	public void setContactId(int contactId) {
		this.contactId = contactId;
	}

	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}

	public void setLookUpKey(String lookUpKey) {
		this.lookUpKey = lookUpKey;
	}
}

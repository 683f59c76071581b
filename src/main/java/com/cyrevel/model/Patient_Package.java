/*
 * Serializable holder of four strings that ties a packageName to one member (memberId, memberName)
 * and a memberHealImage value. Every field has a plain getter and setter with no checks, so any
 * field that was never set reads as null.
 */
package com.cyrevel.model;

import java.io.Serializable;

public class Patient_Package implements Serializable {
	private String packageName;
	private String memberHealImage;
	private String memberId;
	private String memberName;

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getMemberHealImage() {
		return memberHealImage;
	}

	public void setMemberHealImage(String memberHealImage) {
		this.memberHealImage = memberHealImage;
	}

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
}

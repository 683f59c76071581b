/*
 * Serializable, fully mutable record that pairs a group (groupId, groupName) with a member
 * (memberName, memberRealName), a remark text and a sid. Every field has a matching getter and
 * setter with no validation.
 */
package com.cyrevel.model;

import java.io.Serializable;

public class RemarkInfo implements Serializable {
	private String groupId;
	private String sid;
	private String groupName;
	private String remarkContent;
	private String memberRealName;
	private String memberName;
	/**
	 * An int rather than a boolean, so it reads 0 until set; nothing here limits it to 0 or 1.
	 */
	private int hasMachine;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getRemarkContent() {
		return remarkContent;
	}

	public void setRemarkContent(String remarkContent) {
		this.remarkContent = remarkContent;
	}

	public String getMemberRealName() {
		return memberRealName;
	}

	public void setMemberRealName(String memberRealName) {
		this.memberRealName = memberRealName;
	}

	public String getMemberName() {
		return memberName;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	public int getHasMachine() {
		return hasMachine;
	}

	public void setHasMachine(int hasMachine) {
		this.hasMachine = hasMachine;
	}
}

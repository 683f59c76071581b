/*
 * Serializable data holder whose accessors store and return values unchanged, with no validation
 * or conversion. Numeric fields default to 0 and String fields to null, so an unset int cannot be
 * told apart from an explicit 0. Several values share a name with Patient fields but differ in
 * type, so copying between the two needs explicit parsing or formatting. No serialVersionUID is
 * declared, so the JVM derives one from the class shape, and any field change stops earlier
 * serialized copies from being read back.
 */
package com.cyrevel.model;

import java.io.Serializable;

public class News implements Serializable {
	private int newsType;
	private String memberId;
	private int appDot;
	private String studioAppMsg;
	/**
	 * insertDt, timeStamp and remindDt are plain Strings with no enforced format, so sorting or
	 * comparing them depends entirely on the format callers supply.
	 */
	private String insertDt;
	private String studioId;
	private String memberName;
	private String sid;
	private String timeStamp;
	/**
	 * isDelete is a String while isRead and sendStatus are ints, so test it with equals rather
	 * than ==.
	 */
	private String isDelete;
	private String headImageUrl;
	private String remarkContent;
	private String platform;
	/**
	 * A String here, whereas Patient stores sex as an int.
	 */
	private String sex;
	private int sendStatus;
	/**
	 * A String here, but Patient keeps conditionLevel as an int, so moving a value across needs
	 * Integer.parseInt, which throws on null or non-numeric text.
	 */
	private String conditionLevel;
	private String memberRealName;
	private int con;
	private int detailNewsType;
	private int dispose;
	private String contentText;
	private String title;
	private String newsId;
	private String doctorId;
	private String remindDt;
	private int isRead;
	private String msgContent;

	public int getNewsType() {
		return newsType;
	}

	/**
	 * Setters assign without checks, so any int is accepted, including negatives.
	 */
	public void setNewsType(int newsType) {
		this.newsType = newsType;
	}

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public int getAppDot() {
		return appDot;
	}

	public void setAppDot(int appDot) {
		this.appDot = appDot;
	}

	public String getStudioAppMsg() {
		return studioAppMsg;
	}

	public void setStudioAppMsg(String studioAppMsg) {
		this.studioAppMsg = studioAppMsg;
	}

	public String getInsertDt() {
		return insertDt;
	}

	public void setInsertDt(String insertDt) {
		this.insertDt = insertDt;
	}

	public String getStudioId() {
		return studioId;
	}

	public void setStudioId(String studioId) {
		this.studioId = studioId;
	}

	public String getMemberName() {
		return memberName;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	public String getIsDelete() {
		return isDelete;
	}

	public void setIsDelete(String isDelete) {
		this.isDelete = isDelete;
	}

	public String getHeadImageUrl() {
		return headImageUrl;
	}

	public void setHeadImageUrl(String headImageUrl) {
		this.headImageUrl = headImageUrl;
	}

	public String getRemarkContent() {
		return remarkContent;
	}

	public void setRemarkContent(String remarkContent) {
		this.remarkContent = remarkContent;
	}

	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public int getSendStatus() {
		return sendStatus;
	}

	public void setSendStatus(int sendStatus) {
		this.sendStatus = sendStatus;
	}

	public String getConditionLevel() {
		return conditionLevel;
	}

	public void setConditionLevel(String conditionLevel) {
		this.conditionLevel = conditionLevel;
	}

	public String getMemberRealName() {
		return memberRealName;
	}

	public void setMemberRealName(String memberRealName) {
		this.memberRealName = memberRealName;
	}

	public void setCon(int con) {
		this.con = con;
	}

	public void setDetailNewsType(int detailNewsType) {
		this.detailNewsType = detailNewsType;
	}

	public void setDispose(int dispose) {
		this.dispose = dispose;
	}

	public String getContentText() {
		return contentText;
	}

	public void setContentText(String contentText) {
		this.contentText = contentText;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}

	public void setDoctorId(String doctorId) {
		this.doctorId = doctorId;
	}

	public void setRemindDt(String remindDt) {
		this.remindDt = remindDt;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}

	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}
}

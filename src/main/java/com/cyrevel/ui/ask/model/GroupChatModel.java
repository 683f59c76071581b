package com.cyrevel.ui.ask.model;

import java.io.Serializable;

public class GroupChatModel implements Serializable {
	private String insertDt;
	private String attachType;
	private int sendStatus;
	private String msgContent;
	private String recordTime;
	private String voiceUrl;
	private String picUrl;
	private String sid;
	private String reqNum;
	private String attachList;
	private String memberId;
	private int msgType;

	public String getInsertDt() {
		return insertDt;
	}

	public void setInsertDt(String insertDt) {
		this.insertDt = insertDt;
	}

	public String getAttachType() {
		return attachType;
	}

	public void setAttachType(String attachType) {
		this.attachType = attachType;
	}

	public int getSendStatus() {
		return sendStatus;
	}

	public void setSendStatus(int sendStatus) {
		this.sendStatus = sendStatus;
	}

	public String getMsgContent() {
		return msgContent;
	}

	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}

	public String getRecordTime() {
		return recordTime;
	}

	public void setRecordTime(String recordTime) {
		this.recordTime = recordTime;
	}

	public String getVoiceUrl() {
		return voiceUrl;
	}

	public void setVoiceUrl(String voiceUrl) {
		this.voiceUrl = voiceUrl;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public void setReqNum(String reqNum) {
		this.reqNum = reqNum;
	}

	public void setAttachList(String attachList) {
		this.attachList = attachList;
	}

	public String getMemberId() {
		return memberId;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}
}

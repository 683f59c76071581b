/*
 * Holds one group-sent message's id, insert time and content as strings, with plain accessors and
 * no checks or parsing.
 */
package com.cyrevel.model;

public class GroupChatMessage {
	private String massId;
	private String insertDt;
	private String content;
	
	public String getMassId() {
		return massId;
	}
	public void setMassId(String massId) {
		this.massId = massId;
	}
	public String getInsertDt() {
		return insertDt;
	}
	public void setInsertDt(String insertDt) {
		this.insertDt = insertDt;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	
	
}

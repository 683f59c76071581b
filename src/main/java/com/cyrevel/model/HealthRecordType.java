/*
 * Groups health records under one news id, code and member id, using a record list that is created
 * lazily.
 */
package com.cyrevel.model;

import java.util.ArrayList;

public class HealthRecordType 
{
	private String  newsId;
	private String  code;
	
	public void setCode(String code) {
		this.code = code;
	}
	public String getCode() {
		return code;
	}
	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}
	public String getNewsId() {
		return newsId;
	}
	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}
	public String getMemberId() {
		return memberId;
	}
	
	private String 	memberId;
	
	private ArrayList<HealthRecord> list;

	public void setList(ArrayList<HealthRecord> list) {
		this.list = list;
	}

	public ArrayList<HealthRecord> getList() {
		return list;
	}
	/**
	 * The list object is kept, so references already taken from getList see it empty; with no list
	 * yet this does nothing.
	 */
	public void clearRecord()
	{
		if(this.list != null)
			this.list.clear();
	}
	/**
	 * The list is created on the first add, so getList returns null until a record is added or
	 * setList is called.
	 */
	public void addRecord(HealthRecord record)
	{
		if(this.list == null)
			this.list = new ArrayList<HealthRecord>();
		this.list.add(record);
	}
}

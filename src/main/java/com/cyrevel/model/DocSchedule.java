/*
 * Models one schedule or memo entry stored through a table mapping keyed by newsId. Most accessors
 * only store and return values. Setting pushDt also rewrites day and time by reformatting it, so
 * pushDt should be set after any direct setDay or setTime call, or those values are overwritten.
 */
package com.cyrevel.model;

import com.privano.annotation.sqlite.Id;
import com.privano.annotation.sqlite.Table;

import java.text.ParseException;

import org.chenai.util.TimeUtil;

/**备忘模型对象*/
@Table(name = "DocSchedule")
public class DocSchedule {
	
	/**
	 * newsId maps to the key column, and nothing here assigns it, so it stays null until a caller
	 * sets it.
	 */
	@Id(column="newsId")
	private String newsId ;
	
	/**
	 * pushDt is expected in yyyy-MM-dd HH:mm:ss form, because the setter parses it with exactly
	 * that pattern.
	 */
	private String pushDt;
	
	/**创建者id*/
	private String doctorId;

	/**针对的人id*/
	private String memberIdStr;
	
	/**针对的人名字*/
	private String memberNameStr;
	
	/**针对的天*/
	private String day;
	
	/**针对的时间*/
	private String time;
	
	/**通知内容的正文*/
	private String contentText;
	
	/**备忘-0、评估-1、 处置-2、随访-3、宣教-4*/
	private int newsType;
	
	/**提醒频率*/
	private int remindHz;
	
	/**三个月的电子病例提醒-30、发药提醒-31、复查提醒-32、参加现场会提醒-33*/
	private int detailNewsType;
	
	/**提醒人 1供应商自己提醒, 2其他人提醒, 3成员自己*/
	private int remindPeople;
	
	/**备注*/
	private String remark;

	public String getMemberIdStr() {
		return memberIdStr;
	}

	public void setMemberIdStr(String memberIdStr) {
		this.memberIdStr = memberIdStr;
	}
	
	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getMemberNameStr() {
		return memberNameStr;
	}

	public void setMemberNameStr(String memberNameStr) {
		this.memberNameStr = memberNameStr;
	}

	public int getRemindHz() {
		return remindHz;
	}

	public void setRemindHz(int remindHz) {
		this.remindHz = remindHz;
	}

	public int getDetailNewsType() {
		return detailNewsType;
	}

	public void setDetailNewsType(int detailNewsType) {
		this.detailNewsType = detailNewsType;
	}
	
	public String getNewsId() {
		return newsId;
	}

	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}
	
	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getPushDt() {
		return pushDt;
	}

	public void setPushDt(String pushDt) {
		this.pushDt = pushDt;
		try {
			// A value in the full pattern yields day in yyyy-MM-dd form and time in HH:mm form,
			// dropping the seconds.
			setDay(TimeUtil.fomateTime("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", pushDt));
			setTime(TimeUtil.fomateTime("yyyy-MM-dd HH:mm:ss", "HH:mm", pushDt));
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	public String getDoctorId() {
		return doctorId;
	}

	public void setDoctorId(String doctorId) {
		this.doctorId = doctorId;
	}

	public int getRemindPeople() {
		return remindPeople;
	}

	public void setRemindPeople(int remindPeople) {
		this.remindPeople = remindPeople;
	}

	public int getNewsType() {
		return newsType;
	}

	public void setNewsType(int newsType) {
		this.newsType = newsType;
	}


	public String getContentText() {
		return contentText;
	}

	public void setContentText(String contentText) {
		this.contentText = contentText;
	}
}

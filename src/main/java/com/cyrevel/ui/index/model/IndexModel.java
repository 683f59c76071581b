package com.cyrevel.ui.index.model;

import java.io.Serializable;

/**
 * Serializable read-only record of fifteen string fields. Flags and values such as isDelete,
 * appDot, timeStamp and sex are strings too, so callers compare or parse them as text.
 */
public class IndexModel implements Serializable {
	/**
	 * There are no setters or constructor arguments, so an instance made with new keeps every
	 * field null.
	 */
	private String memberId;
	private String sid;
	private String studioId;
	private String insertDt;
	private String studioAppMsg;
	private String timeStamp;
	private String isDelete;
	private String appDot;
	private String headImageUrl;
	private String memberName;
	private String remarkContent;
	private String platform;
	private String sex;
	private String conditionLevel;
	private String memberRealName;

	public String getMemberId() {
		return memberId;
	}

	public String getSid() {
		return sid;
	}

	public String getStudioId() {
		return studioId;
	}

	public String getInsertDt() {
		return insertDt;
	}

	public String getStudioAppMsg() {
		return studioAppMsg;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public String getIsDelete() {
		return isDelete;
	}

	public String getAppDot() {
		return appDot;
	}

	public String getHeadImageUrl() {
		return headImageUrl;
	}

	public String getMemberName() {
		return memberName;
	}

	public String getRemarkContent() {
		return remarkContent;
	}

	public String getPlatform() {
		return platform;
	}

	public String getSex() {
		return sex;
	}

	public String getConditionLevel() {
		return conditionLevel;
	}

	public String getMemberRealName() {
		return memberRealName;
	}
}

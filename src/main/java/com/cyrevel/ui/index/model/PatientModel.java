package com.cyrevel.ui.index.model;

import java.io.Serializable;

/**
 * Serializable patient record of 22 string fields, birthday and sex included, so callers compare
 * or parse them as text. Most fields are read-only; memberName, pinyin, pinyinHead and showName
 * are the only ones with setters, so they are the only values code can change after construction.
 */
public class PatientModel implements Serializable {
	private String memberDoctorId;
	private String memberId;
	private String memberName;
	private String picUrl;
	private String picPath;
	private String picPathS;
	private String userNo;
	private String groupId;
	private String remarkContent;
	private String birthday;
	private String conditionLevel;
	private String sugarType;
	private String sex;
	/**
	 * Spelled platForm, with getter getPlatForm, unlike the platform field in IndexModel.
	 */
	private String platForm;
	private String pinyin;
	private String pinyinHead;
	private String studioId;
	private String memberRealName;
	private String showName;
	private String packageIds;
	private String identifier;
	private String imGroupId;

	public String getMemberDoctorId() {
		return memberDoctorId;
	}

	public String getMemberId() {
		return memberId;
	}

	public String getMemberName() {
		return memberName;
	}

	/**
	 * memberName has a setter while memberRealName has none, so only the former can be rewritten.
	 */
	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public String getPicPath() {
		return picPath;
	}

	public String getPicPathS() {
		return picPathS;
	}

	public String getUserNo() {
		return userNo;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getRemarkContent() {
		return remarkContent;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getConditionLevel() {
		return conditionLevel;
	}

	public String getSugarType() {
		return sugarType;
	}

	public String getSex() {
		return sex;
	}

	public String getPlatForm() {
		return platForm;
	}

	public String getPinyin() {
		return pinyin;
	}

	/**
	 * pinyin and pinyinHead are separate writable fields. Setting one does not update the other.
	 */
	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public String getPinyinHead() {
		return pinyinHead;
	}

	public void setPinyinHead(String pinyinHead) {
		this.pinyinHead = pinyinHead;
	}

	public String getStudioId() {
		return studioId;
	}

	public String getMemberRealName() {
		return memberRealName;
	}

	public String getShowName() {
		return showName;
	}

	/**
	 * showName is independent of memberName and memberRealName; setting it changes neither.
	 */
	public void setShowName(String showName) {
		this.showName = showName;
	}

	public String getPackageIds() {
		return packageIds;
	}

	public String getIdentifier() {
		return identifier;
	}

	public String getImGroupId() {
		return imGroupId;
	}
}

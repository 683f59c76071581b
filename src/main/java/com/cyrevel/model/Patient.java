/*
 * Data record keyed by memberId and annotated for a table named patients, made Parcelable through
 * the inherited SerializedParcelable base and the CREATOR field. Accessors store and return values
 * unchanged, with no validation. PatientComparator_CN orders Patients by getMemberName, treating
 * null as an empty string, so memberName drives sorted list order. Two selection states exist side
 * by side, the String isChecked and the boolean checked, each with its own accessors.
 */
package com.cyrevel.model;

import android.os.Parcelable;

import com.privano.annotation.sqlite.Id;
import com.privano.annotation.sqlite.Table;

/**
 * The annotations name the table patients and make memberId its id column, so renaming that field
 * or column must stay in step with stored rows.
 */
@Table(name = "patients")
public class Patient extends SerializedParcelable {
	private String docmemberId;
	private String groupId;
	@Id(column = "memberId")
	private String memberId;
	private String memberName;
	private String picPath;
	private String picPathS;
	private String picUrl;
	private String remarkContent;
	private String userNo;
	private String describe;
	private String pinyinHead;
	private String memberRealName;
	private String birthday;
	/**
	 * An int here, while News holds conditionLevel as a String.
	 */
	private int conditionLevel;
	private String sugarType;
	/**
	 * An int, unlike the String sex in News and PatientByPhone.
	 */
	private int sex;
	private String platform;
	private String studioId;
	private String packageIds;
	private String identifier;
	private String imGroupId;
	private String pinyin;
	/**
	 * A String field separate from the boolean checked below; setting one leaves the other
	 * unchanged.
	 */
	private String isChecked;
	private String secondTimeChecked;
	private String showName;
	private boolean checked;

	public String getDocmemberId() {
		return docmemberId;
	}

	public void setDocmemberId(String docmemberId) {
		this.docmemberId = docmemberId;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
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

	public String getPicPath() {
		return picPath;
	}

	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}

	public String getPicPathS() {
		return picPathS;
	}

	public void setPicPathS(String picPathS) {
		this.picPathS = picPathS;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getRemarkContent() {
		return remarkContent;
	}

	public void setRemarkContent(String remarkContent) {
		this.remarkContent = remarkContent;
	}

	public String getUserNo() {
		return userNo;
	}

	public void setUserNo(String userNo) {
		this.userNo = userNo;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public String getPinyinHead() {
		return pinyinHead;
	}

	public void setPinyinHead(String pinyinHead) {
		this.pinyinHead = pinyinHead;
	}

	public String getMemberRealName() {
		return memberRealName;
	}

	public void setMemberRealName(String memberRealName) {
		this.memberRealName = memberRealName;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public int getConditionLevel() {
		return conditionLevel;
	}

	public void setConditionLevel(int conditionLevel) {
		this.conditionLevel = conditionLevel;
	}

	public String getSugarType() {
		return sugarType;
	}

	public void setSugarType(String sugarType) {
		this.sugarType = sugarType;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public String getStudioId() {
		return studioId;
	}

	public void setStudioId(String studioId) {
		this.studioId = studioId;
	}

	public String getPackageIds() {
		return packageIds;
	}

	public void setPackageIds(String packageIds) {
		this.packageIds = packageIds;
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public String getImGroupId() {
		return imGroupId;
	}

	public void setImGroupId(String imGroupId) {
		this.imGroupId = imGroupId;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	/**
	 * Returns the String field isChecked, not the boolean that isChecked() returns.
	 */
	public String getIsChecked() {
		return isChecked;
	}

	public void setIsChecked(String isChecked) {
		this.isChecked = isChecked;
	}

	public String getSecondTimeChecked() {
		return secondTimeChecked;
	}

	public void setSecondTimeChecked(String secondTimeChecked) {
		this.secondTimeChecked = secondTimeChecked;
	}

	public String getShowName() {
		return showName;
	}

	public void setShowName(String showName) {
		this.showName = showName;
	}

	/**
	 * Reads the boolean checked, false by default; it ignores the String isChecked field.
	 */
	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	/**
	 * Android unparcels by reading a public static field named CREATOR on the concrete class, so
	 * this field must keep its name and be bound to Patient.class, or unparceling fails or yields
	 * the wrong type.
	 */
	public static final Parcelable.Creator<Patient> CREATOR = new SerializedCreator<Patient>(Patient.class);
}

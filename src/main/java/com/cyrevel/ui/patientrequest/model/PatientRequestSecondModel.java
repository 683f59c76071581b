/*
 * Read-only profile parsed from the dataStr of a request. Every field, age, height and weight
 * included, is a string, which the detail screen shows as is after a label, with null shown as
 * empty.
 */
package com.cyrevel.ui.patientrequest.model;

/**
 * 患者申请中 dataStr 的内容：申请人的基本资料
 */
public class PatientRequestSecondModel implements java.io.Serializable {
	private String memberName;
	/** 1男 2女 */
	private String sex;
	private String birthday;
	private String age;
	private String sugarType;
	private String phone;
	private String height;
	private String weight;
	/** 确诊日期 */
	private String hasDiabetesDt;

	public String getMemberName() {
		return memberName;
	}

	public String getSex() {
		return sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getAge() {
		return age;
	}

	public String getSugarType() {
		return sugarType;
	}

	public String getPhone() {
		return phone;
	}

	public String getHeight() {
		return height;
	}

	public String getWeight() {
		return weight;
	}

	public String getHasDiabetesDt() {
		return hasDiabetesDt;
	}
}

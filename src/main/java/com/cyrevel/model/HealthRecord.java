/*
 * Models one health measurement row for the healthrecords table, keyed by an int id, with member,
 * time, value, unit and type fields. Accessors store and return values unchanged. value is text,
 * so numeric use needs parsing. Several fields are declared after the methods that use them, which
 * Java allows for instance fields.
 */
package com.cyrevel.model;

import com.privano.annotation.sqlite.Id;
import com.privano.annotation.sqlite.Table;

import java.io.Serializable;

@Table(name = "healthrecords")
public class HealthRecord  implements Serializable
{
	@Id(column="id")
	private int 		Id;
	private String  code;
	public void setId(int id) {
		// The field Id and the parameter id differ only in letter case, so no this. is needed;
		// renaming either to match the other would turn this into a self-assignment.
		Id = id;
	}
	public int getId() {
		return Id;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getCode() {
		return code;
	}
	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}
	public String getMemberId() {
		return memberId;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getTime() {
		return time;
	}
	public void setBloodGlucoseStatus(int bloodGlucoseStatus) {
		this.bloodGlucoseStatus = bloodGlucoseStatus;
	}
	public int getBloodGlucoseStatus() {
		return bloodGlucoseStatus;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public String getValue() {
		return value;
	}
	public void setInsertDt(String insertDt) {
		this.insertDt = insertDt;
	}
	public String getInsertDt() {
		return insertDt;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getType() {
		return type;
	}
	private String memberId;
	private String time;
	/**
	 * Codes 0 to 14 are listed beside this field, but the setter accepts any int, including values
	 * outside that range.
	 */
	private int  	bloodGlucoseStatus;//0空腹血糖1三餐之前血糖2三餐后2小时血糖3三餐后2小时餐前中间血糖(时间为三餐的平均时间)4三餐后2小时餐后中间血糖(时间为三餐的平均时间)
									 //5早上血糖6中午血糖7晚上的血糖8链接时间餐前中间血糖(activity在1分钟之内)9早餐之前血糖10午餐之前血糖11晚餐之前血糖12早餐餐后2小时血糖13午餐餐后2小时血糖14晚餐餐后2小时血糖
	private String typeCode;
	public String getTypeCode() {
		return typeCode;
	}
	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}
	/**
	 * 单位
	 */
	private String  unit;
	public String getUnit() {
		return unit;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}
	private String 	value;
	private String 	insertDt;
	//类型
	private int 	type;
	private String titleValue;
	public String getTitleValue() {
		return titleValue;
	}
	public void setTitleValue(String titleValue) {
		this.titleValue = titleValue;
	}
}

/*
 * Holds one device record and its binding details as a serializable bean of private fields with
 * plain getters and setters. There is no validation and no derived value, so whatever a setter
 * receives is exactly what the matching getter returns. Numeric fields stay 0 and string fields
 * stay null until set. The serial warning is suppressed and no serialVersionUID is declared, so
 * Java computes the stream identity from the class shape, and adding or removing a field makes
 * earlier serialized instances unreadable.
 */
package com.cyrevel.model;

import java.io.Serializable;

@SuppressWarnings("serial")
public class DeviceInfoModel implements Serializable{
	private int sid;// ID号
	private String machineCode;//主机编号
	private String machineName;//主机名称
	/**
	 * insertDt is kept as plain text with no parsing here, so any ordering or formatting is left
	 * to callers.
	 */
	private String insertDt;//插入时间
	private String machineBigPic;//设备大图
	private String machinePic;//设备小图
	private String machineId;//主机id号
	private String machineType;//主机型号
	private String machineOrigin;//主机原始编号
	/**
	 * memberId is the only long field, while the other numeric ids are int, so copying it into an
	 * int id needs an explicit narrowing cast.
	 */
	private long memberId;//设备绑定人id
	private int memberRelationId;//设备绑定人与本人关系
	private String memberName;//绑定人的名字
	private int doctorId;
	private String bindType;
	private int isValid;

	public String getInsertDt() {
		return insertDt;
	}
	public void setInsertDt(String insertDt) {
		this.insertDt = insertDt;
	}
	public String getMachineOrigin() {
		return machineOrigin;
	}
	public void setMachineOrigin(String machineOrigin) {
		this.machineOrigin = machineOrigin;
	}
	public String getMachineCode() {
		return machineCode;
	}
	public void setMachineCode(String machineCode) {
		this.machineCode = machineCode;
	}
	public int getIsValid() {
		return isValid;
	}
	public void setIsValid(int isValid) {
		this.isValid = isValid;
	}
	public String getBindType() {
		return bindType;
	}
	public void setBindType(String bindType) {
		this.bindType = bindType;
	}
	public String getMemberName() {
		return memberName;
	}
	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}
	public String getMachineName() {
		return machineName;
	}
	public void setMachineName(String machineName) {
		this.machineName = machineName;
	}
	public int getSid() {
		return sid;
	}
	public void setSid(int sid) {
		this.sid = sid;
	}
	public String getMachineBigPic() {
		return machineBigPic;
	}
	public void setMachineBigPic(String machineBigPic) {
		this.machineBigPic = machineBigPic;
	}
	public int getMemberRelationId() {
		return memberRelationId;
	}
	public void setMemberRelationId(int memberRelationId) {
		this.memberRelationId = memberRelationId;
	}
	public String getMachineId() {
		return machineId;
	}
	public void setMachineId(String machineId) {
		this.machineId = machineId;
	}
	public int getDoctorId() {
		return doctorId;
	}
	public void setDoctorId(int doctorId) {
		this.doctorId = doctorId;
	}
	public String getMachinePic() {
		return machinePic;
	}
	public void setMachinePic(String machinePic) {
		this.machinePic = machinePic;
	}
	public String getMachineType() {
		return machineType;
	}
	public void setMachineType(String machineType) {
		this.machineType = machineType;
	}
	public long getMemberId() {
		return memberId;
	}
	public void setMemberId(long memberId) {
		this.memberId = memberId;
	}
	

}

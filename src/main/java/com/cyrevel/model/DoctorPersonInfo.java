/*
 * Holds one person's profile as nineteen string fields, each with its own setter, so an instance
 * can be filled or changed one field at a time after the default constructor. Nothing here
 * validates a value or keeps related fields in step: display text, codes, location parts and QR
 * code data are each stored separately.
 */
package com.cyrevel.model;

import java.io.Serializable;

public class DoctorPersonInfo implements Serializable {
	/**
	 * A plain string; no date format is checked or parsed here.
	 */
	private String birthday;
	/**
	 * departmentNameText, hospitalNameText and positionText are separate from departmentName,
	 * hospitalName and position below. Setting one of a pair leaves the other as it was, so an
	 * update that should change both must call both setters.
	 */
	private String departmentNameText;
	private String doctorId;
	private String hospitalNameText;
	private String perName;
	/**
	 * perRealPhoto and perRealPhotos differ by one letter but are distinct fields; each setter
	 * writes only its own field.
	 */
	private String perRealPhoto;
	private String perRealPhotos;
	private String perSex;
	private String perSpacil;
	private String positionText;
	/**
	 * region is stored apart from city and province; nothing here builds it from them or splits it
	 * into them.
	 */
	private String region;
	private String signature;
	private String position;
	private String departmentName;
	private String hospitalName;
	private String city;
	private String province;
	/**
	 * qrcodePath and qrcodeId are independent; setting one leaves the other unchanged.
	 */
	private String qrcodePath;
	private String qrcodeId;

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getDepartmentNameText() {
		return departmentNameText;
	}

	public void setDepartmentNameText(String departmentNameText) {
		this.departmentNameText = departmentNameText;
	}

	public String getDoctorId() {
		return doctorId;
	}

	public void setDoctorId(String doctorId) {
		this.doctorId = doctorId;
	}

	public String getHospitalNameText() {
		return hospitalNameText;
	}

	public void setHospitalNameText(String hospitalNameText) {
		this.hospitalNameText = hospitalNameText;
	}

	public String getPerName() {
		return perName;
	}

	public void setPerName(String perName) {
		this.perName = perName;
	}

	public void setPerRealPhoto(String perRealPhoto) {
		this.perRealPhoto = perRealPhoto;
	}

	public String getPerRealPhotos() {
		return perRealPhotos;
	}

	public void setPerRealPhotos(String perRealPhotos) {
		this.perRealPhotos = perRealPhotos;
	}

	public String getPerSex() {
		return perSex;
	}

	public void setPerSex(String perSex) {
		this.perSex = perSex;
	}

	public String getPerSpacil() {
		return perSpacil;
	}

	public void setPerSpacil(String perSpacil) {
		this.perSpacil = perSpacil;
	}

	public String getPositionText() {
		return positionText;
	}

	public void setPositionText(String positionText) {
		this.positionText = positionText;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getDepartmentName() {
		return departmentName;
	}

	public void setDepartmentName(String departmentName) {
		this.departmentName = departmentName;
	}

	public String getHospitalName() {
		return hospitalName;
	}

	public void setHospitalName(String hospitalName) {
		this.hospitalName = hospitalName;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getQrcodePath() {
		return qrcodePath;
	}

	public void setQrcodePath(String qrcodePath) {
		this.qrcodePath = qrcodePath;
	}

	public String getQrcodeId() {
		return qrcodeId;
	}

	public void setQrcodeId(String qrcodeId) {
		this.qrcodeId = qrcodeId;
	}
}

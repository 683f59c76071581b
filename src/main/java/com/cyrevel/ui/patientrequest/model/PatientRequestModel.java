/*
 * Serializable bean for one patient request. It holds ids for the member, request, doctor and
 * studio, the member's name and photo, status and date strings, and dataStr, which is the
 * applicant's profile as JSON text. Its memberId, requestId, memberName, dealStatus and dataStr
 * match the arguments that PatientRequestPersonDataFrag.newInstance takes.
 */
package com.cyrevel.ui.patientrequest.model;

import java.io.Serializable;

public class PatientRequestModel implements Serializable {
	private String memberId;
	/**
	 * JSON text whose content PatientRequestSecondModel describes; it stays unparsed here.
	 */
	private String dataStr;
	/**
	 * Read by the detail screen as 0 pending, 1 accepted and 2 refused.
	 */
	private int dealStatus;
	private String doctorId;
	private String insertDt;
	private String isValid;
	private String memberName;
	private String modifyDt;
	private String origin;
	private String requestId;
	private String studioId;
	private String perRealPhotoS;

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public String getDataStr() {
		return dataStr;
	}

	public void setDataStr(String dataStr) {
		this.dataStr = dataStr;
	}

	public int getDealStatus() {
		return dealStatus;
	}

	public void setDealStatus(int dealStatus) {
		this.dealStatus = dealStatus;
	}

	public String getDoctorId() {
		return doctorId;
	}

	public void setDoctorId(String doctorId) {
		this.doctorId = doctorId;
	}

	public String getInsertDt() {
		return insertDt;
	}

	public void setInsertDt(String insertDt) {
		this.insertDt = insertDt;
	}

	public String getIsValid() {
		return isValid;
	}

	public void setIsValid(String isValid) {
		this.isValid = isValid;
	}

	public String getMemberName() {
		return memberName;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	public String getModifyDt() {
		return modifyDt;
	}

	public void setModifyDt(String modifyDt) {
		this.modifyDt = modifyDt;
	}

	public String getOrigin() {
		return origin;
	}

	public void setOrigin(String origin) {
		this.origin = origin;
	}

	public String getRequestId() {
		return requestId;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public String getStudioId() {
		return studioId;
	}

	public void setStudioId(String studioId) {
		this.studioId = studioId;
	}

	public String getPerRealPhotoS() {
		return perRealPhotoS;
	}

	public void setPerRealPhotoS(String perRealPhotoS) {
		this.perRealPhotoS = perRealPhotoS;
	}
}

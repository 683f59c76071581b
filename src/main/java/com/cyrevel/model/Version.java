/*
 * Serializable description of an app version: a download URL, info text, an agreement string,
 * isChange and isForce flags, plus code, time, version and versionNum strings. Fields are set one
 * by one through setters.
 */
package com.cyrevel.model;

import java.io.Serializable;

public class Version implements Serializable {
	private String code;
	private String downUrl;
	private String info;
	private int isChange;
	/**
	 * isChange and isForce are int flags returned as is; both read 0 until their setters run.
	 */
	private int isForce;
	private String time;
	private String version;
	private String versionNum;
	private String agreement;

	public void setCode(String code) {
		this.code = code;
	}

	public String getDownUrl() {
		return downUrl;
	}

	public void setDownUrl(String downUrl) {
		this.downUrl = downUrl;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public int getIsChange() {
		return isChange;
	}

	public void setIsChange(int isChange) {
		this.isChange = isChange;
	}

	public int getIsForce() {
		return isForce;
	}

	public void setIsForce(int isForce) {
		this.isForce = isForce;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setVersionNum(String versionNum) {
		this.versionNum = versionNum;
	}

	public String getAgreement() {
		return agreement;
	}

	public void setAgreement(String agreement) {
		this.agreement = agreement;
	}
}

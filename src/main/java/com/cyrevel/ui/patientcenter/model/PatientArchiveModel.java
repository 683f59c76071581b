/*
 * Serializable code/value pair of strings with getters and setters; either field stays null until
 * it is set.
 */
package com.cyrevel.ui.patientcenter.model;

import java.io.Serializable;

public class PatientArchiveModel implements Serializable {
	private String code;
	private String value;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}

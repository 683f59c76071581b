/*
 * Serializable element type of PatientMemberArchive's itemList, holding codes, a name and
 * String-typed flags; isValue is the only field with a setter.
 */
package com.cyrevel.model;

import java.io.Serializable;

public class PatientOptionItem implements Serializable {
	private String valueCode;
	private String valueName;
	private String isValue;
	private String id;
	private String isRestrain;

	public String getValueCode() {
		return valueCode;
	}

	public String getValueName() {
		return valueName;
	}

	public String getIsValue() {
		return isValue;
	}

	public void setIsValue(String isValue) {
		this.isValue = isValue;
	}

	public String getId() {
		return id;
	}

	public String getIsRestrain() {
		return isRestrain;
	}
}

/*
 * Flat read-only entry of four Strings. number is text, so a count read from it must be parsed,
 * and absent fields are null.
 */
package com.cyrevel.ui.workbench.model;

import java.io.Serializable;

public class AbnormalDataModel implements Serializable {
	private String text;
	private String number;
	private String icon;
	private String code;

	public String getText() {
		return text;
	}

	public String getNumber() {
		return number;
	}

	public String getIcon() {
		return icon;
	}

	public String getCode() {
		return code;
	}
}

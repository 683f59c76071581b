/*
 * Holds one dictCode and dictName pair, both read-only strings with no setters.
 */
package com.cyrevel.model;

import java.io.Serializable;

public class DoctorTitleModel implements Serializable {
	private String dictCode;
	private String dictName;

	public String getDictCode() {
		return dictCode;
	}

	public String getDictName() {
		return dictName;
	}
}

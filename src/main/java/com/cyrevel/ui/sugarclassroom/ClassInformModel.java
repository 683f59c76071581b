/*
 * Serializable, read-only course notice: type and course names, a remark, and live start and end
 * times kept as strings, with no parsing and no check that the end follows the start.
 */
package com.cyrevel.ui.sugarclassroom;

import java.io.Serializable;

public class ClassInformModel implements Serializable {
	private String typeName;
	private String courseName;
	private String liveStartDt;
	private String remark;
	private String liveEndDt;

	public String getTypeName() {
		return typeName;
	}

	public String getCourseName() {
		return courseName;
	}

	public String getLiveStartDt() {
		return liveStartDt;
	}

	public String getRemark() {
		return remark;
	}

	public String getLiveEndDt() {
		return liveEndDt;
	}
}

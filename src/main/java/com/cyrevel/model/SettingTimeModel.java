/*
 * Read-only serializable pair of startTime and endTime strings, not parsed here.
 */
package com.cyrevel.model;

import java.io.Serializable;

public class SettingTimeModel implements Serializable {
	private String startTime;
	private String endTime;

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}
}

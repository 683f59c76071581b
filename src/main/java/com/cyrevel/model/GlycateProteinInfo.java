/*
 * A measurement record annotated @Table "GlycateProteinInfo" with id as its @Id column, holding a
 * Float value, an int bloodGlucoseStatus, and the strings time, dayDate, type, insertDt and
 * paramLogId.
 */
package com.cyrevel.model;

import com.privano.annotation.sqlite.Id;
import com.privano.annotation.sqlite.Table;

import java.io.Serializable;

@Table(name = "GlycateProteinInfo")
public class GlycateProteinInfo implements Serializable {
	@Id(column = "id")
	private int id;
	private int bloodGlucoseStatus;
	private String insertDt;
	private String paramLogId;
	private String time;
	private String type;
	/**
	 * value is a boxed Float, so it can be null and getValue can return null; unboxing that null
	 * into a float throws NullPointerException.
	 */
	private Float value;
	private String dayDate;

	public int getBloodGlucoseStatus() {
		return bloodGlucoseStatus;
	}

	public void setBloodGlucoseStatus(int bloodGlucoseStatus) {
		this.bloodGlucoseStatus = bloodGlucoseStatus;
	}

	public void setInsertDt(String insertDt) {
		this.insertDt = insertDt;
	}

	public String getParamLogId() {
		return paramLogId;
	}

	public void setParamLogId(String paramLogId) {
		this.paramLogId = paramLogId;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Float getValue() {
		return value;
	}

	public void setValue(Float value) {
		this.value = value;
	}

	public String getDayDate() {
		return dayDate;
	}

	public void setDayDate(String dayDate) {
		this.dayDate = dayDate;
	}
}

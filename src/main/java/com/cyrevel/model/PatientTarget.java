/*
 * Serializable set of per-member target ranges, all held as Strings, so numeric checks require
 * parsing and must handle null for unset values. Fields come in paired names per prefix, such as
 * afterMealHeight and afterMealLow, or lowSystolicPressure and highSystolicPressure, and nothing
 * checks that the low value of a pair stays below its partner. Access is mixed: some fields are
 * public, some are public with accessors as well, and the cholesterol and triacylglycerol group is
 * private with getters only.
 */
package com.cyrevel.model;

import java.io.Serializable;

public class PatientTarget implements Serializable {
	/**
	 * Public with no accessors, like highEmpty through rangeId below, so these fields are read and
	 * written directly.
	 */
	public String memberId;
	private String afterMealHeight;
	private String afterMealLow;
	private String beforebreakfastHeight;
	private String beforebreakfastLow;
	private String beforedawnHeight;
	private String beforedawnLow;
	private String beforesleepHeight;
	private String beforesleepLow;
	private String beforeMealHeight;
	private String beforeMealLow;
	private String highHemoglobin;
	/**
	 * These four pressure fields are public and also have getters and setters; the setters only
	 * assign, so a direct field write and a setter call have the same effect, and any check added
	 * to a setter would not cover direct writes.
	 */
	public String lowDiastolicPressure;
	public String highDiastolicPressure;
	public String lowSystolicPressure;
	public String highSystolicPressure;
	public String highEmpty;
	public String highFull;
	public String lowEmpty;
	public String lowFull;
	public String modifyDt;
	public String rangeId;
	/**
	 * The cholesterol and triacylglycerol fields through totalCholesterol have getters and no
	 * setters, so this class offers no method to change them.
	 */
	private String totalCholesterolMin;
	private String highTotalCholesterol;
	private String triacylglycerolMin;
	private String triacylglycerol;
	private String lowCholesterol;
	private String highCholesterol;
	private String highCholesterolMax;
	private String totalCholesterol;

	/**
	 * Each getter returns the raw String, null when never set; e.g. comparing a reading of 7.5
	 * needs Double.parseDouble(getAfterMealHeight()), which throws NullPointerException on null
	 * and NumberFormatException on non-numeric text.
	 */
	public String getAfterMealHeight() {
		return afterMealHeight;
	}

	public void setAfterMealHeight(String afterMealHeight) {
		this.afterMealHeight = afterMealHeight;
	}

	public String getAfterMealLow() {
		return afterMealLow;
	}

	public void setAfterMealLow(String afterMealLow) {
		this.afterMealLow = afterMealLow;
	}

	public String getBeforebreakfastHeight() {
		return beforebreakfastHeight;
	}

	public void setBeforebreakfastHeight(String beforebreakfastHeight) {
		this.beforebreakfastHeight = beforebreakfastHeight;
	}

	public String getBeforebreakfastLow() {
		return beforebreakfastLow;
	}

	public void setBeforebreakfastLow(String beforebreakfastLow) {
		this.beforebreakfastLow = beforebreakfastLow;
	}

	public String getBeforedawnHeight() {
		return beforedawnHeight;
	}

	public void setBeforedawnHeight(String beforedawnHeight) {
		this.beforedawnHeight = beforedawnHeight;
	}

	public String getBeforedawnLow() {
		return beforedawnLow;
	}

	public void setBeforedawnLow(String beforedawnLow) {
		this.beforedawnLow = beforedawnLow;
	}

	public String getBeforesleepHeight() {
		return beforesleepHeight;
	}

	public void setBeforesleepHeight(String beforesleepHeight) {
		this.beforesleepHeight = beforesleepHeight;
	}

	public String getBeforesleepLow() {
		return beforesleepLow;
	}

	public void setBeforesleepLow(String beforesleepLow) {
		this.beforesleepLow = beforesleepLow;
	}

	public String getBeforeMealHeight() {
		return beforeMealHeight;
	}

	public void setBeforeMealHeight(String beforeMealHeight) {
		this.beforeMealHeight = beforeMealHeight;
	}

	public String getBeforeMealLow() {
		return beforeMealLow;
	}

	public void setBeforeMealLow(String beforeMealLow) {
		this.beforeMealLow = beforeMealLow;
	}

	/**
	 * A String like the rest, so a missing value is null, not 0.
	 */
	public String getHighHemoglobin() {
		return highHemoglobin;
	}

	public void setHighHemoglobin(String highHemoglobin) {
		this.highHemoglobin = highHemoglobin;
	}

	public String getLowDiastolicPressure() {
		return lowDiastolicPressure;
	}

	public void setLowDiastolicPressure(String lowDiastolicPressure) {
		this.lowDiastolicPressure = lowDiastolicPressure;
	}

	public String getHighDiastolicPressure() {
		return highDiastolicPressure;
	}

	public void setHighDiastolicPressure(String highDiastolicPressure) {
		this.highDiastolicPressure = highDiastolicPressure;
	}

	public String getLowSystolicPressure() {
		return lowSystolicPressure;
	}

	public void setLowSystolicPressure(String lowSystolicPressure) {
		this.lowSystolicPressure = lowSystolicPressure;
	}

	public String getHighSystolicPressure() {
		return highSystolicPressure;
	}

	public void setHighSystolicPressure(String highSystolicPressure) {
		this.highSystolicPressure = highSystolicPressure;
	}

	public String getTotalCholesterolMin() {
		return totalCholesterolMin;
	}

	public String getHighTotalCholesterol() {
		return highTotalCholesterol;
	}

	public String getTriacylglycerolMin() {
		return triacylglycerolMin;
	}

	public String getTriacylglycerol() {
		return triacylglycerol;
	}

	public String getLowCholesterol() {
		return lowCholesterol;
	}

	public String getHighCholesterol() {
		return highCholesterol;
	}

	public String getHighCholesterolMax() {
		return highCholesterolMax;
	}

	public String getTotalCholesterol() {
		return totalCholesterol;
	}
}

/*
 * Holds one blood-sugar reading as a serializable bean of plain fields, with getters and setters
 * that do no checking. BloodSugarMoreDetailAdapter reads the level to pick a color and slices the
 * time out of recordTime. It hides the memo, advice and option-text lines when those are empty.
 */
package com.cyrevel.ui.workbench.model;

import java.io.Serializable;

public class BloodSugarMoreDetailModel implements Serializable{
	private String memo;
	private String adviceContent;
	/**
	 * The adapter compares this against 3, and below, equal and above each get their own color.
	 */
	private int level;
	private float value;
	private String batchId;
	/**
	 * Must hold at least 16 characters for the adapter's substring(11, 16).
	 */
	private String recordTime;
	private String paramOptionText;
	private String paramCode;

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getAdviceContent() {
		return adviceContent;
	}

	public void setAdviceContent(String adviceContent) {
		this.adviceContent = adviceContent;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public float getValue() {
		return value;
	}

	public void setValue(float value) {
		this.value = value;
	}

	public String getBatchId() {
		return batchId;
	}

	public void setBatchId(String batchId) {
		this.batchId = batchId;
	}

	public String getRecordTime() {
		return recordTime;
	}

	public void setRecordTime(String recordTime) {
		this.recordTime = recordTime;
	}

	public String getParamOptionText() {
		return paramOptionText;
	}

	public void setParamOptionText(String paramOptionText) {
		this.paramOptionText = paramOptionText;
	}

	public String getParamCode() {
		return paramCode;
	}

	public void setParamCode(String paramCode) {
		this.paramCode = paramCode;
	}
}

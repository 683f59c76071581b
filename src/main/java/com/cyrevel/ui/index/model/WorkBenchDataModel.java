/*
 * Read-only serializable set of workbench counters: untreated messages, plus member counts for the
 * studio split into pay, free, abnormal, normal and unmeasured. Each counter is a primitive int,
 * so a counter that is never set reads as 0 rather than null.
 */
package com.cyrevel.ui.index.model;

import java.io.Serializable;

public class WorkBenchDataModel implements Serializable {
	private int messageCountForUntreated;
	private int memberCountForStudio;
	private int memberCountForPay;
	private int memberCountForFree;
	private int memberCountForAbnormal;
	private int memberCountForNormal;
	private int memberCountForUnmeasured;

	public int getMessageCountForUntreated() {
		return messageCountForUntreated;
	}

	public int getMemberCountForStudio() {
		return memberCountForStudio;
	}

	public int getMemberCountForPay() {
		return memberCountForPay;
	}

	public int getMemberCountForFree() {
		return memberCountForFree;
	}

	public int getMemberCountForAbnormal() {
		return memberCountForAbnormal;
	}

	public int getMemberCountForNormal() {
		return memberCountForNormal;
	}

	public int getMemberCountForUnmeasured() {
		return memberCountForUnmeasured;
	}
}

/*
 * Serializable service package with a name, id, owner id, an int sale fee and a list of ListBean
 * entries, each a title and a memo, read through getters only.
 */
package com.cyrevel.ui.patient.model;

import java.io.Serializable;
import java.util.List;

public class ServiceModel implements Serializable {
	private String packageName;
	/**
	 * A primitive int, so it reads 0 when never set.
	 */
	private int feeNumSale;
	private String packageId;
	/**
	 * null when the list was never set, so callers check before iterating.
	 */
	private List<ListBean> list;
	private String packageOwnerId;

	public String getPackageName() {
		return packageName;
	}

	public int getFeeNumSale() {
		return feeNumSale;
	}

	public String getPackageId() {
		return packageId;
	}

	public List<ListBean> getList() {
		return list;
	}

	public String getPackageOwnerId() {
		return packageOwnerId;
	}

	public static class ListBean implements Serializable {
		private String serverTitle;
		private String memo;

		public String getServerTitle() {
			return serverTitle;
		}

		public String getMemo() {
			return memo;
		}
	}
}

/*
 * Serializable package summary with a name, an image, start and end dates as Strings, and a list
 * of services read through getServeList.
 */
package com.cyrevel.model;

import java.io.Serializable;
import java.util.List;

public class PatientPackageInfo implements Serializable {
	private List<ServeListBean> serveList;
	private String packageName;
	private String startDt;
	private String endDt;
	private String packageImg;

	/**
	 * Returns the stored list reference, which is null if never filled.
	 */
	public List<ServeListBean> getServeList() {
		return serveList;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getStartDt() {
		return startDt;
	}

	public String getEndDt() {
		return endDt;
	}

	public String getPackageImg() {
		return packageImg;
	}

	/**
	 * Must implement Serializable because PatientPackageInfo serializes serveList, and a
	 * non-serializable element would make writeObject throw NotSerializableException.
	 */
	public static class ServeListBean implements Serializable {
		private String serverMemo;
		private String serverTitle;

		public String getServerMemo() {
			return serverMemo;
		}

		public void setServerMemo(String serverMemo) {
			this.serverMemo = serverMemo;
		}

		public String getServerTitle() {
			return serverTitle;
		}

		public void setServerTitle(String serverTitle) {
			this.serverTitle = serverTitle;
		}
	}
}

/*
 * Serializable page of parameter log entries: pager holds the page position and memberParamLogList
 * holds the entries. Each entry has a record time, a value and a type, all as strings.
 */
package com.cyrevel.ui.patientcenter.model;

import java.io.Serializable;
import java.util.List;

public class PatientSugarHistoryModel implements Serializable {
	private PagerBean pager;
	private List<MemberParamLogListBean> memberParamLogList;

	public PagerBean getPager() {
		return pager;
	}

	public List<MemberParamLogListBean> getMemberParamLogList() {
		return memberParamLogList;
	}

	/**
	 * valueNew and typeNew stay raw strings; nothing here maps the type to fixed values.
	 */
	public static class MemberParamLogListBean implements Serializable {
		private String recordTime;
		private String valueNew;
		private String typeNew;

		public String getRecordTime() {
			return recordTime;
		}

		public String getValueNew() {
			return valueNew;
		}

		public String getTypeNew() {
			return typeNew;
		}
	}

	public static class PagerBean implements Serializable {
		private int currentPage;
		private int totalPages;

		public int getCurrentPage() {
			return currentPage;
		}

		public int getTotalPages() {
			return totalPages;
		}
	}
}

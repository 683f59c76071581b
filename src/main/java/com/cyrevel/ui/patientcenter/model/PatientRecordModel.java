/*
 * Serializable page of records that pairs a pager, holding the current and total page, with rows.
 * Every row field is a string, including time, calorie and image url, so the reader has to do any
 * number parsing or formatting.
 */
package com.cyrevel.ui.patientcenter.model;

import java.io.Serializable;
import java.util.List;

/**
 * 患者运动记录(loadMemberSportsRecord)：pager 和 rows
 */
public class PatientRecordModel implements Serializable {
	private PagerBean pager;
	/**
	 * Stays null when the data carries no rows.
	 */
	private List<RowsBean> rows;

	public PagerBean getPager() {
		return pager;
	}

	public List<RowsBean> getRows() {
		return rows;
	}

	/**
	 * currentPage and totalPages stay 0 when the data omits them.
	 */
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

	public static class RowsBean implements Serializable {
		private String inputDt;
		private String sportName;
		private String sportKey;
		private String sportTime;
		private String calorie;
		private String imgUrl;

		public String getInputDt() {
			return inputDt;
		}

		public String getSportName() {
			return sportName;
		}

		public String getSportKey() {
			return sportKey;
		}

		public String getSportTime() {
			return sportTime;
		}

		public String getCalorie() {
			return calorie;
		}

		public String getImgUrl() {
			return imgUrl;
		}
	}
}

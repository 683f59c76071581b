/*
 * Serializable page of medicine reminders: besides pager and rows, it carries one date string for
 * the whole page. Each row gives a drug name, a unit, a remind time, and the start and end of the
 * reminder period, all as strings.
 */
package com.cyrevel.ui.patientcenter.model;

import java.io.Serializable;
import java.util.List;

public class UseMedicineModel implements Serializable {
	private PagerBean pager;
	private List<RowsBean> rows;
	/**
	 * One date for the whole page, kept apart from the reminder times of each row.
	 */
	private String date;

	public PagerBean getPager() {
		return pager;
	}

	public List<RowsBean> getRows() {
		return rows;
	}

	public String getDate() {
		return date;
	}

	public static class RowsBean implements Serializable {
		private String remindTime;
		private String drugName;
		private String remindStart;
		private String remindEnd;
		private String unit;

		public String getRemindTime() {
			return remindTime;
		}

		public String getDrugName() {
			return drugName;
		}

		public String getRemindStart() {
			return remindStart;
		}

		public String getRemindEnd() {
			return remindEnd;
		}

		public String getUnit() {
			return unit;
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

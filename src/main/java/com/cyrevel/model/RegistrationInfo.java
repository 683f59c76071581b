/*
 * Serializable page of course rows plus a refreshDt string, all read-only. PagerBean gives
 * currentPage and totalPages, and each RowsBean gives one course's id, name, cover image, live
 * start time and two statuses.
 */
package com.cyrevel.model;

import java.io.Serializable;
import java.util.List;

public class RegistrationInfo implements Serializable {
	private PagerBean pager;
	private String refreshDt;
	private List<RowsBean> rows;

	public PagerBean getPager() {
		return pager;
	}

	public String getRefreshDt() {
		return refreshDt;
	}

	public List<RowsBean> getRows() {
		return rows;
	}

	public static class RowsBean implements Serializable {
		private String courseName;
		private String courseCoverImg;
		private String liveStartDt;
		/**
		 * courseStatus is an int while applyStatus is a String, so the two are tested differently;
		 * the int reads 0 when never set.
		 */
		private int courseStatus;
		private String applyStatus;
		private String courseId;

		public String getCourseName() {
			return courseName;
		}

		public String getCourseCoverImg() {
			return courseCoverImg;
		}

		public String getLiveStartDt() {
			return liveStartDt;
		}

		public int getCourseStatus() {
			return courseStatus;
		}

		public String getApplyStatus() {
			return applyStatus;
		}

		public String getCourseId() {
			return courseId;
		}
	}

	public static class PagerBean implements Serializable {
		private int totalPages;
		private int currentPage;

		public int getTotalPages() {
			return totalPages;
		}

		public int getCurrentPage() {
			return currentPage;
		}
	}
}

/*
 * Serializable, read-only page of watched courses. The pager gives totalPages and currentPage, and
 * each row carries a course's id, name, cover image, status, fieldId and currentRecordTime.
 */
package com.cyrevel.model;

import java.io.Serializable;
import java.util.List;

public class WatchRecordInfo implements Serializable {
	private PagerBean pager;
	private List<RowsBean> rows;

	public PagerBean getPager() {
		return pager;
	}

	public List<RowsBean> getRows() {
		return rows;
	}

	public static class RowsBean implements Serializable {
		private String courseCoverImg;
		private String courseName;
		/**
		 * A String here while RegistrationInfo.RowsBean keeps courseStatus as an int, so code
		 * handling both must convert.
		 */
		private String courseStatus;
		/**
		 * Kept as an unparsed string.
		 */
		private String currentRecordTime;
		private String courseId;
		private String fieldId;

		public String getCourseCoverImg() {
			return courseCoverImg;
		}

		public String getCourseName() {
			return courseName;
		}

		public String getCourseStatus() {
			return courseStatus;
		}

		public String getCurrentRecordTime() {
			return currentRecordTime;
		}

		public String getCourseId() {
			return courseId;
		}

		public String getFieldId() {
			return fieldId;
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

/*
 * Carries one page of list data: a PagerBean with current and total page counts, and a list of
 * RowsBean entries whose fields are all strings, scanAmount included. No type here has a setter,
 * so fields are set by code that writes them directly, such as Java deserialization.
 */
package com.cyrevel.model;

import java.io.Serializable;
import java.util.List;

public class CollectClassInfo implements Serializable {
	private PagerBean pager;
	private List<RowsBean> rows;

	public PagerBean getPager() {
		return pager;
	}

	/**
	 * Returns the stored list itself, not a copy, so a caller's changes show up in this object; it
	 * is null until a value is written.
	 */
	public List<RowsBean> getRows() {
		return rows;
	}

	public static class RowsBean implements Serializable {
		private String foreignId;
		private String courseName;
		private String contentTypeText;
		private String insertDt;
		private String scanAmount;
		private String courseCoverImg;

		public String getForeignId() {
			return foreignId;
		}

		public String getCourseName() {
			return courseName;
		}

		public String getContentTypeText() {
			return contentTypeText;
		}

		public String getInsertDt() {
			return insertDt;
		}

		public String getScanAmount() {
			return scanAmount;
		}

		public String getCourseCoverImg() {
			return courseCoverImg;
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

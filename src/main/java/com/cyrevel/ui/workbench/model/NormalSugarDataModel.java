/*
 * Paged list of per-member rows with a paging block. In the rows, isChecked and thumb can be
 * changed by callers; every other field is private and read-only, and every nested bean is
 * Serializable.
 */
package com.cyrevel.ui.workbench.model;

import java.io.Serializable;
import java.util.List;

public class NormalSugarDataModel implements Serializable {
	private PagerBean pager;
	private List<RowsBean> rows;

	public PagerBean getPager() {
		return pager;
	}

	public List<RowsBean> getRows() {
		return rows;
	}

	public static class RowsBean implements Serializable {
		private String memberId;
		/**
		 * isChecked is public with no getter; callers read and write it directly, and it starts
		 * false.
		 */
		public boolean isChecked;
		private String sex;
		/**
		 * The counts and the min/max values are Strings, so any numeric use needs parsing.
		 */
		private String allNum;
		private String num;
		private String minValue;
		private String maxValue;
		private String memberName;
		private String memberPhoto;
		private String thumb;

		public String getMemberId() {
			return memberId;
		}

		public String getSex() {
			return sex;
		}

		public String getAllNum() {
			return allNum;
		}

		public String getNum() {
			return num;
		}

		public String getMinValue() {
			return minValue;
		}

		public String getMaxValue() {
			return maxValue;
		}

		public String getMemberName() {
			return memberName;
		}

		public String getMemberPhoto() {
			return memberPhoto;
		}

		public String getThumb() {
			return thumb;
		}

		/**
		 * setThumb is the only setter, so thumb is the one private field a caller can replace
		 * after the row exists.
		 */
		public void setThumb(String thumb) {
			this.thumb = thumb;
		}
	}

	public static class PagerBean implements Serializable {
		private int currentPage;
		/**
		 * The three paging ints read 0 when the pager was not filled.
		 */
		private int totalPages;
		private int totalRows;

		public int getCurrentPage() {
			return currentPage;
		}

		public int getTotalPages() {
			return totalPages;
		}

		public int getTotalRows() {
			return totalRows;
		}
	}
}

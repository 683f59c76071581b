/*
 * Paged list of member rows, each holding its last value and last date as Strings. Rows expose
 * isChecked and setRemind for caller changes; everything else is read-only and Serializable.
 */
package com.cyrevel.ui.workbench.model;

import java.io.Serializable;
import java.util.List;

public class UnmeasureSugarDataModel implements Serializable {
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
		private String memberName;
		/**
		 * isChecked is public and has no getter; it starts false and callers read and write it
		 * directly.
		 */
		public boolean isChecked;
		private String sex;
		private String memberPhoto;
		private String lastParamDt;
		private String remind;
		private String lastValue;

		public String getMemberId() {
			return memberId;
		}

		public String getMemberName() {
			return memberName;
		}

		public String getSex() {
			return sex;
		}

		public String getMemberPhoto() {
			return memberPhoto;
		}

		public String getLastParamDt() {
			return lastParamDt;
		}

		public String getRemind() {
			return remind;
		}

		/**
		 * setRemind is the only setter, so remind is the one private field that can be replaced
		 * after construction.
		 */
		public void setRemind(String remind) {
			this.remind = remind;
		}

		public String getLastValue() {
			return lastValue;
		}
	}

	public static class PagerBean implements Serializable {
		private int currentPage;
		private int totalPages;
		/**
		 * totalRows is carried as well as the two page numbers; all three read 0 when absent.
		 */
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

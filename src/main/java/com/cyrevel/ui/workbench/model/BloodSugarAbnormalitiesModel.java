/*
 * Read-only page of abnormal-reading rows plus paging info. Fields are private with only getters,
 * so values are set from outside the class. The nested beans implement Serializable along with the
 * outer class.
 */
package com.cyrevel.ui.workbench.model;

import java.io.Serializable;
import java.util.List;

public class BloodSugarAbnormalitiesModel implements Serializable {
	private PagerBean pager;
	private List<RowsBean> rows;

	public PagerBean getPager() {
		return pager;
	}

	public List<RowsBean> getRows() {
		return rows;
	}

	public static class RowsBean implements Serializable {
		private String remarkContent;
		private String memberRealName;
		private String memberName;
		private String recordTime;
		private String text;
		/**
		 * dealStatus is an int code, 0 when absent; no value has a meaning here.
		 */
		private int dealStatus;
		private String memberId;
		private String memberPhoto;
		private String batchId;
		/**
		 * value is a double here, while the other models in this package keep readings as Strings.
		 */
		private double value;
		private String paramCode;

		public String getRemarkContent() {
			return remarkContent;
		}

		public String getMemberRealName() {
			return memberRealName;
		}

		public String getMemberName() {
			return memberName;
		}

		public String getRecordTime() {
			return recordTime;
		}

		public String getText() {
			return text;
		}

		public int getDealStatus() {
			return dealStatus;
		}

		public String getMemberId() {
			return memberId;
		}

		public String getMemberPhoto() {
			return memberPhoto;
		}

		public String getBatchId() {
			return batchId;
		}

		public double getValue() {
			return value;
		}

		public String getParamCode() {
			return paramCode;
		}
	}

	public static class PagerBean implements Serializable {
		/**
		 * Only the page count is carried, not the current page. A missing pager leaves getPager
		 * returning null.
		 */
		private int totalPages;

		public int getTotalPages() {
			return totalPages;
		}
	}
}

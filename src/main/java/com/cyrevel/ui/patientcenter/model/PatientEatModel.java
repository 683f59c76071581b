/*
 * Serializable holder for one page of diet records, where pager gives the current page and the
 * total page count. Each row carries a period, a folder name, a list of parameter code/value
 * entries, uploaded pictures in big and small form, and an insert time. The model has no setters,
 * so instances only hand data out through their getters.
 */
package com.cyrevel.ui.patientcenter.model;

import java.io.Serializable;
import java.util.List;

public class PatientEatModel implements Serializable {
	private PagerBean pager;
	/**
	 * Not initialized here, so it stays null when the data has no rows; check it before iterating.
	 */
	private List<RowsBean> rows;

	public PagerBean getPager() {
		return pager;
	}

	public List<RowsBean> getRows() {
		return rows;
	}

	public static class RowsBean implements Serializable {
		private int period;
		private String folderName;
		private List<MplmsBean> mplms;
		private List<UploadPicsBean> uploadPics;
		private String insertDt;

		public int getPeriod() {
			return period;
		}

		public String getFolderName() {
			return folderName;
		}

		public List<MplmsBean> getMplms() {
			return mplms;
		}

		public List<UploadPicsBean> getUploadPics() {
			return uploadPics;
		}

		public String getInsertDt() {
			return insertDt;
		}

		public static class UploadPicsBean implements Serializable {
			private String picBig;
			private String picSmall;

			public String getPicBig() {
				return picBig;
			}

			public String getPicSmall() {
				return picSmall;
			}
		}

		/**
		 * One parameter entry of a row: a paramCode with its value kept as a string.
		 */
		public static class MplmsBean implements Serializable {
			private String paramCode;
			private String value;

			public String getParamCode() {
				return paramCode;
			}

			public String getValue() {
				return value;
			}
		}
	}

	/**
	 * The same page shape as the other list models, declared again as a nested class.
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
}

/*
 * Serializable, read-only page of task records. The pager gives currentPage and totalPages, and
 * each row names a task with its image, doPercent, studioId, insertDt and jobCfgId.
 */
package com.cyrevel.model;

import java.io.Serializable;
import java.util.List;

public class TaskRecordListInfo implements Serializable {
	private List<RowsBean> rows;
	private PagerBean pager;

	public List<RowsBean> getRows() {
		return rows;
	}

	public PagerBean getPager() {
		return pager;
	}

	public static class RowsBean implements Serializable {
		private String jobTitle;
		private String imgUrl;
		/**
		 * A string, so the percent value needs parsing before any arithmetic.
		 */
		private String doPercent;
		private String studioId;
		private String insertDt;
		/**
		 * A String here but an int in TaskItemNew.RowsBean, so comparing the two needs a
		 * conversion.
		 */
		private String jobCfgId;

		public String getJobTitle() {
			return jobTitle;
		}

		public String getImgUrl() {
			return imgUrl;
		}

		public String getDoPercent() {
			return doPercent;
		}

		public String getStudioId() {
			return studioId;
		}

		public String getInsertDt() {
			return insertDt;
		}

		public String getJobCfgId() {
			return jobCfgId;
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

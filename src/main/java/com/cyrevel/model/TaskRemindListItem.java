/*
 * Serializable, read-only page of task reminders. Each row is a jobCfgId, jobTitle and jobInfo,
 * and the pager carries currentPage and totalPages.
 */
package com.cyrevel.model;

import java.io.Serializable;
import java.util.List;

public class TaskRemindListItem implements Serializable {
	private List<RowsBean> rows;
	private PagerBean pager;

	public List<RowsBean> getRows() {
		return rows;
	}

	public PagerBean getPager() {
		return pager;
	}

	public static class RowsBean implements Serializable {
		/**
		 * A String, as in TaskRecordListInfo, unlike the int in TaskItemNew.
		 */
		private String jobCfgId;
		private String jobTitle;
		private String jobInfo;

		public String getJobCfgId() {
			return jobCfgId;
		}

		public String getJobTitle() {
			return jobTitle;
		}

		public String getJobInfo() {
			return jobInfo;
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

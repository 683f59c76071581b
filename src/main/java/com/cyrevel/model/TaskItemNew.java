/*
 * Serializable page of task configurations: rows hold the tasks, pager the paging counts, and
 * typeList holds id and value pairs. rows and typeList are public fields read directly, while
 * pager is read through its getter.
 */
package com.cyrevel.model;

import java.io.Serializable;
import java.util.List;

public class TaskItemNew implements Serializable {
	public List<RowsBean> rows;
	private PagerBean pager;
	public List<TypeListBean> typeList;

	public PagerBean getPager() {
		return pager;
	}

	public static class RowsBean implements Serializable {
		private int jobCfgId;
		private String jobTitle;
		private String jobInfo;
		/**
		 * A String flag beside the int isNew, so the two are tested differently.
		 */
		private String isPushJob;
		private int isNew;
		private String imgUrl;
		/**
		 * Public field with no accessor, read and written directly.
		 */
		public String title;
		/**
		 * Only a getter exists, so it stays false unless set by field-level access.
		 */
		private boolean isCheck;

		public int getJobCfgId() {
			return jobCfgId;
		}

		public String getJobTitle() {
			return jobTitle;
		}

		public String getJobInfo() {
			return jobInfo;
		}

		public String getIsPushJob() {
			return isPushJob;
		}

		public int getIsNew() {
			return isNew;
		}

		public String getImgUrl() {
			return imgUrl;
		}

		public boolean getIsCheck() {
			return isCheck;
		}
	}

	public static class TypeListBean implements Serializable {
		private String value;
		private String id;

		public String getValue() {
			return value;
		}

		public String getId() {
			return id;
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

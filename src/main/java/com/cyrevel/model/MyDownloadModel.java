/*
 * Carries downloaded items: a PagerBean that exposes only totalPages, and a list of RowsBean
 * entries. Each entry has a title, a rid, a columnTypeText, an isDown string, the ints mCount and
 * donwType, and attachments that each hold just a url.
 */
package com.cyrevel.model;

import java.io.Serializable;
import java.util.List;

public class MyDownloadModel implements Serializable {
	private PagerBean pager;
	private List<RowsBean> rows;

	public PagerBean getPager() {
		return pager;
	}

	public List<RowsBean> getRows() {
		return rows;
	}

	public static class RowsBean implements Serializable {
		private List<AttachmentBean> attachment;
		/**
		 * mCount and donwType are the only RowsBean fields with setters, so they are the only
		 * values that can change after loading.
		 */
		private int mCount;
		private String isDown;
		private int donwType;
		private String rid;
		private String columnTypeText;
		private String title;

		public List<AttachmentBean> getAttachment() {
			return attachment;
		}

		public int getmCount() {
			return mCount;
		}

		public void setmCount(int mCount) {
			this.mCount = mCount;
		}

		public String getIsDown() {
			return isDown;
		}

		public int getDonwType() {
			return donwType;
		}

		public void setDonwType(int donwType) {
			this.donwType = donwType;
		}

		public String getRid() {
			return rid;
		}

		public String getColumnTypeText() {
			return columnTypeText;
		}

		public String getTitle() {
			return title;
		}

		public static class AttachmentBean implements Serializable {
			private String url;

			public String getUrl() {
				return url;
			}
		}
	}

	public static class PagerBean implements Serializable {
		/**
		 * Only totalPages is kept here, so no current page can be read from this pager.
		 */
		private int totalPages;

		public int getTotalPages() {
			return totalPages;
		}
	}
}

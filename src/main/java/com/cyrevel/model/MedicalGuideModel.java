/*
 * Carries one page of guide entries: a PagerBean with page counters and a list of RowsBean items.
 * Each item has text and url fields, int type codes, isCollect and isDown flags held as strings,
 * and a list of AttachmentBean records giving url, fileName and length.
 */
package com.cyrevel.model;

import java.io.Serializable;
import java.util.List;

public class MedicalGuideModel implements Serializable {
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
		 * donwType and mCount are the only RowsBean fields with setters, so they are the values a
		 * caller can change on a loaded entry.
		 */
		private int donwType;
		/**
		 * Returned as stored, so it may be null when absent, and edits made through getAttachment
		 * change this entry.
		 */
		private List<AttachmentBean> attachment;
		private int informationType;
		private String url;
		private String sid;
		private String title;
		private String summary;
		private String coverImgThumb;
		private String isCollect;
		private String isDown;
		private int mCount;
		private String columnTypeText;
		private String insertDt;
		private String scanCount;

		public int getDonwType() {
			return donwType;
		}

		public void setDonwType(int donwType) {
			this.donwType = donwType;
		}

		public List<AttachmentBean> getAttachment() {
			return attachment;
		}

		public int getInformationType() {
			return informationType;
		}

		public String getUrl() {
			return url;
		}

		public String getSid() {
			return sid;
		}

		public String getTitle() {
			return title;
		}

		public String getSummary() {
			return summary;
		}

		public String getCoverImgThumb() {
			return coverImgThumb;
		}

		public String getIsCollect() {
			return isCollect;
		}

		public String getIsDown() {
			return isDown;
		}

		public int getmCount() {
			return mCount;
		}

		public void setmCount(int mCount) {
			this.mCount = mCount;
		}

		public String getColumnTypeText() {
			return columnTypeText;
		}

		public String getInsertDt() {
			return insertDt;
		}

		public String getScanCount() {
			return scanCount;
		}

		public static class AttachmentBean implements Serializable {
			private String url;
			private String fileName;
			/**
			 * length is a string, not a number, so a caller must parse it before doing arithmetic.
			 */
			private String length;

			public String getUrl() {
				return url;
			}

			public String getFileName() {
				return fileName;
			}

			public String getLength() {
				return length;
			}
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

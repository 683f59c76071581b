/*
 * Carries one page of article-style entries: a PagerBean with page counters and a list of RowsBean
 * items holding display text, author fields, share fields and flags. RowsBean fields are read-only
 * except isCollect and isLike, which have setters, so those two flags can be changed on an entry
 * after it is loaded.
 */
package com.cyrevel.model;

import java.io.Serializable;
import java.util.List;

public class DiscoverSampleModel implements Serializable {
	private PagerBean pager;
	private List<RowsBean> rows;

	public PagerBean getPager() {
		return pager;
	}

	public List<RowsBean> getRows() {
		return rows;
	}

	public static class RowsBean implements Serializable {
		private String url;
		private String coverImgThumb;
		private String sid;
		private String title;
		private String bodyText;
		/**
		 * A string flag, not a boolean; setIsCollect stores whatever string is passed, with no
		 * check of its value.
		 */
		private String isCollect;
		private String perRealPhoto;
		private String perName;
		private String positionText;
		private String insertDt;
		private String scanCount;
		/**
		 * The only int among the RowsBean fields, so it reads 0 when unset while every string
		 * field reads null.
		 */
		private int isExcellent;
		private String doctorId;
		private String shareTitle;
		private String shareContent;
		private String shareUrl;
		private String shareImg;
		/**
		 * A string flag like isCollect, changeable through setIsLike.
		 */
		private String isLike;
		private String summary;

		public String getUrl() {
			return url;
		}

		public String getCoverImgThumb() {
			return coverImgThumb;
		}

		public String getSid() {
			return sid;
		}

		public String getTitle() {
			return title;
		}

		public String getBodyText() {
			return bodyText;
		}

		public String getIsCollect() {
			return isCollect;
		}

		public void setIsCollect(String isCollect) {
			this.isCollect = isCollect;
		}

		public String getPerRealPhoto() {
			return perRealPhoto;
		}

		public String getPerName() {
			return perName;
		}

		public String getPositionText() {
			return positionText;
		}

		public String getInsertDt() {
			return insertDt;
		}

		public String getScanCount() {
			return scanCount;
		}

		public int getIsExcellent() {
			return isExcellent;
		}

		public String getDoctorId() {
			return doctorId;
		}

		public String getShareTitle() {
			return shareTitle;
		}

		public String getShareContent() {
			return shareContent;
		}

		public String getShareUrl() {
			return shareUrl;
		}

		public String getShareImg() {
			return shareImg;
		}

		public String getIsLike() {
			return isLike;
		}

		public void setIsLike(String isLike) {
			this.isLike = isLike;
		}

		public String getSummary() {
			return summary;
		}
	}

	/**
	 * The same two int counters as the other pager types here; both read 0 when unset.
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

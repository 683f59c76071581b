package com.cyrevel.ui.discover;

import java.io.Serializable;
import java.util.List;

public class DiscoveryNewsModel implements Serializable {
	private PagerBean pager;
	private List<RowsBean> rows;

	public PagerBean getPager() {
		return pager;
	}

	public List<RowsBean> getRows() {
		return rows;
	}

	public static class RowsBean implements Serializable {
		private String isValid;
		private String url;
		private String sid;
		private String title;
		private String summary;
		private String coverImgThumb;
		private String isCollect;
		private String columnTypeText;
		private String insertDt;
		private String scanCount;

		public String getIsValid() {
			return isValid;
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

		public String getColumnTypeText() {
			return columnTypeText;
		}

		public String getInsertDt() {
			return insertDt;
		}

		public String getScanCount() {
			return scanCount;
		}
	}

	public static class PagerBean implements Serializable {
		private int totalPages;

		public int getTotalPages() {
			return totalPages;
		}
	}
}

/*
 * Carries one page of comment-style entries: a PagerBean with page counters, and rows held as a
 * list of lists of RowsBean, so entries come grouped one level deep rather than flat. Each
 * RowsBean holds only strings, ids included, and none of the three types has a setter.
 */
package com.cyrevel.model;

import java.io.Serializable;
import java.util.List;

public class CommentMessageModel implements Serializable {
	private PagerBean pager;
	/**
	 * The outer list holds groups and each inner list holds entries, so a caller needs two loops
	 * to reach each RowsBean; the outer list is null until a value is written.
	 */
	private List<List<RowsBean>> rows;

	public PagerBean getPager() {
		return pager;
	}

	public List<List<RowsBean>> getRows() {
		return rows;
	}

	public static class RowsBean implements Serializable {
		private String informationId;
		private String replyUserId;
		private String seqId;
		private String perName;
		private String positionText;
		private String insertDt;
		private String content;
		private String title;
		private String perRealPhoto;
		private String coverImgThumb;
		private String url;

		public String getInformationId() {
			return informationId;
		}

		public String getReplyUserId() {
			return replyUserId;
		}

		public String getSeqId() {
			return seqId;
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

		public String getContent() {
			return content;
		}

		public String getTitle() {
			return title;
		}

		public String getPerRealPhoto() {
			return perRealPhoto;
		}

		public String getCoverImgThumb() {
			return coverImgThumb;
		}

		public String getUrl() {
			return url;
		}
	}

	/**
	 * Page counters as plain ints; both read 0 when the source set no value.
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

/*
 * Serializable page of comments: pager gives the total and current page, and rows holds each
 * comment's text, reviewer name, reviewer avatar and insert time, all as strings.
 */
package com.cyrevel.ui.sugarclassroom;

import java.io.Serializable;
import java.util.List;

public class CommentModel implements Serializable {
	private PagerBean pager;
	/**
	 * The row type is named RowsEntity, not RowsBean as in the sibling models; the list stays null
	 * when the data has no rows.
	 */
	private List<RowsEntity> rows;

	public PagerBean getPager() {
		return pager;
	}

	public List<RowsEntity> getRows() {
		return rows;
	}

	public static class RowsEntity implements Serializable {
		private String commentContent;
		private String reviewerName;
		private String insertDt;
		private String reviewerHeadImg;

		public String getCommentContent() {
			return commentContent;
		}

		public String getReviewerName() {
			return reviewerName;
		}

		public String getInsertDt() {
			return insertDt;
		}

		public String getReviewerHeadImg() {
			return reviewerHeadImg;
		}
	}

	/**
	 * Here totalPages is declared before currentPage; both stay 0 when absent.
	 */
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

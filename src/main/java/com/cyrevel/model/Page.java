/*
 * Serializable paging state of four ints, all 0 until set; setters store values as given and
 * nothing ties them together, so callers keep totalPages consistent, e.g. 45 rows at pageSize 10
 * means totalPages 5.
 */
package com.cyrevel.model;

import java.io.Serializable;

public class Page implements Serializable {
	private int currentPage;
	private int pageSize;
	private int totalPages;
	private int totalRows;

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getTotalPages() {
		return totalPages;
	}

	public void setTotalPages(int totalPages) {
		this.totalPages = totalPages;
	}

	public int getTotalRows() {
		return totalRows;
	}

	public void setTotalRows(int totalRows) {
		this.totalRows = totalRows;
	}
}

/*
 * One page of monitoring scheme records: pager gives the current and total page numbers, and rows
 * holds the entries. The only field that can change after loading is a row's open flag, through
 * setOpen.
 */
package com.cyrevel.ui.monitoringprogramme;

import java.io.Serializable;
import java.util.List;

public class MonitoringRecordModel implements Serializable {
	private PagerBean pager;
	private List<RowsBean> rows;

	public PagerBean getPager() {
		return pager;
	}

	public List<RowsBean> getRows() {
		return rows;
	}

	public static class RowsBean implements Serializable {
		private String scheme_name;
		/**
		 * isUse is kept as a String, so callers compare text rather than test a boolean.
		 */
		private String isUse;
		private String insertDt;
		private String endDt;
		/**
		 * A primitive boolean, false until setOpen changes it.
		 */
		private boolean open;
		private String monitor_scheme;

		public String getScheme_name() {
			return scheme_name;
		}

		public String getIsUse() {
			return isUse;
		}

		public String getInsertDt() {
			return insertDt;
		}

		public String getEndDt() {
			return endDt;
		}

		public boolean isOpen() {
			return open;
		}

		public void setOpen(boolean open) {
			this.open = open;
		}

		public String getMonitor_scheme() {
			return monitor_scheme;
		}
	}

	public static class PagerBean implements Serializable {
		private int currentPage;
		/**
		 * An absent pager leaves getPager null; absent page numbers read 0.
		 */
		private int totalPages;

		public int getCurrentPage() {
			return currentPage;
		}

		public int getTotalPages() {
			return totalPages;
		}
	}
}

/*
 * Read-only list of reply rows. Each row holds an insert time, sid, content and isDefault, all
 * Strings, so isDefault is text rather than a boolean and is null when absent.
 */
package com.cyrevel.ui.workbench.model;

import java.io.Serializable;
import java.util.List;

public class QuickReplyModel implements Serializable {
	private List<RowsBean> rows;

	public List<RowsBean> getRows() {
		return rows;
	}

	public static class RowsBean implements Serializable {
		private String insertDt;
		private String sid;
		private String content;
		private String isDefault;

		public String getInsertDt() {
			return insertDt;
		}

		public String getSid() {
			return sid;
		}

		public String getContent() {
			return content;
		}

		public String getIsDefault() {
			return isDefault;
		}
	}
}

/*
 * Wraps a list of RowsBean entries with string fields and an int sendNum, with no paging object
 * alongside.
 */
package com.cyrevel.model;

import java.io.Serializable;
import java.util.List;

public class DiabeticFootModel implements Serializable {
	private List<RowsBean> rows;

	public List<RowsBean> getRows() {
		return rows;
	}

	public static class RowsBean implements Serializable {
		private String url;
		private String follow_id;
		/**
		 * Primitive int, so it reads 0 rather than null when unset.
		 */
		private int sendNum;
		private String followName;
		private String sms_date;

		public String getUrl() {
			return url;
		}

		public String getFollow_id() {
			return follow_id;
		}

		public int getSendNum() {
			return sendNum;
		}

		public String getFollowName() {
			return followName;
		}

		public String getSms_date() {
			return sms_date;
		}
	}
}

/*
 * Serializable list wrapper in which each row carries url, prescriptId, handDown, typeName and
 * insertDt strings. There are no setters, so values arrive only by field-level access such as
 * deserialization or reflection, and rows stays null until then.
 */
package com.cyrevel.model;

import java.io.Serializable;
import java.util.List;

public class PrescriptionManagerModel implements Serializable {
	private List<RowsBean> rows;

	public List<RowsBean> getRows() {
		return rows;
	}

	public static class RowsBean implements Serializable {
		private String url;
		private String prescriptId;
		private String handDown;
		private String typeName;
		private String insertDt;

		public String getUrl() {
			return url;
		}

		public String getPrescriptId() {
			return prescriptId;
		}

		public String getHandDown() {
			return handDown;
		}

		public String getTypeName() {
			return typeName;
		}

		public String getInsertDt() {
			return insertDt;
		}
	}
}

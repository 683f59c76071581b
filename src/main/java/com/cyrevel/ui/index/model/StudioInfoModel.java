/*
 * Serializable holder for a list of studio rows, each exposing a name, id, image URL and checked
 * flag; only the checked flag has a setter.
 */
package com.cyrevel.ui.index.model;

import java.io.Serializable;
import java.util.List;

public class StudioInfoModel implements Serializable {
	/**
	 * getRows returns this field as it is, with no copy, and it is null when rows was never set.
	 */
	private List<RowsEntity> rows;

	public List<RowsEntity> getRows() {
		return rows;
	}

	public static class RowsEntity implements Serializable {
		private String studioName;
		private boolean checked;
		private String studioId;
		private String headImageUrl;

		public String getStudioName() {
			return studioName;
		}

		public boolean isChecked() {
			return checked;
		}

		public void setChecked(boolean checked) {
			this.checked = checked;
		}

		public String getStudioId() {
			return studioId;
		}

		public String getHeadImageUrl() {
			return headImageUrl;
		}
	}
}

package com.cyrevel.ui.doctorStudio;

import java.io.Serializable;
import java.util.List;

public class DoctorStudioTagsLibraryModel implements Serializable {
	private List<RowsBean> rows;

	public List<RowsBean> getRows() {
		return rows;
	}

	public static class RowsBean implements Serializable {
		private String tagName;
		private int isSelect;
		private String tagId;

		public String getTagName() {
			return tagName;
		}

		public int getIsSelect() {
			return isSelect;
		}

		public void setIsSelect(int isSelect) {
			this.isSelect = isSelect;
		}

		public String getTagId() {
			return tagId;
		}
	}
}

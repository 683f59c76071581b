/*
 * Read-only search result: a list of rows, each with a business name, a manufacturer and an id
 * string. getRows returns null when no list was set, so check it before iterating.
 */
package com.cyrevel.ui.workbench.model;

import java.io.Serializable;
import java.util.List;

public class MedicineSearchingModel implements Serializable {
	private List<RowsBean> rows;

	public List<RowsBean> getRows() {
		return rows;
	}

	public static class RowsBean implements Serializable {
		private String businessName;
		private String manufacturer;
		private String searchDrugId;

		public String getBusinessName() {
			return businessName;
		}

		public String getManufacturer() {
			return manufacturer;
		}

		public String getSearchDrugId() {
			return searchDrugId;
		}
	}
}

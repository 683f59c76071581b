/*
 * Carries one page of medicine entries: a PagerBean with page counters and a list of RowsBean
 * items, each holding drugName, unit, id and dose as strings. Every RowsBean field has a setter,
 * so entries can be edited or built by hand.
 */
package com.cyrevel.model;

import java.io.Serializable;
import java.util.List;

public class MedicineNameListModel implements Serializable {
	private List<RowsBean> rows;
	private PagerBean pager;

	public List<RowsBean> getRows() {
		return rows;
	}

	public PagerBean getPager() {
		return pager;
	}

	public static class RowsBean implements Serializable {
		private String drugName;
		private String unit;
		private String id;
		/**
		 * dose is a string, so a value such as "0.5" must be parsed before doing arithmetic.
		 */
		private String dose;

		public String getDrugName() {
			return drugName;
		}

		public void setDrugName(String drugName) {
			this.drugName = drugName;
		}

		public String getUnit() {
			return unit;
		}

		public void setUnit(String unit) {
			this.unit = unit;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getDose() {
			return dose;
		}

		public void setDose(String dose) {
			this.dose = dose;
		}
	}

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

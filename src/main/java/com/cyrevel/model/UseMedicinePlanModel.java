/*
 * Serializable medicine plans: each row is one plan with its sid, start, end and insert dates and
 * a list of drugs. Each DrugListBean holds a drug's name, unit, remark, dose, dates and cycle,
 * plus TimeListBean entries, each an amount (num) tied to a timeCode and timeNodes. Drug and time
 * fields have setters, so these objects can be built and edited, while the outer rows are
 * read-only.
 */
package com.cyrevel.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UseMedicinePlanModel implements Serializable {
	private List<RowsBean> rows;

	public List<RowsBean> getRows() {
		return rows;
	}

	public static class RowsBean implements Serializable {
		private String sid;
		private String startDt;
		private String endDt;
		private String insertDt;
		private List<DrugListBean> drugList;

		public String getSid() {
			return sid;
		}

		public String getStartDt() {
			return startDt;
		}

		public String getEndDt() {
			return endDt;
		}

		public String getInsertDt() {
			return insertDt;
		}

		public List<DrugListBean> getDrugList() {
			return drugList;
		}

		public static class DrugListBean implements Serializable {
			private String unit;
			private String drugName;
			private String remark;
			/**
			 * Starts as an empty list, so a bean made with new returns a usable list from
			 * getTimeList; there is no setter, so entries are changed only through that returned
			 * reference.
			 */
			private List<TimeListBean> timeList = new ArrayList<>();
			private int show;
			/**
			 * Starts at -1 rather than 0, so a bean never given a cycle reads -1.
			 */
			private int cycle = -1;
			private String startDt;
			private String endDt;
			/**
			 * id and dose are public fields with no accessors, read and written directly.
			 */
			public String id;
			public String dose;
			private String dayTime;

			public String getUnit() {
				return unit;
			}

			public void setUnit(String unit) {
				this.unit = unit;
			}

			public String getDrugName() {
				return drugName;
			}

			public void setDrugName(String drugName) {
				this.drugName = drugName;
			}

			public String getRemark() {
				return remark;
			}

			public void setRemark(String remark) {
				this.remark = remark;
			}

			public List<TimeListBean> getTimeList() {
				return timeList;
			}

			/**
			 * Returns the int show despite the is prefix; 0 until setShow runs.
			 */
			public int isShow() {
				return show;
			}

			public void setShow(int show) {
				this.show = show;
			}

			public int getCycle() {
				return cycle;
			}

			public void setCycle(int cycle) {
				this.cycle = cycle;
			}

			public String getStartDt() {
				return startDt;
			}

			public void setStartDt(String startDt) {
				this.startDt = startDt;
			}

			public String getEndDt() {
				return endDt;
			}

			public void setEndDt(String endDt) {
				this.endDt = endDt;
			}

			public void setDayTime(String dayTime) {
				this.dayTime = dayTime;
			}

			public static class TimeListBean implements Serializable {
				/**
				 * A float, so fractional amounts such as 0.5 are kept.
				 */
				private float num;
				private String timeCode;
				private String timeNodes;

				public float getNum() {
					return num;
				}

				public void setNum(float num) {
					this.num = num;
				}

				public String getTimeCode() {
					return timeCode;
				}

				public void setTimeCode(String timeCode) {
					this.timeCode = timeCode;
				}

				public String getTimeNodes() {
					return timeNodes;
				}

				public void setTimeNodes(String timeNodes) {
					this.timeNodes = timeNodes;
				}
			}
		}
	}
}

/*
 * Reading record with four range bounds, three counters and a list of ParamLogBean groups, each
 * holding a code and a list of ListBean entries. The outer class and ParamLogBean are read-only.
 * ListBean adds setters for six of its nine fields, so entries can be changed in place after
 * construction.
 */
package com.cyrevel.ui.workbench.model;

import java.io.Serializable;
import java.util.List;

public class PatientRecordModel implements Serializable {
	private String firstRecTime;
	/**
	 * The four bounds are Strings, null when absent; parse them before comparing with a ListBean
	 * value.
	 */
	private String lowEmpty;
	private String highEmpty;
	private String lowFull;
	private String highFull;
	private List<ParamLogBean> paramLog;
	/**
	 * These three counters are Strings here, unlike the int counters in SugarRecordModel.
	 */
	private String lowNum;
	private String highNum;
	private String norNum;

	public String getFirstRecTime() {
		return firstRecTime;
	}

	public String getLowEmpty() {
		return lowEmpty;
	}

	public String getHighEmpty() {
		return highEmpty;
	}

	public String getLowFull() {
		return lowFull;
	}

	public String getHighFull() {
		return highFull;
	}

	public List<ParamLogBean> getParamLog() {
		return paramLog;
	}

	public String getLowNum() {
		return lowNum;
	}

	public String getHighNum() {
		return highNum;
	}

	public String getNorNum() {
		return norNum;
	}

	public static class ListBean implements Serializable {
		private String batchId;
		/**
		 * recordNum, time and paramLogId have only getters; the other six fields can be rewritten
		 * through setters.
		 */
		private int recordNum;
		private String dayType;
		private String time;
		private String insertDt;
		private int dealStatus;
		private int bloodGlucoseStatus;
		private String value;
		private String paramLogId;

		public String getBatchId() {
			return batchId;
		}

		public void setBatchId(String batchId) {
			this.batchId = batchId;
		}

		public int getRecordNum() {
			return recordNum;
		}

		public String getDayType() {
			return dayType;
		}

		public void setDayType(String dayType) {
			this.dayType = dayType;
		}

		public String getTime() {
			return time;
		}

		public String getInsertDt() {
			return insertDt;
		}

		public void setInsertDt(String insertDt) {
			this.insertDt = insertDt;
		}

		public int getDealStatus() {
			return dealStatus;
		}

		public void setDealStatus(int dealStatus) {
			this.dealStatus = dealStatus;
		}

		public int getBloodGlucoseStatus() {
			return bloodGlucoseStatus;
		}

		public void setBloodGlucoseStatus(int bloodGlucoseStatus) {
			this.bloodGlucoseStatus = bloodGlucoseStatus;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

		public String getParamLogId() {
			return paramLogId;
		}
	}

	public static class ParamLogBean implements Serializable {
		/**
		 * Entries use the sibling ListBean, not a class nested in ParamLogBean, and list is null
		 * when absent.
		 */
		private List<PatientRecordModel.ListBean> list;
		private String code;

		public List<PatientRecordModel.ListBean> getList() {
			return list;
		}

		public String getCode() {
			return code;
		}

	}
}

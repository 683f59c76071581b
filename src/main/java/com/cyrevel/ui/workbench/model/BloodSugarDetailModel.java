/*
 * The outer class and ParamLogBean declare no fields. The data sits in ListBean, a read-only
 * Serializable row with two int codes that read 0 when absent and three String fields.
 */
package com.cyrevel.ui.workbench.model;

import java.io.Serializable;

public class BloodSugarDetailModel implements Serializable {

	public static class ParamLogBean implements Serializable {

		public static class ListBean implements Serializable {
			private int bloodGlucoseStatus;
			private String dayType;
			private String value;
			private int recordNum;
			private String batchId;

			public int getBloodGlucoseStatus() {
				return bloodGlucoseStatus;
			}

			public String getDayType() {
				return dayType;
			}

			public String getValue() {
				return value;
			}

			public int getRecordNum() {
				return recordNum;
			}

			public String getBatchId() {
				return batchId;
			}
		}
	}
}

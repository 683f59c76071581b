/*
 * Holds one page or event tracking record as public string fields; only system has a default,
 * android, and the rest start null.
 */
package com.cyrevel.model;

public class EventModel {
	public String doctorId;
	public String accountNumber;
	public String mobileModel;
	public String pageName;
	public String appVer;
	public String operateTime;
	public String leaveTime;
	public String residenceTime;
	public String success;
	public String currentPageCode;
	public String previouPageCode;
	public String eventCode;
	public String eventType;
	public String eventinCode;
	public String system = "android";
}

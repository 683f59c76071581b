/*
 * Plain holder of five strings plus an isOpen flag that starts false.
 */
package com.cyrevel.model;

public class AskTimeInfo {
	public String doctorId;
	public String setId;
	public String weekCode;
	public String startTime;
	public String endTime;
	
	//virtual
	public boolean isOpen;
}

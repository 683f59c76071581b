/*
 * Defines twelve task-type code strings, each the shared prefix in TYPE followed by a three-digit
 * suffix from 001 to 012.
 */
package com.cyrevel.config;

public class ConfigTaskType {
	
	/**
	 * Static initializers run in textual order, so TYPE must stay above the codes that are built
	 * from it.
	 */
	private static String TYPE = "RWL";
	public static String RWLB001 = TYPE + "001";
	public static String RWLB002 = TYPE + "002";
	public static String RWLB003 = TYPE + "003";
	public static String RWLB004 = TYPE + "004";
	public static String RWLB005 = TYPE + "005";
	public static String RWLB006 = TYPE + "006";
	public static String RWLB007 = TYPE + "007";
	public static String RWLB008 = TYPE + "008";
	public static String RWLB009 = TYPE + "009";
	public static String RWLB010 = TYPE + "010";
	public static String RWLB011 = TYPE + "011";
	public static String RWLB012 = TYPE + "012";
 
}

/*
 * Plain holder of three public strings with no logic or validation.
 */
package com.cyrevel.model;

public class BonusTaskInfo {


	public String type;
	public String score;
	public String taskName;//前面的类型对应的名字
}

package com.cyrevel.model;

public class BonusObtainDetailInfo {


	/**
	 * The type codes are kept as text, for example "6", not as ints.
	 */
	public String type;//收益类型 1: 注册制 2: 邀请医生  3: 邀请医生助理  6: 抢票  7: 定义修改收益  8：分享国医问答 
	public String point;//收益额 
	public String insertDt;//插入时间
	public String taskName;//任务名字
}

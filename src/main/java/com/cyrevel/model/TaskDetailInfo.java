package com.cyrevel.model;

/**
 * gainNum is an int here, while TaskItem keeps gainNum as a String.
 */
public class TaskDetailInfo {//训练营任务列表

	public String jobCfgId;	
	public String jobTitle;//任务标题
	public String imgUrl;//图片
	public int isNew;//是否为新,0否，1是
	public String jobInfo;// 任务详情描述
	public String doSuggest;//医生任务建议
	public int gainNum;//可获得素币，用0代表，示例：9币也用9代表
	public int commentNum;//评论数量
	
}

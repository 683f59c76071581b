package com.cyrevel.model;

public class CalendarDayTaskInfo {

	public String doctorId;//医生id
	public String newsId;
	public String newsType;//消息类型 1:为随访提醒消息 2: 为常规健康指导提醒 3: 为问诊单推送 4: 咨询管理 (三个游戏的推送消息指标)  5: 存量患者健康档案完善 (指标) 
	public String pushDt;// 提醒时间
	public String detailId;//消息对应详情id
	public String detailNewsType;
	public String contentText;//提醒文字内容
	public String dispose;//处理状态   0: 未处理 1: 已处理
	public String remark;//备注 
	/**
	 * Before it is set this is 0, which is none of the listed frequencies.
	 */
	public int remindHz;//提醒频率 2:15天   3：30天   4:60天  
}

package com.cyrevel.model;

public class AskListItem {
	public String questionId;//问题id
	public String questionCon; // 提问
	public String fromUserId;//提问者id
	public String fromUserName;//提问者姓名
	public String fromUserUrl;//提问者头像
	public String insertDt;//时间
	public String newAnswer;//最新回复
	public String toUserId;//回答医生的id
	/**
	 * isAnswer is text, so compare it with "0" or "1", not an int.
	 */
	public String isAnswer;//是否回答 0未  1已回答
	public int total;//未读取的条数
}

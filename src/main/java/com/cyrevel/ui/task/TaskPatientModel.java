package com.cyrevel.ui.task;

/***
 * 从任务跳过来或新鲜事跳过来 Bundle 传递的数据Key(layout类)
 */
public class TaskPatientModel {
	/**
	 * 页面 跳转类型
	 */
	public String mType;
	/**
	 * 用户id
	 */
	public String memberId;
	/**
	 * 用户名称
	 */
	public String memberName;
	/**
	 * 用户头像
	 */
	public String memberAvatar;
	/**
	 * 任务 新鲜事 id
	 */
	public String newsId;
}

package com.cyrevel.model;

import java.io.Serializable;

/**
 * Serializable bean for one task list entry, with a getter and setter per field and no logic.
 * Unlike TaskDetailInfo, it keeps gainNum as a String while commentNum and isNew are ints, so
 * callers copying between the two must convert.
 */
public class TaskItem implements Serializable{

	private String jobCfgId;
	private String jobTitle;//任务标题
	private String imgUrl;//图片
	private int commentNum;//评论数量
	private int isNew;//是否为新,0否，1是
	private String jobInfo;// 任务详情描述
	/**
	 * Stored as text, so it must be parsed before any arithmetic.
	 */
	private String gainNum;//可获得素币，用0代表，示例：9币也用9代表
	private String doSuggest;//医生任务建议
	
	public void setJobCfgId(String jobCfgId){
	  this.jobCfgId=jobCfgId;
	}
	public String getJobCfgId(){
	  return this.jobCfgId;
	}
	
	public void setJobTitle(String jobTitle){
	  this.jobTitle=jobTitle;
	}
	public String getJobTitle(){
	  return this.jobTitle;
	}
	
	public void setDoSuggest(String doSuggest){
	  this.doSuggest=doSuggest;
	}
	public String getDoSuggest(){
	  return this.doSuggest;
	}
	
	public void setGainNum(String gainNum){
	  this.gainNum=gainNum;
	}
	public String getGainNum(){
	  return this.gainNum;
	}
	
	public void setJobInfo(String jobInfo){
	  this.jobInfo=jobInfo;
	}
	public String getJobInfo(){
	  return this.jobInfo;
	}
	

	public void setIsNew(int isNew){
		this.isNew=isNew;
	}
	public int getIsNew(){
		return this.isNew;
	}
	public void setCommentNum(int commentNum){
		this.commentNum=commentNum;
	}
	public int getCommentNum(){
		return this.commentNum;
	}
	public void setImgUrl(String imgUrl){
		this.imgUrl=imgUrl;
	}
	public String getImgUrl(){
		return this.imgUrl;
	}
}

/*
 * Models one adjustment-plan detail row for a table mapping keyed by actionId. It holds the
 * detail's text, relation ids, read and check flags, and job-related fields. Accessors only store
 * and return values with no checks or derived state, so the flag fields can hold values outside
 * the 0 and 1 meanings their comments give.
 */
package com.cyrevel.model;

import com.privano.annotation.sqlite.Id;
import com.privano.annotation.sqlite.Table;

/**
 * The table name differs from the class name, so queries on this data must use
 * FollowActionPlanDetails.
 */
@Table(name = "FollowActionPlanDetails")
public class FollowActionPlanDetail {

	/** 调整方案多选独有值 1需要调整；0不须需要调整 */
	private int ischeck;
	/** actionId */
	@Id(column = "actionId")
	private String actionId;
	/** 返回关系字段Id */
	private String followId;
	/** 调整方案标题 */
	private String titel;
	/** 调整方案类型 */
	private int type;
	/** 关联ID号 */
	private String relateId;
	/** 调整方案正文描述 */
	private String detailText;
	/** 操作时间 */
	private String insertDt;
	/** 额外图片信息 */
	private String imgUrl;
	/** 评论次数 */
	private String commentNum;
	/** 消息是否已经读取，0未读取，1 已读取 */
	private int isNew;
	/** 饮食、用药、运动 */
	private String jobInfo;
	/** 计算得分 */
	private String gainNum;
	/** 医生指导建议 */
	private String doSuggest;
	/** 计划 */
	private String jobCfgId;
	/** 名称 */
	private String jobTitle;

	public int getIscheck() {
		return ischeck;
	}

	/**
	 * Any int is accepted here even though only 1 and 0 carry a meaning, so callers testing
	 * ischeck should compare against 1 rather than treat every non-zero value as checked.
	 */
	public void setIscheck(int ischeck) {
		this.ischeck = ischeck;
	}

	/**
	 * actionId is the key field and stays null until set.
	 */
	public String getActionId() {
		return actionId;
	}

	public void setActionId(String actionId) {
		this.actionId = actionId;
	}

	public String getFollowId() {
		return followId;
	}

	public void setFollowId(String followId) {
		this.followId = followId;
	}

	public String getTitel() {
		return titel;
	}

	public void setTitel(String titel) {
		this.titel = titel;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getRelateId() {
		return relateId;
	}

	public void setRelateId(String relateId) {
		this.relateId = relateId;
	}

	public String getDetailText() {
		return detailText;
	}

	public void setDetailText(String detailText) {
		this.detailText = detailText;
	}

	/**
	 * insertDt is text, so sorting by it is only chronological while every value shares one
	 * fixed-width format.
	 */
	public String getInsertDt() {
		return insertDt;
	}

	public void setInsertDt(String insertDt) {
		this.insertDt = insertDt;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	/**
	 * commentNum is a string, so incrementing or summing it requires parsing, and a null or
	 * non-numeric value would fail there.
	 */
	public String getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(String commentNum) {
		this.commentNum = commentNum;
	}

	public int getIsNew() {
		return isNew;
	}

	public void setIsNew(int isNew) {
		this.isNew = isNew;
	}

	public String getJobInfo() {
		return jobInfo;
	}

	public void setJobInfo(String jobInfo) {
		this.jobInfo = jobInfo;
	}

	/**
	 * gainNum holds a score as text, so arithmetic on it needs the same parsing and null check.
	 */
	public String getGainNum() {
		return gainNum;
	}

	public void setGainNum(String gainNum) {
		this.gainNum = gainNum;
	}

	public String getDoSuggest() {
		return doSuggest;
	}

	public void setDoSuggest(String doSuggest) {
		this.doSuggest = doSuggest;
	}

	public String getJobCfgId() {
		return jobCfgId;
	}

	public void setJobCfgId(String jobCfgId) {
		this.jobCfgId = jobCfgId;
	}

	public String getJobTitle() {
		return jobTitle;
	}

	public void setJobTitle(String jobTitle) {
		this.jobTitle = jobTitle;
	}

}

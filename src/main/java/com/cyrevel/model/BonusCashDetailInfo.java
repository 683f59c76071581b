package com.cyrevel.model;

public class BonusCashDetailInfo {
	public String moneyDetailId;// 现金点ID
	public String doctorId;// 用户ID
	public String type;// 收益类型 2随访收益3邀请医院4邀请医生5医生助理
	/**
	 * amount is text; parse it before doing arithmetic, because nothing here checks that it is
	 * numeric.
	 */
	public String amount;// 收益额
	public String photo;//收益图片
	public String typeName;//收益来源
	public String isValid;//有效性
	public String insertDt;// 插入时间
	public String foreignId;//医院id 医生id
	public String originType; // 来源类型 1：订单；2：医院；3：医生；5：助理 
	public String originName; // 来源名字 
}

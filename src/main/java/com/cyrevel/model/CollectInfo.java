package com.cyrevel.model;

import java.io.Serializable;

/**
 * Serializable with no serialVersionUID, so adding or removing fields changes the computed ID and
 * stops older serialized copies from loading.
 */
public class CollectInfo implements Serializable{
	/**
	 * docId
	 */
	public String doctorId;
	/**收藏ID*/
	public String collectId;
	/**1:视频 2:文章 3:查辉 4:科研*/
	public int columnType;
	/**摘要或描述*/
	public String summary;
	/**列表缩略图*/
	public String coverImgThumb;
	/**标题*/
	public String title;
	/**文章Id*/
	public String foreignId;
	/**收藏对象类型*/
	public String columnTypeText;
	/**收藏时间戳*/
	public String insertDt;
	/** 地址 */
	public String url;
	/**是否有效0:否1:是*/
	public String isValid;
}

package com.cyrevel.model;

import java.io.Serializable;

/**
 * Public fields only, with no accessors and no explicit serialVersionUID. Any field change alters
 * the computed id. Flags such as isLike and isCollect are Strings here, not ints.
 */
@SuppressWarnings("serial")
public class DiscoverySampleInfo implements Serializable 
{
	/**标题*/
	public String title;
	/**sid*/
	public String sid;
	/**摘要*/
	public String summary;
	/**文章地址*/
	public String url;
	/**分享的链接*/
	public String shareUrl;
	/**心得简介*/
	public String bodyText;
	/**是否能编辑*/
	public String isValid;
	/**是否点赞*/
	public String isLike;
	/**是否收藏*/
	public String isCollect;
	/**点赞数量*/
	public String likeNum;
	/**评论数量*/
	public String commentNum;
	/**收藏数量*/
	public String collectNum;
	/**资讯栏目*/
	public int columnType;
	/** 资讯栏目中文 */
	public String columnTypeText;
	/** 发布时间 */
	public String insertDt;
	/**资讯类型*/
	public int informationType;
	/**资讯类型中文*/
	public String informationTypeText;
	/** 浏览次数*/
	public String scanCount;
	/** 要分享的标题*/
	public String shareTitle;
	/** 要分享的内容*/
	public String shareContent;
	/**分享所需要的图片*/
	public String shareImg;
	/**医生名称 */
	public String perName;
	/**医生ID*/
	public String doctorId;
	/**医生头像*/
	public String perRealPhoto;
	/**医生职称*/
	public String positionText;
	/**是否加精 1是*/
	public int isExcellent;
	/** 封面图片 */
	public String coverImgThumb;
	
}

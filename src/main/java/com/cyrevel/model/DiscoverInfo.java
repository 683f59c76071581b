/*
 * Describes one information item and its list of attachments as a serializable bean. Every field
 * is public and also has a getter and setter, so callers may use either route and both see the
 * same value. The nested attachment type is static and serializable, so a whole item, list
 * included, serializes together as long as the list object itself is serializable.
 */
package com.cyrevel.model;

import java.io.Serializable;
import java.util.List;

public class DiscoverInfo implements Serializable 
{	
	/**
	 * A fixed serial version keeps serialized items readable after field changes that Java treats
	 * as compatible; the static getter below only returns this constant.
	 */
	private static final long serialVersionUID = 1L;
	public String summary;			//摘要	
	public String coverImgThumb;	//封面图片
	public String sid;				//资讯编码
	public String title;			//标题
	public int columnType;			//资讯栏目
	public String columnTypeText;	//资讯栏目中文
	public String insertDt;		//发布时间
	public int isCollect;				//是否收藏，0未收藏；1已收藏
	public String url;				//URL
	/**
	 * scanCount is text rather than a number, so counting or sorting by it needs parsing first.
	 */
	public String scanCount;		//浏览次数
	public String isDown;
	public int donwType;
	public int informationType;
	public String informationTypeText;
	/**
	 * attachment starts null and nothing here creates it, so callers check for null before
	 * iterating.
	 */
	public List<AttachmentBean> attachment;

	/**
	 * AttachmentBean declares no serialVersionUID of its own, so its default serial identity
	 * changes whenever its fields change.
	 */
	public static class AttachmentBean implements Serializable {
		public String length;//时长
		public String url;//地址
		public String fileName;//标题
	}

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	public int getInformationType() {
		return informationType;
	}

	public void setInformationType(int informationType) {
		this.informationType = informationType;
	}

	public String getInformationTypeText() {
		return informationTypeText;
	}
	public void setInformationTypeText(String informationTypeText) {
		this.informationTypeText = informationTypeText;
	}
	public String getSummary() {
		return summary;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	public String getCoverImgThumb() {
		return coverImgThumb;
	}
	public void setCoverImgThumb(String coverImgThumb) {
		this.coverImgThumb = coverImgThumb;
	}
	public String getSid() {
		return sid;
	}
	public void setSid(String sid) {
		this.sid = sid;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public int getColumnType() {
		return columnType;
	}
	public void setColumnType(int columnType) {
		this.columnType = columnType;
	}
	public String getColumnTypeText() {
		return columnTypeText;
	}
	public void setColumnTypeText(String columnTypeText) {
		this.columnTypeText = columnTypeText;
	}
	public String getInsertDt() {
		return insertDt;
	}
	public void setInsertDt(String insertDt) {
		this.insertDt = insertDt;
	}
	public int getIsCollect() {
		return isCollect;
	}
	public void setIsCollect(int isCollect) {
		this.isCollect = isCollect;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getScanCount() {
		return scanCount;
	}
	public void setScanCount(String scanCount) {
		this.scanCount = scanCount;
	}
	public String getIsDown() {
		return isDown;
	}
	public void setIsDown(String isDown) {
		this.isDown = isDown;
	}
	public int getDonwType() {
		return donwType;
	}
	public void setDonwType(int donwType) {
		this.donwType = donwType;
	}
	public List<AttachmentBean> getAttachment() {
		return attachment;
	}

	public void setAttachment(List<AttachmentBean> attachment) {
		this.attachment = attachment;
	}
}

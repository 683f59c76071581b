/*
 * Holds one assistant reminder entry and lets it pass between Android components as a Parcelable.
 * writeToParcel writes the sixteen fields in a fixed sequence, and the Parcel constructor reads
 * them back in that same sequence. CREATOR is the entry point the framework uses to rebuild
 * instances. A Parcel stores values by position, so adding, removing or reordering a field in one
 * method without doing the same in the other shifts every later value into the wrong field.
 */
package com.cyrevel.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SugarAsisInfo implements Parcelable {

	/**
	 * Android looks up this static CREATOR field to unmarshal the class. createFromParcel
	 * delegates to the Parcel constructor, and newArray only allocates an empty array of the
	 * requested size.
	 */
	public static final Creator<SugarAsisInfo> CREATOR = new Creator<SugarAsisInfo>() {
		@Override
		public SugarAsisInfo[] newArray(int size) {
			return new SugarAsisInfo[size];
		}

		@Override
		public SugarAsisInfo createFromParcel(Parcel source) {
			return new SugarAsisInfo(source);
		}
	};
	private int hasAdvice;//	number	否	是否有医生建议 0无 1有
	private int detailNewsType;//	number	否	小提醒设备类型
	private String newsId;//	String	是	信息id
	private String doctorId;//	String	否	医生ID
	private String remindDt;//	String	否	提醒时间
	private String memberId;//	String	否	用户ID
	private int newsType;//	number	否	数据分类 1小提醒2任务
	private String contentText;//	String	否	小提醒类型文本信息：用药、吃饭
	private String detailId;//	String	否	小提醒分类情况
	private String title;//	String	否	标题
	private int sex;//	number	否	性别:0女1男
	private String headImageUrl;//	string	否	头像url
	private int dispose;//	number	否	医生处理 1是 0 否
	private  String memberName;
	/**
	 * SugarItemDoneComparator subtracts these values, so entries with a lower isRead sort first.
	 */
	private int isRead;//是否已读

	/**
	 * No-argument constructor for building an instance through the setters. Every int starts at 0
	 * and every String at null.
	 */
	public SugarAsisInfo() {
	}


	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Although declared here, url is the last value both written to and read from the parcel, so
	 * it must stay last in both methods.
	 */
	private String url;//详细数据url

	/**
	 * Rebuilds an instance by reading values in exactly the order writeToParcel wrote them, from
	 * title first to url last. If readString and readInt calls fall out of step with the writer,
	 * the data is misread rather than rejected.
	 */
	public SugarAsisInfo(Parcel source) {
		this.title = source.readString();
		this.hasAdvice = source.readInt();
		this.detailNewsType = source.readInt();
		this.newsId = source.readString();
		this.doctorId = source.readString();
		this.remindDt = source.readString();
		this.memberId = source.readString();
		this.newsType = source.readInt();
		this.contentText = source.readString();
		this.detailId = source.readString();
		this.sex = source.readInt();
		this.headImageUrl = source.readString();
		this.dispose = source.readInt();
		this.memberName=source.readString();
		this.isRead=source.readInt();
		this.url=source.readString();
	}


	/**
	 * Returns 0 because no field holds a file descriptor.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes title first even though it is declared later, matching the read order in the Parcel
	 * constructor. The flags argument is not used.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.title);
		dest.writeInt(this.hasAdvice);
		dest.writeInt(this.detailNewsType);
		dest.writeString(this.newsId);
		dest.writeString(this.doctorId);
		dest.writeString(this.remindDt);
		dest.writeString(this.memberId);
		dest.writeInt(this.newsType);
		dest.writeString(this.contentText);
		dest.writeString(this.detailId);
		dest.writeInt(this.sex);
		dest.writeString(this.headImageUrl);
		dest.writeInt(this.dispose);
		dest.writeString(this.memberName);
		dest.writeInt(this.isRead);
		dest.writeString(this.url);
	}


	public int getHasAdvice() {
		return hasAdvice;
	}

	public void setHasAdvice(int hasAdvice) {
		this.hasAdvice = hasAdvice;
	}

	public int getDetailNewsType() {
		return detailNewsType;
	}

	public void setDetailNewsType(int detailNewsType) {
		this.detailNewsType = detailNewsType;
	}

	public String getNewsId() {
		return newsId;
	}

	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}

	public String getDoctorId() {
		return doctorId;
	}

	public void setDoctorId(String doctorId) {
		this.doctorId = doctorId;
	}

	public String getRemindDt() {
		return remindDt;
	}

	public void setRemindDt(String remindDt) {
		this.remindDt = remindDt;
	}

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public int getNewsType() {
		return newsType;
	}

	public void setNewsType(int newsType) {
		this.newsType = newsType;
	}

	public String getContentText() {
		return contentText;
	}

	public void setContentText(String contentText) {
		this.contentText = contentText;
	}

	public String getDetailId() {
		return detailId;
	}

	public void setDetailId(String detailId) {
		this.detailId = detailId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getHeadImageUrl() {
		return headImageUrl;
	}

	public void setHeadImageUrl(String headImageUrl) {
		this.headImageUrl = headImageUrl;
	}

	public int getDispose() {
		return dispose;
	}

	public void setDispose(int dispose) {
		this.dispose = dispose;
	}

	public String getMemberName() {
		return memberName;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	public int getIsRead() {
		return isRead;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}
}

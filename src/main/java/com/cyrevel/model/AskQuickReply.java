/*
 * Holds one reply record that can be stored through the sqlite annotations, which name the table
 * and mark sid as its id column, and passed between Android components as a Parcelable.
 * writeToParcel writes doctorId, insertDt, replyContent, required and sid, and the Parcel
 * constructor reads them back in that same order through the setters; CREATOR is the static entry
 * Android uses to rebuild instances.
 */
package com.cyrevel.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.privano.annotation.sqlite.Id;
import com.privano.annotation.sqlite.Table;

@Table(name = "AskQuickReplys")
public class AskQuickReply implements Parcelable {

	private static final long serialVersionUID = -7060210544600464481L;
	private String doctorId;
	private int insertDt;
	private String replyContent;
	private String required;
	@Id(column = "sid")
	private int sid;

	public AskQuickReply() {
	}

	/**
	 * Leaves doctorId null and insertDt 0; only the three given fields are set.
	 */
	public AskQuickReply(String replyContent, int sid, String required) {
		this.sid = sid;
		this.replyContent = replyContent;
		this.required = required;
	}

	/**
	 * Read order must match writeToParcel exactly, or values land silently in the wrong fields.
	 */
	public AskQuickReply(Parcel source) {
		setDoctorId(source.readString());
		setInsertDt(source.readInt());
		setReplyContent(source.readString());
		setRequired(source.readString());
		setSid(source.readInt());
	}

	public String getRequired() {
		return required;
	}

	public void setRequired(String required) {
		this.required = required;
	}

	public String getDoctorId() {
		return doctorId;
	}

	public void setDoctorId(String doctorId) {
		this.doctorId = doctorId;
	}

	public int getInsertDt() {
		return insertDt;
	}

	public void setInsertDt(int insertDt) {
		this.insertDt = insertDt;
	}

	public String getReplyContent() {
		return replyContent;
	}

	public void setReplyContent(String replyContent) {
		this.replyContent = replyContent;
	}

	public int getSid() {
		return sid;
	}

	public void setSid(int sid) {
		this.sid = sid;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(doctorId);
		dest.writeInt(insertDt);
		dest.writeString(replyContent);
		dest.writeString(required);
		dest.writeInt(sid);
	}

	public static final Parcelable.Creator<AskQuickReply> CREATOR = new Parcelable.Creator<AskQuickReply>() {

		@Override
		public AskQuickReply createFromParcel(Parcel source) {

			return new AskQuickReply(source);
		}

		@Override
		public AskQuickReply[] newArray(int size) {

			return new AskQuickReply[size];
		}
	};
}

/*
 * Holds fourteen string fields with plain getters and setters and can be passed between Android
 * components as a Parcelable or through Java serialization. writeToParcel and the Parcel
 * constructor use the same fixed field order, and CREATOR rebuilds instances from a Parcel through
 * that constructor.
 */
package com.cyrevel.ui.littlesugar;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class SugarInfoModel implements Parcelable, Serializable {

    private String newsId;
    private String doctorId;
    private String insertDt;
    private String showContent;
    private String msgType;
    private String msgContent;
    private String showType;
    private String ownerType;
    private String msgStyleType;
    private String replyId;
    private String msgStatus;
    private String foreignIsValid;
    private String foreignId;

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * Declared after the other fields, but written and read fourth in the parcel, right after
     * insertDt; the parcel order must match between the two methods, while the declaration order
     * does not matter.
     */
    private String timeStamp;

    public String getForeignId() {
        return foreignId;
    }

    public void setForeignId(String foreignId) {
        this.foreignId = foreignId;
    }

    public String getForeignIsValid() {
        return foreignIsValid;
    }

    public void setForeignIsValid(String foreignIsValid) {
        this.foreignIsValid = foreignIsValid;
    }

    public String getMsgStatus() {
        return msgStatus;
    }

    public void setMsgStatus(String msgStatus) {
        this.msgStatus = msgStatus;
    }

    public String getReplyId() {
        return replyId;
    }

    public void setReplyId(String replyId) {
        this.replyId = replyId;
    }


    /**
     * Creates an empty instance for callers that fill it through the setters; every field stays
     * null until set.
     */
    public SugarInfoModel() {
    }

    /**
     * Android uses this static field to create instances and arrays of them from a Parcel, and it
     * must be named CREATOR.
     */
    public static final Parcelable.Creator<SugarInfoModel> CREATOR = new Parcelable.Creator<SugarInfoModel>() {


        public SugarInfoModel createFromParcel(Parcel source) {

            return new SugarInfoModel(source);
        }

        @Override
        public SugarInfoModel[] newArray(int size) {

            return new SugarInfoModel[size];
        }
    };


    /**
     * Reads the strings in exactly the order writeToParcel writes them; adding, removing or
     * reordering a field in one method but not the other shifts every later value into the wrong
     * field.
     */
    protected SugarInfoModel(Parcel in) {
        this.newsId = in.readString();
        this.doctorId = in.readString();
        this.insertDt = in.readString();
        this.timeStamp = in.readString();
        this.showContent = in.readString();
        this.msgType = in.readString();
        this.msgContent = in.readString();
        this.showType = in.readString();
        this.ownerType = in.readString();
        this.msgStyleType = in.readString();
        this.replyId = in.readString();
        this.msgStatus = in.readString();
        this.foreignIsValid = in.readString();
        this.foreignId = in.readString();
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

    public String getInsertDt() {
        return insertDt;
    }

    public void setInsertDt(String insertDt) {
        this.insertDt = insertDt;
    }

    public String getShowContent() {
        return showContent;
    }

    public void setShowContent(String showContent) {
        this.showContent = showContent;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public String getShowType() {
        return showType;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    public String getOwnerType() {
        return ownerType;
    }

    public void setOwnerType(String ownerType) {
        this.ownerType = ownerType;
    }

    public String getMsgStyleType() {
        return msgStyleType;
    }

    public void setMsgStyleType(String msgStyleType) {
        this.msgStyleType = msgStyleType;
    }

    @Override
    public int describeContents() {
        // Returns zero because the parcel holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null fields are written too, and readString gives them back as null, so unset fields
        // survive a round trip.
        dest.writeString(this.newsId);
        dest.writeString(this.doctorId);
        dest.writeString(this.insertDt);
        dest.writeString(this.timeStamp);
        dest.writeString(this.showContent);
        dest.writeString(this.msgType);
        dest.writeString(this.msgContent);
        dest.writeString(this.showType);
        dest.writeString(this.ownerType);
        dest.writeString(this.msgStyleType);
        dest.writeString(this.replyId);
        dest.writeString(this.msgStatus);
        dest.writeString(this.foreignIsValid);
        dest.writeString(this.foreignId);
    }
}

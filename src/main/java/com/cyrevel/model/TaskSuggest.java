/*
 * Task suggestion bean that is mapped to a table named taskSuggest through annotations and can
 * also pass between Android components as a Parcelable. writeToParcel writes seven strings and
 * then isNew, and the Parcel constructor reads them back in the same order. The id and ischeck
 * fields are not part of the parcel, so after a round trip id is 0 and ischeck is false, whatever
 * the sent object held.
 */
package com.cyrevel.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.privano.annotation.sqlite.Id;
import com.privano.annotation.sqlite.Table;

@Table(name = "taskSuggest")
public class TaskSuggest implements Parcelable {

    public static final Creator<TaskSuggest> CREATOR = new Creator<TaskSuggest>() {
        @Override
        public TaskSuggest[] newArray(int size) {
            return new TaskSuggest[size];
        }

        @Override
        public TaskSuggest createFromParcel(Parcel source) {
            return new TaskSuggest(source);
        }
    };
    /**
     * Marks id as the identifier column, named id, for the sqlite annotation mapping.
     */
    @Id(column = "id")
    private int id;
    private String jobCfgId;
    private String jobInfo;
    private String jobTitle;
    private String doSuggest;
    private String gainNum;
    private String commentNum;
    private String imgUrl;
    private int isNew;
    /**
     * Selection flag read and written through getIsCheck and setIsCheck. It is not parcelled, so a
     * selection made before the object is passed on is lost.
     */
    private boolean ischeck;

    public TaskSuggest() {
    }

    /**
     * Reads jobCfgId through imgUrl as strings and then isNew as an int, matching writeToParcel
     * position for position. A new field must be added at the same position in both methods.
     */
    public TaskSuggest(Parcel source) {
        this.jobCfgId=source.readString();
        this.jobInfo=source.readString();
        this.jobTitle=source.readString();
        this.doSuggest=source.readString();
        this.gainNum=source.readString();
        this.commentNum=source.readString();
        this.imgUrl=source.readString();
        this.isNew=source.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.jobCfgId);
        dest.writeString(this.jobInfo);
        dest.writeString(this.jobTitle);
        dest.writeString(this.doSuggest);
        dest.writeString(this.gainNum);
        dest.writeString(this.commentNum);
        dest.writeString(this.imgUrl);
        dest.writeInt(this.isNew);
    }

    public void setIsCheck(boolean ischeck) {
        this.ischeck = ischeck;
    }

    public boolean getIsCheck() {
        return ischeck;
    }

    public void setjobCfgId(String jobCfgId) {
        this.jobCfgId = jobCfgId;
    }

    public String getjobCfgId() {
        return this.jobCfgId;
    }

    public void setjobInfo(String jobInfo) {
        this.jobInfo = jobInfo;
    }

    public String getjobInfo() {
        return this.jobInfo;
    }

    public void setjobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public String getjobTitle() {
        return this.jobTitle;
    }

    public void setdoSuggest(String doSuggest) {
        this.doSuggest = doSuggest;
    }

    public String getdoSuggest() {
        return this.doSuggest;
    }

    public void setgainNum(String gainNum) {
        this.gainNum = gainNum;
    }

    public String getgainNum() {
        return this.gainNum;
    }

    public void setcommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public String getcommentNum() {
        return this.commentNum;
    }

    public void setimgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getimgUrl() {
        return this.imgUrl;
    }

    public void setisNew(int isNew) {
        this.isNew = isNew;
    }

    public int getisNew() {
        return this.isNew;
    }

}

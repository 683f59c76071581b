/*
 * Holds one patient message: news, member and doctor ids, a news type and a detail type, a detail
 * id, the content text and pushDt, each with plain accessors. Unlike MemberSchedule, setting
 * pushDt here stores the text only and derives no day or time fields.
 */
package com.cyrevel.model;

public class PatientMsg {
    private String newsId;
    private String memberId;
    private String doctorId;
    private int newsType;
    private String contentText;
    private int detailNewsType;
    private String detailId;
    /**
     * PatientMsgTimeComparator compares pushDt as text, so all messages need the same fixed-width
     * format for the order to follow time.
     */
    private String pushDt;

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    public String getNewsId() {
        return newsId;
    }

    public void setPushDt(String pushDt) {
        this.pushDt = pushDt;
    }

    public String getPushDt() {
        return pushDt;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setDetailNewsType(int detailNewsType) {
        this.detailNewsType = detailNewsType;
    }

    public int getDetailNewsType() {
        return detailNewsType;
    }

    public void setNewsType(int newsType) {
        this.newsType = newsType;
    }

    public int getNewsType() {
        return newsType;
    }

    public void setContentText(String contentText) {
        this.contentText = contentText;
    }

    public String getContentText() {
        return contentText;
    }

    public void setDetailId(String detailId) {
        this.detailId = detailId;
    }

    public String getDetailId() {
        return detailId;
    }
}

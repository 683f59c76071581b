/*
 * Mutable bean for one reminder record, exposed only through getters and setters with no
 * validation. It carries doctor and member ids, a news id, the member's name and head image URL,
 * content text, a remark, the remindHz string and the pushDt string.
 */
package com.cyrevel.model;

public class WarnInfo {


    /**
     * The ids are primitive longs, so an id that was never set reads as 0 rather than null.
     */
    private long doctorId;
    private long memberId;
    private String remindHz;
    private String memberName;
    private String contentText;
    private String remark;

    /**
     * Kept as a raw string; nothing here parses it or checks its format.
     */
    private String pushDt;
    private long newsId;
    private String headImageUrl;

    public String getRemindHz() {
        return remindHz;
    }

    public void setRemindHz(String remindHz) {
        this.remindHz = remindHz;
    }

    public String getHeadImageUrl() {
        return headImageUrl;
    }

    public void setHeadImageUrl(String headImageUrl) {
        this.headImageUrl = headImageUrl;
    }

    public long getNewsId() {
        return newsId;
    }

    public void setNewsId(long newsId) {
        this.newsId = newsId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getPushDt() {
        return pushDt;
    }

    public void setPushDt(String pushDt) {
        this.pushDt = pushDt;
    }

    public long getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(long doctorId) {
        this.doctorId = doctorId;
    }

    public long getMemberId() {
        return memberId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getContentText() {
        return contentText;
    }

    public void setContentText(String contentText) {
        this.contentText = contentText;
    }
}

/*
 * Holds one schedule or reminder entry, which the annotations map to a table named MemberSchedule
 * with newsId as its id column. Setting pushDt also fills day and time with the date part and the
 * hour-minute part of that value. A later setDay or setTime call overrides those derived values,
 * and a later setPushDt overwrites any values set by hand. MemberScheduleComparator orders entries
 * by this same pushDt text.
 */
package com.cyrevel.model;

import com.privano.annotation.sqlite.Id;
import com.privano.annotation.sqlite.Table;

import java.text.ParseException;

import org.chenai.util.TimeUtil;

@Table(name = "MemberSchedule")
public class MemberSchedule {
    @Id(column = "newsId")
    private String newsId;

    private String memberIdStr;
    private String memberNameStr;
    private String day;
    private String time;
    private String remark;
    private int remindHz;
    private String pushDt;
    private int remindPeople;
    private int newsType;
    private String contentText;
    private String doctorId;
    private int detailNewsType;

    public String getMemberIdStr() {
        return memberIdStr;
    }

    public void setMemberIdStr(String memberIdStr) {
        this.memberIdStr = memberIdStr;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getMemberNameStr() {
        return memberNameStr;
    }

    public void setMemberNameStr(String memberNameStr) {
        this.memberNameStr = memberNameStr;
    }

    public int getRemindHz() {
        return remindHz;
    }

    public void setRemindHz(int remindHz) {
        this.remindHz = remindHz;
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
        // pushDt is stored before any parsing, so it is kept even when the reformatting below
        // fails.
        try {
            // pushDt must match yyyy-MM-dd HH:mm:ss, and only its date part becomes day.
            String day = TimeUtil.fomateTime("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", pushDt);
            this.setDay(day);
            // The second reformat drops the seconds, so a time of 08:30:45 becomes 08:30.
            String time = TimeUtil.fomateTime("yyyy-MM-dd HH:mm:ss", "HH:mm", pushDt);
            this.setTime(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public int getRemindPeople() {
        return remindPeople;
    }

    public void setRemindPeople(int remindPeople) {
        this.remindPeople = remindPeople;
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
}

/*
 * Holds course detail data as a date string plus one nested InfoEntity, with getters and setters
 * that store and return values unchanged. Both classes implement Serializable so the whole object,
 * including info, can go through Java serialization; no field is validated, computed or converted.
 * Flags and counts are ints or a long and start at 0, while the other fields, including the
 * timestamps, are strings that start null.
 */
package com.cyrevel.model;

import java.io.Serializable;

public class CourseDetailinfo implements Serializable {

    /**
     * Kept as a raw string; nothing here parses it or relates it to liveStartDt or liveEndDt.
     */
    private String date;
    /**
     * May be null until setInfo runs, so callers of getInfo must check before reading nested
     * fields.
     */
    private InfoEntity info;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Returns the stored InfoEntity itself, so changes made through it alter this object.
     */
    public InfoEntity getInfo() {
        return info;
    }

    public void setInfo(InfoEntity info) {
        this.info = info;
    }

    /**
     * Must itself be Serializable, because serializing the outer object also writes this field and
     * a non-serializable value would throw NotSerializableException.
     */
    public static class InfoEntity implements Serializable {

        /**
         * 0未满  1满了
         */
        private int hasJoined;
        /**
         * 观看人数
         */
        private int scanAmount;

        /**
         * 倒计时 long
         */
        private long remainingTime;

        /**
         * 课程介绍
         */
        private String courseIntro;

        /**
         * Stored as text; any ordering or duration against liveStartDt must be computed by
         * callers.
         */
        private String liveEndDt;

        /**
         * 0：默认没有预约，1：有
         */
        private String isApply;

        private String organizationIntro;

        /**
         * Held as a string, so identifiers are compared with equals, not numerically.
         */
        private String courseId;
        /**
         * 1 直播 2 视频 3 照片
         */
        private String contentType;
        private String insertDt;

        /**
         * An int flag, unlike the string-typed isApply; compare it numerically, not as text.
         */
        private int isCollect;

        private String courseCoverImg;

        private String courseDetail;

        /**
         * Like liveEndDt, a raw string; no format is checked when it is set.
         */
        private String liveStartDt;

        private String anchorId;
        private String lecturerIntro;
        private String organization;
        private String lecturerHeadImg;
        private String courseStatus;
        /**
         * A count held as int next to scanAmount; nothing here bounds or increments either one.
         */
        private int applyAmount;
        private String lecturerName;
        private String courseName;

        /**
         * Returns the stored int unchanged, so callers compare it with 0 or 1 themselves.
         */
        public int isHasJoined() {
            return hasJoined;
        }

        public void setHasJoined(int hasJoined) {
            this.hasJoined = hasJoined;
        }

        public int getScanAmount() {
            return scanAmount;
        }

        public void setScanAmount(int scanAmount) {
            this.scanAmount = scanAmount;
        }

        public long getRemainingTime() {
            return remainingTime;
        }

        /**
         * Stores the long as given; nothing here counts it down, so it stays fixed until set
         * again.
         */
        public void setRemainingTime(long remainingTime) {
            this.remainingTime = remainingTime;
        }

        public String getCourseIntro() {
            return courseIntro;
        }

        public void setCourseIntro(String courseIntro) {
            this.courseIntro = courseIntro;
        }

        public String getLiveEndDt() {
            return liveEndDt;
        }

        public void setLiveEndDt(String liveEndDt) {
            this.liveEndDt = liveEndDt;
        }

        public String getIsApply() {
            return isApply;
        }

        /**
         * Accepts any string, including null; the 0 and 1 values in the field comment are not
         * enforced.
         */
        public void setIsApply(String isApply) {
            this.isApply = isApply;
        }

        public String getOrganizationIntro() {
            return organizationIntro;
        }

        public void setOrganizationIntro(String organizationIntro) {
            this.organizationIntro = organizationIntro;
        }

        public String getCourseId() {
            return courseId;
        }

        public void setCourseId(String courseId) {
            this.courseId = courseId;
        }

        public String getContentType() {
            return contentType;
        }

        public void setContentType(String contentType) {
            this.contentType = contentType;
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

        public String getCourseCoverImg() {
            return courseCoverImg;
        }

        public void setCourseCoverImg(String courseCoverImg) {
            this.courseCoverImg = courseCoverImg;
        }

        public String getCourseDetail() {
            return courseDetail;
        }

        public void setCourseDetail(String courseDetail) {
            this.courseDetail = courseDetail;
        }

        public String getLiveStartDt() {
            return liveStartDt;
        }

        public void setLiveStartDt(String liveStartDt) {
            this.liveStartDt = liveStartDt;
        }

        public String getAnchorId() {
            return anchorId;
        }

        public void setAnchorId(String anchorId) {
            this.anchorId = anchorId;
        }

        public String getLecturerIntro() {
            return lecturerIntro;
        }

        public void setLecturerIntro(String lecturerIntro) {
            this.lecturerIntro = lecturerIntro;
        }

        public String getOrganization() {
            return organization;
        }

        public void setOrganization(String organization) {
            this.organization = organization;
        }

        public String getLecturerHeadImg() {
            return lecturerHeadImg;
        }

        public void setLecturerHeadImg(String lecturerHeadImg) {
            this.lecturerHeadImg = lecturerHeadImg;
        }

        public String getCourseStatus() {
            return courseStatus;
        }

        public void setCourseStatus(String courseStatus) {
            this.courseStatus = courseStatus;
        }

        public int getApplyAmount() {
            return applyAmount;
        }

        public void setApplyAmount(int applyAmount) {
            this.applyAmount = applyAmount;
        }

        public String getLecturerName() {
            return lecturerName;
        }

        public void setLecturerName(String lecturerName) {
            this.lecturerName = lecturerName;
        }

        public String getCourseName() {
            return courseName;
        }

        public void setCourseName(String courseName) {
            this.courseName = courseName;
        }
    }
}

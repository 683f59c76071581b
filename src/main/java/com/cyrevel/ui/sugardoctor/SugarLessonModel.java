/*
 * Holds one page of records as a plain serializable value: a pagination descriptor, a text
 * timestamp and a list of row records, all reached through getters and setters. Nothing is
 * computed or validated, so every field keeps exactly what was last set. Unset fields stay at Java
 * defaults: null for references, 0 for ints and false for booleans. Callers may fill the parts in
 * any order, and nothing makes the three parts agree with each other.
 */
package com.cyrevel.ui.sugardoctor;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class shape. Adding,
 * removing or retyping a field changes that value, and instances written before the change then
 * fail to deserialize.
 */
public class SugarLessonModel implements Serializable {

    private PagerEntity pager;
    /**
     * Kept as raw text with no format check or parsing, so any reader must cope with whatever
     * string was set, including null.
     */
    private String refreshDt;
    /**
     * Stays null until setRows is called, so readers must check before iterating.
     */
    private List<RowsEntity> rows;

    public void setPager(PagerEntity pager) {
        this.pager = pager;
    }

    public void setRefreshDt(String refreshDt) {
        this.refreshDt = refreshDt;
    }

    /**
     * Stores the caller's list reference, not a copy, so later changes to that list show through
     * getRows. The runtime list class must itself be serializable for the whole model to
     * serialize.
     */
    public void setRows(List<RowsEntity> rows) {
        this.rows = rows;
    }

    public PagerEntity getPager() {
        return pager;
    }

    public String getRefreshDt() {
        return refreshDt;
    }

    /**
     * Returns the stored reference, so adding or removing elements here changes this model's
     * contents directly.
     */
    public List<RowsEntity> getRows() {
        return rows;
    }

    /**
     * Static, so it holds no link to an enclosing instance and can be created and serialized on
     * its own.
     */
    public static class PagerEntity implements Serializable{

        /**
         * Each pagination value is an independent field. Nothing ties currentPage to totalPages,
         * or startRow and endRow to pageSize. Setting currentPage to 3, for example, leaves
         * startRow, endRow, firstPage and lastPage as they were, so callers must keep them
         * consistent.
         */
        private int currentPage;
        private int endRow;
        private boolean firstPage;
        private boolean getCount;
        private boolean lastPage;
        private int pageSize;
        private int startRow;
        private int totalPages;
        private int totalRows;

        public void setCurrentPage(int currentPage) {
            this.currentPage = currentPage;
        }

        public void setEndRow(int endRow) {
            this.endRow = endRow;
        }

        public void setFirstPage(boolean firstPage) {
            this.firstPage = firstPage;
        }

        public void setGetCount(boolean getCount) {
            this.getCount = getCount;
        }

        public void setLastPage(boolean lastPage) {
            this.lastPage = lastPage;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setStartRow(int startRow) {
            this.startRow = startRow;
        }

        public void setTotalPages(int totalPages) {
            this.totalPages = totalPages;
        }

        public void setTotalRows(int totalRows) {
            this.totalRows = totalRows;
        }

        public int getCurrentPage() {
            return currentPage;
        }

        public int getEndRow() {
            return endRow;
        }

        /**
         * Boolean accessors use the "is" form, so bean-style property names come out as firstPage,
         * getCount and lastPage. That is why the getCount property is read through isGetCount.
         */
        public boolean isFirstPage() {
            return firstPage;
        }

        public boolean isGetCount() {
            return getCount;
        }

        public boolean isLastPage() {
            return lastPage;
        }

        public int getPageSize() {
            return pageSize;
        }

        public int getStartRow() {
            return startRow;
        }

        public int getTotalPages() {
            return totalPages;
        }

        public int getTotalRows() {
            return totalRows;
        }
    }

    /**
     * Each row is a separate static serializable object, and none of its fields is checked against
     * another.
     */
    public static class RowsEntity implements Serializable{

        private String anchorId;
        /**
         * Int fields that were never set read as 0, which cannot be told apart from an explicit 0.
         */
        private int applyAmount;
        private int checkStatus;
        private String contentType;
        private String courseCoverImg;
        private String courseDetail;
        private String courseId;
        private String courseIntro;
        private String courseName;
        private int courseStatus;
        private int courseType;
        /**
         * Date-like values here are plain strings, so sorting them by string comparison orders
         * characters, not points in time.
         */
        private String insertDt;
        /**
         * Typed as String while isValid is an int, so the two flags must be read and compared with
         * different types.
         */
        private String isRecommend;
        private int isValid;
        private String lecturerHeadImg;
        private String lecturerIntro;
        private String lecturerName;
        private String lecturerPosition;
        private String liveEndDt;
        private String liveStartDt;
        private String organization;
        private int scanAmount;
        /**
         * A string rather than a number, so any arithmetic needs parsing by the caller, which must
         * handle null or non-numeric text.
         */
        private String videoLength;

        public void setAnchorId(String anchorId) {
            this.anchorId = anchorId;
        }

        public void setApplyAmount(int applyAmount) {
            this.applyAmount = applyAmount;
        }

        public void setCheckStatus(int checkStatus) {
            this.checkStatus = checkStatus;
        }

        public void setContentType(String contentType) {
            this.contentType = contentType;
        }

        public void setCourseCoverImg(String courseCoverImg) {
            this.courseCoverImg = courseCoverImg;
        }

        public void setCourseDetail(String courseDetail) {
            this.courseDetail = courseDetail;
        }

        public void setCourseId(String courseId) {
            this.courseId = courseId;
        }

        public void setCourseIntro(String courseIntro) {
            this.courseIntro = courseIntro;
        }

        public void setCourseName(String courseName) {
            this.courseName = courseName;
        }

        public void setCourseStatus(int courseStatus) {
            this.courseStatus = courseStatus;
        }

        public void setCourseType(int courseType) {
            this.courseType = courseType;
        }

        public void setInsertDt(String insertDt) {
            this.insertDt = insertDt;
        }

        public void setIsRecommend(String isRecommend) {
            this.isRecommend = isRecommend;
        }

        public void setIsValid(int isValid) {
            this.isValid = isValid;
        }

        public void setLecturerHeadImg(String lecturerHeadImg) {
            this.lecturerHeadImg = lecturerHeadImg;
        }

        public void setLecturerIntro(String lecturerIntro) {
            this.lecturerIntro = lecturerIntro;
        }

        public void setLecturerName(String lecturerName) {
            this.lecturerName = lecturerName;
        }

        public void setLecturerPosition(String lecturerPosition) {
            this.lecturerPosition = lecturerPosition;
        }

        public void setLiveEndDt(String liveEndDt) {
            this.liveEndDt = liveEndDt;
        }

        public void setLiveStartDt(String liveStartDt) {
            this.liveStartDt = liveStartDt;
        }

        public void setOrganization(String organization) {
            this.organization = organization;
        }

        public void setScanAmount(int scanAmount) {
            this.scanAmount = scanAmount;
        }

        public void setVideoLength(String videoLength) {
            this.videoLength = videoLength;
        }

        public String getAnchorId() {
            return anchorId;
        }

        public int getApplyAmount() {
            return applyAmount;
        }

        public int getCheckStatus() {
            return checkStatus;
        }

        public String getContentType() {
            return contentType;
        }

        public String getCourseCoverImg() {
            return courseCoverImg;
        }

        public String getCourseDetail() {
            return courseDetail;
        }

        public String getCourseId() {
            return courseId;
        }

        public String getCourseIntro() {
            return courseIntro;
        }

        public String getCourseName() {
            return courseName;
        }

        public int getCourseStatus() {
            return courseStatus;
        }

        public int getCourseType() {
            return courseType;
        }

        public String getInsertDt() {
            return insertDt;
        }

        public String getIsRecommend() {
            return isRecommend;
        }

        public int getIsValid() {
            return isValid;
        }

        public String getLecturerHeadImg() {
            return lecturerHeadImg;
        }

        public String getLecturerIntro() {
            return lecturerIntro;
        }

        public String getLecturerName() {
            return lecturerName;
        }

        public String getLecturerPosition() {
            return lecturerPosition;
        }

        public String getLiveEndDt() {
            return liveEndDt;
        }

        public String getLiveStartDt() {
            return liveStartDt;
        }

        public String getOrganization() {
            return organization;
        }

        public int getScanAmount() {
            return scanAmount;
        }

        /**
         * Like every getter in this file, it returns the stored value unchanged, or null if its
         * setter was never called.
         */
        public String getVideoLength() {
            return videoLength;
        }
    }
}

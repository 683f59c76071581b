/*
 * Plain data holder for one recommended course entry, with paired getters and setters and no
 * logic. Every value, including the live start and end times, is kept as an unparsed string, and
 * nothing is validated or defaulted, so an unset field reads back as null.
 */
package com.cyrevel.ui.sugarclassroom;

public class ClassRecommendModel {

    private String courseIntro;
    private String courseId;
    private String courseCoverImg;
    private String courseType;
    private String courseName;
    private String liveStartDt;
    private String liveEndDt;

    /**
     * Kept as a string like the other fields; the setter stores whatever it is given without
     * checking it.
     */
    private String contentType;

    public String getCourseIntro() {
        return courseIntro;
    }

    public void setCourseIntro(String courseIntro) {
        this.courseIntro = courseIntro;
    }

    public void setLiveEndDt(String liveEndDt) {
        this.liveEndDt = liveEndDt;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setCourseCoverImg(String courseCoverImg) {
        this.courseCoverImg = courseCoverImg;
    }

    public void setCourseType(String courseType) {
        this.courseType = courseType;
    }

    public void setLiveStartDt(String liveStartDt) {
        this.liveStartDt = liveStartDt;
    }

    public void setInformType(String informType) {
        this.informType = informType;
    }

    /**
     * Declared after its setter, which is legal in Java because field order within a class does
     * not affect access from methods.
     */
    private String informType;


    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getLiveEndDt() {
        return liveEndDt;
    }

    public String getContentType() {
        return contentType;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getCourseCoverImg() {
        return courseCoverImg;
    }

    public String getCourseType() {
        return courseType;
    }

    public String getLiveStartDt() {
        return liveStartDt;
    }

    public String getInformType() {
        return informType;
    }

    public String getCourseName() {
        return courseName;
    }

}

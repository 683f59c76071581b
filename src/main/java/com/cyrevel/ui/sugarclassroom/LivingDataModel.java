/*
 * Holds thirteen text fields, each with a plain setter and getter that store and return the value
 * unchanged. No field is validated, parsed or defaulted. Every getter therefore returns null until
 * its setter is called, and every setter accepts null. Times, identifiers, URLs and flag-like
 * values are all kept as strings, so any conversion is left to the code that reads them.
 */
package com.cyrevel.ui.sugarclassroom;

/**
 * Does not implement Serializable, unlike the other model classes in this package, so instances
 * cannot be written with Java object serialization as they stand.
 */
public class LivingDataModel {

    private String playUrl;
    private String groupId;
    private String realEndDt;
    private String channelId;
    private String finishType;
    private String liveId;
    /**
     * isRecord and isValid are plain strings, not booleans. Any test on them has to compare text,
     * and this class enforces no fixed set of values.
     */
    private String isRecord;
    /**
     * realStartDt, realEndDt and insertDt have no format check. Nothing here guarantees that they
     * parse, or that the start comes before the end.
     */
    private String realStartDt;
    private String insertDt;
    private String courseId;
    private String streamPath;
    private String isValid;
    private String fmsUrl;

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setRealEndDt(String realEndDt) {
        this.realEndDt = realEndDt;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setFinishType(String finishType) {
        this.finishType = finishType;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public void setIsRecord(String isRecord) {
        this.isRecord = isRecord;
    }

    public void setRealStartDt(String realStartDt) {
        this.realStartDt = realStartDt;
    }

    public void setInsertDt(String insertDt) {
        this.insertDt = insertDt;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setStreamPath(String streamPath) {
        this.streamPath = streamPath;
    }

    public void setIsValid(String isValid) {
        this.isValid = isValid;
    }

    public void setFmsUrl(String fmsUrl) {
        this.fmsUrl = fmsUrl;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getRealEndDt() {
        return realEndDt;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getFinishType() {
        return finishType;
    }

    public String getLiveId() {
        return liveId;
    }

    public String getIsRecord() {
        return isRecord;
    }

    public String getRealStartDt() {
        return realStartDt;
    }

    public String getInsertDt() {
        return insertDt;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getStreamPath() {
        return streamPath;
    }

    public String getIsValid() {
        return isValid;
    }

    public String getFmsUrl() {
        return fmsUrl;
    }
}

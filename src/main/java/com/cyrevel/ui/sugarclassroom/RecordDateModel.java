/*
 * Holds nine text fields plus a list of InfoModelsEntity items, and each item has eleven text
 * fields of its own, such as a play URL, a size and a bitrate. Both the outer class and the nested
 * class implement Serializable. An instance can therefore be written and read with Java object
 * serialization, as long as the List assigned to infoModels is itself a serializable
 * implementation such as ArrayList. Every accessor stores or returns its value unchanged, with no
 * parsing or validation.
 */
package com.cyrevel.ui.sugarclassroom;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape. Adding, removing
 * or retyping a field changes that value, and previously serialized instances then fail to
 * deserialize.
 */
public class RecordDateModel implements Serializable {

    private String courseId;
    private String fieldId;
    private String insertDt;
    private String isValid;
    /**
     * seq and videoLength are held as strings. Comparing them as text puts "10" before "9", so
     * numeric ordering or arithmetic needs an explicit parse first.
     */
    private String seq;
    private String transcodingStatus;
    private String uploadType;
    private String videoLength;
    private String vodId;

    /**
     * Null until setInfoModels is called. The setter keeps the caller's list reference and
     * getInfoModels returns that same reference, so changes made through either side are visible
     * to both.
     */
    private List<InfoModelsEntity> infoModels;

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }

    public void setInsertDt(String insertDt) {
        this.insertDt = insertDt;
    }

    public void setIsValid(String isValid) {
        this.isValid = isValid;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }

    public void setTranscodingStatus(String transcodingStatus) {
        this.transcodingStatus = transcodingStatus;
    }

    public void setUploadType(String uploadType) {
        this.uploadType = uploadType;
    }

    public void setVideoLength(String videoLength) {
        this.videoLength = videoLength;
    }

    public void setVodId(String vodId) {
        this.vodId = vodId;
    }

    public void setInfoModels(List<InfoModelsEntity> infoModels) {
        this.infoModels = infoModels;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getFieldId() {
        return fieldId;
    }

    public String getInsertDt() {
        return insertDt;
    }

    public String getIsValid() {
        return isValid;
    }

    public String getSeq() {
        return seq;
    }

    public String getTranscodingStatus() {
        return transcodingStatus;
    }

    public String getUploadType() {
        return uploadType;
    }

    public String getVideoLength() {
        return videoLength;
    }

    public String getVodId() {
        return vodId;
    }

    public List<InfoModelsEntity> getInfoModels() {
        return infoModels;
    }

    /**
     * Static nested class, so it holds no reference to an enclosing RecordDateModel. It needs its
     * own Serializable marker for the outer list to serialize.
     */
    public static class InfoModelsEntity implements Serializable {
        private String definition;
        private String definitionText;
        /**
         * fieldId also exists on the outer class, but nothing here links the two values or checks
         * that they agree.
         */
        private String fieldId;
        private String formatType;
        private String insertDt;
        private String isValid;
        private String playId;
        private String playUrl;
        /**
         * vbitrate, vheight and vwidth are strings, so comparing entries by size or bitrate needs
         * a numeric parse first. As text, "720" sorts after "1080".
         */
        private String vbitrate;
        private String vheight;
        private String vwidth;

        public void setDefinition(String definition) {
            this.definition = definition;
        }

        public void setDefinitionText(String definitionText) {
            this.definitionText = definitionText;
        }

        public void setFieldId(String fieldId) {
            this.fieldId = fieldId;
        }

        public void setFormatType(String formatType) {
            this.formatType = formatType;
        }

        public void setInsertDt(String insertDt) {
            this.insertDt = insertDt;
        }

        public void setIsValid(String isValid) {
            this.isValid = isValid;
        }

        public void setPlayId(String playId) {
            this.playId = playId;
        }

        public void setPlayUrl(String playUrl) {
            this.playUrl = playUrl;
        }

        public void setVbitrate(String vbitrate) {
            this.vbitrate = vbitrate;
        }

        public void setVheight(String vheight) {
            this.vheight = vheight;
        }

        public void setVwidth(String vwidth) {
            this.vwidth = vwidth;
        }

        public String getDefinition() {
            return definition;
        }

        public String getDefinitionText() {
            return definitionText;
        }

        public String getFieldId() {
            return fieldId;
        }

        public String getFormatType() {
            return formatType;
        }

        public String getInsertDt() {
            return insertDt;
        }

        public String getIsValid() {
            return isValid;
        }

        public String getPlayId() {
            return playId;
        }

        public String getPlayUrl() {
            return playUrl;
        }

        public String getVbitrate() {
            return vbitrate;
        }

        public String getVheight() {
            return vheight;
        }

        public String getVwidth() {
            return vwidth;
        }
    }
}

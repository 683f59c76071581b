/*
 * Holds one workbench discover entry as a plain Serializable bean, with private fields and
 * matching getters and setters. It also has two public fields, attachment and donwType, which can
 * be read or written directly as well as through their accessors. Nothing here validates, converts
 * or derives values: each setter stores what it is given and each getter returns it, so all format
 * and range rules live in the code that fills or reads the object. Attachments are a list of the
 * nested AttachmentBean, which is Serializable too, so a filled list can be serialized with the
 * outer object.
 */
package com.cyrevel.ui.index.model;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java derives one from the class structure. Adding, removing
 * or retyping a field changes it, and previously serialized instances can then no longer be read
 * by the new class.
 */
public class WorkBenchDiscoverInfo implements Serializable {

    /**
     * Every private field starts as null (String) or 0 (int) until its setter runs, so readers
     * must handle unset values; this class supplies no defaults.
     */
    private String bodyText;
    /**
     * checkStatus, columnType, informationType, isExcellent and subType are ints, so an unset
     * value reads as 0 and cannot be told apart from an explicit 0.
     */
    private int checkStatus;
    /**
     * Counts such as collectNum, commentNum, likeNum and scanCount are kept as Strings, so any
     * arithmetic needs the caller to parse them and to cope with null or non-numeric text.
     */
    private String collectNum;
    private int columnType;
    /**
     * columnTypeText and informationTypeText are separate from columnType and informationType.
     * Setting one never updates the other, so each pair can disagree unless the filling code sets
     * both.
     */
    private String columnTypeText;
    private String commentNum;
    private String coverImg;
    private String coverImgThumb;
    private String doctorId;
    private String doctorName;
    private String failMsg;
    private int informationType;
    private String informationTypeText;
    /**
     * Date-like values such as insertDt, modifyDt, pushDt and pushFinishDt are plain Strings, with
     * no parsing or format check in this class.
     */
    private String insertDt;
    /**
     * Most is-prefixed flags are Strings here, while isExcellent is an int. Comparisons must match
     * each field's type: string equality for the Strings, integer comparison for isExcellent.
     */
    private String isCampaign;
    private String isCollect;
    private String isDown;
    private int isExcellent;
    private String isLike;
    private String isValid;
    private String keyWord;
    private String likeNum;
    private String modifyDt;
    private String operater;
    private String organization;
    private String origin;
    private String perName;
    private String perRealPhoto;
    private String photoPaths;
    private String positionText;
    private String pushDt;
    private String pushFinishDt;
    private String pushStatus;
    private String pushType;
    private String scanCount;
    private String shareContent;
    private String shareImg;
    private String shareSummary;
    private String shareTitle;
    private String shareUrl;
    private String sid;
    private int subType;
    private String summary;
    private String title;
    private String url;
    /**
     * Public and mutable: code may assign this field directly instead of calling setAttachment. It
     * stays null until one of them runs.
     */
    public List<AttachmentBean> attachment;

    /**
     * Public int that defaults to 0. Like attachment, it is reached both directly and through
     * getDonwType/setDonwType, which use the same storage.
     */
    public int donwType;

    public int getDonwType() {
        return donwType;
    }

    public void setDonwType(int donwType) {
        this.donwType = donwType;
    }

    /**
     * Returns the stored reference, not a copy, so callers can change the bean's attachments in
     * place. It returns null if nothing was set.
     */
    public List<AttachmentBean> getAttachment() {
        return attachment;
    }

    /**
     * Stores the caller's list reference itself, so later changes the caller makes to that list
     * show through getAttachment. Serializing this object succeeds only if that list's runtime
     * class is Serializable.
     */
    public void setAttachment(List<AttachmentBean> attachment) {
        this.attachment = attachment;
    }


    public String getBodyText() {
        return bodyText;
    }

    public void setBodyText(String bodyText) {
        this.bodyText = bodyText;
    }

    public int getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(int checkStatus) {
        this.checkStatus = checkStatus;
    }

    public String getCollectNum() {
        return collectNum;
    }

    public void setCollectNum(String collectNum) {
        this.collectNum = collectNum;
    }

    public int getColumnType() {
        return columnType;
    }

    public void setColumnType(int columnType) {
        this.columnType = columnType;
    }

    public String getColumnTypeText() {
        return columnTypeText;
    }

    public void setColumnTypeText(String columnTypeText) {
        this.columnTypeText = columnTypeText;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public String getCoverImgThumb() {
        return coverImgThumb;
    }

    public void setCoverImgThumb(String coverImgThumb) {
        this.coverImgThumb = coverImgThumb;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getFailMsg() {
        return failMsg;
    }

    public void setFailMsg(String failMsg) {
        this.failMsg = failMsg;
    }

    public int getInformationType() {
        return informationType;
    }

    public void setInformationType(int informationType) {
        this.informationType = informationType;
    }

    public String getInformationTypeText() {
        return informationTypeText;
    }

    public void setInformationTypeText(String informationTypeText) {
        this.informationTypeText = informationTypeText;
    }

    public String getInsertDt() {
        return insertDt;
    }

    public void setInsertDt(String insertDt) {
        this.insertDt = insertDt;
    }

    public String getIsCampaign() {
        return isCampaign;
    }

    public void setIsCampaign(String isCampaign) {
        this.isCampaign = isCampaign;
    }

    public String getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(String isCollect) {
        this.isCollect = isCollect;
    }

    public String getIsDown() {
        return isDown;
    }

    public void setIsDown(String isDown) {
        this.isDown = isDown;
    }

    public int getIsExcellent() {
        return isExcellent;
    }

    public void setIsExcellent(int isExcellent) {
        this.isExcellent = isExcellent;
    }

    public String getIsLike() {
        return isLike;
    }

    public void setIsLike(String isLike) {
        this.isLike = isLike;
    }

    public String getIsValid() {
        return isValid;
    }

    public void setIsValid(String isValid) {
        this.isValid = isValid;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public String getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(String likeNum) {
        this.likeNum = likeNum;
    }

    public String getModifyDt() {
        return modifyDt;
    }

    public void setModifyDt(String modifyDt) {
        this.modifyDt = modifyDt;
    }

    public String getOperater() {
        return operater;
    }

    public void setOperater(String operater) {
        this.operater = operater;
    }

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getPerName() {
        return perName;
    }

    public void setPerName(String perName) {
        this.perName = perName;
    }

    public String getPerRealPhoto() {
        return perRealPhoto;
    }

    public void setPerRealPhoto(String perRealPhoto) {
        this.perRealPhoto = perRealPhoto;
    }

    public String getPhotoPaths() {
        return photoPaths;
    }

    public void setPhotoPaths(String photoPaths) {
        this.photoPaths = photoPaths;
    }

    public String getPositionText() {
        return positionText;
    }

    public void setPositionText(String positionText) {
        this.positionText = positionText;
    }

    public String getPushDt() {
        return pushDt;
    }

    public void setPushDt(String pushDt) {
        this.pushDt = pushDt;
    }

    public String getPushFinishDt() {
        return pushFinishDt;
    }

    public void setPushFinishDt(String pushFinishDt) {
        this.pushFinishDt = pushFinishDt;
    }

    public String getPushStatus() {
        return pushStatus;
    }

    public void setPushStatus(String pushStatus) {
        this.pushStatus = pushStatus;
    }

    public String getPushType() {
        return pushType;
    }

    public void setPushType(String pushType) {
        this.pushType = pushType;
    }

    public String getScanCount() {
        return scanCount;
    }

    public void setScanCount(String scanCount) {
        this.scanCount = scanCount;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getShareImg() {
        return shareImg;
    }

    public void setShareImg(String shareImg) {
        this.shareImg = shareImg;
    }

    public String getShareSummary() {
        return shareSummary;
    }

    public void setShareSummary(String shareSummary) {
        this.shareSummary = shareSummary;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Static nested class, so instances need no enclosing WorkBenchDiscoverInfo, and serializing
     * one does not pull in an outer object.
     */
    public static class AttachmentBean implements Serializable {
        /**
         * All three fields are public, so the getters and setters are only optional routes to the
         * same values.
         */
        public String fileName;
        /**
         * length is held as a String, so any size arithmetic needs the caller to parse it.
         */
        public String length;
        public String url;

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public String getLength() {
            return length;
        }

        public void setLength(String length) {
            this.length = length;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

}

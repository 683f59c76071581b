/*
 * Serializable data holder for one banner: its id, title, image and target URLs, the appOs and
 * isValid integers, and insert and modify times kept as plain strings.
 */
package com.cyrevel.ui.discover;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape, and adding or
 * changing fields stops earlier serialized instances from deserializing.
 */
public class ViewPagerModel implements Serializable {
    private int appOs;          //访问参数
    private String bannerId;    //banner的id
    private String bannerImgUrl;//图片的url
    private String insertDt;
    /**
     * Stored as given; nothing here interprets its value.
     */
    private int isValid;
    private String modifyDt;
    private String skipUrl;     //跳转的url
    private String title;       //banner标题

    public void setAppOs(int appOs) {
        this.appOs = appOs;
    }

    public void setBannerId(String bannerId) {
        this.bannerId = bannerId;
    }

    public void setBannerImgUrl(String bannerImgUrl) {
        this.bannerImgUrl = bannerImgUrl;
    }

    public void setInsertDt(String insertDt) {
        this.insertDt = insertDt;
    }

    public void setIsValid(int isValid) {
        this.isValid = isValid;
    }

    public void setModifyDt(String modifyDt) {
        this.modifyDt = modifyDt;
    }

    public void setSkipUrl(String skipUrl) {
        this.skipUrl = skipUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getAppOs() {

        return appOs;
    }

    public String getBannerId() {
        return bannerId;
    }

    public String getBannerImgUrl() {
        return bannerImgUrl;
    }

    public String getInsertDt() {
        return insertDt;
    }

    public int getIsValid() {
        return isValid;
    }

    public String getModifyDt() {
        return modifyDt;
    }

    public String getSkipUrl() {
        return skipUrl;
    }

    public String getTitle() {
        return title;
    }

}

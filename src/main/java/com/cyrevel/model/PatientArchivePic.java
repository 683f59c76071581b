/*
 * Holds three picture location strings. None is derived from another, so each must be set on its
 * own.
 */
package com.cyrevel.model;

/**
 * 家庭照片类
 *
 */
public class PatientArchivePic {

    private String picUrl;//图片路径
    /**
     * picPath and picPathS are independent fields, and setting one leaves the other unchanged.
     */
    private String picPath;
    private String picPathS;

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public String getPicPathS() {
        return picPathS;
    }

    public void setPicPathS(String picPathS) {
        this.picPathS = picPathS;
    }
}

/*
 * Holds one splash screen entry as five plain string fields, each with a getter and setter. It
 * implements Serializable so the whole object can be written with Java serialization.
 */
package com.cyrevel.activity;

import java.io.Serializable;

public class SplashScreenModel implements Serializable {
    private String sid;
    private String title;
    private String splashScreenUrl;
    /**
     * Kept as the raw string that was set; nothing here parses or checks it as a date.
     */
    private String insertDt;
    private String skipUrl;


    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSplashScreenUrl(String splashScreenUrl) {
        this.splashScreenUrl = splashScreenUrl;
    }

    public void setInsertDt(String insertDt) {
        this.insertDt = insertDt;
    }

    public void setSkipUrl(String skipUrl) {
        this.skipUrl = skipUrl;
    }

    public String getSid() {
        return sid;
    }

    public String getTitle() {
        return title;
    }

    public String getSplashScreenUrl() {
        return splashScreenUrl;
    }

    public String getInsertDt() {
        return insertDt;
    }

    public String getSkipUrl() {
        return skipUrl;
    }
}

/*
 * Plain holder for one message entry: four strings and two ints, each with a getter and setter
 * that store and return values unchanged.
 */
package com.cyrevel.model;

public class AdviceAbnormal {
    private String newsId; //消息ID
    private String adviceContent;//指导内容
    private String insertDt;//指导时间
    private String attachUrl;// 语音链接
    private int voiceLength;//语音时长

    private int type;//1:（主动更新的、他人关注的）  2:（系统提醒的）  备注：默认是1
    public int getType() {
        return type;
    }

    /**
     * Stores any int unchecked; nothing limits it to the listed values.
     */
    public void setType(int idtype) {
        this.type = idtype;
    }
    public int getVoiceLength() {
        return voiceLength;
    }

    /**
     * Stored as given; its unit is not fixed by this code.
     */
    public void setVoiceLength(int voiceLength) {
        this.voiceLength = voiceLength;
    }

    public String getAttachUrl() {
        return attachUrl;
    }

    public void setAttachUrl(String attachUrl) {
        this.attachUrl = attachUrl;
    }

    public String getAdviceContent() {
        return adviceContent;
    }

    public void setAdviceContent(String adviceContent) {
        this.adviceContent = adviceContent;
    }

    public String getInsertDt() {
        return insertDt;
    }

    public void setInsertDt(String insertDt) {
        this.insertDt = insertDt;
    }

    public String getNewsId() {
        return newsId;
    }

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }
}

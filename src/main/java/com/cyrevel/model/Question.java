/*
 * Holds one patient question with its author, attachment, text, time, and reply, view and
 * voice-length counters. All access goes through plain getters and setters that neither validate
 * nor convert. QuestionComparator orders instances by the insertDt string.
 */
package com.cyrevel.model;

public class Question {

    private String questionId;
    /**
     * attachUrl and fromUserUrl are plain strings, and nothing here checks or loads them.
     */
    private String attachUrl;
    private String questionCon;
    /**
     * insertDt is a String, so sorting by it is lexicographic. It sorts by time only if every
     * value uses the same fixed-width, most-significant-first format, and a null value makes the
     * comparison throw.
     */
    private String insertDt;
    private String fromUserId;
    private String fromUserUrl;
    private String fromUserName;
    /**
     * isAnswer and newAnswer are independent ints, and the setters accept any value, not only the
     * 0 or 1 used as flags.
     */
    private int isAnswer;//1是已回复
    private int newAnswer;//1是有新回复
    private int questionNum;//患者的提问数
    private int replyNum;//提问的回复数
    private int printNum;//提问的浏览数
    /**
     * voiceMins has no unit conversion or range check and is returned exactly as set.
     */
    private int voiceMins;

    public int getVoiceMins() {
        return voiceMins;
    }

    public void setVoiceMins(int voiceMins) {
        this.voiceMins = voiceMins;
    }


    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setAttachUrl(String attachUrl) {
        this.attachUrl = attachUrl;
    }

    public String getAttachUrl() {
        return attachUrl;
    }

    public void setQuestionCon(String questionCon) {
        this.questionCon = questionCon;
    }

    public String getQuestionCon() {
        return questionCon;
    }

    public void setInsertDt(String insertDt) {
        this.insertDt = insertDt;
    }

    public String getInsertDt() {
        return insertDt;
    }

    public void setFromUserUrl(String fromUserUrl) {
        this.fromUserUrl = fromUserUrl;
    }

    public String getFromUserUrl() {
        return fromUserUrl;
    }

    public void setFromUserName(String fromUserName) {
        this.fromUserName = fromUserName;
    }

    public String getFromUserName() {
        return fromUserName;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public void setIsAnswer(int isAnswer) {
        this.isAnswer = isAnswer;
    }

    public int getIsAnswer() {
        return isAnswer;
    }

    public void setNewAnswer(int newAnswer) {
        this.newAnswer = newAnswer;
    }

    public int getNewAnswer() {
        return newAnswer;
    }

    public int getQuestionNum() {
        return questionNum;
    }

    public void setQuestionNum(int questionNum) {
        this.questionNum = questionNum;
    }

    public int getReplyNum() {
        return replyNum;
    }

    public void setReplyNum(int replyNum) {
        this.replyNum = replyNum;
    }

    public int getPrintNum() {
        return printNum;
    }

    public void setPrintNum(int printNum) {
        this.printNum = printNum;
    }
}

/*
 * Carries one member's summary for display: identity, avatar and picture paths, sex, and two
 * parallel groups of fields, abnormal_* and inform_*. Each group holds a count, a has-new flag,
 * the latest news id, a push time and news types, and the class also has consult, package and
 * question fields. Every field is public, and every getter or setter only reads or writes its own
 * field, so direct field access and accessor calls are interchangeable and neither validates nor
 * converts anything. Fields that have not been set keep Java defaults: 0 for int and null for
 * String.
 */
package com.cyrevel.model;

public class PatientPersonalDetail {

    public String memberName;
    public String memberId;
    public String picUrl;//头像
    /**
     * Sex is an int here, while PatientPersonalMsg keeps sex as a String, so moving the value
     * between the two needs an explicit conversion.
     */
    public int sex;//性别
    /**
     * picPath and picPathS are separate strings with no link between them or to picUrl, so setting
     * one leaves the others unchanged.
     */
    public String picPath;
    public String picPathS;
    public int abnormal_count;//异常数
    /**
     * The abnormal_* fields from here to abnormal_newsType make up the abnormal group. Nothing in
     * the class ties abnormal_count to these latest-news fields, so each changes only when its own
     * setter or field is written.
     */
    public int abnormal_detailNewsType;
    public int abnormal_hasAdvice;
    /**
     * The field and its accessors getAbnomalHasNew and setAbnomalHasNew share this exact spelling,
     * which differs from the abnormal_ prefix used by the rest of the group.
     */
    public int abnomalHasNew;
    public String abnormal_newsId;
    /**
     * Push times are kept as raw strings and nothing here parses or orders them, so any time
     * comparison needs the value parsed first.
     */
    public String abnormal_pushDt;
    public int abnormal_newsType;
    public int inform_count;//提醒数
    /**
     * The inform_* fields mirror the abnormal_* group field for field, with informHasNew as this
     * group's has-new flag.
     */
    public int informHasNew;
    public int inform_detailNewsType;
    public String inform_newsId;
    public String inform_pushDt;
    public int inform_newsType;
    public String packageNmae;
    public String questionId;
    public int questionCount;

    public int getAbnormal_hasAdvice() {
        return abnormal_hasAdvice;
    }

    public void setAbnormal_hasAdvice(int abnormal_hasAdvice) {
        this.abnormal_hasAdvice = abnormal_hasAdvice;
    }

    public String getPackageNmae() {
        return packageNmae;
    }

    public void setPackageNmae(String packageNmae) {
        this.packageNmae = packageNmae;
    }

    public int getAbnomalHasNew() {
        return abnomalHasNew;
    }

    public void setAbnomalHasNew(int abnomalHasNew) {
        this.abnomalHasNew = abnomalHasNew;
    }

    public int getInformHasNew() {
        return informHasNew;
    }

    public void setInformHasNew(int informHasNew) {
        this.informHasNew = informHasNew;
    }

    /**
     * Declared between accessors, but it is still an ordinary public int field, and with no
     * initializer its position does not change behaviour.
     */
    public int consultHasNew;

    public int getConsultHasNew() {
        return consultHasNew;
    }

    public void setConsultHasNew(int consultHasNew) {
        this.consultHasNew = consultHasNew;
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

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public int getAbnormal_count() {
        return abnormal_count;
    }

    public void setAbnormal_count(int abnormal_count) {
        this.abnormal_count = abnormal_count;
    }

    public int getAbnormal_detailNewsType() {
        return abnormal_detailNewsType;
    }

    public void setAbnormal_detailNewsType(int abnormal_detailNewsType) {
        this.abnormal_detailNewsType = abnormal_detailNewsType;
    }

    public String getAbnormal_newsId() {
        return abnormal_newsId;
    }

    public void setAbnormal_newsId(String abnormal_newsId) {
        this.abnormal_newsId = abnormal_newsId;
    }

    public String getAbnormal_pushDt() {
        return abnormal_pushDt;
    }

    public void setAbnormal_pushDt(String abnormal_pushDt) {
        this.abnormal_pushDt = abnormal_pushDt;
    }

    public int getAbnormal_newsType() {
        return abnormal_newsType;
    }

    public void setAbnormal_newsType(int abnormal_newsType) {
        this.abnormal_newsType = abnormal_newsType;
    }

    public int getInform_count() {
        return inform_count;
    }

    public void setInform_count(int inform_count) {
        this.inform_count = inform_count;
    }

    public int getInform_detailNewsType() {
        return inform_detailNewsType;
    }

    public void setInform_detailNewsType(int inform_detailNewsType) {
        this.inform_detailNewsType = inform_detailNewsType;
    }

    public String getInform_newsId() {
        return inform_newsId;
    }

    public void setInform_newsId(String inform_newsId) {
        this.inform_newsId = inform_newsId;
    }

    public String getInform_pushDt() {
        return inform_pushDt;
    }

    public void setInform_pushDt(String inform_pushDt) {
        this.inform_pushDt = inform_pushDt;
    }

    public int getInform_newsType() {
        return inform_newsType;
    }

    public void setInform_newsType(int inform_newsType) {
        this.inform_newsType = inform_newsType;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public void setQuestionCount(int questionCount) {
        this.questionCount = questionCount;
    }
}

/*
 * Carries one patient's profile and summary data. This covers identity and personal fields, high
 * and low values for empty and full states and for hemoglobin kept as text, counters named low,
 * high, nor and abnor, and the current drug scheme. DrugDetailBean and its DrugListBean nest the
 * scheme's dates and drug entries. All three classes implement Serializable, so the whole object
 * can be serialized if its lists are serializable. Each accessor only reads or replaces a field,
 * so nothing keeps related values consistent.
 */
package com.cyrevel.model;

import java.io.Serializable;
import java.util.List;

/**
 * With no serialVersionUID declared, the runtime computes one from the class structure, so any
 * field change breaks reading objects serialized before that change.
 */
public class PatientDatasModel implements Serializable {

    private String memberRealName;//会员真实姓名
    private String memberId;
    private String memberName;
    private String sex;
    /**
     * birthday is an int, not a date string, and reads 0 when unset.
     */
    private int birthday;
    private String picUrl;
    /**
     * diabetesType, isComplication and sugarType are Strings, so this class does not restrict
     * their values.
     */
    private String diabetesType;
    private String isComplication;
    /**
     * familyId is a long while memberId is a String, so they default to 0 and to null
     * respectively.
     */
    private long familyId;
    private String lifeStyle;
    private String sugarType;
    /**
     * The hemoglobin values and the empty and full values are text, so comparing a reading against
     * them needs parsing and a null check.
     */
    private String lowHemoglobin;
    private String highHemoglobin;
    private String highEmpty;
    private String highFull;
    private String lowEmpty;
    private String lowFull;

    /**
     * These four counts are ints that default to 0. No method here relates them to each other or
     * to the String counts further down.
     */
    private int lowNum;
    private int highNum;
    private int norNum;
    private int abnorNum;

    private String complication;
    private String BMI;

    /**
     * This schemeName is separate from DrugDetailBean.schemeName. Setting one does not update the
     * other, so both must be set when they should match.
     */
    private String schemeName;//方案名称

    /**
     * drugDetail is null until setDrugDetail is called, so code that reads the scheme must check
     * for null.
     */
    private DrugDetailBean drugDetail;//方案详情
    private String remarkContent;//备注信息

    /**
     * Unlike lowNum and the other int counts, these counts are Strings and may be null.
     */
    private String lsNum;//稳定血糖记录数量；
    private String eohNum;//控制优秀记录数量；
    private String ffNum;//饮食量总记录数；
    private String hemoglobin ;//血红蛋白

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getMemberRealName() {
        return memberRealName;
    }

    public void setMemberRealName(String memberRealName) {
        this.memberRealName = memberRealName;
    }

    public String getLsNum() {
        return lsNum;
    }

    public void setLsNum(String lsNum) {
        this.lsNum = lsNum;
    }

    public String getEohNum() {
        return eohNum;
    }

    public void setEohNum(String eohNum) {
        this.eohNum = eohNum;
    }

    public String getFfNum() {
        return ffNum;
    }

    public void setFfNum(String ffNum) {
        this.ffNum = ffNum;
    }

    public String getRemarkContent() {
        return remarkContent;
    }

    public void setRemarkContent(String remarkContent) {
        this.remarkContent = remarkContent;
    }

    public int getBirthday() {
        return birthday;
    }

    public void setBirthday(int birthday) {
        this.birthday = birthday;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getLifeStyle() {
        return lifeStyle;
    }

    public void setLifeStyle(String lifeStyle) {
        this.lifeStyle = lifeStyle;
    }

    public int getHighNum() {
        return highNum;
    }

    public void setHighNum(int highNum) {
        this.highNum = highNum;
    }

    public String getDiabetesType() {
        return diabetesType;
    }

    public void setDiabetesType(String diabetesType) {
        this.diabetesType = diabetesType;
    }

    public String getIsComplication() {
        return isComplication;
    }

    public void setIsComplication(String isComplication) {
        this.isComplication = isComplication;
    }

    public long getFamilyId() {
        return familyId;
    }

    public void setFamilyId(long familyId) {
        this.familyId = familyId;
    }

    public int getNorNum() {
        return norNum;
    }

    public void setNorNum(int norNum) {
        this.norNum = norNum;
    }

    /**
     * The getter and setter keep the all-caps name BMI, matching the field exactly.
     */
    public String getBMI() {
        return BMI;
    }

    public void setBMI(String BMI) {
        this.BMI = BMI;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getLowEmpty() {
        return lowEmpty;
    }

    public void setLowEmpty(String lowEmpty) {
        this.lowEmpty = lowEmpty;
    }

    public String getSugarType() {
        return sugarType;
    }

    public void setSugarType(String sugarType) {
        this.sugarType = sugarType;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public DrugDetailBean getDrugDetail() {
        return drugDetail;
    }

    public void setDrugDetail(DrugDetailBean drugDetail) {
        this.drugDetail = drugDetail;
    }

    public String getHighFull() {
        return highFull;
    }

    public void setHighFull(String highFull) {
        this.highFull = highFull;
    }

    public String getSchemeName() {
        return schemeName;
    }

    public void setSchemeName(String schemeName) {
        this.schemeName = schemeName;
    }

    public String getLowFull() {
        return lowFull;
    }

    public void setLowFull(String lowFull) {
        this.lowFull = lowFull;
    }

    public int getAbnorNum() {
        return abnorNum;
    }

    public void setAbnorNum(int abnorNum) {
        this.abnorNum = abnorNum;
    }


    private String hasSuggerTime;

    public String getHasSuggerTime() {
        return hasSuggerTime;
    }

    public void setHasSuggerTime(String hasSuggerTime) {
        this.hasSuggerTime = hasSuggerTime;
    }

    public String getComplication() {
        return complication;
    }

    public void setComplication(String complication) {
        this.complication = complication;
    }

    public String getHighHemoglobin() {
        return highHemoglobin;
    }

    public void setHighHemoglobin(String highHemoglobin) {
        this.highHemoglobin = highHemoglobin;
    }

    public String getHighEmpty() {
        return highEmpty;
    }

    public void setHighEmpty(String highEmpty) {
        this.highEmpty = highEmpty;
    }


    /**
     * familyHistory is free text, and nothing links it to the complication or isComplication
     * fields.
     */
    private String familyHistory;

    public String getFamilyHistory() {
        return familyHistory;
    }

    public void setFamilyHistory(String familyHistory) {
        this.familyHistory = familyHistory;
    }

    public int getLowNum() {
        return lowNum;
    }

    public void setLowNum(int lowNum) {
        this.lowNum = lowNum;
    }

    public String getLowHemoglobin() {
        return lowHemoglobin;
    }

    public void setLowHemoglobin(String lowHemoglobin) {
        this.lowHemoglobin = lowHemoglobin;
    }


    /**
     * Holds the scheme details: an id, a name, start and end dates as unparsed text, and the list
     * of drugs.
     */
    public static class DrugDetailBean implements Serializable {
        /**
         * startDt and endDt are not checked here for order or format.
         */
        private String endDt;
        private String schemeId;
        private String schemeName;
        private String startDt;
        /**
         * drugList is null until it is set, and the getter returns the stored list itself.
         */
        private List<DrugListBean> drugList;

        public String getSchemeId() {
            return schemeId;
        }

        public void setSchemeId(String schemeId) {
            this.schemeId = schemeId;
        }

        public String getEndDt() {
            return endDt;
        }

        public void setEndDt(String endDt) {
            this.endDt = endDt;
        }

        public String getStartDt() {
            return startDt;
        }

        public void setStartDt(String startDt) {
            this.startDt = startDt;
        }

        public String getSchemeName() {
            return schemeName;
        }

        public void setSchemeName(String schemeName) {
            this.schemeName = schemeName;
        }

        public List<DrugListBean> getDrugList() {
            return drugList;
        }

        public void setDrugList(List<DrugListBean> drugList) {
            this.drugList = drugList;
        }

        /**
         * Holds one drug entry: a drug name and a dayTime text, both free-form Strings.
         */
        public static class DrugListBean implements Serializable {
            private String dayTime;
            private String drugName;

            public String getDrugName() {
                return drugName;
            }

            public void setDrugName(String drugName) {
                this.drugName = drugName;
            }

            public String getDayTime() {
                return dayTime;
            }

            public void setDayTime(String dayTime) {
                this.dayTime = dayTime;
            }
        }
    }

    /**
     * hemoglobin is separate from lowHemoglobin and highHemoglobin, and setting it does not touch
     * either of them.
     */
    public String getHemoglobin() {
        return hemoglobin;
    }

    public void setHemoglobin(String hemoglobin) {
        this.hemoglobin = hemoglobin;
    }
}

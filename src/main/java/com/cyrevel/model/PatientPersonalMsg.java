/*
 * Holds a member's health profile as private String fields behind plain getters and setters, with
 * no validation or conversion, and unset fields stay null.
 */
package com.cyrevel.model;

public class PatientPersonalMsg {


    private String memberName;
    private String lifeStyle;
    private String hasSuggerTime;
    /**
     * familyId is stored as given and is not looked up or checked against anything in this class.
     */
    private String familyId;
    private String complication;
    private String picUrl;
    private String sex;
    private String familyHistory;
    private String diabetesType;
    /**
     * BMI, birthday and sex are all Strings, so any arithmetic or date handling needs parsing
     * first, and malformed text is stored unchanged.
     */
    private String BMI;
    private String birthday;
    /**
     * isComplication and complication are set independently, and nothing here keeps the flag
     * consistent with the complication text.
     */
    private String isComplication;

    public String getComplication() {
        return complication;
    }

    public void setComplication(String complication) {
        this.complication = complication;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getFamilyHistory() {
        return familyHistory;
    }

    public void setFamilyHistory(String familyHistory) {
        this.familyHistory = familyHistory;
    }

    public String getDiabetesType() {
        return diabetesType;
    }

    public void setDiabetesType(String diabetesType) {
        this.diabetesType = diabetesType;
    }

    public String getBMI() {
        return BMI;
    }

    /**
     * The parameter shares the field's name BMI, so this.BMI is needed to write the field rather
     * than reassign the parameter.
     */
    public void setBMI(String BMI) {
        this.BMI = BMI;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getLifeStyle() {
        return lifeStyle;
    }

    public void setLifeStyle(String lifeStyle) {
        this.lifeStyle = lifeStyle;
    }

    public String getHasSuggerTime() {
        return hasSuggerTime;
    }

    public void setHasSuggerTime(String hasSuggerTime) {
        this.hasSuggerTime = hasSuggerTime;
    }

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getIsComplication() {
        return isComplication;
    }

    public void setIsComplication(String isComplication) {
        this.isComplication = isComplication;
    }


}

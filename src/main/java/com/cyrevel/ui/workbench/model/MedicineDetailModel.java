/*
 * Holds the full record for one drug as a serializable bean of 29 String fields. Each field has a
 * plain getter and setter that store and return the value with no parsing, trimming or null
 * checks, and every field is null until set. No serialVersionUID is declared, so Java
 * serialization derives one from the class shape. Adding, removing or retyping a field changes
 * that value, and data serialized under the old shape then fails to deserialize.
 */
package com.cyrevel.ui.workbench.model;

import java.io.Serializable;

public class MedicineDetailModel implements Serializable {

    /**
     * Though named like a flag, isValid is a String, as are isOtc and isShow. Whatever text is
     * set, including null, is stored unchanged, and nothing here maps it to true or false.
     */
    private String isValid;
    /**
     * drugName and businessName are separate fields with no fallback between them. Each getter
     * returns null when only the other field was set.
     */
    private String drugName;
    /**
     * insertDt, like modifyDt and drugModifyDt, keeps its time as raw text. Sorting or comparing
     * these strings goes by characters, not by time.
     */
    private String insertDt;
    private String adverseReactions;
    private String interactions;
    private String isOtc;
    private String businessName;
    private String manufacturer;
    private String isShow;
    /**
     * searchDrugId is a String here but an int in MedicineHotSearchingModel, so moving an id
     * between them needs a conversion. The int 42 becomes "42" through String.valueOf, and
     * Integer.parseInt turns it back but throws on non-numeric text.
     */
    private String searchDrugId;
    private String contraindications;
    private String dose;
    private String traits;
    private String pinyin;
    private String modifyDt;
    private String drugModifyDt;
    private String standard;
    private String approveNum;
    /**
     * initials and pinyin are independent strings, so setting one does not fill the other.
     */
    private String initials;
    private String specifications;
    private String unit;
    private String drugType;
    private String precautions;
    private String keep;
    private String drugUsage;
    private String sideEffect;
    private String validity;
    private String pack;
    private String compositions;

    /**
     * Each getter returns the stored reference as is, and each setter overwrites it. A second set
     * call therefore replaces the first value, and setting null clears it.
     */
    public String getIsValid() {
        return isValid;
    }

    public void setIsValid(String isValid) {
        this.isValid = isValid;
    }

    public String getDrugName() {
        return drugName;
    }

    public void setDrugName(String drugName) {
        this.drugName = drugName;
    }

    public String getInsertDt() {
        return insertDt;
    }

    public void setInsertDt(String insertDt) {
        this.insertDt = insertDt;
    }

    public String getAdverseReactions() {
        return adverseReactions;
    }

    public void setAdverseReactions(String adverseReactions) {
        this.adverseReactions = adverseReactions;
    }

    public String getInteractions() {
        return interactions;
    }

    public void setInteractions(String interactions) {
        this.interactions = interactions;
    }

    public String getIsOtc() {
        return isOtc;
    }

    public void setIsOtc(String isOtc) {
        this.isOtc = isOtc;
    }

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getIsShow() {
        return isShow;
    }

    public void setIsShow(String isShow) {
        this.isShow = isShow;
    }

    public String getSearchDrugId() {
        return searchDrugId;
    }

    public void setSearchDrugId(String searchDrugId) {
        this.searchDrugId = searchDrugId;
    }

    public String getContraindications() {
        return contraindications;
    }

    public void setContraindications(String contraindications) {
        this.contraindications = contraindications;
    }

    public String getDose() {
        return dose;
    }

    public void setDose(String dose) {
        this.dose = dose;
    }

    public String getTraits() {
        return traits;
    }

    public void setTraits(String traits) {
        this.traits = traits;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getModifyDt() {
        return modifyDt;
    }

    public void setModifyDt(String modifyDt) {
        this.modifyDt = modifyDt;
    }

    public String getDrugModifyDt() {
        return drugModifyDt;
    }

    public void setDrugModifyDt(String drugModifyDt) {
        this.drugModifyDt = drugModifyDt;
    }

    public String getStandard() {
        return standard;
    }

    public void setStandard(String standard) {
        this.standard = standard;
    }

    public String getApproveNum() {
        return approveNum;
    }

    public void setApproveNum(String approveNum) {
        this.approveNum = approveNum;
    }

    public String getInitials() {
        return initials;
    }

    public void setInitials(String initials) {
        this.initials = initials;
    }

    public String getSpecifications() {
        return specifications;
    }

    public void setSpecifications(String specifications) {
        this.specifications = specifications;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getDrugType() {
        return drugType;
    }

    public void setDrugType(String drugType) {
        this.drugType = drugType;
    }

    public String getPrecautions() {
        return precautions;
    }

    public void setPrecautions(String precautions) {
        this.precautions = precautions;
    }

    public String getKeep() {
        return keep;
    }

    public void setKeep(String keep) {
        this.keep = keep;
    }

    public String getDrugUsage() {
        return drugUsage;
    }

    public void setDrugUsage(String drugUsage) {
        this.drugUsage = drugUsage;
    }

    public String getSideEffect() {
        return sideEffect;
    }

    public void setSideEffect(String sideEffect) {
        this.sideEffect = sideEffect;
    }

    public String getValidity() {
        return validity;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }

    public String getPack() {
        return pack;
    }

    public void setPack(String pack) {
        this.pack = pack;
    }

    public String getCompositions() {
        return compositions;
    }

    public void setCompositions(String compositions) {
        this.compositions = compositions;
    }
}

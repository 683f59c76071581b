/*
 * Holds one package record and its list of nested ListBean entries as private fields behind
 * getters and setters that do no checking or conversion. The ints onSell, useFlag, useNum, feeNum
 * and feeNumSale start at 0, and the strings and the list start null until set. The list getter
 * and setter pass the same List reference through, so the model and its caller share one list.
 */
package com.cyrevel.model;

import java.util.List;

public class AATempModel {

    private String packageImg;
    private String useUnit;
    private String packageId;
    private String packageOwnerId;
    private String introduceUrl;
    /**
     * Nothing here limits the value to the two listed states; any int is kept as given.
     */
    private int onSell;//1表示上架，2表示下架
    /**
     * useFlag and useNum are stored as plain ints; this class gives them no meaning or bounds.
     */
    private int useFlag;
    private int useNum;
    private String packageCode;
    private String packageUrl;
    private String packageName;
    /**
     * Two separate int amounts; no relation between feeNumSale and feeNum is computed or enforced
     * here.
     */
    private int feeNumSale;
    private int feeNum;
    /**
     * Held as a string, so any period arithmetic must parse it elsewhere.
     */
    private String serviceCycle;
    /**
     * Null until setList is called; callers iterating getList must handle that case.
     */
    private List<ListBean> list;

    public String getPackageImg() {
        return packageImg;
    }

    public void setPackageImg(String packageImg) {
        this.packageImg = packageImg;
    }

    public String getUseUnit() {
        return useUnit;
    }

    public void setUseUnit(String useUnit) {
        this.useUnit = useUnit;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public int getFeeNumSale() {
        return feeNumSale;
    }

    public void setFeeNumSale(int feeNumSale) {
        this.feeNumSale = feeNumSale;
    }

    public int getFeeNum() {
        return feeNum;
    }

    public void setFeeNum(int feeNum) {
        this.feeNum = feeNum;
    }

    public String getPackageOwnerId() {
        return packageOwnerId;
    }

    public void setPackageOwnerId(String packageOwnerId) {
        this.packageOwnerId = packageOwnerId;
    }

    public String getIntroduceUrl() {
        return introduceUrl;
    }

    public void setIntroduceUrl(String introduceUrl) {
        this.introduceUrl = introduceUrl;
    }

    public int getOnSell() {
        return onSell;
    }

    public void setOnSell(int onSell) {
        this.onSell = onSell;
    }

    public int getUseFlag() {
        return useFlag;
    }

    public void setUseFlag(int useFlag) {
        this.useFlag = useFlag;
    }

    public int getUseNum() {
        return useNum;
    }

    public void setUseNum(int useNum) {
        this.useNum = useNum;
    }

    public String getPackageCode() {
        return packageCode;
    }

    public void setPackageCode(String packageCode) {
        this.packageCode = packageCode;
    }

    public String getPackageUrl() {
        return packageUrl;
    }

    public void setPackageUrl(String packageUrl) {
        this.packageUrl = packageUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getServiceCycle() {
        return serviceCycle;
    }

    public void setServiceCycle(String serviceCycle) {
        this.serviceCycle = serviceCycle;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes to that list show up through
     * getList.
     */
    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * Static nested, so entries can be created without an AATempModel instance; its packageId is
     * separate from the outer packageId and nothing keeps the two equal.
     */
    public static class ListBean {

        private String serverCode;
        private String feeServerId;
        private String packageId;
        private String memo;
        private String serverImgUrl;
        private String serverTitle;
        private String introduction;

        /**
         * Each ListBean field is a string that stays null until its setter runs.
         */
        public String getServerCode() {
            return serverCode;
        }

        public void setServerCode(String serverCode) {
            this.serverCode = serverCode;
        }

        public String getFeeServerId() {
            return feeServerId;
        }

        public void setFeeServerId(String feeServerId) {
            this.feeServerId = feeServerId;
        }

        public String getPackageId() {
            return packageId;
        }

        public void setPackageId(String packageId) {
            this.packageId = packageId;
        }

        public String getMemo() {
            return memo;
        }

        public void setMemo(String memo) {
            this.memo = memo;
        }

        public String getServerImgUrl() {
            return serverImgUrl;
        }

        public void setServerImgUrl(String serverImgUrl) {
            this.serverImgUrl = serverImgUrl;
        }

        public String getServerTitle() {
            return serverTitle;
        }

        public void setServerTitle(String serverTitle) {
            this.serverTitle = serverTitle;
        }

        public String getIntroduction() {
            return introduction;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }
    }


}

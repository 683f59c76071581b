/*
 * Describes a purchasable service package: owner, name, image, price range, fee, discount, service
 * cycle, usage counts and flags. It also lists the package's servers, both as a serverList string
 * and as a list of nested ListBean entries. Fields are declared between accessors rather than
 * grouped, and every accessor only reads or writes its own field with no checks. Both the class
 * and ListBean implement Serializable, so every non-transient field, including the list, is part
 * of the serialized form.
 */
package com.cyrevel.model;

import java.io.Serializable;
import java.util.List;

public class PersonalPackageInfo implements Serializable {

    private String packageOwnerId;
    private String packageName;
    private String packageImg;
    private int feeNum;
    /**
     * maxPrice and minPrice are independent ints and the setters accept any value, so nothing here
     * guarantees that minPrice is at most maxPrice.
     */
    private int maxPrice;
    private int minPrice;
    private String serviceCycle;
    /**
     * feeNumSale is a float while feeNum is an int, and mixing them promotes to float; for
     * example, 100 - 20.5f gives 79.5f.
     */
    private float feeNumSale;//优惠的钱数

    /**
     * The setter stores any int, so values other than 0 and 1 pass through unchanged.
     */
    private int useFlag;//服务包使用情况	0：不可使用 1：可用

    public int getUseFlag() {
        return useFlag;
    }

    public void setUseFlag(int useFlag) {
        this.useFlag = useFlag;
    }

    private String packageUrl;

    /**
     * Because this boolean getter uses the is-prefix, bean tools see it as the hasPhone property.
     */
    public boolean isHasPhone() {
        return hasPhone;
    }

    public void setHasPhone(boolean hasPhone) {
        this.hasPhone = hasPhone;
    }

    private boolean hasPhone;//是否有Phond服务

    public String getIntroduceUrl() {
        return introduceUrl;
    }

    public void setIntroduceUrl(String introduceUrl) {
        this.introduceUrl = introduceUrl;
    }

    private String introduceUrl;

    public int getMaxPrice() {
        return maxPrice;
    }

    public void setMaxPrice(int maxPrice) {
        this.maxPrice = maxPrice;
    }

    public String getPackageUrl() {
        return packageUrl;
    }

    public void setPackageUrl(String packageUrl) {
        this.packageUrl = packageUrl;
    }

    public int getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(int minPrice) {
        this.minPrice = minPrice;
    }

    public String getServiceCycle() {
        return serviceCycle;
    }

    public void setServiceCycle(String serviceCycle) {
        this.serviceCycle = serviceCycle;
    }

    public String getPackageImg() {
        return packageImg;
    }

    public void setPackageImg(String packageImg) {
        this.packageImg = packageImg;
    }

    public int getFeeNum() {
        return feeNum;
    }

    public void setFeeNum(int feeNum) {
        this.feeNum = feeNum;
    }

    public String getUseUnit() {
        return useUnit;
    }

    public void setUseUnit(String useUnit) {
        this.useUnit = useUnit;
    }

    private String useUnit;//次数单位


    public String getPackageOwnerId() {
        return packageOwnerId;
    }

    public void setPackageOwnerId(String packageOwnerId) {
        this.packageOwnerId = packageOwnerId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * onSell is a plain int with no accepted range defined in this class.
     */
    private int onSell;

    public int getOnSell() {
        return onSell;
    }

    public void setOnSell(int onSell) {
        this.onSell = onSell;
    }

    public float getFeeNumSale() {
        return feeNumSale;
    }

    public void setFeeNumSale(float feeNumSale) {
        this.feeNumSale = feeNumSale;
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

    public String getServerTitle() {
        return serverTitle;
    }

    public void setServerTitle(String serverTitle) {
        this.serverTitle = serverTitle;
    }

    public String getServerCode() {
        return serverCode;
    }

    public void setServerCode(String serverCode) {
        this.serverCode = serverCode;
    }

    /**
     * packageId, memo, serverTitle and serverCode also exist in ListBean. The outer and inner
     * copies are separate fields and nothing here keeps them in step.
     */
    private String packageId;
    private String memo;
    private String serverTitle;
    private String serverCode;

    public String getPackageIdInner() {
        return packageIdInner;
    }

    public void setPackageIdInner(String packageIdInner) {
        this.packageIdInner = packageIdInner;
    }

    /**
     * packageIdInner is independent of packageId, and setting one does not affect the other.
     */
    private String packageIdInner;

    public int getUseNum() {
        return useNum;
    }

    public void setUseNum(int useNum) {
        this.useNum = useNum;
    }

    /**
     * useNum is stored as given and is not compared with feeNum or useUnit here.
     */
    private int useNum;

    public String getPackageCode() {
        return packageCode;
    }

    public void setPackageCode(String packageCode) {
        this.packageCode = packageCode;
    }

    private String packageCode;


    public String getServerList() {
        return serverList;
    }

    public void setServerList(String serverList) {
        this.serverList = serverList;
    }

    /**
     * serverList holds the servers as one String, separate from list, and neither is derived from
     * the other here.
     */
    private String serverList;

    /**
     * One server entry within a package. Its packageId is not tied to the outer packageId by any
     * code here, and setIntroduction sits above the field it writes, which Java allows.
     */
    public static class ListBean implements Serializable {
        private String feeServerId;

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }

        private String introduction;
        private String packageId;
        private String serverImgUrl;
        private String memo;
        private String serverTitle;
        private String serverCode;

        public String getFeeServerId() {
            return feeServerId;
        }

        public void setFeeServerId(String feeServerId) {
            this.feeServerId = feeServerId;
        }

        public String getIntroduction() {
            return introduction;
        }

        public String getServerImgUrl() {
            return serverImgUrl;
        }

        public void setServerImgUrl(String serverImgUrl) {
            this.serverImgUrl = serverImgUrl;
        }

        public String getMemo() {
            return memo;
        }

        public void setMemo(String memo) {
            this.memo = memo;
        }

        public String getServerTitle() {
            return serverTitle;
        }

        public void setServerTitle(String serverTitle) {
            this.serverTitle = serverTitle;
        }

        public String getServerCode() {
            return serverCode;
        }

        public void setServerCode(String serverCode) {
            this.serverCode = serverCode;
        }

        public String getPackageId() {
            return packageId;
        }

        public void setPackageId(String packageId) {
            this.packageId = packageId;
        }
    }

    /**
     * Stays null until setList is called. getList returns the stored reference itself, so changes
     * made through it are seen by this bean.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }
}

/*
 * Holds one page of recommended service packages as plain mutable data: a paging descriptor plus a
 * list of package entries, each a flat set of fields with getters and setters and no logic.
 * Nothing is computed or validated here. Callers fill the objects, for example from a parsed
 * response, and read them back unchanged. Both nested types are static and Serializable, so the
 * whole graph can be written with Java serialization as long as the list passed to
 * setPackageGoodList is itself a serializable List.
 */
package com.cyrevel.ui.doctorStudio.model;

import java.io.Serializable;
import java.util.List;

/**
 * Top-level container whose two fields start null until set, so readers must check getPager and
 * getPackageGoodList before using them.
 */
public class ServiceRecommendModel implements Serializable {
    /**
     * Paging information for the list below; it is stored as given and never checked against the
     * list's size.
     */
    private PagerEntity pager;
    /**
     * The list reference is stored and returned as is, so changes made through the list from
     * getPackageGoodList show up in this model.
     */
    private List<PackageGoodListEntity> packageGoodList;

    public void setPager(PagerEntity pager) {
        this.pager = pager;
    }

    public void setPackageGoodList(List<PackageGoodListEntity> packageGoodList) {
        this.packageGoodList = packageGoodList;
    }

    public PagerEntity getPager() {
        return pager;
    }

    public List<PackageGoodListEntity> getPackageGoodList() {
        return packageGoodList;
    }

    /**
     * Paging descriptor whose values are independent: firstPage and lastPage are stored flags, not
     * derived from currentPage and totalPages, so a caller that changes one value must set the
     * related ones too.
     */
    public static class PagerEntity implements Serializable {
        private boolean firstPage;
        private boolean lastPage;
        /**
         * Row bounds and counts are plain ints that default to 0, and no relation such as endRow
         * >= startRow or currentPage <= totalPages is enforced.
         */
        private int startRow;
        private int totalPages;
        private int endRow;
        private int pageSize;
        private int totalRows;
        private int currentPage;
        /**
         * Because this boolean field is named getCount, its bean accessors come out as isGetCount
         * and setGetCount.
         */
        private boolean getCount;

        public void setFirstPage(boolean firstPage) {
            this.firstPage = firstPage;
        }

        public void setLastPage(boolean lastPage) {
            this.lastPage = lastPage;
        }

        public void setStartRow(int startRow) {
            this.startRow = startRow;
        }

        public void setTotalPages(int totalPages) {
            this.totalPages = totalPages;
        }

        public void setEndRow(int endRow) {
            this.endRow = endRow;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setTotalRows(int totalRows) {
            this.totalRows = totalRows;
        }

        public void setCurrentPage(int currentPage) {
            this.currentPage = currentPage;
        }

        public void setGetCount(boolean getCount) {
            this.getCount = getCount;
        }

        public boolean isFirstPage() {
            return firstPage;
        }

        public boolean isLastPage() {
            return lastPage;
        }

        public int getStartRow() {
            return startRow;
        }

        public int getTotalPages() {
            return totalPages;
        }

        public int getEndRow() {
            return endRow;
        }

        public int getPageSize() {
            return pageSize;
        }

        public int getTotalRows() {
            return totalRows;
        }

        public int getCurrentPage() {
            return currentPage;
        }

        public boolean isGetCount() {
            return getCount;
        }
    }

    /**
     * One package entry; its string fields default to null and its booleans to false until set.
     */
    public static class PackageGoodListEntity implements Serializable {
        /**
         * Cost price and price are kept as strings while minPrice and maxPrice are ints, and this
         * class never converts or compares them.
         */
        private String goodCostPrice;
        private String materialUrl;
        private String studioId;
        private String productId;
        private boolean beOverdue;
        private String packageId;
        private boolean purchase;
        private String goodId;
        private String mallStock;
        private String goodPrice;
        private String introduceUrl;
        private String goodImg;
        private String goodName;
        /**
         * Stored as given; nothing ensures that minPrice <= maxPrice.
         */
        private int minPrice;
        private int maxPrice;
        private String packageName;
        /**
         * State, stock and package count are kept as strings and are not parsed here.
         */
        private String goodState;
        private String packageNum;

        public void setGoodCostPrice(String goodCostPrice) {
            this.goodCostPrice = goodCostPrice;
        }

        public void setMaterialUrl(String materialUrl) {
            this.materialUrl = materialUrl;
        }

        public void setStudioId(String studioId) {
            this.studioId = studioId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public void setBeOverdue(boolean beOverdue) {
            this.beOverdue = beOverdue;
        }

        public void setPackageId(String packageId) {
            this.packageId = packageId;
        }

        public void setPurchase(boolean purchase) {
            this.purchase = purchase;
        }

        public void setGoodId(String goodId) {
            this.goodId = goodId;
        }

        public void setMallStock(String mallStock) {
            this.mallStock = mallStock;
        }

        public void setGoodPrice(String goodPrice) {
            this.goodPrice = goodPrice;
        }

        public void setIntroduceUrl(String introduceUrl) {
            this.introduceUrl = introduceUrl;
        }

        public void setGoodImg(String goodImg) {
            this.goodImg = goodImg;
        }

        public void setGoodName(String goodName) {
            this.goodName = goodName;
        }

        public void setMinPrice(int minPrice) {
            this.minPrice = minPrice;
        }

        public void setMaxPrice(int maxPrice) {
            this.maxPrice = maxPrice;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public void setGoodState(String goodState) {
            this.goodState = goodState;
        }

        public void setPackageNum(String packageNum) {
            this.packageNum = packageNum;
        }

        public String getGoodCostPrice() {
            return goodCostPrice;
        }

        public String getMaterialUrl() {
            return materialUrl;
        }

        public String getStudioId() {
            return studioId;
        }

        public String getProductId() {
            return productId;
        }

        public boolean isBeOverdue() {
            return beOverdue;
        }

        public String getPackageId() {
            return packageId;
        }

        public boolean isPurchase() {
            return purchase;
        }

        public String getGoodId() {
            return goodId;
        }

        public String getMallStock() {
            return mallStock;
        }

        public String getGoodPrice() {
            return goodPrice;
        }

        public String getIntroduceUrl() {
            return introduceUrl;
        }

        public String getGoodImg() {
            return goodImg;
        }

        public String getGoodName() {
            return goodName;
        }

        public int getMinPrice() {
            return minPrice;
        }

        public int getMaxPrice() {
            return maxPrice;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getGoodState() {
            return goodState;
        }

        public String getPackageNum() {
            return packageNum;
        }
    }
}

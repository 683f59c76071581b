/*
 * Holds one paged response made of a PagerEntity with paging counters and flags, a refreshDt
 * string, and a list of RowsEntity items. Each item carries ids, a type, several content strings
 * and a date. All accessors store or return values unchanged, and nothing here checks that the
 * pager's counts agree with the size of rows.
 */
package com.cyrevel.ui.sugarclassroom;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape, and any change to
 * the fields alters it.
 */
public class SugarClassInforModel implements Serializable {

    /**
     * pager and rows stay null until they are set, so callers need a null check before reading
     * counts or iterating.
     */
    private PagerEntity pager;
    private String refreshDt;

    private List<RowsEntity> rows;

    public void setPager(PagerEntity pager) {
        this.pager = pager;
    }

    public void setRefreshDt(String refreshDt) {
        this.refreshDt = refreshDt;
    }

    public void setRows(List<RowsEntity> rows) {
        this.rows = rows;
    }

    public PagerEntity getPager() {
        return pager;
    }

    public String getRefreshDt() {
        return refreshDt;
    }

    public List<RowsEntity> getRows() {
        return rows;
    }

    /**
     * Primitive fields default to 0 and false when never set. An unset pager therefore reads as
     * page 0 with zero rows and not the last page, instead of failing.
     */
    public static class PagerEntity {
        private int currentPage;
        private int endRow;
        private boolean firstPage;
        /**
         * The boolean getCount is exposed as isGetCount, following the isX naming used by the
         * other boolean getters.
         */
        private boolean getCount;
        private boolean lastPage;
        private int pageSize;
        /**
         * startRow, endRow, totalPages and totalRows are independent here. totalPages is not
         * derived from totalRows and pageSize, so 45 rows at a page size of 20 read as 3 pages
         * only if setTotalPages was given 3.
         */
        private int startRow;
        private int totalPages;
        private int totalRows;

        public void setCurrentPage(int currentPage) {
            this.currentPage = currentPage;
        }

        public void setEndRow(int endRow) {
            this.endRow = endRow;
        }

        public void setFirstPage(boolean firstPage) {
            this.firstPage = firstPage;
        }

        public void setGetCount(boolean getCount) {
            this.getCount = getCount;
        }

        public void setLastPage(boolean lastPage) {
            this.lastPage = lastPage;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setStartRow(int startRow) {
            this.startRow = startRow;
        }

        public void setTotalPages(int totalPages) {
            this.totalPages = totalPages;
        }

        public void setTotalRows(int totalRows) {
            this.totalRows = totalRows;
        }

        public int getCurrentPage() {
            return currentPage;
        }

        public int getEndRow() {
            return endRow;
        }

        public boolean isFirstPage() {
            return firstPage;
        }

        public boolean isGetCount() {
            return getCount;
        }

        public boolean isLastPage() {
            return lastPage;
        }

        public int getPageSize() {
            return pageSize;
        }

        public int getStartRow() {
            return startRow;
        }

        public int getTotalPages() {
            return totalPages;
        }

        public int getTotalRows() {
            return totalRows;
        }
    }

    public static class RowsEntity {
        /**
         * con is an int that defaults to 0 when unset, while every other field is a string that
         * stays null.
         */
        private int con;
        private String foreignId;
        private String informContent;
        /**
         * informContent, informContentStruct and informShowContent are three separate strings, and
         * none of them is derived from another here.
         */
        private String informContentStruct;
        private String informId;
        private String informShowContent;
        private String informType;
        private String insertDt;
        private String isValid;
        private String receiverId;

        public void setCon(int con) {
            this.con = con;
        }

        public void setForeignId(String foreignId) {
            this.foreignId = foreignId;
        }

        public void setInformContent(String informContent) {
            this.informContent = informContent;
        }

        public void setInformContentStruct(String informContentStruct) {
            this.informContentStruct = informContentStruct;
        }

        public void setInformId(String informId) {
            this.informId = informId;
        }

        public void setInformShowContent(String informShowContent) {
            this.informShowContent = informShowContent;
        }

        public void setInformType(String informType) {
            this.informType = informType;
        }

        public void setInsertDt(String insertDt) {
            this.insertDt = insertDt;
        }

        public void setIsValid(String isValid) {
            this.isValid = isValid;
        }

        public void setReceiverId(String receiverId) {
            this.receiverId = receiverId;
        }

        public int getCon() {
            return con;
        }

        public String getForeignId() {
            return foreignId;
        }

        public String getInformContent() {
            return informContent;
        }

        public String getInformContentStruct() {
            return informContentStruct;
        }

        public String getInformId() {
            return informId;
        }

        public String getInformShowContent() {
            return informShowContent;
        }

        public String getInformType() {
            return informType;
        }

        public String getInsertDt() {
            return insertDt;
        }

        public String getIsValid() {
            return isValid;
        }

        public String getReceiverId() {
            return receiverId;
        }
    }
}

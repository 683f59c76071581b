/*
 * Holds one paged result: a money value, two lists of member records and the pager that describes
 * the page. All three types are plain getter/setter beans implementing Serializable. No setter
 * checks or derives anything, so each field keeps exactly what the producer wrote.
 */
package com.cyrevel.ui.littlesugar.model;

import java.io.Serializable;
import java.util.List;

public class LittleSugarWeekCountModel implements Serializable{

    /**
     * Null until set; nothing here keeps it consistent with the sizes of the two lists.
     */
    private PagerBean pager;
    /**
     * An int, so it cannot hold fractions; it is 0 when never set.
     */
    private int money;
    /**
     * memberList and buyMembers use the same MemberListBean type. Both stay null, not empty, until
     * their setters are called.
     */
    private List<MemberListBean> memberList;
    private List<MemberListBean> buyMembers;

    public PagerBean getPager() {
        return pager;
    }

    public void setPager(PagerBean pager) {
        this.pager = pager;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    /**
     * Returns the stored list itself, so changes made through it show up in this model.
     */
    public List<MemberListBean> getMemberList() {
        return memberList;
    }

    public void setMemberList(List<MemberListBean> memberList) {
        this.memberList = memberList;
    }

    public List<MemberListBean> getBuyMembers() {
        return buyMembers;
    }

    /**
     * Stores the given reference as is; passing null clears the list.
     */
    public void setBuyMembers(List<MemberListBean> buyMembers) {
        this.buyMembers = buyMembers;
    }


    /**
     * One member record made of independent fields: ints and longs default to 0 and Strings to
     * null. It has to be Serializable because the outer model holds lists of it and serializes
     * them along with itself.
     */
    public static class MemberListBean implements Serializable {

        /**
         * birthday is held as an int, while insertDt and modifyDt are Strings; no conversion
         * between them happens here.
         */
        private int birthday;
        private int conditionLevel;
        private int packageOwn;
        private int payStatus;
        /**
         * memberId and memberDoctorId are longs, unlike the int groupId, so they can hold values
         * above 2147483647.
         */
        private long memberId;
        private String memberInitials;
        private String memberName;
        private String memberPinYin;
        private String remarkInitials;
        private String remarkPinYin;
        private String sugarType;
        private String remarkContent;
        private String picUrl;
        private String platForm;
        private String insertDt;
        private String studioId;
        /**
         * picPath and picPathS are separate fields with their own accessors; setting one leaves
         * the other unchanged.
         */
        private String picPath;
        private String picPathS;
        /**
         * hasSuggerTime is a String and hasSuggerYear an int; they are stored separately and never
         * kept in step.
         */
        private String hasSuggerTime;
        private int hasSuggerYear;
        private int groupId;
        private String userNo;
        private String modifyDt;
        /**
         * isValid and sex are ints, not booleans or enums, so any int value is accepted.
         */
        private int isValid;
        private int sex;

        private long memberDoctorId;

        public String getPicPathS() {
            return picPathS;
        }

        public void setPicPathS(String picPathS) {
            this.picPathS = picPathS;
        }

        public int getBirthday() {
            return birthday;
        }

        public void setBirthday(int birthday) {
            this.birthday = birthday;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public String getRemarkContent() {
            return remarkContent;
        }

        public void setRemarkContent(String remarkContent) {
            this.remarkContent = remarkContent;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public String getMemberPinYin() {
            return memberPinYin;
        }

        public void setMemberPinYin(String memberPinYin) {
            this.memberPinYin = memberPinYin;
        }

        public int getConditionLevel() {
            return conditionLevel;
        }

        public void setConditionLevel(int conditionLevel) {
            this.conditionLevel = conditionLevel;
        }

        public String getMemberInitials() {
            return memberInitials;
        }

        public void setMemberInitials(String memberInitials) {
            this.memberInitials = memberInitials;
        }

        public String getRemarkInitials() {
            return remarkInitials;
        }

        public void setRemarkInitials(String remarkInitials) {
            this.remarkInitials = remarkInitials;
        }

        public int getHasSuggerYear() {
            return hasSuggerYear;
        }

        public void setHasSuggerYear(int hasSuggerYear) {
            this.hasSuggerYear = hasSuggerYear;
        }

        public String getInsertDt() {
            return insertDt;
        }

        public void setInsertDt(String insertDt) {
            this.insertDt = insertDt;
        }

        public String getStudioId() {
            return studioId;
        }

        public void setStudioId(String studioId) {
            this.studioId = studioId;
        }

        public String getPlatForm() {
            return platForm;
        }

        public void setPlatForm(String platForm) {
            this.platForm = platForm;
        }

        public String getPicPath() {
            return picPath;
        }

        public void setPicPath(String picPath) {
            this.picPath = picPath;
        }

        public String getHasSuggerTime() {
            return hasSuggerTime;
        }

        public void setHasSuggerTime(String hasSuggerTime) {
            this.hasSuggerTime = hasSuggerTime;
        }

        public int getGroupId() {
            return groupId;
        }

        public void setGroupId(int groupId) {
            this.groupId = groupId;
        }

        public int getPayStatus() {
            return payStatus;
        }

        public void setPayStatus(int payStatus) {
            this.payStatus = payStatus;
        }

        public String getUserNo() {
            return userNo;
        }

        public void setUserNo(String userNo) {
            this.userNo = userNo;
        }

        public long getMemberId() {
            return memberId;
        }

        public void setMemberId(long memberId) {
            this.memberId = memberId;
        }

        public int getPackageOwn() {
            return packageOwn;
        }

        public void setPackageOwn(int packageOwn) {
            this.packageOwn = packageOwn;
        }

        public String getMemberName() {
            return memberName;
        }

        public void setMemberName(String memberName) {
            this.memberName = memberName;
        }

        public String getRemarkPinYin() {
            return remarkPinYin;
        }

        public void setRemarkPinYin(String remarkPinYin) {
            this.remarkPinYin = remarkPinYin;
        }

        public String getModifyDt() {
            return modifyDt;
        }

        public void setModifyDt(String modifyDt) {
            this.modifyDt = modifyDt;
        }

        public int getIsValid() {
            return isValid;
        }

        public void setIsValid(int isValid) {
            this.isValid = isValid;
        }

        public long getMemberDoctorId() {
            return memberDoctorId;
        }

        public void setMemberDoctorId(long memberDoctorId) {
            this.memberDoctorId = memberDoctorId;
        }

        public String getSugarType() {
            return sugarType;
        }

        public void setSugarType(String sugarType) {
            this.sugarType = sugarType;
        }
    }

    /**
     * Paging state is stored exactly as received. totalPages, firstPage and lastPage are not
     * computed from currentPage, pageSize or totalRows, so changing one through its setter leaves
     * the others as they were.
     */
    public static class PagerBean implements Serializable {
        /**
         * getCount : true
         * endRow : 1
         * currentPage : 1
         * firstPage : true
         * lastPage : false
         * pageSize : 1
         * startRow : 0
         * totalPages : 3
         * totalRows : 3
         */

        private boolean getCount;
        /**
         * In the sample above, pageSize 1 and totalRows 3 agree with totalPages 3, and the first
         * page runs from startRow 0 to endRow 1. These relations hold only when the sender keeps
         * them.
         */
        private int endRow;
        private int currentPage;
        private boolean firstPage;
        private boolean lastPage;
        private int pageSize;
        private int startRow;
        private int totalPages;
        private int totalRows;

        public int getEndRow() {
            return endRow;
        }

        public void setEndRow(int endRow) {
            this.endRow = endRow;
        }

        /**
         * These return the stored flags. With currentPage 1 and totalPages 1, both isFirstPage and
         * isLastPage read false unless they were set to true.
         */
        public boolean isLastPage() {
            return lastPage;
        }

        public void setLastPage(boolean lastPage) {
            this.lastPage = lastPage;
        }

        public int getTotalRows() {
            return totalRows;
        }

        public void setTotalRows(int totalRows) {
            this.totalRows = totalRows;
        }

        public int getStartRow() {
            return startRow;
        }

        public void setStartRow(int startRow) {
            this.startRow = startRow;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public boolean isFirstPage() {
            return firstPage;
        }

        public void setFirstPage(boolean firstPage) {
            this.firstPage = firstPage;
        }

        public int getCurrentPage() {
            return currentPage;
        }

        public void setCurrentPage(int currentPage) {
            this.currentPage = currentPage;
        }

        public int getTotalPages() {
            return totalPages;
        }

        public void setTotalPages(int totalPages) {
            this.totalPages = totalPages;
        }

        /**
         * The boolean field named getCount has the accessors isGetCount and setGetCount.
         */
        public boolean isGetCount() {
            return getCount;
        }

        public void setGetCount(boolean getCount) {
            this.getCount = getCount;
        }
    }
}

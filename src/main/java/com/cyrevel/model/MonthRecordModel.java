/*
 * Carries a member's monthly record data: a range id, the first record time, and pairs of Low and
 * High or Height text values named for meals, sleep, dawn, breakfast, empty and full. It also
 * holds a list of parameter logs, and each log holds its own entry list. ParamLogBean and ListBean
 * form a three-level tree, and every level implements Serializable. The whole graph can therefore
 * be serialized as long as the list implementations are serializable too. No class here has logic,
 * and each accessor only reads or replaces a field.
 */
package com.cyrevel.model;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared in this class or its nested classes, so the runtime derives one
 * from the class shape. Adding, removing or retyping a field makes copies serialized earlier fail
 * to deserialize.
 */
public class MonthRecordModel implements Serializable {

    private String rangeId;
    private String firstRecTime;
    /**
     * Each of these values is a String, so a caller comparing readings against it must parse it
     * first and handle null or non-numeric text.
     */
    private String beforesleepLow;
    private String beforebreakfastLow;
    private String highFull;
    private String beforedawnLow;
    /**
     * Some fields use Height where others use High. The getters follow the field names exactly, so
     * getBeforeMealHeight is the counterpart of getBeforeMealLow.
     */
    private String beforeMealHeight;
    private String lowFull;
    private String beforesleepHeight;
    private String afterMealLow;
    private String highEmpty;
    private String beforeMealLow;
    private String beforedawnHeight;
    /**
     * memberId is a String here but a long in ParamLogBean, so matching a log to its record needs
     * a conversion.
     */
    private String memberId;
    private String lowEmpty;
    private String afterMealHeight;
    private String beforebreakfastHeight;
    /**
     * paramLog is null until setParamLog is called. The setter stores the caller's list and the
     * getter returns that same list, so the caller, this model and any reader all share one list.
     */
    private List<ParamLogBean> paramLog;

    public String getFirstRecTime() {
        return firstRecTime;
    }

    public void setFirstRecTime(String firstRecTime) {
        this.firstRecTime = firstRecTime;
    }

    public String getBeforesleepLow() {
        return beforesleepLow;
    }

    public void setBeforesleepLow(String beforesleepLow) {
        this.beforesleepLow = beforesleepLow;
    }

    public String getBeforebreakfastLow() {
        return beforebreakfastLow;
    }

    public void setBeforebreakfastLow(String beforebreakfastLow) {
        this.beforebreakfastLow = beforebreakfastLow;
    }

    public String getHighFull() {
        return highFull;
    }

    public void setHighFull(String highFull) {
        this.highFull = highFull;
    }

    public String getBeforedawnLow() {
        return beforedawnLow;
    }

    public void setBeforedawnLow(String beforedawnLow) {
        this.beforedawnLow = beforedawnLow;
    }

    public String getBeforeMealHeight() {
        return beforeMealHeight;
    }

    public void setBeforeMealHeight(String beforeMealHeight) {
        this.beforeMealHeight = beforeMealHeight;
    }

    public String getLowFull() {
        return lowFull;
    }

    public void setLowFull(String lowFull) {
        this.lowFull = lowFull;
    }

    public String getBeforesleepHeight() {
        return beforesleepHeight;
    }

    public void setBeforesleepHeight(String beforesleepHeight) {
        this.beforesleepHeight = beforesleepHeight;
    }

    public String getAfterMealLow() {
        return afterMealLow;
    }

    public void setAfterMealLow(String afterMealLow) {
        this.afterMealLow = afterMealLow;
    }

    public String getRangeId() {
        return rangeId;
    }

    public void setRangeId(String rangeId) {
        this.rangeId = rangeId;
    }

    public String getHighEmpty() {
        return highEmpty;
    }

    public void setHighEmpty(String highEmpty) {
        this.highEmpty = highEmpty;
    }

    public String getBeforeMealLow() {
        return beforeMealLow;
    }

    public void setBeforeMealLow(String beforeMealLow) {
        this.beforeMealLow = beforeMealLow;
    }

    public String getBeforedawnHeight() {
        return beforedawnHeight;
    }

    public void setBeforedawnHeight(String beforedawnHeight) {
        this.beforedawnHeight = beforedawnHeight;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getLowEmpty() {
        return lowEmpty;
    }

    public void setLowEmpty(String lowEmpty) {
        this.lowEmpty = lowEmpty;
    }

    public String getAfterMealHeight() {
        return afterMealHeight;
    }

    public void setAfterMealHeight(String afterMealHeight) {
        this.afterMealHeight = afterMealHeight;
    }

    public String getBeforebreakfastHeight() {
        return beforebreakfastHeight;
    }

    public void setBeforebreakfastHeight(String beforebreakfastHeight) {
        this.beforebreakfastHeight = beforebreakfastHeight;
    }

    public List<ParamLogBean> getParamLog() {
        return paramLog;
    }

    public void setParamLog(List<ParamLogBean> paramLog) {
        this.paramLog = paramLog;
    }

    /**
     * Holds one log group with a member id, a code and a list of ListBean entries. ListBean has
     * its own code field, and nothing here keeps the two codes equal.
     */
    public static class ParamLogBean implements Serializable {

        /**
         * memberId is a long, so it is 0 when never set rather than null.
         */
        private long memberId;
        private String code;
        private List<ListBean> list;

        public long getMemberId() {
            return memberId;
        }

        public void setMemberId(long memberId) {
            this.memberId = memberId;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * Holds one logged entry. value and time are kept as text, while the status fields and
         * recordNum are ints.
         */
        public static class ListBean implements Serializable {

            private String batchId;
            /**
             * bloodGlucoseStatus, recordNum and dealStatus default to 0 when unset, so a 0 cannot
             * be told apart from a missing value.
             */
            private int bloodGlucoseStatus;
            private String code;
            /**
             * insertDt and time are plain text, with no format check here.
             */
            private String insertDt;
            private String paramLogId;
            private int recordNum;
            private String recordOrigin;
            private String time;
            private String type;
            /**
             * value is a String, so any arithmetic on it needs parsing, and the caller must handle
             * an empty or null value.
             */
            private String value;
            private int dealStatus;

            public String getCode() {
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }

            public int getRecordNum() {
                return recordNum;
            }

            public void setRecordNum(int recordNum) {
                this.recordNum = recordNum;
            }

            public String getTime() {
                return time;
            }

            public void setTime(String time) {
                this.time = time;
            }

            public String getParamLogId() {
                return paramLogId;
            }

            public void setParamLogId(String paramLogId) {
                this.paramLogId = paramLogId;
            }

            public String getRecordOrigin() {
                return recordOrigin;
            }

            public void setRecordOrigin(String recordOrigin) {
                this.recordOrigin = recordOrigin;
            }

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }

            public String getBatchId() {
                return batchId;
            }

            public void setBatchId(String batchId) {
                this.batchId = batchId;
            }

            public String getInsertDt() {
                return insertDt;
            }

            public void setInsertDt(String insertDt) {
                this.insertDt = insertDt;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public int getBloodGlucoseStatus() {
                return bloodGlucoseStatus;
            }

            public void setBloodGlucoseStatus(int bloodGlucoseStatus) {
                this.bloodGlucoseStatus = bloodGlucoseStatus;
            }

            public int getDealStatus() {
                return dealStatus;
            }

            public void setDealStatus(int dealStatus) {
                this.dealStatus = dealStatus;
            }
        }
    }
}

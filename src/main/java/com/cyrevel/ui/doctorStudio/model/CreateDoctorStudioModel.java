/*
 * Holds a studio record as one DetailBean wrapped in an outer object under the detail field. Both
 * classes only store values through getters and setters and contain no logic. Both are
 * Serializable, so the whole object can be passed in a Bundle. Several fields are typed Object and
 * keep whatever value was assigned without a fixed shape.
 */
package com.cyrevel.ui.doctorStudio.model;

import java.io.Serializable;

/**
 * 创建工作室
 */

public class CreateDoctorStudioModel implements Serializable{

    /**
     * Stays null until it is set or filled from parsed data.
     */
    private DetailBean detail;

    public DetailBean getDetail() {
        return detail;
    }

    public void setDetail(DetailBean detail) {
        this.detail = detail;
    }

    /**
     * The nested class must be Serializable as well, or serializing the outer object fails with
     * NotSerializableException.
     */
    public static class DetailBean implements Serializable{

        /**
         * String fields start as null, and nothing here checks or trims them.
         */
        private String appShow;
        private String studioTags;
        private String studioName;
        private String studioIntroduction;
        private String studioQrcodeUrl;
        private String studioId;
        /**
         * The int fields default to 0 when no value is ever assigned, so 0 cannot be told apart
         * from absent.
         */
        private int studioNature;
        private int doctorNum;
        private String studioTagsId;
        /**
         * positions, roles, packageModels and doctorList are plain Object, so callers must cast
         * them, and serialization works only if the value actually stored is itself Serializable.
         */
        private Object positions;
        private int hasAsstServer;
        private String doctorId;
        private Object roles;
        private int peopleNumber;
        private String role;
        private int appDot;
        private Object packageModels;
        private Object doctorList;
        private String origin;
        private String headImageUrl;
        /**
         * Kept as the raw string it was given; nothing here parses it as a date.
         */
        private String insertDt;

        public String getAppShow() {
            return appShow;
        }

        public void setAppShow(String appShow) {
            this.appShow = appShow;
        }

        public String getStudioTags() {
            return studioTags;
        }

        public void setStudioTags(String studioTags) {
            this.studioTags = studioTags;
        }

        public String getStudioName() {
            return studioName;
        }

        public void setStudioName(String studioName) {
            this.studioName = studioName;
        }

        public String getStudioIntroduction() {
            return studioIntroduction;
        }

        public void setStudioIntroduction(String studioIntroduction) {
            this.studioIntroduction = studioIntroduction;
        }

        public String getHeadImageUrl() {
            return headImageUrl;
        }

        public void setHeadImageUrl(String headImageUrl) {
            this.headImageUrl = headImageUrl;
        }

        public int getAppDot() {
            return appDot;
        }

        public void setAppDot(int appDot) {
            this.appDot = appDot;
        }

        public String getOrigin() {
            return origin;
        }

        public void setOrigin(String origin) {
            this.origin = origin;
        }

        public String getInsertDt() {
            return insertDt;
        }

        public void setInsertDt(String insertDt) {
            this.insertDt = insertDt;
        }

        /**
         * Returns the stored Object without a cast, so the caller decides what type the list
         * holds.
         */
        public Object getDoctorList() {
            return doctorList;
        }

        public void setDoctorList(Object doctorList) {
            this.doctorList = doctorList;
        }

        public String getStudioQrcodeUrl() {
            return studioQrcodeUrl;
        }

        public void setStudioQrcodeUrl(String studioQrcodeUrl) {
            this.studioQrcodeUrl = studioQrcodeUrl;
        }

        public String getStudioId() {
            return studioId;
        }

        public void setStudioId(String studioId) {
            this.studioId = studioId;
        }

        public int getStudioNature() {
            return studioNature;
        }

        public void setStudioNature(int studioNature) {
            this.studioNature = studioNature;
        }

        public int getDoctorNum() {
            return doctorNum;
        }

        public void setDoctorNum(int doctorNum) {
            this.doctorNum = doctorNum;
        }

        public String getStudioTagsId() {
            return studioTagsId;
        }

        public void setStudioTagsId(String studioTagsId) {
            this.studioTagsId = studioTagsId;
        }

        public Object getPositions() {
            return positions;
        }

        public void setPositions(Object positions) {
            this.positions = positions;
        }

        public int getHasAsstServer() {
            return hasAsstServer;
        }

        public void setHasAsstServer(int hasAsstServer) {
            this.hasAsstServer = hasAsstServer;
        }

        public String getDoctorId() {
            return doctorId;
        }

        public void setDoctorId(String doctorId) {
            this.doctorId = doctorId;
        }

        public Object getRoles() {
            return roles;
        }

        public void setRoles(Object roles) {
            this.roles = roles;
        }

        public int getPeopleNumber() {
            return peopleNumber;
        }

        public void setPeopleNumber(int peopleNumber) {
            this.peopleNumber = peopleNumber;
        }

        public String getRole() {
            return role;
        }

        public void setRole(String role) {
            this.role = role;
        }

        public Object getPackageModels() {
            return packageModels;
        }

        public void setPackageModels(Object packageModels) {
            this.packageModels = packageModels;
        }
    }
}

/*
 * Groups one task header (JobBean) with its list of detail entries (JobDetailBean) so the pair can
 * be passed as a single Serializable object. Both nested classes are static and implement
 * Serializable themselves, which Java serialization needs in order to write them as part of the
 * outer object. All three classes are plain mutable beans that store and return the references
 * they are given. Nothing links a JobDetailBean's jobCfgId to the JobBean beside it, so any such
 * link is up to the code that fills them.
 */
package com.cyrevel.model;

import java.io.Serializable;
import java.util.List;

public class TaskDetailsNewInfo implements Serializable {



    /**
     * Stays null until setJob is called, so readers must handle a missing header.
     */
    private JobBean job;
    private List<JobDetailBean> jobDetail;

    public JobBean getJob() {
        return job;
    }

    public void setJob(JobBean job) {
        this.job = job;
    }

    /**
     * Returns the stored list itself, so a change a caller makes to it is seen by every other
     * holder of this object.
     */
    public List<JobDetailBean> getJobDetail() {
        return jobDetail;
    }

    public void setJobDetail(List<JobDetailBean> jobDetail) {
        this.jobDetail = jobDetail;
    }

    /**
     * Describes the task as a whole: title, image, reward and comment counts, flags and a
     * completion percent.
     */
    public static class JobBean implements Serializable {

        private String jobTitle;
        private String doSuggest;
        private int commentNum;
        private String imgUrl;
        private int gainNum;
        private int isNew;
        private String jobInfo;
        private int isPushJob;
        /**
         * Stored as an int here, while TaskItem and TaskSuggest keep jobCfgId as a String, so
         * values must be converted when moving between them.
         */
        private int jobCfgId;
        /**
         * Kept as text rather than a number, so any arithmetic or comparison on it needs parsing
         * first.
         */
        private String percent;

        public int getJobType() {
            return jobType;
        }

        public void setJobType(int jobType) {
            this.jobType = jobType;
        }

        /**
         * Declared after its getter and setter, which Java allows. It is serialized like the other
         * fields.
         */
        private int jobType;

        public int getCommentNum() {
            return commentNum;
        }

        public void setCommentNum(int commentNum) {
            this.commentNum = commentNum;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public int getGainNum() {
            return gainNum;
        }

        public void setGainNum(int gainNum) {
            this.gainNum = gainNum;
        }

        public String getPercent() {
            return percent;
        }

        public void setPercent(String percent) {
            this.percent = percent;
        }



        public int getIsNew() {
            return isNew;
        }

        public void setIsNew(int isNew) {
            this.isNew = isNew;
        }

        public String getJobInfo() {
            return jobInfo;
        }

        public void setJobInfo(String jobInfo) {
            this.jobInfo = jobInfo;
        }

        public int getIsPushJob() {
            return isPushJob;
        }

        public void setIsPushJob(int isPushJob) {
            this.isPushJob = isPushJob;
        }

        public String getDoSuggest() {
            return doSuggest;
        }

        public void setDoSuggest(String doSuggest) {
            this.doSuggest = doSuggest;
        }

        public int getJobCfgId() {
            return jobCfgId;
        }

        public void setJobCfgId(int jobCfgId) {
            this.jobCfgId = jobCfgId;
        }


        public String getJobTitle() {
            return jobTitle;
        }

        public void setJobTitle(String jobTitle) {
            this.jobTitle = jobTitle;
        }
    }

    /**
     * One entry of the task's detail list, with its own title, day and time counts, two urls,
     * advice text and both config ids.
     */
    public static class JobDetailBean implements Serializable {
        private String title;
        private int days;
        private int times;
        private String jobUrl;
        private String doSuggest;
        private String detailInfo;
        private String url;
        /**
         * Both ids are ints here, unlike the String jobDetailCfgId and jobCfgId in
         * TaskDetailChildInfo.
         */
        private int jobDetailCfgId;
        private int jobCfgId;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getDays() {
            return days;
        }

        public void setDays(int days) {
            this.days = days;
        }

        public int getTimes() {
            return times;
        }

        public void setTimes(int times) {
            this.times = times;
        }

        public String getJobUrl() {
            return jobUrl;
        }

        public void setJobUrl(String jobUrl) {
            this.jobUrl = jobUrl;
        }

        public String getDetailInfo() {
            return detailInfo;
        }

        public void setDetailInfo(String detailInfo) {
            this.detailInfo = detailInfo;
        }

        public String getDoSuggest() {
            return doSuggest;
        }

        public void setDoSuggest(String doSuggest) {
            this.doSuggest = doSuggest;
        }

        public int getJobCfgId() {
            return jobCfgId;
        }

        public void setJobCfgId(int jobCfgId) {
            this.jobCfgId = jobCfgId;
        }

        public int getJobDetailCfgId() {
            return jobDetailCfgId;
        }

        public void setJobDetailCfgId(int jobDetailCfgId) {
            this.jobDetailCfgId = jobDetailCfgId;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

    }
}

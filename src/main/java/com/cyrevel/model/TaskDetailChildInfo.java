/*
 * Public-field holder for one child task entry: its ids, title, url, days and times.
 */
package com.cyrevel.model;

public class TaskDetailChildInfo {//训练营任务子列表

    public String jobCfgId;
    public String jobDetailCfgId;
    public String title;
    public String url;
    public int days;
    public int times;
}

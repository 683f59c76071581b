/*
 * Bundles one download's task info, URL, failure reason and progress figures in a public-field
 * bean with no behavior.
 */
package com.cyrevel.model;

import java.io.Serializable;

import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.listener.OnFileDownloadStatusListener;

@SuppressWarnings("serial")
public class DownLoadModel implements Serializable {
    public DownloadFileInfo downloadFileInfo;// 下载任务信息
    public String url;// 下载地址
    /**
     * 下载失败原因
     */
    public OnFileDownloadStatusListener.FileDownloadStatusFailReason failReason;
    /**
     * Speed and remaining time are stored as given, and their units depend on whoever fills them.
     */
    public float downloadSpeed;
    public long remainingTime;
    public int retryTimes;
}

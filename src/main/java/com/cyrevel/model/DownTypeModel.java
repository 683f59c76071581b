/*
 * Defines integer download-status codes numbered 0 to 11 as public constants, with no state or
 * behavior.
 */
package com.cyrevel.model;

/**
 * The codes are consecutive, so code that compares ranges or indexes arrays by status relies on
 * this order. A new status should take the next free number, 12, so it does not clash with an
 * existing code.
 */
public class DownTypeModel {
    //用于 FileDownloader 的下载状态

    /**
     * 未知状态
     */
    public static final int DOWNLOAD_STATUS_UNKNOWN = 0;

    /**
     * 下载等待中
     */
    public static final int DOWNLOAD_STATUS_WAITING = 1;

    /**
     * 下载准备中（连接已建立，开始下载前的准备工作）
     */
    public static final int DOWNLOAD_STATUS_PREPARING = 2;

    /**
     * 下载已准备好（开始下载前的准备工作完成，即将进入下载状态
     */
    public static final int DOWNLOAD_STATUS_PREPARED = 3;

    /**
     * 正在下载中
     */
    public static final int DOWNLOAD_STATUS_DOWNLOADING = 4;

    /**
     * 下载完成
     */
    public static final int DOWNLOAD_STATUS_COMPLETED = 5;

    /**
     * 下载暂停（手动暂停）
     */
    public static final int DOWNLOAD_STATUS_PAUSED = 6;

    /**
     * 下载发生错误（例如IO异常、无网络连接、文件错误等）
     */
    public static final int DOWNLOAD_STATUS_ERROR = 7;

    /**
     * 文件不存在（文件不存在，或者文件不可访问）
     */
    public static final int DOWNLOAD_STATUS_FILE_NOT_EXIST = 8;

    /**
     * 正在重试下载（或者重新启动下载任务才会引起这个状态）
     */
    public static final int DOWNLOAD_STATUS_RETRYING = 9;
    // 新的下载地址
    public static final int DOWNLOAD_STATUS_NEW_URL = 10;
    // 当前url没有
    public static final int DOWNLOAD_STATUS_NO_FEILD = 11;

}

/*
 * Receives the running count of bytes sent, which the upload task turns into a percentage.
 */
package com.cyrevel.ui.uploadFileProgressHttp;

/**
 * 文件上传监听
 */
public interface ProgressListener {
    void transferred(long transferedBytes);
}

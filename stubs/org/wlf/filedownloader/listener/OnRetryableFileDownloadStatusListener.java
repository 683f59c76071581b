/*
 * Stand-in for the FileDownloader library (org.wlf.filedownloader; not served by any registry), written from the app's call sites:
 * a status listener that is also told of each retry (retryTimes counts from 1).
 */
package org.wlf.filedownloader.listener;

import org.wlf.filedownloader.DownloadFileInfo;

public interface OnRetryableFileDownloadStatusListener extends OnFileDownloadStatusListener {

	void onFileDownloadStatusRetrying(DownloadFileInfo downloadFileInfo, int retryTimes);
}

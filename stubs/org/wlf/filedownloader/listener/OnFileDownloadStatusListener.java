/*
 * Stand-in for the FileDownloader library (org.wlf.filedownloader; not served by any registry), written from the app's call sites:
 * the status of downloads, on the main thread.
 */
package org.wlf.filedownloader.listener;

import org.wlf.filedownloader.DownloadFileInfo;

public interface OnFileDownloadStatusListener {

	void onFileDownloadStatusWaiting(DownloadFileInfo downloadFileInfo);

	void onFileDownloadStatusPreparing(DownloadFileInfo downloadFileInfo);

	void onFileDownloadStatusPrepared(DownloadFileInfo downloadFileInfo);

	/** downloadSpeed in KB/s, remainingTime in seconds (-1 when the size is unknown). */
	void onFileDownloadStatusDownloading(DownloadFileInfo downloadFileInfo, float downloadSpeed, long remainingTime);

	void onFileDownloadStatusPaused(DownloadFileInfo downloadFileInfo);

	void onFileDownloadStatusCompleted(DownloadFileInfo downloadFileInfo);

	void onFileDownloadStatusFailed(String url, DownloadFileInfo downloadFileInfo, FileDownloadStatusFailReason failReason);

	/** Why a download failed: getType() is one of the TYPE_ constants, getCause() the original error. */
	class FileDownloadStatusFailReason extends Exception {
		public static final String TYPE_URL_ILLEGAL = "TYPE_URL_ILLEGAL";
		public static final String TYPE_STORAGE_SPACE_IS_FULL = "TYPE_STORAGE_SPACE_IS_FULL";
		public static final String TYPE_NETWORK_DENIED = "TYPE_NETWORK_DENIED";
		public static final String TYPE_NETWORK_TIMEOUT = "TYPE_NETWORK_TIMEOUT";
		public static final String TYPE_UNKNOWN = "TYPE_UNKNOWN";
		private final String url;
		private final String type;

		public FileDownloadStatusFailReason(String url, String message, String type, Throwable cause) {
			super(message, cause);
			this.url = url;
			this.type = type;
		}

		public String getUrl() {
			return url;
		}

		public String getType() {
			return type;
		}
	}
}

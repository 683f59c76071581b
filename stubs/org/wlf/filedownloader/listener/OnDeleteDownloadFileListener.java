/*
 * Stand-in for the FileDownloader library (org.wlf.filedownloader; not served by any registry), written from the app's call sites:
 * the steps of deleting a download, on the main thread.
 */
package org.wlf.filedownloader.listener;

import org.wlf.filedownloader.DownloadFileInfo;

public interface OnDeleteDownloadFileListener {

	void onDeleteDownloadFilePrepared(DownloadFileInfo downloadFileNeedDelete);

	void onDeleteDownloadFileSuccess(DownloadFileInfo downloadFileDeleted);

	void onDeleteDownloadFileFailed(DownloadFileInfo downloadFileInfo, DeleteDownloadFileFailReason failReason);

	/** Why a download could not be deleted. */
	class DeleteDownloadFileFailReason extends Exception {
		public static final String TYPE_FILE_RECORD_IS_NOT_EXIST = "TYPE_FILE_RECORD_IS_NOT_EXIST";
		private final String url;
		private final String type;

		public DeleteDownloadFileFailReason(String url, String message, String type) {
			super(message);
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

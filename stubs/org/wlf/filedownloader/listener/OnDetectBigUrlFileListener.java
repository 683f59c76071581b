/*
 * Stand-in for the FileDownloader library (org.wlf.filedownloader; not served by any registry), written from the app's call sites:
 * the result of looking at a URL before downloading it, on the main thread.
 */
package org.wlf.filedownloader.listener;

public interface OnDetectBigUrlFileListener {

	/** fileSize is -1 when the server does not say. */
	void onDetectNewDownloadFile(String url, String fileName, String saveDir, long fileSize);

	void onDetectUrlFileExist(String url);

	void onDetectUrlFileFailed(String url, DetectBigUrlFileFailReason failReason);

	/** Why a URL could not be looked at (same types as a download failure). */
	class DetectBigUrlFileFailReason extends Exception {
		private final String url;
		private final String type;

		public DetectBigUrlFileFailReason(String url, String message, String type, Throwable cause) {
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

/*
 * Stand-in for the FileDownloader library (org.wlf.filedownloader; not served by any registry), written from the app's call sites:
 * the record of one download. Status codes (the app's DownTypeModel compares these numbers):
 * 0 unknown, 1 waiting, 2 preparing, 3 prepared, 4 downloading, 5 completed, 6 paused, 7 error,
 * 8 file not exist (completed but the file is gone), 9 retrying.
 */
package org.wlf.filedownloader;

import java.io.File;
import java.io.Serializable;

public class DownloadFileInfo implements Serializable {
	static final int STATUS_WAITING = 1;
	static final int STATUS_PREPARING = 2;
	static final int STATUS_PREPARED = 3;
	static final int STATUS_DOWNLOADING = 4;
	static final int STATUS_COMPLETED = 5;
	static final int STATUS_PAUSED = 6;
	static final int STATUS_ERROR = 7;
	static final int STATUS_FILE_NOT_EXIST = 8;
	static final int STATUS_RETRYING = 9;
	private static final long serialVersionUID = 1L;

	private final String url;
	private final String saveDir;
	private final String fileName;
	volatile long fileSize;
	volatile long downloadedSize;
	volatile int status;

	DownloadFileInfo(String url, String saveDir, String fileName, long fileSize) {
		this.url = url;
		this.saveDir = saveDir;
		this.fileName = fileName;
		this.fileSize = fileSize;
	}

	public String getUrl() {
		return url;
	}

	public String getFileName() {
		return fileName;
	}

	public String getFilePath() {
		return new File(saveDir, fileName).getAbsolutePath();
	}

	/** Where the bytes go until the download completes. */
	String getTempFilePath() {
		return getFilePath() + ".temp";
	}

	String getSaveDir() {
		return saveDir;
	}

	public long getDownloadedSizeLong() {
		return downloadedSize;
	}

	/** -1 while the size is unknown. */
	public long getFileSizeLong() {
		return fileSize;
	}

	public int getStatus() {
		return status;
	}
}

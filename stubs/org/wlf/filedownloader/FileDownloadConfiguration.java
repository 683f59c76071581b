/*
 * Stand-in for the FileDownloader library (org.wlf.filedownloader; not served by any registry), written from the app's call sites:
 * the settings given to FileDownloader.init.
 */
package org.wlf.filedownloader;

import android.content.Context;

public class FileDownloadConfiguration {
	final Context context;
	final String downloadDir;
	final int taskSize;
	final int retryTimes;
	final int connectTimeout;

	private FileDownloadConfiguration(Builder b) {
		context = b.context;
		downloadDir = b.downloadDir;
		taskSize = b.taskSize;
		retryTimes = b.retryTimes;
		connectTimeout = b.connectTimeout;
	}

	public static class Builder {
		private final Context context;
		private String downloadDir;
		private int taskSize = 2;
		private int retryTimes;
		private int connectTimeout = 15000;

		public Builder(Context context) {
			this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
			downloadDir = this.context.getFilesDir() + "/FileDownloader";
		}

		public Builder configFileDownloadDir(String dir) {
			downloadDir = dir;
			return this;
		}

		/** Downloads running at once. */
		public Builder configDownloadTaskSize(int size) {
			taskSize = Math.max(1, size);
			return this;
		}

		public Builder configRetryDownloadTimes(int times) {
			retryTimes = Math.max(0, times);
			return this;
		}

		/** Logging of the stand-in is always on. */
		public Builder configDebugMode(boolean debug) {
			return this;
		}

		public Builder configConnectTimeout(int ms) {
			connectTimeout = ms;
			return this;
		}

		public FileDownloadConfiguration build() {
			return new FileDownloadConfiguration(this);
		}
	}
}

/*
 * Downloads params.url on a background thread into a ".tmp" file next to params.fileName, then
 * renames it over the target. Progress is published at most every 500 ms. On the main thread,
 * results 0 and -1 become onLoadFinish, ERR_NETWORK and ERR_FILE become onLoadFailed, and
 * cancellation becomes onLoadCancel. When the target already exists, the listener decides whether
 * to download again.
 */
package com.privano.http;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 后台下载文件(HttpURLConnection)，进度、完成、失败、取消都回调给监听
 */
public class KWDownLoadFileTask extends AsyncTask<KWDownloadFileParams, Object, Integer> {
	/** 失败码 */
	public static final int ERR_NETWORK = 1;
	public static final int ERR_FILE = 2;

	/**
	 * Internal result codes; both are reported as a finished download and do not overlap the
	 * public ERR_ codes.
	 */
	private static final int RESULT_OK = 0;
	private static final int RESULT_EXIST = -1;

	private final Context context;
	private final KWDownLoadFileListener listener;
	/**
	 * Set from the first execute argument in doInBackground, then read by every callback; any
	 * further arguments are ignored.
	 */
	private KWDownloadFileParams params;

	public interface KWDownLoadFileListener {
		/** 文件已存在时调用，返回true重新下载，false直接当作下载完成 */
		boolean onLoadFileExisting(Context context, KWDownloadFileParams params);

		void onLoadProgress(Context context, KWDownloadFileParams params, int progress, long allsize, int kbpersecond);

		void onLoadFinish(Context context, KWDownloadFileParams params);

		void onLoadFailed(Context context, KWDownloadFileParams params, int err);

		void onLoadCancel(Context context, KWDownloadFileParams params);
	}

	public KWDownLoadFileTask(Context context, KWDownLoadFileListener listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	protected Integer doInBackground(KWDownloadFileParams... ps) {
		params = ps[0];
		File file = new File(params.fileName);
		// With a null listener, an existing file is always downloaded again.
		if (file.exists() && listener != null && !listener.onLoadFileExisting(context, params)) {
			return RESULT_EXIST;
		}
		// Writing to a separate temp file means a partial download never replaces the target file.
		File tmp = new File(params.fileName + ".tmp");
		HttpURLConnection conn = null;
		try {
			if (tmp.getParentFile() != null) {
				tmp.getParentFile().mkdirs();
			}
			conn = (HttpURLConnection) new URL(params.url).openConnection();
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(30000);
			// Any status outside 200–299 fails; for example, 404 / 100 = 4.
			if (conn.getResponseCode() / 100 != 2) {
				return ERR_NETWORK;
			}
			// -1 when the server sends no length, which makes progress stay at 0.
			long total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			try {
				byte[] buf = new byte[8192];
				long done = 0;
				long start = System.currentTimeMillis();
				long lastPublish = 0;
				int n;
				while ((n = in.read(buf)) > 0) {
					if (isCancelled()) {
						// The null result is skipped by onPostExecute; the outer finally still
						// deletes the temp file.
						return null;
					}
					out.write(buf, 0, n);
					done += n;
					long now = System.currentTimeMillis();
					if (now - lastPublish > 500) {
						lastPublish = now;
						// Example: 3,145,728 bytes done of 6,291,456 gives 50.
						int progress = total > 0 ? (int) (done * 100 / total) : 0;
						// Whole KB first, then per second: 2,048,000 bytes after 4000 ms gives
						// 2000 * 1000 / 4000 = 500. Math.max avoids dividing by zero on the first
						// chunk.
						int kbps = (int) (done / 1024 * 1000 / Math.max(1, now - start));
						// The argument order (Integer, Long, Integer) must match the casts in
						// onProgressUpdate.
						publishProgress(progress, total, kbps);
					}
				}
			} finally {
				in.close();
				out.close();
			}
			if (file.exists()) {
				// The old file is removed so the rename can put the new download in its place.
				file.delete();
			}
			if (!tmp.renameTo(file)) {
				return ERR_FILE;
			}
			return RESULT_OK;
		} catch (Exception e) {
			e.printStackTrace();
			// Every exception, including local file write errors, is reported as ERR_NETWORK.
			return ERR_NETWORK;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
			// After a successful rename the temp file no longer exists, so this only removes
			// leftovers from a failure or a cancel.
			if (tmp.exists()) {
				tmp.delete();
			}
		}
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		if (listener != null) {
			listener.onLoadProgress(context, params, (Integer) values[0], (Long) values[1], (Integer) values[2]);
		}
	}

	@Override
	protected void onPostExecute(Integer result) {
		// A null result comes from the cancellation path, which is reported through onCancelled
		// instead.
		if (listener == null || result == null) {
			return;
		}
		if (result == RESULT_OK || result == RESULT_EXIST) {
			listener.onLoadFinish(context, params);
		} else {
			listener.onLoadFailed(context, params, result);
		}
	}

	@Override
	protected void onCancelled() {
		if (listener != null) {
			listener.onLoadCancel(context, params);
		}
	}
}

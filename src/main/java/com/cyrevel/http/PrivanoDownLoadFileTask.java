/*
 * Runs one GET on a background thread, streaming the body into fileName plus ".tmp" and renaming
 * that onto fileName only after the whole body is read, so a partial download never sits at the
 * target path. onPostExecute and onCancelled turn the integer result into the listener call.
 */
package com.cyrevel.http;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载文件(GET)到指定路径，进度、完成、失败和取消通过监听回调(主线程)
 */
public class PrivanoDownLoadFileTask extends AsyncTask<PrivanoDownloadFileParams, Integer, Integer> {

	/** 失败类型 */
	public static final int FAIL_NETWORK = 1;
	public static final int FAIL_FILE = 2;

	/**
	 * These sit apart from the failure codes 1 and 2, so onPostExecute can tell them apart;
	 * RESULT_EXISTING produces no callback.
	 */
	private static final int RESULT_FINISH = 0;
	private static final int RESULT_EXISTING = -1;

	public interface PrivanoDownLoadFileListener {
		/** 文件已存在时调用，返回true则不再下载 */
		boolean onLoadFileExisting(Context context, PrivanoDownloadFileParams params);

		void onLoadProgress(Context context, PrivanoDownloadFileParams params, int progress, long allsize, int kbpersecond);

		void onLoadFinish(Context context, PrivanoDownloadFileParams params);

		void onLoadFailed(Context context, PrivanoDownloadFileParams params, int failtype);

		void onLoadCancel(Context context, PrivanoDownloadFileParams params);
	}

	private Context context;
	private PrivanoDownLoadFileListener listener;
	private PrivanoDownloadFileParams params;
	/**
	 * Set in the background before the read loop and read on the main thread by onProgressUpdate;
	 * it is -1 when the server sends no length.
	 */
	private long allSize;

	public PrivanoDownLoadFileTask(Context context, PrivanoDownLoadFileListener listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	protected Integer doInBackground(PrivanoDownloadFileParams... p) {
		params = p[0];
		File file = new File(params.fileName);
		// If the target exists and the listener returns false, the download runs and replaces it.
		if (file.exists() && listener != null && listener.onLoadFileExisting(context, params)) {
			return RESULT_EXISTING;
		}
		File tmp = new File(params.fileName + ".tmp");
		HttpURLConnection conn = null;
		try {
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			conn = (HttpURLConnection) new URL(params.url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return FAIL_NETWORK;
			}
			allSize = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			byte[] buf = new byte[8192];
			long done = 0;
			long start = System.currentTimeMillis();
			int lastProgress = -1;
			int n;
			try {
				while ((n = in.read(buf)) != -1) {
					// Cancellation is checked once per 8 KB chunk; returning null still closes the
					// streams and connection in the finally blocks, and onCancelled removes the
					// tmp file.
					if (isCancelled()) {
						return null;
					}
					out.write(buf, 0, n);
					done += n;
					// Progress is a whole percent, published only when it changes: 50,000 of
					// 200,000 bytes gives 25. Speed is KB/s in integer math, so 512,000 bytes in
					// 1,000 ms gives 500.
					int progress = allSize > 0 ? (int) (done * 100 / allSize) : 0;
					if (progress != lastProgress) {
						lastProgress = progress;
						long ms = Math.max(1, System.currentTimeMillis() - start);
						publishProgress(progress, (int) (done / ms * 1000 / 1024));
					}
				}
			} finally {
				out.close();
				in.close();
			}
			if (allSize <= 0) {
				allSize = done;
			}
			if (file.exists()) {
				file.delete();
			}
			return tmp.renameTo(file) ? RESULT_FINISH : FAIL_FILE;
		} catch (Exception e) {
			e.printStackTrace();
			tmp.delete();
			return FAIL_NETWORK;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		if (listener != null) {
			listener.onLoadProgress(context, params, values[0], allSize, values[1]);
		}
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (listener == null || result == null || result == RESULT_EXISTING) {
			return;
		}
		if (result == RESULT_FINISH) {
			listener.onLoadFinish(context, params);
		} else {
			listener.onLoadFailed(context, params, result);
		}
	}

	@Override
	protected void onCancelled() {
		// params is null when the cancel came before doInBackground started, so there is no file
		// to clean up and no callback.
		if (params != null) {
			new File(params.fileName + ".tmp").delete();
			if (listener != null) {
				listener.onLoadCancel(context, params);
			}
		}
	}
}

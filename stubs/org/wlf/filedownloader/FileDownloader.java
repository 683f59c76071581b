/*
 * Stand-in for the FileDownloader library (org.wlf.filedownloader; not served by any registry),
 * written from the app's call sites: downloads over HttpURLConnection into the configured folder,
 * at most "task size" at once, resuming a paused one with a Range request from its ".temp" file,
 * retrying "retry times" after network errors. Records survive restarts in the preferences file
 * "filedownloader_stand_in" (an unfinished one comes back paused). Listeners run on the main thread.
 */
package org.wlf.filedownloader;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;
import org.wlf.filedownloader.listener.OnDeleteDownloadFileListener;
import org.wlf.filedownloader.listener.OnDeleteDownloadFileListener.DeleteDownloadFileFailReason;
import org.wlf.filedownloader.listener.OnDetectBigUrlFileListener;
import org.wlf.filedownloader.listener.OnDetectBigUrlFileListener.DetectBigUrlFileFailReason;
import org.wlf.filedownloader.listener.OnDownloadFileChangeListener;
import org.wlf.filedownloader.listener.OnFileDownloadStatusListener;
import org.wlf.filedownloader.listener.OnFileDownloadStatusListener.FileDownloadStatusFailReason;
import org.wlf.filedownloader.listener.OnRetryableFileDownloadStatusListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * All state is static and guarded by the class lock. files maps each URL to its record in
 * insertion order, tasks holds the pool future of each queued or running download, and pausing
 * marks URLs whose transfer must stop at its next chunk. init must come first, since checkInit
 * throws otherwise. start submits a task that goes on only while it is still the future stored for
 * its URL; download retries transfer; setStatus saves each status change and posts the listener
 * calls, unless the record was deleted meanwhile. Deleting a record also makes isPausing true, so
 * its transfer stops.
 */
public final class FileDownloader {
	private static final String TAG = "FileDownloader";
	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	private static final Map<String, DownloadFileInfo> files = new LinkedHashMap<String, DownloadFileInfo>();
	private static final Map<String, Future<?>> tasks = new HashMap<String, Future<?>>();
	private static final Set<String> pausing = new HashSet<String>();
	/** Downloads whose task is transferring now (the others in tasks are queued). */
	private static final Set<String> running = new HashSet<String>();
	private static final Map<String, Long> detectedSizes = new HashMap<String, Long>();
	private static final List<OnFileDownloadStatusListener> statusListeners = new CopyOnWriteArrayList<OnFileDownloadStatusListener>();
	private static final List<OnDownloadFileChangeListener> changeListeners = new CopyOnWriteArrayList<OnDownloadFileChangeListener>();
	private static FileDownloadConfiguration config;
	private static ExecutorService pool;
	private static SharedPreferences prefs;

	private FileDownloader() {
	}

	public static synchronized void init(FileDownloadConfiguration configuration) {
		config = configuration;
		pool = Executors.newFixedThreadPool(configuration.taskSize);
		prefs = configuration.context.getSharedPreferences("filedownloader_stand_in", 0);
		files.clear();
		for (Map.Entry<String, ?> e : prefs.getAll().entrySet()) {
			try {
				JSONObject o = new JSONObject(String.valueOf(e.getValue()));
				DownloadFileInfo info = new DownloadFileInfo(e.getKey(), o.getString("saveDir"), o.getString("fileName"), o.optLong("fileSize", -1));
				int status = o.optInt("status");
				info.status = status == DownloadFileInfo.STATUS_COMPLETED || status == DownloadFileInfo.STATUS_ERROR
						? status : DownloadFileInfo.STATUS_PAUSED;
				info.downloadedSize = status == DownloadFileInfo.STATUS_COMPLETED ? info.fileSize : new File(info.getTempFilePath()).length();
				files.put(info.getUrl(), info);
			} catch (Exception ex) {
				Log.w(TAG, "dropped a bad record of " + e.getKey(), ex);
			}
		}
	}

	/** The record of url, or null when url was never downloaded (or was deleted). */
	public static synchronized DownloadFileInfo getDownloadFile(String url) {
		DownloadFileInfo info = files.get(url);
		if (info != null && info.status == DownloadFileInfo.STATUS_COMPLETED && !new File(info.getFilePath()).isFile()) {
			info.status = DownloadFileInfo.STATUS_FILE_NOT_EXIST;
		}
		return info;
	}

	/** Tells listener whether url is known; for a new one, its file name, the folder and its size. */
	public static void detect(final String url, final OnDetectBigUrlFileListener listener) {
		checkInit();
		if (getDownloadFile(url) != null) {
			MAIN.post(new Runnable() {
				@Override
				public void run() {
					listener.onDetectUrlFileExist(url);
				}
			});
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection c = null;
				try {
					c = open(url, 0);
					final long size = c.getResponseCode() == 200 ? length(c) : -1;
					if (c.getResponseCode() != 200) {
						throw new IOException("HTTP " + c.getResponseCode());
					}
					final String name = fileName(url, c.getHeaderField("Content-Disposition"));
					synchronized (FileDownloader.class) {
						detectedSizes.put(url, size);
					}
					MAIN.post(new Runnable() {
						@Override
						public void run() {
							listener.onDetectNewDownloadFile(url, name, config.downloadDir, size);
						}
					});
				} catch (final Exception e) {
					MAIN.post(new Runnable() {
						@Override
						public void run() {
							listener.onDetectUrlFileFailed(url, new DetectBigUrlFileFailReason(url, e.toString(), failType(e), e));
						}
					});
				} finally {
					if (c != null) {
						c.disconnect();
					}
				}
			}
		}, "FileDownloader-detect").start();
	}

	public static void createAndStart(String url, String saveDir, String fileName) {
		checkInit();
		final DownloadFileInfo info;
		synchronized (FileDownloader.class) {
			if (files.containsKey(url)) {
				start(url);
				return;
			}
			Long size = detectedSizes.remove(url);
			info = new DownloadFileInfo(url, saveDir, fileName, size == null ? -1 : size);
			files.put(url, info);
			save(info);
		}
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				for (OnDownloadFileChangeListener l : changeListeners) {
					l.onDownloadFileCreated(info);
				}
			}
		});
		start(url);
	}

	/** Starts or resumes a known download; a completed one whose file is still there is left alone. */
	public static synchronized void start(final String url) {
		checkInit();
		final DownloadFileInfo info = getDownloadFile(url);
		if (info == null || tasks.containsKey(url) || info.status == DownloadFileInfo.STATUS_COMPLETED) {
			return;
		}
		pausing.remove(url);
		setStatus(info, DownloadFileInfo.STATUS_WAITING);
		final Future<?>[] self = new Future<?>[1];
		// The task waits for this lock, so self[0] is set before it looks.
		self[0] = pool.submit(new Runnable() {
			@Override
			public void run() {
				synchronized (FileDownloader.class) {
					if (tasks.get(url) != self[0]) {
						return;
					}
					running.add(url);
				}
				try {
					download(info);
				} finally {
					synchronized (FileDownloader.class) {
						running.remove(url);
						if (tasks.get(url) == self[0]) {
							tasks.remove(url);
						}
					}
				}
			}
		});
		tasks.put(url, self[0]);
	}

	public static synchronized void pauseAll() {
		for (String url : new ArrayList<String>(tasks.keySet())) {
			pausing.add(url);
			if (!running.contains(url)) {
				tasks.remove(url).cancel(false);
				setStatus(files.get(url), DownloadFileInfo.STATUS_PAUSED);
			}
		}
	}

	/** Resumes every unfinished download, and the failed ones too when includeFailed. */
	public static synchronized void continueAll(boolean includeFailed) {
		for (DownloadFileInfo info : new ArrayList<DownloadFileInfo>(files.values())) {
			int s = info.status;
			if (s != DownloadFileInfo.STATUS_COMPLETED && s != DownloadFileInfo.STATUS_FILE_NOT_EXIST
					&& (s != DownloadFileInfo.STATUS_ERROR || includeFailed)) {
				start(info.getUrl());
			}
		}
	}

	/** Stops and forgets the download of url, and removes its file when deleteFile. */
	public static void delete(final String url, boolean deleteFile, final OnDeleteDownloadFileListener listener) {
		final DownloadFileInfo info;
		synchronized (FileDownloader.class) {
			info = files.remove(url);
			if (info != null) {
				pausing.add(url);
				Future<?> task = tasks.remove(url);
				if (task != null) {
					task.cancel(false);
				}
				prefs.edit().remove(url).apply();
			}
		}
		if (info == null) {
			MAIN.post(new Runnable() {
				@Override
				public void run() {
					listener.onDeleteDownloadFileFailed(null, new DeleteDownloadFileFailReason(url, "no download of " + url,
							DeleteDownloadFileFailReason.TYPE_FILE_RECORD_IS_NOT_EXIST));
				}
			});
			return;
		}
		if (deleteFile) {
			new File(info.getFilePath()).delete();
			new File(info.getTempFilePath()).delete();
		}
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				listener.onDeleteDownloadFilePrepared(info);
				listener.onDeleteDownloadFileSuccess(info);
				for (OnDownloadFileChangeListener l : changeListeners) {
					l.onDownloadFileDeleted(info);
				}
			}
		});
	}

	public static void registerDownloadStatusListener(OnFileDownloadStatusListener listener) {
		if (!statusListeners.contains(listener)) {
			statusListeners.add(listener);
		}
	}

	public static void unregisterDownloadStatusListener(OnFileDownloadStatusListener listener) {
		statusListeners.remove(listener);
	}

	public static void registerDownloadFileChangeListener(OnDownloadFileChangeListener listener) {
		if (!changeListeners.contains(listener)) {
			changeListeners.add(listener);
		}
	}

	public static void unregisterDownloadFileChangeListener(OnDownloadFileChangeListener listener) {
		changeListeners.remove(listener);
	}

	/** Runs on a pool thread: tries once plus the configured retries. */
	private static void download(DownloadFileInfo info) {
		for (int attempt = 0; ; attempt++) {
			try {
				transfer(info);
				return;
			} catch (PausedException e) {
				setStatus(info, DownloadFileInfo.STATUS_PAUSED);
				return;
			} catch (Exception e) {
				String type = failType(e);
				boolean retry = attempt < config.retryTimes && !isPausing(info)
						&& !FileDownloadStatusFailReason.TYPE_URL_ILLEGAL.equals(type)
						&& !FileDownloadStatusFailReason.TYPE_STORAGE_SPACE_IS_FULL.equals(type);
				if (retry) {
					Log.w(TAG, "retrying " + info.getUrl() + " after " + e);
					setStatus(info, DownloadFileInfo.STATUS_RETRYING);
					notifyRetrying(info, attempt + 1);
					continue;
				}
				Log.w(TAG, "download of " + info.getUrl() + " failed", e);
				setStatus(info, DownloadFileInfo.STATUS_ERROR, new FileDownloadStatusFailReason(info.getUrl(), e.toString(), type, e));
				return;
			}
		}
	}

	private static void transfer(DownloadFileInfo info) throws Exception {
		if (isPausing(info)) {
			throw new PausedException();
		}
		setStatus(info, DownloadFileInfo.STATUS_PREPARING);
		File temp = new File(info.getTempFilePath());
		temp.getParentFile().mkdirs();
		long have = temp.length();
		HttpURLConnection c = open(info.getUrl(), have);
		try {
			int code = c.getResponseCode();
			if (code == 200) {
				have = 0;
			} else if (code != 206) {
				throw new IOException("HTTP " + code + " for " + info.getUrl());
			}
			long rest = length(c);
			info.fileSize = rest < 0 ? -1 : have + rest;
			info.downloadedSize = have;
			setStatus(info, DownloadFileInfo.STATUS_PREPARED);
			setStatus(info, DownloadFileInfo.STATUS_DOWNLOADING);
			InputStream in = c.getInputStream();
			OutputStream out = new FileOutputStream(temp, have > 0);
			try {
				byte[] buf = new byte[16 * 1024];
				long lastTime = System.currentTimeMillis();
				long lastSize = info.downloadedSize;
				for (int n; (n = in.read(buf)) > 0; ) {
					out.write(buf, 0, n);
					info.downloadedSize += n;
					if (isPausing(info)) {
						throw new PausedException();
					}
					long now = System.currentTimeMillis();
					if (now - lastTime >= 500) {
						float kbPerSec = (info.downloadedSize - lastSize) / 1024f * 1000f / (now - lastTime);
						long remaining = info.fileSize < 0 || kbPerSec <= 0 ? -1
								: (long) ((info.fileSize - info.downloadedSize) / 1024f / kbPerSec);
						notifyDownloading(info, kbPerSec, remaining);
						lastTime = now;
						lastSize = info.downloadedSize;
					}
				}
			} finally {
				out.close();
				in.close();
			}
		} finally {
			c.disconnect();
		}
		File done = new File(info.getFilePath());
		done.delete();
		if (!temp.renameTo(done)) {
			throw new IOException("cannot move " + temp + " to " + done);
		}
		info.fileSize = info.downloadedSize;
		setStatus(info, DownloadFileInfo.STATUS_COMPLETED);
	}

	private static HttpURLConnection open(String url, long from) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setConnectTimeout(config.connectTimeout);
		c.setReadTimeout(Math.max(config.connectTimeout, 30000));
		if (from > 0) {
			c.setRequestProperty("Range", "bytes=" + from + "-");
		}
		return c;
	}

	private static long length(HttpURLConnection c) {
		try {
			return Long.parseLong(c.getHeaderField("Content-Length"));
		} catch (Exception e) {
			return -1;
		}
	}

	/** From Content-Disposition's filename, else the last part of the URL's path. */
	private static String fileName(String url, String disposition) throws IOException {
		if (disposition != null && disposition.contains("filename=")) {
			String name = disposition.substring(disposition.indexOf("filename=") + 9).replace("\"", "").trim();
			if (name.length() > 0) {
				return new File(URLDecoder.decode(name, "UTF-8")).getName();
			}
		}
		String path = new URL(url).getPath();
		String name = URLDecoder.decode(path.substring(path.lastIndexOf('/') + 1), "UTF-8");
		return name.length() > 0 ? name : "download";
	}

	private static String failType(Exception e) {
		String msg = String.valueOf(e.getMessage());
		if (e instanceof MalformedURLException || e instanceof IllegalArgumentException) {
			return FileDownloadStatusFailReason.TYPE_URL_ILLEGAL;
		} else if (e instanceof SocketTimeoutException) {
			return FileDownloadStatusFailReason.TYPE_NETWORK_TIMEOUT;
		} else if (e instanceof UnknownHostException || e instanceof ConnectException) {
			return FileDownloadStatusFailReason.TYPE_NETWORK_DENIED;
		} else if (msg.contains("ENOSPC") || msg.contains("No space")) {
			return FileDownloadStatusFailReason.TYPE_STORAGE_SPACE_IS_FULL;
		}
		return FileDownloadStatusFailReason.TYPE_UNKNOWN;
	}

	private static synchronized boolean isPausing(DownloadFileInfo info) {
		return pausing.contains(info.getUrl()) || files.get(info.getUrl()) != info;
	}

	private static void checkInit() {
		if (config == null) {
			throw new IllegalStateException("FileDownloader.init has not been called");
		}
	}

	/** Keeps a record; false when it was deleted meanwhile. */
	private static synchronized boolean save(DownloadFileInfo info) {
		if (files.get(info.getUrl()) != info) {
			return false;
		}
		try {
			JSONObject o = new JSONObject();
			o.put("saveDir", info.getSaveDir()).put("fileName", info.getFileName())
					.put("fileSize", info.fileSize).put("status", info.status);
			prefs.edit().putString(info.getUrl(), o.toString()).apply();
		} catch (Exception e) {
			Log.w(TAG, "cannot keep the record of " + info.getUrl(), e);
		}
		return true;
	}

	private static void setStatus(DownloadFileInfo info, int status) {
		setStatus(info, status, null);
	}

	private static void setStatus(final DownloadFileInfo info, final int status, final FileDownloadStatusFailReason reason) {
		info.status = status;
		if (!save(info)) {
			return;
		}
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				for (OnFileDownloadStatusListener l : statusListeners) {
					switch (status) {
						case DownloadFileInfo.STATUS_WAITING:
							l.onFileDownloadStatusWaiting(info);
							break;
						case DownloadFileInfo.STATUS_PREPARING:
							l.onFileDownloadStatusPreparing(info);
							break;
						case DownloadFileInfo.STATUS_PREPARED:
							l.onFileDownloadStatusPrepared(info);
							break;
						case DownloadFileInfo.STATUS_DOWNLOADING:
							l.onFileDownloadStatusDownloading(info, 0, -1);
							break;
						case DownloadFileInfo.STATUS_PAUSED:
							l.onFileDownloadStatusPaused(info);
							break;
						case DownloadFileInfo.STATUS_COMPLETED:
							l.onFileDownloadStatusCompleted(info);
							break;
						case DownloadFileInfo.STATUS_ERROR:
							l.onFileDownloadStatusFailed(info.getUrl(), info, reason);
							break;
						default:
							break;
					}
				}
				for (OnDownloadFileChangeListener l : changeListeners) {
					l.onDownloadFileUpdated(info, OnDownloadFileChangeListener.Type.DOWNLOAD_STATUS);
				}
			}
		});
	}

	private static void notifyDownloading(final DownloadFileInfo info, final float speed, final long remaining) {
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				for (OnFileDownloadStatusListener l : statusListeners) {
					l.onFileDownloadStatusDownloading(info, speed, remaining);
				}
				for (OnDownloadFileChangeListener l : changeListeners) {
					l.onDownloadFileUpdated(info, OnDownloadFileChangeListener.Type.DOWNLOADED_SIZE);
				}
			}
		});
	}

	private static void notifyRetrying(final DownloadFileInfo info, final int times) {
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				for (OnFileDownloadStatusListener l : statusListeners) {
					if (l instanceof OnRetryableFileDownloadStatusListener) {
						((OnRetryableFileDownloadStatusListener) l).onFileDownloadStatusRetrying(info, times);
					}
				}
			}
		});
	}

	private static final class PausedException extends Exception {
	}
}

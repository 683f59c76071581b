/*
 * Wraps the FileDownloader library so a caller can start, resume and delete downloads and get
 * speed, remaining time and a final result through a MyDownLoadOnLoadingListener. initListener
 * registers the two listener fields with the library and cancleListener unregisters them, so
 * library events reach these handlers only between those two calls. startDown first asks the
 * library to detect the URL and then creates a new task, restarts a known one, or reports failure.
 * Each forward to the caller's listener is null-checked, so that listener may be set late or not
 * at all.
 */
package com.cyrevel.tool;

import android.os.Environment;
import android.util.Log;

import java.io.File;

import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.FileDownloader;
import org.wlf.filedownloader.listener.OnDeleteDownloadFileListener;
import org.wlf.filedownloader.listener.OnDetectBigUrlFileListener;
import org.wlf.filedownloader.listener.OnDownloadFileChangeListener;
import org.wlf.filedownloader.listener.OnFileDownloadStatusListener;
import org.wlf.filedownloader.listener.simple.OnSimpleFileDownloadStatusListener;

public class MyDownLoadControl {
	/**
	 * Caller-supplied receiver set through setMyDownLoadOnLoadingListener; stays null until then,
	 * and every use checks for that.
	 */
	MyDownLoadOnLoadingListener loadOnLoadingListener;

	/**
	 * 下载文件变化监听器
	 */
	OnDownloadFileChangeListener mOnDownloadFileChangeListener = new OnDownloadFileChangeListener() {

		@Override
		public void onDownloadFileCreated(DownloadFileInfo downloadFileInfo) {
			Log.i("yoyoyo", "一个新下载文件被创建");
		}

		@Override
		public void onDownloadFileUpdated(DownloadFileInfo downloadFileInfo, Type type) {
			Log.i("yoyoyo", "一个下载文件被更新");
		}

		@Override
		public void onDownloadFileDeleted(DownloadFileInfo downloadFileInfo) {
			Log.i("yoyoyo", "一个下载文件被删除");
		}

	};

	/**
	 * 注销监听
	 */
	public void cancleListener() {
		FileDownloader.unregisterDownloadStatusListener(mOnFileDownloadStatusListener);
		FileDownloader.unregisterDownloadFileChangeListener(mOnDownloadFileChangeListener);
	}

	/**
	 * 文件下载状态监听器
	 */
	OnFileDownloadStatusListener mOnFileDownloadStatusListener = new OnSimpleFileDownloadStatusListener() {

		@Override
		public void onFileDownloadStatusRetrying(DownloadFileInfo downloadFileInfo, int retryTimes) {
			Log.i("yoyoyo", "正在重试下载");
		}

		@Override
		public void onFileDownloadStatusWaiting(DownloadFileInfo downloadFileInfo) {
			Log.i("yoyoyo", "等待下载");
		}

		@Override
		public void onFileDownloadStatusPreparing(DownloadFileInfo downloadFileInfo) {
			Log.i("yoyoyo", "准备中");
		}

		@Override
		public void onFileDownloadStatusPrepared(DownloadFileInfo downloadFileInfo) {
			Log.i("yoyoyo", "已准备好");
		}

		@Override
		public void onFileDownloadStatusDownloading(DownloadFileInfo downloadFileInfo, float downloadSpeed,
				long remainingTime) {
			Log.i("yoyoyo", "正在下载");
			// remainingTime is a long here but the interface takes a float, so Java widens it
			// implicitly when passing it on.
			if (loadOnLoadingListener != null) {
				loadOnLoadingListener.downloadingSpeed(downloadSpeed);
				loadOnLoadingListener.downloadingRemainingTime(remainingTime);

			}
		}

		@Override
		public void onFileDownloadStatusPaused(DownloadFileInfo downloadFileInfo) {
			Log.i("yoyoyo", "下载已被暂停");
		}

		@Override
		public void onFileDownloadStatusCompleted(DownloadFileInfo downloadFileInfo) {
			Log.i("yoyoyo", "下载完成");
			// Completion and failure both reach the UI listener; isSuccess is always true here.
			if (loadOnLoadingListener != null) {

				loadOnLoadingListener.downloadingCompleted(true);

			}
		}

		/**
		 * 
		 * @param url
		 *            失败的url
		 * @param downloadFileInfo
		 *            文件下载相关信息
		 * @param failReason
		 *            下载失败原因
		 */
		@Override
		public void onFileDownloadStatusFailed(String url, DownloadFileInfo downloadFileInfo,
				FileDownloadStatusFailReason failReason) {

			String failType = failReason.getType();
			String failUrl = failReason.getUrl();// 或：failUrl = url

			if (FileDownloadStatusFailReason.TYPE_URL_ILLEGAL.equals(failType)) {
				Log.i("yoyoyo", "下载failUrl时出现url错误");
			} else if (FileDownloadStatusFailReason.TYPE_STORAGE_SPACE_IS_FULL.equals(failType)) {
				Log.i("yoyoyo", "下载failUrl时出现本地存储空间不足");
			} else if (FileDownloadStatusFailReason.TYPE_NETWORK_DENIED.equals(failType)) {
				Log.i("yoyoyo", "下载failUrl时出现无法访问网络");
			} else if (FileDownloadStatusFailReason.TYPE_NETWORK_TIMEOUT.equals(failType)) {
				Log.i("yoyoyo", "下载failUrl时出现连接超时");
			} else {
				Log.i("yoyoyo", "更多错误");
			}

			// 也可以获取原生异常信息
			Throwable failCause = failReason.getCause();
			// 或
			String failMsg = failReason.getMessage();
			// The message and the underlying cause are logged together, after the type-specific
			// line above.
			Log.e("yoyoyo", "下载失败: " + failMsg, failCause);

			// Failure goes through the same callback as completion, with false, so the caller
			// learns the end of a download from one method.
			if (loadOnLoadingListener != null) {
				loadOnLoadingListener.downloadingCompleted(false);
			}
		}
	};

	/**
	 * 删除对应下载，包括下载中的文件也会被删除
	 * 
	 * @param downUrl
	 * @param mOnDeleteDownloadFileListener
	 */

	public void DeleteDown(String downUrl, OnDeleteDownloadFileListener mOnDeleteDownloadFileListener) {

		FileDownloader.delete(downUrl, true, mOnDeleteDownloadFileListener);
	}

	/**
	 * 开启下载
	 */
	public void startDown(final String downUrl, final String newSaveDir, final String newFileName) {

		// Detection runs before anything is created; exactly one of the three callbacks below
		// decides what happens next.
		FileDownloader.detect(downUrl, new OnDetectBigUrlFileListener() {

			@Override
			public void onDetectNewDownloadFile(String downUrl, String fileName, String saveDir, long fileSize) {

				// 一个新下载任务，开始下载

				String defaultSaveDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
						+ "FileDownloader/CyreVel";

				// An empty newSaveDir falls back to a FileDownloader/CyreVel folder on external
				// storage. A non-empty newFileName is prefixed to the detected name: "a" with
				// "b.apk" gives "a-b.apk". A null argument is not treated as empty: a null dir is
				// passed on as is, and a null name yields "null-b.apk".
				FileDownloader.createAndStart(downUrl,
						"".equals(newSaveDir)?defaultSaveDir:newSaveDir,
						"".equals(newFileName)?fileName:newFileName+"-"+fileName);
			}

			// For a URL the library already knows, the task is simply restarted, and the directory
			// and file name given to startDown are ignored.
			@Override
			public void onDetectUrlFileExist(String downUrl) {

				// 已经添加过这个文件，可能已经下载好啦^_^
				FileDownloader.start(downUrl);
			}

			@Override
			public void onDetectUrlFileFailed(String downUrl, DetectBigUrlFileFailReason failReason) {
				// 检测一个大数据量的下载的文件信息失败
				Log.i("yoyoyo", "检测下载文件信息失败");
				// A detection failure is reported as an unsuccessful completion, since no status
				// callback will follow for this URL.
				if (loadOnLoadingListener != null) {
					loadOnLoadingListener.downloadingCompleted(false);
				}
			}
		});
	}

	/**
	 * 初始化下载listener
	 */

	public void initListener() {
		// Must run before startDown for progress and results to reach the caller's listener.
		FileDownloader.registerDownloadStatusListener(mOnFileDownloadStatusListener);
		FileDownloader.registerDownloadFileChangeListener(mOnDownloadFileChangeListener);
	}

	public void setMyDownLoadOnLoadingListener(MyDownLoadOnLoadingListener loadOnLoadingListener) {
		this.loadOnLoadingListener = loadOnLoadingListener;
	}

}

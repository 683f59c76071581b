/*
 * Static helpers for tracking: events and page starts and stops go to EventUtil, getDeviceId keeps
 * one identifier for the process, syncData uploads logged rows from PrivanoLogDao and deletes them
 * in the loader's success callback, and onError puts a crash writer in front of the existing
 * default handler.
 */
package com.cyrevel.log;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.db.PrivanoLogDao;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.tool.EventUtil;
import com.cyrevel.tool.Util;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.UUID;

/**
 * 埋点日志：事件和页面记入本地日志表(PrivanoLogDao)，syncData 上传到服务器后删除已上传的记录；
 * onError 把未捕获的异常写入缓存目录的 crash.log
 */
public class PrivanoLog {

	private static final String PREF_NAME = "privano_log";
	/**
	 * Cached after the first lookup; each later call returns the same value.
	 */
	private static String deviceId;

	/** 应用启动时调用：准备设备标识 */
	public static void init(Context context) {
		getDeviceId();
	}

	/** 设备标识：ANDROID_ID，没有时用首次生成并保存的UUID */
	public static String getDeviceId() {
		if (deviceId != null) {
			return deviceId;
		}
		Context cxt = DoctorApplication.getInstance();
		String id = Settings.Secure.getString(cxt.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (TextUtils.isEmpty(id)) {
			SharedPreferences sp = cxt.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
			id = sp.getString("deviceId", null);
			if (id == null) {
				// The fallback is a random UUID without dashes, saved so it survives restarts
				// while ANDROID_ID stays empty.
				id = UUID.randomUUID().toString().replace("-", "");
				sp.edit().putString("deviceId", id).apply();
			}
		}
		deviceId = id;
		return deviceId;
	}

	/** 记录一次事件，value为事件参数 */
	public static void onEvent(String eventCode, String value) {
		EventUtil.recordClickEvent(eventCode, value);
	}

	public static void onResumeActivity(String pageName, String channel, String sessionId) {
		EventUtil.startPageEvent(pageName, pageName);
	}

	public static void onPauseActivity(String pageName) {
		EventUtil.stopPageEvent();
	}

	/** 未捕获异常写入 crash.log 后交给原来的处理器 */
	public static void onError(Context context) {
		final File logFile = new File(context.getApplicationContext().getCacheDir(), "crash.log");
		final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		// Returns early when already installed, so repeated calls do not wrap the handler around
		// itself.
		if (previous instanceof CrashHandler) {
			return;
		}
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(logFile, previous));
	}

	/** 上传当前时刻之前的日志，成功后删除这些记录 */
	public static void syncData() {
		// The same cutoff is used for the query and the delete, so rows logged while the upload
		// runs are kept for the next sync.
		final String time = Util.getCurDateStr("yyyy-MM-dd HH:mm:ss");
		String data = PrivanoLogDao.getInstance().getAllDataString(time);
		// null means there is nothing to upload, and no request is made.
		if (data == null) {
			return;
		}
		final ObjectLoader<String> loader = new ObjectLoader<String>();
		loader.setCommon();
		loader.putPostValue("data", data);
		loader.loadObject(String.class, ConfigUrlManager.UPLOAD_LOG, loader.new CallBack() {
			@Override
			public void onSuccessOnlyResource(String resource) {
				PrivanoLogDao.getInstance().deleteUpLoadData(time);
			}

			@Override
			public boolean onFail(int errorCode) {
				// On failure nothing is deleted, so the rows go out again with a later sync.
				return true;
			}

			@Override
			public boolean onFail(int errorCode, String desc) {
				return true;
			}
		});
	}

	static class CrashHandler implements Thread.UncaughtExceptionHandler {
		private final File logFile;
		private final Thread.UncaughtExceptionHandler previous;

		CrashHandler(File logFile, Thread.UncaughtExceptionHandler previous) {
			this.logFile = logFile;
			this.previous = previous;
		}

		@Override
		public void uncaughtException(Thread t, Throwable e) {
			try {
				// Appends, so earlier crashes stay in the file, each entry headed by the time and
				// the thread name.
				PrintWriter pw = new PrintWriter(new FileWriter(logFile, true));
				pw.println(Util.getCurDateStr("yyyy-MM-dd HH:mm:ss") + " " + t.getName());
				e.printStackTrace(pw);
				pw.close();
			} catch (Exception ignored) {
			}
			// Write errors are swallowed so the previous handler still receives the exception.
			if (previous != null) {
				previous.uncaughtException(t, e);
			}
		}
	}
}

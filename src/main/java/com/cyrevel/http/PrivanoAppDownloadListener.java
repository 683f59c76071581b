/*
 * Mirrors a file download's lifecycle in the status bar and, once the file arrives, starts
 * installing it. The constructor prepares the notification manager, a PendingIntent around an
 * empty intent, and a first ongoing notification. Each progress, finish, failure or cancel
 * callback then builds a fresh notification and posts it under the params' notify_id, replacing
 * the previous one. On finish, the file extension decides the path: an apk goes straight to the
 * package installer, and anything else is applied as a patch through UpApkURLUtil before the
 * resulting apk is installed. Both install paths launch from ActivityMain.staticAcitivity rather
 * than from the callback's context.
 */
package com.cyrevel.http;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.privano.comveeupdate.UpApkURLUtil;
import com.cyrevel.R;
import com.cyrevel.activity.ActivityMain;
import com.cyrevel.tool.Util;

import java.io.File;

/**
 * 文件下载回调
 *
 */
public class PrivanoAppDownloadListener implements PrivanoDownLoadFileTask.PrivanoDownLoadFileListener {
	Context context;
	NotificationManager mNotificationManager;
	Notification notification;
	PendingIntent loadingIntent;
	Notification.Builder builder;

	/**
	 * Holds the extension of the last finished file and is set in onLoadFinish.
	 */
	String expandName;

	public PrivanoAppDownloadListener(Context context) {
		this.context = context;
		initNotification();
	}

	private void initNotification() {
		mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		long when = System.currentTimeMillis();

		Intent notificationIntent = new Intent();
		// Request code 0 and no flags; this same PendingIntent becomes the content intent of every
		// later update.
		loadingIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

		builder = new Notification.Builder(context);
		CharSequence contentTitle = "开始下载";
		CharSequence contentText = "下载...";
		builder.setContentTitle(contentTitle);
		builder.setContentText(contentText);
		builder.setSmallIcon(android.R.drawable.stat_sys_download);
		// This first notification is built and flagged but not posted here.
		notification = builder.getNotification();
		// Plain assignment, so FLAG_ONGOING_EVENT replaces any flags already present rather than
		// adding to them.
		notification.flags = Notification.FLAG_ONGOING_EVENT;
	}

	@Override
	public boolean onLoadFileExisting(Context context, PrivanoDownloadFileParams params) {
		// Returns true for every call without inspecting params.
		return true;
	}

	@Override
	public void onLoadProgress(Context context, PrivanoDownloadFileParams params, int progress, long allsize, int kbpersecond) {
		// Shifting by 10 gives KiB, multiplying by 10 and dividing by 1024 gives tenths of MiB,
		// the int cast truncates, and dividing by 10 leaves one decimal. For example, 5,500,000
		// bytes gives 5371 KiB, then 52.45, truncated to 52, so the title shows 5.2M.
		float size = (int) ((allsize>>10) * 10f / 1024f) / 10f;
		CharSequence contentTitle = params.getTitleName() + " [" + size + "M]";
		CharSequence contentText = Util.getContextRes().getString(R.string.http_downloading_percent) + progress + "%," + kbpersecond + "k/s";
		// A new builder is made on every progress tick; notifying with the same id updates the
		// existing entry instead of adding another.
		builder = new Notification.Builder(this.context);
		builder.setContentTitle(contentTitle);
		builder.setContentText(contentText);
		builder.setSmallIcon(android.R.drawable.stat_sys_download);
		builder.setContentIntent(loadingIntent);
		notification = builder.getNotification();
		mNotificationManager.notify(params.notify_id, notification);
	}

	@Override
	public void onLoadFinish(Context context, PrivanoDownloadFileParams params) {
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.icon = android.R.drawable.stat_sys_download_done;
		CharSequence contentText = Util.getContextRes().getString(R.string.http_download_done);

		builder = new Notification.Builder(this.context);// 对需要关联的Notification进行修改调整
		builder.setContentTitle(params.getTitleName());// 对需要关联的Notification进行修改调整
		builder.setContentText(contentText);
		builder.setSmallIcon(android.R.drawable.stat_sys_download);
		builder.setContentIntent(loadingIntent);
		notification = builder.getNotification(); // 对需要关联的Notification进行修改调整
		mNotificationManager.notify(params.notify_id, notification);
		// Cancel follows notify with the same id, so the finished entry is removed from the status
		// bar right away.
		mNotificationManager.cancel(params.notify_id);

		// The extension is the text after the last dot, so "update.apk" gives "apk". A name with
		// no dot makes lastIndexOf return -1, so the whole name is compared.
		expandName = params.fileName.substring(params.fileName.lastIndexOf(".") + 1);
		// equals is case-sensitive, so a file ending in "APK" takes the patch path.
		if (expandName.equals("apk")) {
			onInstallEntireApp(ActivityMain.staticAcitivity, params.fileName);
		} else {
			onInstallPatchApp(ActivityMain.staticAcitivity, params.fileName);
		}
	}

	// 安装整包
	private void onInstallEntireApp(Activity context, String strFileName) {
		onInstallApp(context, strFileName);
	}

	// 安装补丁
	private void onInstallPatchApp(Context context, String patchFileName) {
		UpApkURLUtil.setPackagename(context.getPackageName());
		int returnCode = UpApkURLUtil.patch(context, patchFileName);
		// Only return codes 1 and -1 lead to installing the apk at getNew_apk_path(); any other
		// code installs nothing.
		if (returnCode == 1 || returnCode == -1) {
			// 安装数据补丁
			onInstallApp(context, UpApkURLUtil.getNew_apk_path());
		}
	}

	// 安装应用
	private void onInstallApp(Context context, String strFileName) {
		File file = new File(strFileName);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri data = Uri.fromFile(file);
		// NEW_TASK lets startActivity run even when the context passed in is not an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		String type = "application/vnd.android.package-archive";
		// The package-archive MIME type on the file Uri is what makes ACTION_VIEW route to the
		// system installer.
		intent.setDataAndType(data, type);
		context.startActivity(intent);
	}

	@Override
	public void onLoadFailed(Context context, PrivanoDownloadFileParams params, int err) {
		CharSequence contentTitle = params.getTitleName();
		CharSequence contentText = params.getTitleName() + Util.getContextRes().getString(R.string.http_download_failed);

		builder = new Notification.Builder(this.context);// 对需要关联的Notification进行修改调整
		builder.setContentTitle(contentTitle);// 对需要关联的Notification进行修改调整
		builder.setContentText(contentText);
		builder.setSmallIcon(android.R.drawable.stat_sys_download);
		builder.setContentIntent(loadingIntent);
		notification = builder.getNotification(); // 对需要关联的Notification进行修改调整
		// AUTO_CANCEL is set on the new notification before it is posted, so tapping the failure
		// entry clears it.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		mNotificationManager.notify(params.notify_id, notification);

	}

	@Override
	public void onLoadCancel(Context context, PrivanoDownloadFileParams params) {
		CharSequence contentTitle = params.getTitleName();
		// The cancel text puts the string resource before the title, the reverse of the failure
		// text.
		CharSequence contentText = Util.getContextRes().getString(R.string.http_download_cancel) + params.getTitleName();

		builder = new Notification.Builder(this.context);// 对需要关联的Notification进行修改调整
		builder.setContentTitle(contentTitle);// 对需要关联的Notification进行修改调整
		builder.setContentText(contentText);
		builder.setSmallIcon(android.R.drawable.stat_sys_download);
		builder.setContentIntent(loadingIntent);
		notification = builder.getNotification(); // 对需要关联的Notification进行修改调整
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		mNotificationManager.notify(params.notify_id, notification);
	}

}

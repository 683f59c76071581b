/*
 * Runs in the background to keep FileDownloader downloads going and to pass on their progress. On
 * creation it registers itself as the download status listener, resumes all downloads, binds a
 * helper service to enter the foreground, and starts watching connectivity changes, which pause or
 * resume all downloads through wifiCallBack. Downloading and completed events are sent on twice:
 * as a system broadcast and as a DownLoadModel posted on RxBus. Other statuses are ignored.
 * onDestroy undoes the registrations and pauses every download.
 */
package com.cyrevel.ui.download;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.privano.BaseApplication;
import com.cyrevel.model.DownLoadModel;
import com.cyrevel.tool.RxBus;
import com.cyrevel.ui.sugarclassroom.ConnectionChangeReceiver;

import java.util.List;

import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.FileDownloader;
import org.wlf.filedownloader.listener.OnFileDownloadStatusListener;
import org.wlf.filedownloader.listener.OnRetryableFileDownloadStatusListener;

public class MyDownService extends Service implements OnRetryableFileDownloadStatusListener {
    /**
     * The process id serves as the foreground notification id for both this service and the
     * helper.
     */
    private final int PID = android.os.Process.myPid();
    private AssistServiceConnection mConnection;
    private ConnectionChangeReceiver myReceiver;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Exceptions from registering or resuming are swallowed so the rest of onCreate still
        // runs.
        try {
            FileDownloader.registerDownloadStatusListener(this);
            FileDownloader.continueAll(true);
        } catch (Exception e) {
        }

        // Goes foreground through the helper service once it is bound (AssistServiceConnection).
        mConnection = new AssistServiceConnection();
        // BIND_AUTO_CREATE starts the helper if needed; the foreground work happens only once
        // onServiceConnected fires.
        bindService(new Intent(this, AssistService.class), mConnection, Context.BIND_AUTO_CREATE);
        registerReceiver();
    }

    /**
     * Builds a notification with no icon or text, flagged as ongoing, not clearable and belonging
     * to a foreground service.
     */
    private Notification initNotify() {
        Notification notification = new Notification();
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notification.flags |= Notification.FLAG_NO_CLEAR;
        notification.flags |= Notification.FLAG_FOREGROUND_SERVICE;
        return notification;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, START_STICKY, startId);
    }

    private class AssistServiceConnection implements ServiceConnection {
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // Both services enter the foreground with the same id, then the helper leaves it and
            // removes its notification with stopForeground(true). Clearing mConnection after
            // unbinding keeps onDestroy from unbinding a second time.
            Service service = ((AssistService.LocalBinder) binder).getService();
            startForeground(PID, initNotify());
            service.startForeground(PID, initNotify());
            service.stopForeground(true);
            unbindService(mConnection);//解绑
            mConnection = null;
        }
    }

    /**
     * Sent through the application context with the action string and the file's status, name and
     * URL as extras.
     */
    private void mySendBroadcast(DownloadFileInfo downloadFileInfo) {
        Intent intent = new Intent();
        intent.setAction("com.cyrevel.ui.download");
        intent.putExtra("mStatus", downloadFileInfo.getStatus());
        intent.putExtra("mFileName", downloadFileInfo.getFileName()); // 文件名
        intent.putExtra("mUrl", downloadFileInfo.getUrl()); // Url
        BaseApplication.getInstance().sendBroadcast(intent);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // mConnection is still set only if the helper never connected.
        if (mConnection != null) {
            unbindService(mConnection);
            mConnection = null;
        }
        unregisterReceiver();
        // The listener is removed before pauseAll, so the pauses this causes are not delivered to
        // this service.
        FileDownloader.unregisterDownloadStatusListener(this);
        FileDownloader.pauseAll();
    }

    @Override
    public void onFileDownloadStatusRetrying(DownloadFileInfo downloadFileInfo, int retryTimes) {

    }

    @Override
    public void onFileDownloadStatusWaiting(DownloadFileInfo downloadFileInfo) {

    }

    @Override
    public void onFileDownloadStatusPreparing(DownloadFileInfo downloadFileInfo) {
    }

    @Override
    public void onFileDownloadStatusPrepared(DownloadFileInfo downloadFileInfo) {
    }

    @Override
    public void onFileDownloadStatusDownloading(DownloadFileInfo downloadFileInfo, float downloadSpeed, long remainingTime) {
        // Only this event carries speed and remaining time. MyDownLoadFrag's RxBus subscriber uses
        // the posted DownLoadModel to update its rows' progress.
        mySendBroadcast(downloadFileInfo);
        DownLoadModel model = new DownLoadModel();
        model.downloadFileInfo = downloadFileInfo;
        model.downloadSpeed = downloadSpeed;
        model.remainingTime = remainingTime;
        RxBus.getDefault().post(model);
    }

    @Override
    public void onFileDownloadStatusPaused(DownloadFileInfo downloadFileInfo) {

    }

    @Override
    public void onFileDownloadStatusCompleted(DownloadFileInfo downloadFileInfo) {
        mySendBroadcast(downloadFileInfo);
        // The completed model leaves downloadSpeed and remainingTime at their default values.
        DownLoadModel model = new DownLoadModel();
        model.downloadFileInfo = downloadFileInfo;

        RxBus.getDefault().post(model);
    }

    @Override
    public void onFileDownloadStatusFailed(String url, DownloadFileInfo downloadFileInfo, OnFileDownloadStatusListener.FileDownloadStatusFailReason failReason) {
    }

    //注册广播接收器监网络变化
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        myReceiver = new ConnectionChangeReceiver();
        // The receiver is given a wifiCallBack, whose noWifi pauses all downloads and whose isWifi
        // resumes them.
        myReceiver.setwifiCallBack(new wifiCallBack());
        registerReceiver(myReceiver, filter);
    }

    //解除网络变化广播接收器的注册
    private void unregisterReceiver() {
        // Called once, from onDestroy; unregistering a receiver that is not registered throws.
        MyDownService.this.unregisterReceiver(myReceiver);
    }


    /**
     * 判断应用进程是否在前台
     */
    public static boolean isAppInForeground(Context mContext) {
        // Reports whether the first running process named after the package has foreground
        // importance; returns false when no such process is listed.
        boolean isInForeground = false;
        ActivityManager am = (ActivityManager) mContext.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo processInfo : processInfos) {
            if (processInfo.processName.equals(mContext.getPackageName())) {
                isInForeground = processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                break;
            }
        }
        return isInForeground;
    }

    /**
     * An inner class, so each instance is tied to this service instance.
     */
    public class wifiCallBack {

        public void noWifi() {
            FileDownloader.pauseAll();
        }

        public void isWifi() {
            try {
                // Makes the same continueAll(true) call as onCreate; failures are only printed.
                FileDownloader.continueAll(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}

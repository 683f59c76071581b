/*
 * Sets up the application process: on start it registers for push messages, stores itself as a
 * static instance, starts the hot-patch manager for the current version name and initialises
 * logging. getAndFixFile asks the server for a patch, and when a download URL comes back,
 * downPatch saves the file into the app's files directory, adds it to the shared patchManager and
 * deletes the downloaded copy. patchManager is only created in onCreate, so patches can only be
 * added after that. The secondary-dex helpers share one SharedPreferences value: installFinish
 * stores the current classes2.dex digest, needWait compares against it, and waitForDexopt polls
 * needWait after opening LoadDexActivity. Custom push messages are tracked and then parsed on the
 * main thread.
 */
package com.cyrevel.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.euler.andfix.patch.PatchManager;
import com.privano.BaseApplication;
import com.privano.doctor.dao.AndFixNetAdapter;
import com.privano.doctor.dao.DaoCallBackListener;
import com.privano.frame.FragmentMrg;
import com.privano.http.KWDownLoadFileTask;
import com.privano.http.KWDownloadFileParams;
import com.cyrevel.R;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.log.PrivanoLog;
import com.cyrevel.model.AndFixModel;
import com.cyrevel.tool.Util;
import com.cyrevel.umeng.UmenPushUtil;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

import java.io.File;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import org.json.JSONObject;

public class DoctorApplication extends BaseApplication {

    /**
     * Static cache of the device id, filled lazily by getDeviceId_2 and refreshed whenever
     * setDeviceId is called.
     */
    private static String deviceId;
    private PatchManager patchManager;
    /**
     * Assigned in onCreate after initPush, so getInstance returns null until then, including
     * during push registration.
     */
    private static DoctorApplication mInstance;
    private String MIPUSH_APPID = "YOUR_MIPUSH_APPID";
    private String MIPUSH_APPKEY = "YOUR_MIPUSH_APPKEY";

    public static DoctorApplication getInstance() {
        return mInstance;
    }

    /**
     * The version name is passed to PatchManager.init before loadPatch, so patches are handled
     * under the current version string, and loadPatch then applies the patches already added.
     */
    private void initAndFix() {//初始化AndFix
        patchManager = new PatchManager(this);
        patchManager.init(Util.getAppVersionName(this, getPackageName()));
        Log.d("versionName", "initAndFix() returned: " + Util.getAppVersionName(this, getPackageName()));
        patchManager.loadPatch();
    }

    /**
     * 获得当前应用AndFIx文件
     */
    public void getAndFixFile() {
        AndFixNetAdapter adapter = new AndFixNetAdapter();
        // Status 100 with a non-null first result counts as success; the first result is then cast
        // to AndFixModel, and an empty downUrl means no patch is downloaded.
        adapter.startRequest(1000, new DaoCallBackListener() {
            @Override
            public void onCallBack(int what, int status, Object... obj) throws Exception {
                if (status == 100 && obj[0] != null) {
                    AndFixModel model = (AndFixModel) obj[0];
                    if (!TextUtils.isEmpty(model.downUrl)) {
                        downPatch(model.patchId, model.downUrl);//下载AndFix文件
                    }
                }
            }
        });
    }

    public void setDeviceId() {
        deviceId = PrivanoLog.getDeviceId();//获得设备ID
    }

    /**
     * Empty and null both count as unset, so an empty id from PrivanoLog is fetched again on the
     * next call.
     */
    public String getDeviceId_2() {
        if (TextUtils.isEmpty(deviceId)) {//将 设备ID设置到 全局变量
            setDeviceId();
        }
        return deviceId;
    }

    /**
     * 下载补丁文件
     *
     * @param fileName
     * @param fileUrl
     */
    private void downPatch(final String fileName, String fileUrl) {

        // getName keeps only the last path segment of the patch id, so an id of "a/b/p1" becomes
        // files/p1.apatch and the file stays directly inside the files directory.
        final String filePath = getApplicationContext().getFilesDir()
                .getAbsolutePath() + "/" + new File(fileName).getName() + ".apatch";
        KWDownloadFileParams kwDownloadFileParams = new KWDownloadFileParams(fileUrl, getString(R.string.app_name), filePath, this, 1001011);

        KWDownLoadFileTask kwDownLoadFileTask = new KWDownLoadFileTask(DoctorApplication.this, new KWDownLoadFileTask.KWDownLoadFileListener() {
            @Override
            public void onLoadProgress(Context context, KWDownloadFileParams kwDownloadFileParams, int progress, long allsize, int kbpersecond) {
            }

            @Override
            public void onLoadFinish(Context context, KWDownloadFileParams kwDownloadFileParams) {

                try {
                    // Failures are logged and not rethrown, so a bad patch does not crash the
                    // download callback.
                    patchManager.addPatch(filePath);
                } catch (Exception e) {
                    Log.e("andfix", "addPatch failed: " + filePath, e);
                }
                // The downloaded file is deleted whether addPatch succeeded or threw.
                File file = new File(filePath);
                if (file.exists()) {
                    file.delete();
                }
            }

            @Override
            public boolean onLoadFileExisting(Context context, KWDownloadFileParams kwDownloadFileParams) {
                return false;
            }

            @Override
            public void onLoadFailed(Context context, KWDownloadFileParams kwDownloadFileParams, int err) {
            }

            @Override
            public void onLoadCancel(Context context, KWDownloadFileParams kwDownloadFileParams) {
            }
        });
        kwDownLoadFileTask.execute(kwDownloadFileParams);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Push setup runs before mInstance is assigned and before initAndFix.
        initPush();

        mInstance = this;
        initAndFix();

        PrivanoLog.init(this);
        FragmentMrg.setFastDoubleDuration(500);

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    /**
     * True only when the current process name contains ":mini", as in a name ending in "pkg:mini";
     * a null name from getCurProcessName gives false.
     */
    public boolean quickStart() {
        if (getCurProcessName(this) != null && getCurProcessName(this).contains(":mini")) {
            Log.d("loadDex", ":mini start!");
            return true;
        }
        return false;
    }

    public static final String KEY_DEX2_SHA1 = "dex2-SHA1-Digest";

    /**
     * Returns false only when the digest is non-null and equals the saved one; a null digest (no
     * classes2.dex entry or a read error) makes it true every time, so waitForDexopt then runs
     * until its timeout.
     */
    private boolean needWait(Context context) {
        String flag = get2thDexSHA1(context);
        Log.d("loadDex", "dex2-sha1 " + flag);
        // The preferences file is named after the version name, so a new version starts with an
        // empty saved digest and needWait is true again until installFinish runs.
        SharedPreferences sp = context.getSharedPreferences(
                getPackageInfo(context).versionName, MODE_MULTI_PROCESS);
        String saveValue = sp.getString(KEY_DEX2_SHA1, "");
        return !(flag != null && flag.equals(saveValue));
    }

    /**
     * Get classes2.dex file signature SHA1
     *
     * @return dex digest
     */

    private String get2thDexSHA1(Context context) {
        // Reads the SHA1-Digest attribute recorded for classes2.dex in the APK manifest's
        // per-entry section; a missing entry or attribute ends in the catch block and the method
        // returns null.
        ApplicationInfo ai = context.getApplicationInfo();
        String source = ai.sourceDir;
        JarFile jar = null;
        try {
            jar = new JarFile(source);
            Manifest mf = jar.getManifest();

            Attributes a = mf.getEntries().get("classes2.dex");
            return a.getValue("SHA1-Digest");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (jar != null) {
                try {
                    jar.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Finds this pid among the running app processes and returns that entry's name; it returns
     * null when no entry matches or any exception occurs.
     */
    public static String getCurProcessName(Context context) {
        try {
            int pid = android.os.Process.myPid();
            ActivityManager activityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
                    .getRunningAppProcesses()) {
                if (appProcess.pid == pid) {
                    return appProcess.processName;
                }
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    public void waitForDexopt(Context base) {
        Intent intent = new Intent();
        intent.setClass(this, LoadDexActivity.class);
        // NEW_TASK lets the activity be started from a non-activity context such as the base
        // context passed in.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        base.startActivity(intent);//dex加载页面

        long startWait = System.currentTimeMillis();
        // Example: on API 12 or above the loop returns once 10,000 ms have passed, below API 12
        // after 20,000 ms, checking every 200 ms.
        long waitTime = 10 * 1000;//设置动画最多停留的时间
        if (Build.VERSION.SDK_INT < 12) {
            waitTime = waitTime * 2;
        }
        while (needWait(base)) {//是否加载过dex
            try {
                long nowWait = System.currentTimeMillis() - startWait;
                Log.d("loadDex", "wait ms :" + nowWait);
                if (nowWait >= waitTime) {
                    return;
                }
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void installFinish(Context context) {
        SharedPreferences sp = context.getSharedPreferences(
                getPackageInfo(context).versionName, MODE_MULTI_PROCESS);
        // commit writes synchronously, and MODE_MULTI_PROCESS is used so another process polling
        // needWait can see the stored digest.
        sp.edit().putString(KEY_DEX2_SHA1, get2thDexSHA1(context)).commit();
    }

    /**
     * On NameNotFoundException it returns an empty PackageInfo instead of null.
     */
    public static PackageInfo getPackageInfo(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("loadDex", e.getLocalizedMessage());
            return new PackageInfo();
        }
        return pi;
    }

    public void initPush() {//设置推送
        Log.d("umeng_test", "initPush() returned: " + "初始化");
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_APPKEY");
        PushAgent pushAgent = PushAgent.getInstance(this);
        pushAgent.register(new IUmengRegisterCallback() {

            @Override
            public void onSuccess(String deviceToken) {
                // On each successful registration the upload flag is reset to false.
                ConfigUserManager.setIsUploadDeviceToken(getApplicationContext(), false);
                Log.d("umeng_test", "initPush() returned: -" + deviceToken);
            }

            @Override
            public void onFailure(String s, String s1) {
            }
        });

        UmengMessageHandler messageHandler = new UmengMessageHandler() {

            @Override
            public void dealWithCustomMessage(final Context context, final UMessage msg) {
                // The message is handled on the main looper: the click is tracked first, then the
                // raw message is parsed as JSON and passed to UmenPushUtil; any error is logged
                // and the message is dropped.
                new Handler(getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // 对自定义消息的处理方式，点击或者忽略
                        try {
                            UTrack.getInstance(context).trackMsgClick(msg);
                            JSONObject parentJson = new JSONObject(msg.getRaw().toString());
                            UmenPushUtil.parseDealData(parentJson);
                        } catch (Exception e) {
                            com.privano.util.Log.e(e.getMessage());
                        }
                    }
                });
            }
        };
        pushAgent.setMessageHandler(messageHandler);
    }

}

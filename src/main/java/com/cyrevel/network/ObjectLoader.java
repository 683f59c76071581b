/*
 * Subclass of the shared object loader that adds the same parameters to every request: device,
 * version, session ids, push token, access token and channel. It reads the result code and
 * description from the response's res_msg object, and loadArray and loadObject unpack payloads
 * from its "body" node. Error handling acts only while the main activity is running. It routes
 * selected status codes to an RxBus post, toasts, a forced logout or an automatic re-login, and a
 * successful re-login pushes this loader back onto BackgroundTasks. The device id, version and
 * channel are computed once, when the class loads.
 */
package com.cyrevel.network;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.privano.BaseApplication;
import com.privano.ThreadHandler;
import com.privano.doctor.dao.BaseDaoAdapter;
import com.privano.doctor.dao.DaoCallBackListener;
import com.privano.doctor.dao.DaoFactory;
import com.privano.network.BackgroundTasks;
import com.privano.network.BaseObjectLoader;
import com.cyrevel.activity.ActivityMain;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigParams;
import com.cyrevel.config.ConfigPersonalManager;
import com.cyrevel.config.ConfigThreadId;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.log.PrivanoLog;
import com.cyrevel.tool.ChannelUtil;
import com.cyrevel.tool.RxBus;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.index.ForceLogOutUtil;
import com.loopj.android.http.RequestParams;
import com.umeng.message.PushAgent;

import java.io.Serializable;

import org.json.JSONObject;

public class ObjectLoader<T extends Serializable> extends BaseObjectLoader<T> {

    /*************************************************************************************************************
     * 成员变量定义
     *************************************************************************************************************/

    public static String INIT_LOGOUT_POP = "8801";       //初始化退出弹框

    private static boolean isStudioShow = false;

    // 应用级的上下文参数传递
    public static String deviceId;
    public static String reqNum;
    public static String valId;
    public static String version;
    public static String channel;

    static {
        // Runs once at class load, so DoctorApplication.getInstance() must already return the
        // application before any loader class is touched.
        Context context = DoctorApplication.getInstance();
        deviceId = PrivanoLog.getDeviceId();
        // Starts empty and is sent as the "valid" post value on every request.
        valId = "";
        version = Util.getAppVersionCode(context, context.getPackageName()) + "";
        // The channel comes from ChannelUtil when ConfigParams.isNeedChanel is set, otherwise from
        // a Util.getMetaData lookup of APP_CHANNEL with a null default.
        if (ConfigParams.isNeedChanel) {
            channel = ChannelUtil.getChannel(context);
        } else {
            channel = Util.getMetaData(context, "APP_CHANNEL", null);
        }
    }

    @Override
    protected void dealErrorMessage(final int status, final String info, String url, final Object obj, BaseObjectLoader<T>.CallBack mCallback) {
        // Nothing is shown or retried unless ActivityMain.IS_RUNNING is true; errors that arrive
        // while it is false are dropped without any feedback.
        if (ActivityMain.IS_RUNNING) {
            if (status == 8801) {
                // Status 8801, the same value as INIT_LOGOUT_POP, posts obj's string form on the
                // RxBus, so obj must be non-null for this status.
                RxBus.getDefault().post(obj.toString());

            } else if (status == 50007) {
                Toast.makeText(BaseApplication.getInstance(), "您设置的时间段有重叠，请重新设置", Toast.LENGTH_SHORT).show();
            } else if (status == 8000) {// 已有登录名则重新登录
                // Re-login is attempted only when a login name is stored; relogin itself keeps a
                // second attempt from starting while one is in flight.
                if (!TextUtils.isEmpty(ConfigUserManager.getLoginName(DoctorApplication.getInstance())))
                    relogin();
            } else if (status == 8888) {
                ForceLogOutUtil.showForceLogoutDiaglog(info);
            } else if (status == -1001) {
                // The toast shows only when the network check reports no connection and either
                // none has shown yet (timestamp 0) or at least 7 seconds have passed. Example:
                // last toast at 10,000 ms and a new error at 15,000 ms gives a 5,000 ms gap, which
                // is under 7,000, so it is skipped. At 17,000 ms it shows and the timestamp is
                // updated.
                if (!Util.isNetWorkStatus(BaseApplication.getInstance()) && (ConfigParams.toastShowTime_1001 == 0 || System.currentTimeMillis() - ConfigParams.toastShowTime_1001 >= 7 * 1000)) {
                    ConfigParams.toastShowTime_1001 = System.currentTimeMillis();
                    Toast.makeText(BaseApplication.getInstance(), info, Toast.LENGTH_SHORT).show();
                }

            } else if (status != 20017) {
                // onFail(status) is asked first, and if it returns false the toast shows without
                // calling the two-argument overload. Otherwise onFail(status, info) decides, so a
                // callback must return true from both to suppress the toast. A null callback shows
                // nothing, and status 20017 is ignored entirely.
                if ((mCallback != null && !mCallback.onFail(status)) || (mCallback != null && !mCallback.onFail(status, info))) {
                    showErrorToast(status, info);
                }
            }
        }
    }

    public void showErrorToast(final int status, String info) {
        // Codes 80116, 10001, 8000 and 20015 each keep their own timestamp in ConfigParams, and a
        // repeat of the same code within 5 seconds is dropped. Example: 10001 toasted at 1,000 ms,
        // again at 4,000 ms is skipped, at 6,000 ms it shows. All other codes toast every time.
        if (status == 80116) {
            if (ConfigParams.toastShowTime80116 != 0 && System.currentTimeMillis() - ConfigParams.toastShowTime80116 < 5000) {
                return;
            } else {
                ConfigParams.toastShowTime80116 = System.currentTimeMillis();
            }
        }
        if (status == 10001) {
            if (ConfigParams.toastShowTime10001 != 0 && System.currentTimeMillis() - ConfigParams.toastShowTime10001 < 5000) {
                return;
            } else {
                ConfigParams.toastShowTime10001 = System.currentTimeMillis();
            }
        }
        if (status == 8000) {
            if (ConfigParams.toastShowTime8000 != 0 && System.currentTimeMillis() - ConfigParams.toastShowTime8000 < 5000) {
                return;
            } else {
                ConfigParams.toastShowTime8000 = System.currentTimeMillis();
            }
        }
        if (status == 20015) {
            if (ConfigParams.toastShowTime20015 != 0 && System.currentTimeMillis() - ConfigParams.toastShowTime20015 < 5000) {
                return;
            } else {
                ConfigParams.toastShowTime20015 = System.currentTimeMillis();
            }
        }
        Toast.makeText(BaseApplication.getInstance(), info, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void initRequestEntity(RequestParams mParams) {

        Context context = DoctorApplication.getInstance();

        // 添加post参数 join_id 和 valid
        putPostValue("join_id", "123");
        putPostValue("valid", valId);

        putPostValue("dev", deviceId);// 设备id
        putPostValue("dev_type", "android");// 设备类型
        putPostValue("ver", version);// 版本号
        putPostValue("dev_type", "android");// 设备操作系统
        putPostValue("sessionDoctorID", ConfigUserManager.getSessionDoctorID(context));// 用户id
        putPostValue("sessionID", ConfigUserManager.getSessionId(context));
        //每次请求时，将推送token也捎带过去
        String deviceToken = PushAgent.getInstance(DoctorApplication.getInstance()).getRegistrationId();
        putPostValue("pushTokenKey", deviceToken);
        putPostValue("accessToken", ConfigPersonalManager.getAccessToken());
        // 渠道来源
        String loadFrom = "";
        // The channel is recomputed on every request with the same rule as the static block,
        // rather than read from the static channel field.
        if (ConfigParams.isNeedChanel) {
            loadFrom = ChannelUtil.getChannel(context);
        } else {
            loadFrom = Util.getMetaData(context, "APP_CHANNEL", null);
        }

        putPostValue("loadFrom", loadFrom);
    }

    @Override
    protected int getResultCode(JSONObject jo) {
        // Requires a res_msg object in the response, because a null from optJSONObject would make
        // the chained call throw. A missing res_code reads as 0 and, like an explicit 0, is
        // returned as 1.
        int resCode = jo.optJSONObject("res_msg").optInt("res_code");
        if (resCode == 0) {
            resCode = 1;
        }

        return resCode;
    }

    public void setCommon() {
        // Preset for plain requests: no caching, run on thread id 2.
        setNeedCache(false);
        setThreadId(2);
    }

    @Override
    protected String getResultDesc(JSONObject jo) {
        // Same res_msg requirement as getResultCode; a missing res_desc yields an empty string.
        return jo.optJSONObject("res_msg").optString("res_desc");
    }

    public void loadArray(Class cls, String url, BaseObjectLoader<T>.CallBack call) {
        // Both loaders fix the payload path to the "body" node of the response.
        loadArrayByPath(cls, url, call, "body");
    }

    public void loadObject(Class cls, String url, BaseObjectLoader<T>.CallBack call) {
        loadObjByPath(cls, url, call, "body");
    }

    private void relogin() {
        // The shared ConfigParams.isRelogin flag lets only one login request run at a time. It is
        // cleared when the login callback runs, whatever the status.
        if (ConfigParams.isRelogin == false) {
            // ActivityMain.staticAcitivity must be non-null here, since its progress dialog is
            // dismissed before the login starts.
            ActivityMain.staticAcitivity.cancelProgressDialog();
            ConfigParams.isRelogin = true;
            ThreadHandler.postUiThread(new Runnable() {
                @Override
                public void run() {
                    // The login is issued from the UI thread with the stored login name and
                    // password.
                    DaoFactory.createLoginRequest(ConfigThreadId.LOGIN, DoctorApplication.getInstance(), ConfigUrlManager.LOGIN, "", ConfigUserManager.getLoginName(DoctorApplication.getInstance()), ConfigUserManager.getLoginPwd(DoctorApplication.getInstance()), new DaoCallBackListener() {
                        @Override
                        public void onCallBack(int what, int status, Object... obj) throws Exception {
                            ConfigParams.isRelogin = false;// 请求登录返回后改变状态
                            // Only a successful login pushes this loader back onto
                            // BackgroundTasks; any other status leaves the failed request as it
                            // is.
                            if (status == BaseDaoAdapter.MSG_SUCCESS)
                                BackgroundTasks.getInstance().push(0, ObjectLoader.this);
                        }
                    });
                }
            });
        }
    }
}

/*
 * Shows a progress dialog that blocks the UI while index data, patient data and the current
 * studio's doctor list load, keeping all of its state in static fields. loadBaseData decides
 * whether loading is needed and waits for the splash screen or a pending logout choice to finish.
 * showDialog then starts the presenters and listens for RxBus "baseDataLoadPercent" events. Each
 * event records progress, retries a failed load, or finishes by tearing down and checking the IM
 * login. A watchdog thread and a connectivity receiver run alongside. Failures beyond the retry
 * limit, or 15 seconds without any event, lead to a dialog that sends the user to login.
 */
package com.cyrevel.ui.index;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.privano.ThreadHandler;
import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.activity.ActivityMain;
import com.cyrevel.config.ConfigParams;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.dialog.CommonCenterDialog;
import com.cyrevel.model.RxBusCrossModel;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.tool.RxBus;
import com.cyrevel.tool.ToastUtil;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.doctorStudio.DoctorStudioModel;
import com.cyrevel.ui.index.presenter.IndexMainPresenter;
import com.cyrevel.ui.index.presenter.IndexPatientPresenter;
import com.cyrevel.ui.tim.TIMPresenter;
import com.cyrevel.ui.user.UserLoginFragment;
import com.tencent.imsdk.TIMManager;

import rx.Subscription;
import rx.functions.Action1;

public class BaseDataLoadUtil {

    /**
     * requestTimes starts at 1 and is shared by the index and patient retries and by every
     * doctor-list attempt. Once it passes 4, the next failure ends in toLogin.
     */
    private static final int TOTAL_ERROR_REQUEST_TIME = 4;//总数据加载错误请求次数，默认不能超过4次

    /**
     * indexPercent plus patientPercent is treated as the total progress; exactly 100 means both
     * loads are done.
     */
    private static int indexPercent = 0;//首页数据加载进度变量
    private static int patientPercent = 0;//病人数据加载进度变量

    /**
     * The three stop flags are set when a load fails while offline. NetworkReceiver restarts each
     * flagged load, and a later success event clears the flag.
     */
    private static boolean indexLoadStop = false;//首页数据加载是否停止
    private static boolean patientLoadStop = false;//是否加载病人界面数据
    private static boolean doctorListLoadStop = false;//是否加载医生列表数据

    private static boolean isLogout = false;

    /**
     * True while the logout choice dialog is pending; the "waitChoice" event clears it.
     */
    public static boolean waitChoice = false;//切换账号时选择框是否显示

    /**
     * Refreshed by every load event. The watchdog measures silence against this value, not total
     * loading time.
     */
    private static long markTime = 0;//最后加载数据接收到数据的时间点

    /**
     * Set when the user taps the login button. It stops the watchdog from showing the failure
     * toast and stops toLogin from building a second dialog.
     */
    private static boolean isToLogin = false;

    private static ImageView iv_loading;

    private static TextView tv_loading_progress;

    private static IndexMainPresenter presenter;

    private static IndexPatientPresenter patientPresenter;

    /**
     * Lets NetworkReceiver switch back to the loading gif only once per reconnect.
     */
    private static boolean netWorkDisconnect = false;//网络是否断开默认不断开

    private static Subscription subscribe;

    private static Subscription splashSubscribe;

    //网络状态的监听
    private static NetworkReceiver mReceiver;

    private static Subscription waitSubscribe;

    /**
     * Non-null while a loading dialog exists; it gates showLoadingDialog, showDialog and the
     * watchdog, and disAttach clears it.
     */
    private static CommonCenterDialog.Builder builder;

    /**
     * Prevents overlapping doctor-list requests; both callbacks reset it.
     */
    private static boolean isLoading = false;
    private static int requestTimes = 1;

    /**
     * Loading is needed when either saved page number is not -1 or the doctor list is empty; the
     * later completion check treats -1 on both page numbers as finished.
     */
    public static void loadBaseData() {
        if (ConfigUserManager.getIndexLoadPageNum(ActivityMain.staticAcitivity, ConfigParams.CURRENT_STUDIO_ID) != -1
                || ConfigUserManager.getPatientsLoadPageNum(ActivityMain.staticAcitivity) != -1
                || ConfigParams.CURRENT_DOCTOR_LIST.size() == 0) {
            // While the splash screen is showing, the dialog waits for the "splashScreenCancel"
            // event. Any earlier subscription is dropped first, so only one waiter exists.
            if (ConfigParams.IS_SPLASH_SHOWING) {
                if (splashSubscribe != null) {
                    splashSubscribe.unsubscribe();
                }
                splashSubscribe = RxBus.getDefault().toObserverable(RxBusCrossModel.class).subscribe(new Action1<RxBusCrossModel>() {
                    @Override
                    public void call(RxBusCrossModel model) {
                        if ("splashScreenCancel".equals(model.name)) {
                            if (splashSubscribe != null) {
                                splashSubscribe.unsubscribe();
                            }
                            // No dialog is shown if the login fragment is already on screen.
                            if (FragmentMrg.getCurrentFragment() == null || !UserLoginFragment.class.getName().equals(FragmentMrg.getCurrentFragment().getClass().getName()))
                                showLoadingDialog();
                        }
                    }
                });
            } else {
                showLoadingDialog();
            }
        }
    }

    /**
     * The builder is checked before the 300 ms delayed post, and showDialog checks it again,
     * because two posts can both pass this first check.
     */
    private static void showLoadingDialog() {
        if (builder == null) {
            ThreadHandler.postUiThread(new Runnable() {
                @Override
                public void run() {
                    // If a logout dialog is pending, the method waits for a "waitChoice" event:
                    // "getData" opens the loading dialog and any other value tears everything
                    // down.
                    if (ConfigParams.logoutDialog != null) {
                        waitChoice = true;
                        if (waitSubscribe != null) {
                            waitSubscribe.unsubscribe();
                        }
                        waitSubscribe = RxBus.getDefault().toObserverable(RxBusCrossModel.class).subscribe(new Action1<RxBusCrossModel>() {
                            @Override
                            public void call(RxBusCrossModel model) {
                                if ("waitChoice".equals(model.name)) {
                                    waitChoice = false;
                                    if ("getData".equals(model.data)) {
                                        showDialog();
                                    } else {
                                        disAttach();
                                    }
                                }
                            }
                        });

                    } else {
                        showDialog();
                    }
                }
            }, 300);
        }
    }

    private static void showDialog() {
        if (builder != null) {
            return;
        }
        isToLogin = false;
        isLogout = false;
        indexPercent = 0;//首页数据加载进度变量
        patientPercent = 0;//病人数据加载进度变量

        // Resetting requestTimes gives each new dialog a fresh retry budget.
        requestTimes = 1;

        builder = new CommonCenterDialog.Builder(ActivityMain.staticAcitivity, false);
        builder.create(new CommonCenterDialog.Builder.CommonCenterDialogListener() {
            @Override
            public int getShowLayout() {
                return R.layout.load_base_data_layout;
            }

            @Override
            public void setLayout(View view, final Dialog dialog) {

                iv_loading = (ImageView) view.findViewById(R.id.iv_loading);
                tv_loading_progress = (TextView) view.findViewById(R.id.tv_loading_progress);

                // The gif is loaded only when online; when offline, the warning image is set
                // further down instead.
                if (Util.isNetWorkAvalible(ActivityMain.staticAcitivity)) {
                    Glide.with(ActivityMain.staticAcitivity).load(R.drawable.loadinggif).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv_loading);
                }

                subscribe = RxBus.getDefault().toObserverable(RxBusCrossModel.class).subscribe(new Action1<RxBusCrossModel>() {
                    @Override
                    public void call(RxBusCrossModel model) {
                        if ("baseDataLoadPercent".equals(model.name)) {
                            // Every percent event, success or failure, refreshes markTime, so the
                            // watchdog only fires after 15 seconds with no events at all.
                            markTime = System.currentTimeMillis();
                            if (!isLogout) {
                                if ("index".equals(model.data)) {
                                    // A persent of -1 signals failure. When online, the load
                                    // retries page 1 until the shared limit is passed; when
                                    // offline, it is only flagged for NetworkReceiver.
                                    if (model.persent == -1) {
                                        if (Util.isNetWorkAvalible(ActivityMain.staticAcitivity)) {
                                            requestTimes += 1;
                                            if (requestTimes > TOTAL_ERROR_REQUEST_TIME) {
                                                dialog.dismiss();
                                                toLogin();
                                            } else {
                                                presenter.loadData(1);
                                            }
                                        } else {
                                            indexLoadStop = true;
                                        }
                                    } else {
                                        indexLoadStop = false;
                                        indexPercent = model.persent;
                                    }
                                } else if ("patient".equals(model.data)) {
                                    if (model.persent == -1) {
                                        if (Util.isNetWorkAvalible(ActivityMain.staticAcitivity)) {
                                            requestTimes += 1;
                                            if (requestTimes > TOTAL_ERROR_REQUEST_TIME) {
                                                dialog.dismiss();
                                                toLogin();
                                            } else {
                                                patientPresenter.requestPatients(1);

                                            }
                                        } else {
                                            patientLoadStop = true;
                                        }
                                    } else {
                                        patientLoadStop = false;
                                        patientPercent = model.persent;
                                    }
                                } else {
                                    // Any other data value lands here, such as the "doctorList"
                                    // events posted by loadCurrentStudioData. isLoading is cleared
                                    // so the retry is not blocked, and loadCurrentStudioData
                                    // counts its own attempt.
                                    if (model.persent == -1) {
                                        if (Util.isNetWorkAvalible(ActivityMain.staticAcitivity)) {
                                            isLoading = false;
                                            loadCurrentStudioData();
                                        } else {
                                            doctorListLoadStop = true;
                                        }
                                    } else {
                                        doctorListLoadStop = false;
                                    }
                                }

                                int totalPercent = indexPercent + patientPercent;

                                // && binds tighter than ||, so this reads (total != 100 && (index
                                // page != -1 || patient page != -1)) || doctor list not empty.
                                // Example: a total of 60 with index page 2 takes this branch,
                                // while a total of 100 with an empty doctor list takes the else
                                // branch.
                                if (totalPercent != 100
                                        && (ConfigUserManager.getIndexLoadPageNum(ActivityMain.staticAcitivity, ConfigParams.CURRENT_STUDIO_ID) != -1
                                        || ConfigUserManager.getPatientsLoadPageNum(ActivityMain.staticAcitivity) != -1)
                                        || ConfigParams.CURRENT_DOCTOR_LIST.size() != 0) {
                                    // Completion needs a total of 100 or both page numbers at -1.
                                    // Teardown, the IM check and dismissal then run 1 s later on
                                    // the UI thread.
                                    if (totalPercent == 100
                                            || (ConfigUserManager.getIndexLoadPageNum(ActivityMain.staticAcitivity, ConfigParams.CURRENT_STUDIO_ID) == -1
                                            && ConfigUserManager.getPatientsLoadPageNum(ActivityMain.staticAcitivity) == -1)) {
                                        ThreadHandler.postUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                disAttach();
                                                checkIm();
                                                dialog.dismiss();
                                            }
                                        }, 1000);

                                    }
                                } else {
                                    // Reached when both page loads are done (or the total is 100)
                                    // but the doctor list is still empty. Only the label is
                                    // affected by setting 90; the group list and doctor list are
                                    // requested, and the resulting "doctorList" event re-runs this
                                    // check with the new list size.
                                    totalPercent = 90;
                                    patientPresenter.requestGroupList();

                                    loadCurrentStudioData();
                                }

                                // "加载完成" appears only when the total is exactly 100 after the
                                // branch above.
                                if (totalPercent == 100) {
                                    tv_loading_progress.setText("加载完成");
                                } else {
                                    tv_loading_progress.setText("正在载入数据");
                                }

                            }
                        } else if ("logout".equals(model.name)) {
                            // A logout ends loading without the failure dialog, and isLogout makes
                            // any late percent events be ignored.
                            markTime = System.currentTimeMillis();
                            isLogout = true;
                            disAttach();
                            dialog.dismiss();
                        }
                    }
                });
            }
        }).show();

        // markTime is reset before the watchdog starts, so its first 15 s window begins here.
        markTime = System.currentTimeMillis();
        recordTime();
        // Fresh presenters are created for each dialog. When offline, both loads are flagged as
        // stopped and the warning is shown instead.
        if (Util.isNetWorkAvalible(ActivityMain.staticAcitivity)) {
            presenter = new IndexMainPresenter(null, ActivityMain.staticAcitivity);
            patientPresenter = new IndexPatientPresenter(null, ActivityMain.staticAcitivity);
            presenter.loadData(1);
            patientPresenter.requestPatients(1);
        } else {
            indexLoadStop = true;
            patientLoadStop = true;
            netWorkDisconnect = true;
            iv_loading.setImageResource(R.drawable.no_network_warning);
            tv_loading_progress.setText("网络连接断开,请检查网络！！");
        }

        setNetWorkListener();
    }

    /**
     * Watchdog loop: every 3 s it exits if the dialog is gone. If more than 15 s have passed since
     * the last event, it dismisses the dialog on the UI thread and, unless the user already chose
     * login, shows a toast and calls toLogin. Example: last event at t=0 s; the check at 15 s sees
     * exactly 15000 (not greater), so it fires at 18 s.
     */
    private static void recordTime() {
        ThreadHandler.postWorkThread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        Thread.sleep(3 * 1000);
                        // Copied to a local because disAttach may null the field on the UI thread
                        // between the check and the use.
                        CommonCenterDialog.Builder current = builder;
                        if (current != null && current.dialog.isShowing()) {
                            if (System.currentTimeMillis() - markTime > 15 * 1000) {
                                ThreadHandler.postUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Checked again on the UI thread because disAttach may
                                        // have run after the post was made.
                                        if (builder == null) {
                                            return;
                                        }
                                        builder.dialog.dismiss();
                                        if (!isToLogin) {
                                            ToastUtil.show("数据加载失败");
                                            toLogin();
                                        }
                                    }
                                });
                                break;
                            }
                        } else {
                            break;
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }
                }
            }
        });
    }

    /**
     * Nulling builder first lets a later loadBaseData show a new dialog. It then unsubscribes all
     * three listeners, stops both presenters and unregisters the receiver; any exception, such as
     * unregistering a receiver that is not registered, is swallowed.
     */
    private static void disAttach() {
        try {
            builder = null;
            if (subscribe != null) {
                subscribe.unsubscribe();
            }

            if (splashSubscribe != null) {
                splashSubscribe.unsubscribe();
            }

            if (waitSubscribe != null) {
                waitSubscribe.unsubscribe();
            }


            if (presenter != null) {
                presenter.onStop();
            }

            if (patientPresenter != null) {
                patientPresenter.stop();
            }

            if (mReceiver != null) {
                ActivityMain.staticAcitivity.unregisterReceiver(mReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After teardown, the failure dialog is shown only if the login fragment is not current, no
     * logout dialog is pending and the user has not already chosen login.
     */
    private static void toLogin() {

        disAttach();

        if (FragmentMrg.getCurrentFragment()==null||!UserLoginFragment.class.getName().equals(FragmentMrg.getCurrentFragment().getClass().getName())) {
            if (ConfigParams.logoutDialog == null) {
                if (!isToLogin) {
                    // This local builder shadows the field, so the failure dialog does not gate
                    // showDialog.
                    CommonCenterDialog.Builder builder = new CommonCenterDialog.Builder(ActivityMain.staticAcitivity, true);
                    builder.create(new CommonCenterDialog.Builder.CommonCenterDialogListener() {
                        @Override
                        public int getShowLayout() {
                            return R.layout.date_load_failed_dialog;
                        }

                        @Override
                        public void setLayout(View view, final Dialog dialog) {
                            view.findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    isToLogin = true;
                                    UserLoginFragment frag = UserLoginFragment.newInstance();
                                    FragmentMrg.toFragment(ActivityMain.staticAcitivity, frag, false, true);
                                }
                            });
                        }
                    }).show();
                }
            }
        }
    }

    /**
     * If the TIM SDK reports no logged-in user (null or empty), TIMPresenter performs the IM
     * login.
     */
    private static void checkIm() {
        String loginUser = TIMManager.getInstance().getLoginUser();
        if (TextUtils.isEmpty(loginUser)) {
            TIMPresenter.applyUserInfoAndLogin();
        }
    }

    //设置网络监听
    private static void setNetWorkListener() {

        //注册广播
        mReceiver = new NetworkReceiver();
        IntentFilter filter = new IntentFilter();
        // The string is the value of ConnectivityManager.CONNECTIVITY_ACTION.
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        ActivityMain.staticAcitivity.registerReceiver(mReceiver, filter);
    }

    /**
     * A null active network switches the dialog to the offline warning. Otherwise it restores the
     * gif once after a disconnect and restarts each load whose stop flag is set.
     */
    public static class NetworkReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mNetwork = cm.getActiveNetworkInfo();
                if (mNetwork == null) {
                    netWorkDisconnect = true;
                    iv_loading.setImageResource(R.drawable.no_network_warning);
                    tv_loading_progress.setText("  网络连接断开,请检查网络！！");

                } else {
                    if (netWorkDisconnect) {
                        netWorkDisconnect = false;
                        Glide.with(ActivityMain.staticAcitivity).load(R.drawable.loadinggif).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv_loading);

                        tv_loading_progress.setText("恢复加载中...");
                        //重启加载
                    }

                    // The stop flags stay set until a success event clears them, so every
                    // connectivity broadcast in between requests page 1 again.
                    if (indexLoadStop) {
                        if (presenter == null) {
                            presenter = new IndexMainPresenter(null, ActivityMain.staticAcitivity);
                        }
                        presenter.loadData(1);
                    }

                    if (patientLoadStop) {
                        if (patientPresenter == null) {
                            patientPresenter = new IndexPatientPresenter(null, ActivityMain.staticAcitivity);
                        }
                        patientPresenter.requestPatients(1);
                    }

                    if (doctorListLoadStop) {
                        loadCurrentStudioData();
                    }
                }
            }
        }
    }

    /**
     * Only one request runs at a time. Each attempt increments the shared requestTimes, and once
     * it exceeds 4 the dialog, if any, is dismissed for toLogin. The result comes back as a
     * "baseDataLoadPercent"/"doctorList" event, with persent -1 on a null body or a failure.
     */
    public static void loadCurrentStudioData() {
        if (!isLoading) {
            if (requestTimes > 4) {
                if (builder != null) {
                    builder.dialog.dismiss();
                    toLogin();
                }
            } else {
                isLoading = true;
                requestTimes++;
                ObjectLoader<DoctorStudioModel> loader = new ObjectLoader<>();
                loader.setNeedCache(false);
                loader.putPostValue("studioId", ConfigParams.CURRENT_STUDIO_ID);
                loader.setThreadId(2);
                loader.loadObject(DoctorStudioModel.class, ConfigUrlManager.GET_DOCTOR_STUDIO_BY_ID, loader.new CallBack() {
                    @Override
                    public void onBodyObjectSuccess(boolean isFromCache, DoctorStudioModel obj) {
                        isLoading = false;
                        RxBusCrossModel crossModel = new RxBusCrossModel("baseDataLoadPercent", "doctorList");
                        if (obj != null) {
                            // The list is replaced before the event is posted, so the dialog's
                            // size check already sees it.
                            ConfigParams.CURRENT_DOCTOR_LIST = obj.getDoctorList();
                        } else {
                            crossModel.persent = -1;
                        }
                        RxBus.getDefault().post(crossModel);

                    }

                    @Override
                    public boolean onFail(int code) {
                        isLoading = false;
                        RxBusCrossModel crossModel = new RxBusCrossModel("baseDataLoadPercent", "doctorList");
                        crossModel.persent = -1;
                        RxBus.getDefault().post(crossModel);
                        return super.onFail(code);
                    }
                });
            }
        }


    }
}

/*
 * A settings menu that sends each row to another screen, a web page, the app store, a version
 * check or one of two exit paths. The version check shows a progress dialog and requests the
 * client version. onCallBack then shows either an update dialog that downloads the package to
 * external storage or an up-to-date notice. Signing out clears the session locally at once and
 * also logs out on the server when a network is available, while account removal clears it only
 * after the server reports status 100. Both exit paths open the login screen through a delayed
 * post to the UI thread.
 */
package com.cyrevel.ui.more;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.privano.ThreadHandler;
import com.privano.doctor.dao.DaoCallBackListener;
import com.privano.doctor.dao.DaoFactory;
import com.privano.doctor.dao.LogoutNetRequestAdapter;
import com.privano.frame.FragmentMrg;
import com.comveealert.PrivanoAlertDialog;
import com.cyrevel.R;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigOnLineManager;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.config.ConfigThreadId;
import com.cyrevel.http.PrivanoAppDownloadListener;
import com.cyrevel.http.PrivanoDownLoadFileTask;
import com.cyrevel.http.PrivanoDownloadFileParams;
import com.cyrevel.model.Version;
import com.cyrevel.tool.LogoutUtil;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.user.UserChangePwdFragment;
import com.cyrevel.ui.user.UserLoginFragment;

import java.io.File;

public class PersonalSetFragment extends BaseFragment implements android.view.View.OnClickListener, DaoCallBackListener {

    @Override
    public int getViewLayoutId() {
        return R.layout.personal_set_fragment;
    }

    public static PersonalSetFragment newInstance() {
        return new PersonalSetFragment();
    }

    @Override
    public void onStart() {
        super.onStart();
        init();
    }

    private void init() {
        // Shows the red marker only when the stored count is above zero, so zero or a negative
        // value hides it; the check repeats on every onStart.
        if (ConfigUserManager.getHasUpdateRedIcon(getApplicationContext()) > 0) {
            findViewById(R.id.person_set_red_noti).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.person_set_red_noti).setVisibility(View.GONE);
        }
        findViewById(R.id.update_layout).setOnClickListener(this);
        findViewById(R.id.btn_unlogin).setOnClickListener(this);
        findViewById(R.id.title_btn_left).setOnClickListener(this);
        findViewById(R.id.btn_use_help).setOnClickListener(this);
        findViewById(R.id.btn_remind).setOnClickListener(this);
        findViewById(R.id.btn_change_pwd).setOnClickListener(this);
        findViewById(R.id.btn_suggest).setOnClickListener(this);
        findViewById(R.id.btn_evaluation).setOnClickListener(this);
        findViewById(R.id.btn_aboutUs).setOnClickListener(this);
        findViewById(R.id.btn_statement).setOnClickListener(this);
        findViewById(R.id.btn_log_off).setOnClickListener(this);
        findViewById(R.id.btn_agreement).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_btn_left:
                FragmentMrg.toBack(this);
                break;
            case R.id.btn_use_help:
                // The help page address comes from online configuration under the given key, not
                // from a fixed constant.
                toFragment(WebFragment.newInstance(getString(R.string.title_use_help),
                        ConfigOnLineManager.getConfig(getApplicationContext(), "doctor_operating_guide")), true, true);
                break;
            case R.id.btn_remind:
                toFragment(PersonalRemindSetFragment.newInstance(), true, true);
                break;
            case R.id.btn_evaluation:
                toAsses();
                break;
            case R.id.update_layout:
                requestVersion();
                break;
            case R.id.btn_aboutUs:
                toFragment(AboutUsFragment.newInstance(), true, true);
                break;
            case R.id.btn_statement:
                toFragment(WebFragment.newInstance("隐私政策", ConfigUrlManager.AGREEMENT), true, true);
                break;
            case R.id.btn_agreement:
                toFragment(WebFragment.newInstance(getString(R.string.title_statement), ConfigUrlManager.USER_AGREEMENT), true, true);
                break;
            case R.id.btn_change_pwd:
                toFragment(UserChangePwdFragment.newInstance(), true, true);
                break;
            case R.id.btn_log_off:
                logoff();
                break;
            case R.id.btn_unlogin:
                showUnLoginWarn();
                break;
        }
    }

    /**
     * Account-removal confirmation: the dialog cannot be dismissed by back or an outside touch,
     * and the cancel-labelled positive button does nothing beyond closing it.
     */
    private void logoff() {
        PrivanoAlertDialog.Builder builder = new PrivanoAlertDialog.Builder(getActivity());
        builder.setMessage("注销后，用户无法在登录系统");
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // Only the negative button starts the request, and the callback returns early for
                // any status other than 100, which leaves the user signed in.
                DaoFactory.logoff(0, getActivity(), new DaoCallBackListener(){

                    @Override
                    public void onCallBack(int what, int status, Object... obj) throws Exception {
                        if (100 != status) {
                            return;
                        }
                        // Session data is cleared before the move to the login screen, which is
                        // posted to the UI thread with a delay argument of 3000.
                        LogoutUtil.logout();
                        ThreadHandler.postUiThread(new Runnable() {
                            @Override
                            public void run() {
                                toFragment(UserLoginFragment.class, null, false);
                            }
                        }, 3000);
                    }
                });
            }
        });
        Dialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }


    private void requestVersion() {   //检查版本
        showProgressDialog(getResources().getString(R.string.version_check));
        // The VERSION_UPDATE tag lets onCallBack send this result to toUpdate.
        DaoFactory.clientVersion(ConfigThreadId.VERSION_UPDATE, getApplicationContext(), "2020-11-30 00:00:00", this);
    }

    private void toAsses() {
        try {
            // Opens this app's store page through a market URI; when no installed app handles it,
            // startActivity throws and the catch shows a toast instead.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + DoctorApplication.getInstance().getPackageName()));
            startActivity(intent);
        } catch (Exception e) {
            showToast(Util.getContextRes().getString(R.string.setting_cannot_find_market));
            e.printStackTrace();
        }
    }

    @Override
    public void onCallBack(int what, int status, Object... obj) throws Exception {
        // Any status other than 100 only dismisses the progress dialog; with 100 only the version
        // result is handled, and other tags, such as the logout request's, do nothing.
        if (100 == status) {
            switch (what) {
                case ConfigThreadId.VERSION_UPDATE:
                    cancelProgressDialog();
                    try {
                        // A failed cast of obj[0] or an error while building the dialog is caught
                        // and printed, after the progress dialog is already dismissed.
                        Version version = (Version) obj[0];
                        toUpdate(version);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        } else {
            cancelProgressDialog();
        }
    }

    private void toUpdate(final Version version) {
        // Only getIsChange() equal to 1 offers an update, and any other value shows the up-to-date
        // notice.
        if (version.getIsChange() == 1) {
            boolean isForce = version.getIsForce() == 1 ? true : false;
            // For a forced update both buttons start the download, and the dialog cannot be
            // cancelled, so there is no way to skip it; otherwise the positive button is a cancel
            // with no listener.
            String positiveText = isForce ? Util.getContextRes().getString(R.string.txt_unlogin) : Util.getContextRes().getString(R.string.dialog_btn_cancel);
            PrivanoAlertDialog.Builder builder = new PrivanoAlertDialog.Builder(getActivity());
            builder.setMessage(version.getInfo());
            builder.setPositiveButton(
                    positiveText,
                    isForce ? new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            showDowloadDialog(version.getDownUrl());
                        }
                    } : null);

            builder.setNegativeButton(Util.getContextRes().getString(R.string.txt_update_version), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    showDowloadDialog(version.getDownUrl());
                }
            });

            Dialog dialog = builder.create();
            dialog.setCancelable(false);
            dialog.show();
        } else {
            PrivanoAlertDialog.Builder builder = new PrivanoAlertDialog.Builder(getActivity());
            builder.setMessage(Util.getContextRes().getString(R.string.setting_version_is_new));
            builder.setPositiveButton(Util.getContextRes().getString(R.string.msg_ok), null);
            Dialog dialog = builder.create();
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    private void showDowloadDialog(String downUrl) {//下载
        // The download needs external storage; without it a toast is shown and nothing starts.
        if (!org.chenai.util.Util.SDCardExists()) {
            showToast(R.string.version_nosdcard);
            return;
        }
        // The file name is everything after the last slash, so a/b/app.apk gives app.apk; a URL
        // with no slash gives lastIndexOf -1, and the whole string is used.
        String strPkgName = downUrl.substring(downUrl.lastIndexOf("/") + 1);
        String filePath = Environment.getExternalStorageDirectory() + "/" + ".cyrevel/app/" + strPkgName;

        File file = new File(filePath);
        // Removes any earlier file at the target path before the download task is created.
        if (file.exists() && file.isFile()) file.delete();

        // The parameters carry the URL, a title made of the app name plus the update-package text,
        // the target path, the application context and the code 10010.
        PrivanoDownloadFileParams kwDownloadFileParams =
                new PrivanoDownloadFileParams(downUrl, getString(R.string.app_name) + Util.getContextRes().getString(R.string.setting_update_package), filePath,
                        getApplicationContext(), 10010);
        PrivanoAppDownloadListener kwAppDownloadListener = new PrivanoAppDownloadListener(getApplicationContext());
        PrivanoDownLoadFileTask task = new PrivanoDownLoadFileTask(getApplicationContext(), kwAppDownloadListener);
        task.execute(kwDownloadFileParams);

        // This toast appears as soon as the task is started, not when the download finishes.
        Toast.makeText(getApplicationContext(),
                Util.getContextRes().getString(R.string.update_ready_download_wait),
                Toast.LENGTH_SHORT).show();
    }


    /**
     * Sign-out confirmation: the cancel-labelled positive button only dismisses, and the negative
     * button performs the sign-out.
     */
    private void showUnLoginWarn() {
        PrivanoAlertDialog.Builder warnDialog = new PrivanoAlertDialog.Builder(getActivity());
        warnDialog.setMessage(Util.getContextRes().getString(R.string.setting_sure_unlogin))
                .setPositiveButton(Util.getContextRes().getString(R.string.dialog_btn_cancel),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                .setNegativeButton(Util.getContextRes().getString(R.string.msg_ok),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The server logout is sent only when there is a network
                                // connection, and its result goes to onCallBack under USER_LOGOUT;
                                // the local exit below runs in either case.
                                if (Util.isNetWorkStatus(DoctorApplication.getInstance())) {
                                    LogoutNetRequestAdapter adapter = new LogoutNetRequestAdapter();
                                    adapter.startNetRequest(ConfigThreadId.USER_LOGOUT, PersonalSetFragment.this);
                                }
                                userExit();
                                dialog.dismiss();
                            }
                        })
                .create().show();

    }

    private void userExit() {
        // Clears the session first, then shows a progress dialog that stays up until the delayed
        // task, posted with a delay argument of 3000, opens the login screen and closes the
        // dialog.
        LogoutUtil.logout();
        showProgressDialog("退出中...");
        ThreadHandler.postUiThread(new Runnable() {
            @Override
            public void run() {
                toFragment(UserLoginFragment.class, null, false);
                cancelProgressDialog();
            }
        }, 3000);
    }
}

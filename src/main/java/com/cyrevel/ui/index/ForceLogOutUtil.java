/*
 * Shows one non-cancelable dialog when the session is forced off, letting the user either go to
 * the login screen or log in again with the stored credentials. The static
 * ConfigParams.logoutDialog field acts as a guard so a second dialog is not stacked; each button
 * clears it after dismissing. While BaseDataLoadUtil.waitChoice is set, outcomes are posted over
 * RxBus as "waitChoice" events instead of reloading base data here.
 */
package com.cyrevel.ui.index;

import android.content.DialogInterface;
import android.content.Intent;

import com.privano.doctor.dao.DaoCallBackListener;
import com.privano.doctor.dao.DaoFactory;
import com.privano.frame.FragmentMrg;
import com.comveealert.PrivanoAlertDialog;
import com.cyrevel.R;
import com.cyrevel.activity.ActivityMain;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigParams;
import com.cyrevel.config.ConfigThreadId;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.model.RxBusCrossModel;
import com.cyrevel.tool.LogoutUtil;
import com.cyrevel.tool.RxBus;
import com.cyrevel.tool.ToastUtil;
import com.cyrevel.ui.tim.TIMPresenter;
import com.cyrevel.ui.user.UserLoginFragment;

public class ForceLogOutUtil {

    public static void showForceLogoutDiaglog(String desc) {
        // Returns early with no main activity, because the dialog, the progress spinner and the
        // fragment switch all need it.
        if(ActivityMain.staticAcitivity == null){
            return;
        }
        // Shows nothing while a dialog is already up or the login fragment is already current; a
        // null current fragment still lets the dialog through.
        if(ConfigParams.logoutDialog == null && (FragmentMrg.getCurrentFragment() == null || !FragmentMrg.getCurrentFragment().getClass().getName().equals(UserLoginFragment.class.getName()))){
            ActivityMain.staticAcitivity.cancelProgressDialog();
            // The TIM session ends before the user chooses, so a successful relogin must restore
            // it through applyUserInfoAndLogin.
            TIMPresenter.logout();
            PrivanoAlertDialog.Builder builder = new PrivanoAlertDialog.Builder(ActivityMain.staticAcitivity);
            // Back and outside taps cannot dismiss it, so the guard is only cleared by the two
            // button handlers.
            builder.setCancelable(false);
            ConfigParams.logoutDialog = builder.setTitle(R.string.txt_off_noti)
                    .setMessage(desc)
                    .setPositiveButton(R.string.txt_unlogin, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogi, int which) {
                            LogoutUtil.logout();
                            // A pending wait-choice flow is told "cancel" before the login
                            // fragment replaces the screen.
                            if(BaseDataLoadUtil.waitChoice){
                                RxBus.getDefault().post(new RxBusCrossModel("waitChoice","cancel"));
                            }
                            FragmentMrg.toFragment(ActivityMain.staticAcitivity, UserLoginFragment.newInstance(), false, true);
                            dialogi.cancel();
                            ConfigParams.logoutDialog = null;
                        }
                    })
                    .setNegativeButton(R.string.txt_relogin, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogi, int which) {
                            // Credentials come from the saved login, so relogin needs no user
                            // input.
                            final String userName = ConfigUserManager.getLoginName(DoctorApplication.getInstance());
                            final String userPwd = ConfigUserManager.getLoginPwd(DoctorApplication.getInstance());
                            ActivityMain.staticAcitivity.showProgressDialog("重新登录中");
                            // The request is asynchronous: the dialog closes and the guard is
                            // cleared straight after this call, before the callback runs.
                            DaoFactory.createLoginRequest(ConfigThreadId.LOGIN, DoctorApplication.getInstance(), ConfigUrlManager.LOGIN, "", userName, userPwd, new DaoCallBackListener() {
                                @Override
                                public void onCallBack(int what, int status, Object... obj) throws Exception {
                                    ActivityMain.staticAcitivity.cancelProgressDialog();
                                    // Only a status of 100 counts as success; any other status
                                    // logs out fully and returns to the login screen.
                                    if (status == 100) {
                                        TIMPresenter.applyUserInfoAndLogin();
                                        ToastUtil.show("重新登录成功");
                                        if(BaseDataLoadUtil.waitChoice){
                                            RxBus.getDefault().post(new RxBusCrossModel("waitChoice","getData"));
                                        }else{
                                            // The doctor list is emptied first so loadBaseData
                                            // refills it rather than appending to stale entries.
                                            ConfigParams.CURRENT_DOCTOR_LIST.clear();
                                            BaseDataLoadUtil.loadBaseData();
                                            // Receivers of the "refreshIndexDot" broadcast are
                                            // prompted to refresh after the reload starts.
                                            DoctorApplication.getInstance().sendBroadcast(new Intent("refreshIndexDot"));
                                        }
                                    } else {
                                        LogoutUtil.logout();
                                        ToastUtil.show("重新登录失败");
                                        if(BaseDataLoadUtil.waitChoice){
                                            RxBus.getDefault().post(new RxBusCrossModel("waitChoice","cancel"));
                                        }
                                        FragmentMrg.toFragment(ActivityMain.staticAcitivity, UserLoginFragment.newInstance(), false, true);
                                    }
                                }

                            });
                            dialogi.cancel();
                            ConfigParams.logoutDialog = null;
                        }
                    })
                    .create();
            // The guard field is assigned before show, so a call made while the dialog is up is
            // skipped.
            ConfigParams.logoutDialog.show();
        }
    }
}

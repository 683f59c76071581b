/*
 * Ends the user session. It broadcasts a logout event on RxBus, clears saved user and personal
 * settings, and deletes the pinyin index and count files. It then logs out of IM, turns off the
 * auto-login and already-logged-in flags, marks the home page for refresh and empties the current
 * doctor list.
 */
package com.cyrevel.tool;

import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigParams;
import com.cyrevel.config.ConfigPersonalManager;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.model.RxBusCrossModel;
import com.cyrevel.ui.tim.TIMPresenter;

/**
 * 退出登陆中的一些清除数据的操作
 */
public class LogoutUtil {

    public static void logout() {
        RxBus.getDefault().post(new RxBusCrossModel("logout"));
        ConfigUserManager.cleanUserData(DoctorApplication.getInstance());
        ConfigPersonalManager.clear(DoctorApplication.getInstance());

        //清除拼音分组信息
        Util.deleteFile(DoctorApplication.getInstance().getFilesDir().getAbsolutePath() + "/pinyin_index");
        Util.deleteFile(DoctorApplication.getInstance().getFilesDir().getAbsolutePath() + "/pinyin_count");
        //注销IM账户
        TIMPresenter.logout();
        //自动登陆为false
        ConfigUserManager.setAoutoLogin(DoctorApplication.getInstance(), false);
        //已经登录为false
        ConfigUserManager.setAlreadyLogin(DoctorApplication.getInstance(), false);
        //首页需要刷新
        ConfigUserManager.setNeedRefreshIndex(true);
        // Clears the shared in-memory doctor list as well as the stored settings.
        ConfigParams.CURRENT_DOCTOR_LIST.clear();
    }

}

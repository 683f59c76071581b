/*
 * Result screen for certification. isVerify and isWeb, read from the arguments, choose the title
 * and button text. When isVerify is true, the button clears cached data and user data, then logs
 * in again with the stored name and password. A login callback with state 100 then opens the
 * workbench. Otherwise the button opens the edit screen so the user can add more certification
 * details.
 */
package com.cyrevel.ui.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.privano.doctor.dao.DaoCallBackListener;
import com.privano.doctor.dao.DaoFactory;
import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.config.ConfigThreadId;
import com.cyrevel.http.PrivanoHttpRequest;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.index.IndexWorkbenchFragment;

/**
 * 申请认证
 */
public class UserCertificationFragment extends BaseFragment implements View.OnClickListener,DaoCallBackListener {

    private boolean isVerify;//半认证退出なのか全认证退出なのか
    private String verifySuccessStr;//半认证还是全认证用语
    private String isWeb; //是否是web端打开的

    /**
     * Stores the values in the arguments bundle so they can be read back in onLaunch.
     */
    public static UserCertificationFragment newInstance(boolean isVerify, String verifySuccessStr,String isWeb) {
        UserCertificationFragment fragment = new UserCertificationFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isVerify", isVerify);
        bundle.putString("verifySuccessStr", verifySuccessStr);
        bundle.putString("isWeb", isWeb);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onLaunch() {
        super.onLaunch();
        // A missing flag falls back to false, which selects the supplement-details path.
        isVerify = getArguments().getBoolean("isVerify", false);
        verifySuccessStr = getArguments().getString("verifySuccessStr");
        isWeb = getArguments().getString("isWeb");
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.user_certification_fragment;
    }

    private void initViews() {
        TextView tv_successTitleContent = (TextView) findViewById(R.id.register_success_title_content);

        TextView tv_successDescribeContent = (TextView) findViewById(R.id.register_success_describe_content);

        Button btn_jump = (Button) findViewById(R.id.certification_post_btn);
        ImageView view = (ImageView) findViewById(R.id.id_certification_success_icon); //图标
        // The description is the caller-supplied text and is left-aligned.
        tv_successDescribeContent.setText(verifySuccessStr);
        tv_successDescribeContent.setGravity(Gravity.LEFT);
        if (isVerify) {
            tv_successTitleContent.setText(Util.getContextRes().getString(R.string.register_post_success));
            btn_jump.setText(Util.getContextRes().getString(R.string.register_start_use));
        } else {
           // Only isWeb equal to "1", in any case, replaces the title; otherwise the layout's
           // default title stays.
           if(!TextUtils.isEmpty(isWeb)&& isWeb.equalsIgnoreCase("1")){//如果是在Web端打开的，显示Web端对应的标题
               tv_successTitleContent.setText(Util.getContextRes().getString(R.string.certification_web_complete_title));
           }
            btn_jump.setText(Util.getContextRes().getString(R.string.certification_go_to));
        }
        btn_jump.setOnClickListener(this);
        findViewById(R.id.title_btn_left).setOnClickListener(this);
    }


    /**
     * Wipes the HTTP cache and the stored user data before the fresh login.
     */
    private void clearData() {
        PrivanoHttpRequest.clearAllCache(DoctorApplication.getInstance());
        ConfigUserManager.cleanUserData(DoctorApplication.getInstance());//清除用户数据--------必须
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_btn_left: {
                onBackPress();
                break;
            }
            case R.id.certification_post_btn: {
                if (isVerify) {
                    clearData();
                    // This fragment is the DAO callback, so the login result comes back through
                    // onCallBack.
                    DaoFactory.createLoginRequest(ConfigThreadId.LOGIN, DoctorApplication.getInstance(), ConfigUrlManager.LOGIN, "", ConfigUserManager.getLoginName(DoctorApplication.getInstance()), ConfigUserManager.getLoginPwd(DoctorApplication.getInstance()),UserCertificationFragment.this);
                    showToast(Util.getContextRes().getString(R.string.txt_logining));
                } else {//补充认证信息
                    toFragment(UserCertificationEditFragment.newInstance(0,false,isWeb,UserCertificationFragment.class.getName()) ,false,true);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public boolean onBackPress() {
        FragmentMrg.toBack(this);
        return true;
    }
    @Override
    public void onCallBack(int daoID, int state, Object... ext) throws Exception {
        // Only state 100 navigates; any other state is ignored without a message.
        if (state == 100) {//======登录回调接口
            FragmentMrg.toFragment(getActivity(), IndexWorkbenchFragment.class, null, false);
        }
    }
}

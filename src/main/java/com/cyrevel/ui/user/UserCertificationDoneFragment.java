/*
 * Confirmation screen shown after an application is submitted. Both the system back action and the
 * left title button lead to the login screen. The app pops back to an existing UserLoginFragment
 * if one is in the stack, and otherwise pushes a new one.
 */
package com.cyrevel.ui.user;

import android.view.View;

import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.ui.BaseFragment;

/**
 * 提交申请成功
 */
public class UserCertificationDoneFragment extends BaseFragment implements View.OnClickListener {
    
   
    public static UserCertificationDoneFragment newInstance() {
        return new UserCertificationDoneFragment();
    }
    
    
    @Override
    public void onLaunch() {
        super.onLaunch();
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
        return R.layout.user_certification_done_fragment;
    }
    
    private void initViews() {
        findViewById(R.id.title_btn_left).setOnClickListener(this);
       
    }
    
    @Override
    public boolean onBackPress() {
        // A non-negative index means a login fragment is already on the stack.
        if (FragmentMrg.indexOfFragment(UserLoginFragment.class) >= 0) {
            FragmentMrg.popBackToFragment(getActivity(), UserLoginFragment.class, null);//已在堆栈中
        } else {
            toFragment(UserLoginFragment.newInstance(), false, true);
        }
        // Returning true marks the back press as handled, so the default back behaviour does not
        // also run.
        return true;
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_btn_left: {
                onBackPress();
                break;
            }
            default:
                break;
        }
    }
}

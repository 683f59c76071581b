/*
 * Shows a doctor's introduction text, passed under the "introduce" key, and goes back when the
 * title back button is tapped. onLaunch reads the bundle before initView, so the text is in place
 * when the view is filled.
 */
package com.cyrevel.ui.ask;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.ui.BaseFragment;

public class AskDoctorIntroduceFragment extends BaseFragment implements View.OnClickListener {
    private ImageView title_btn_left;
    private TextView tv_introduce;
    private String str_introduce;
    @Override
    public int getViewLayoutId() {
        return R.layout.ask_doc_introduce_frg;
    }
    @Override
    public void onLaunch(Bundle dataBundle) {
        super.onLaunch(dataBundle);
        if (dataBundle != null) {
            str_introduce= dataBundle.getString("introduce");
        }
        initView();
    }

    private void initView() {
        tv_introduce=(TextView)findViewById(R.id.tv_introduce);
        tv_introduce.setText(str_introduce);
        title_btn_left=(ImageView)findViewById(R.id.title_btn_left);
        title_btn_left.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only title_btn_left is given this listener, so any click here means go back.
        FragmentMrg.toBack(getActivity());
    }

}

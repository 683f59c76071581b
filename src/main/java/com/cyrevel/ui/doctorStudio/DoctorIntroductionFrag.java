/*
 * Lets the user edit a studio introduction in a single text box. Text passed under "introduction"
 * fills the box at launch. The right title button sends the edited text back under the same key
 * through FragmentMrg.toBack, while the left one goes back with no result.
 */
package com.cyrevel.ui.doctorStudio;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.ui.BaseFragment;

/**
 * 类说明:    工作室简介编辑界面
 */
public class DoctorIntroductionFrag extends BaseFragment implements View.OnClickListener {

    EditText et_contant;

    /**
     * Opens this screen with b as its launch data, which onLaunch reads.
     */
    public static void toFragment(FragmentActivity fac,Bundle b) {
        FragmentMrg.toFragment(fac, DoctorIntroductionFrag.class, b,true);
    }

    public int getViewLayoutId() {
        return R.layout.doctor_introduction_layout;
    }

    @Override
    public void onLaunch(Bundle dataBundle) {
        super.onLaunch(dataBundle);
        et_contant = (EditText) findViewById(R.id.et_contant);
        findViewById(R.id.title_btn_right).setOnClickListener(this);
        findViewById(R.id.title_btn_left).setOnClickListener(this);
        // With a null bundle the box starts empty.
        if (dataBundle != null) {
            et_contant.setText(dataBundle.getString("introduction"));
        }
    }

    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.title_btn_left:
                FragmentMrg.toBack(getActivity());
                break;
            case R.id.title_btn_right:
                Bundle b = new Bundle();
                // The key matches the one read in onLaunch, so the caller reads "introduction" in
                // both directions.
                b.putString("introduction", et_contant.getText().toString());
                FragmentMrg.toBack(getActivity(), b);
                break;

            default:
                break;
        }
    }


}

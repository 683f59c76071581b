/*
 * A settings screen for three reminder switches that are loaded from and saved to the server. Each
 * onStart binds the checkboxes and requests the current settings. The load callback sets the
 * boxes, and their change listener copies each state into a matching boolean field. On pause those
 * fields are sent back as a modify request, but only once a load has succeeded.
 */
package com.cyrevel.ui.more;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.privano.doctor.dao.DaoCallBackListener;
import com.privano.doctor.dao.DaoFactory;
import com.privano.frame.FragmentMrg;
import com.cyrevel.config.ConfigThreadId;
import com.cyrevel.R;
import com.cyrevel.ui.BaseFragment;

public class PersonalRemindSetFragment extends BaseFragment implements android.view.View.OnClickListener, CompoundButton.OnCheckedChangeListener, DaoCallBackListener {
    private CheckBox cbBody, cbAsk, cbBodyNormal;
    /**
     * Mirror of the checkboxes, updated only through onCheckedChanged; these are the values sent
     * on pause.
     */
    private boolean bBody, bAsk, bBodyNormal;
    /**
     * Set once the load callback has applied the server values, so onPause cannot send the default
     * false values before then.
     */
    private boolean remindSetLoaded;

    public static PersonalRemindSetFragment newInstance() {
        return new PersonalRemindSetFragment();
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.personal_remind_set_fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        init();
        showProgressDialog(getString(R.string.msg_loading));
        DaoFactory.requestRemindSet(getApplicationContext(), this);
    }

    private void init() {
        findViewById(R.id.title_btn_left).setOnClickListener(this);
        cbBody = (CheckBox) findViewById(R.id.check_remind_body_abnormal);
        cbAsk = (CheckBox) findViewById(R.id.check_consult_remind);
        cbBodyNormal = (CheckBox) findViewById(R.id.check_body_normal_remind);

        // Listeners are attached before the load request is made, so the setChecked calls in
        // onCallBack also update the boolean fields.
        cbBody.setOnCheckedChangeListener(this);
        cbAsk.setOnCheckedChangeListener(this);
        cbBodyNormal.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_btn_left:
                FragmentMrg.toBack(this);
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.check_remind_body_abnormal:
                bBody = isChecked;
                break;
            case R.id.check_consult_remind:
                bAsk = isChecked;
                break;
            case R.id.check_body_normal_remind:
                bBodyNormal = isChecked;
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (remindSetLoaded) {
            // Runs on every pause after a successful load, sending the three current states
            // together.
            DaoFactory.requestRemindSetModify(getApplicationContext(), bBody, bAsk, bBodyNormal, this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onCallBack(int what, int status, Object... obj) throws Exception {
        // Only the load result is handled, so other callbacks, such as the modify result, are
        // ignored here.
        if (what == ConfigThreadId.REMIND_SET_LOAD) {
            cancelProgressDialog();
            // The result order differs from the checkbox order: obj[0] is the consult reminder,
            // obj[1] the abnormal-body reminder and obj[2] the normal-body reminder.
            cbBody.setChecked((Boolean) obj[1]);
            cbAsk.setChecked((Boolean) obj[0]);
            cbBodyNormal.setChecked((Boolean) obj[2]);
            remindSetLoaded = true;
        }
    }
}

/*
 * Lets the user pick a free trial length for a patient and post it, or shows an already set period
 * without allowing changes. onLaunch reads the ids, dates and hasFree flag from its bundle before
 * building the views, because initViews picks its mode from them. A pick in the date-range dialog
 * records the day count, starts the period today and marks a pending change. postSettingDays sends
 * the day count, and a status 100 reply returns to the previous screen with the new dates. While a
 * pick is unsaved, back first asks whether to save.
 */
package com.cyrevel.ui.inform;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.privano.doctor.dao.DaoCallBackListener;
import com.privano.doctor.dao.DaoFactory;
import com.privano.frame.FragmentMrg;
import com.comveealert.PrivanoAlertDialog;
import com.cyrevel.R;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.tool.EventUtil;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.ask.PatientMessageStationFragment;
import com.cyrevel.widget.numberpicker.DateRangePickerDialog;

public class PatientPackageEditFragment extends BaseFragment implements View.OnClickListener, DaoCallBackListener {

    private TextView tv_EditDays;
    private TextView tv_date_range;
    private String[] timeArr;
    private DateRangePickerDialog dialog;
    private int[] editDaysNumArr;
    /**
     * -1 until a value is picked in the dialog; postSettingDays sends it as it stands.
     */
    private int editDaysNum = -1;
    private String memberId;
    private String familyId;
    private String freePackageStarDt;
    private String freePackageEndDt;
    private boolean hasSetFree;

    /**
     * isPostData becomes true after a successful post, and settingFlag after any pick; back
     * prompts only while settingFlag is set and isPostData is not.
     */
    private boolean isPostData;
    private boolean settingFlag;

    public PatientPackageEditFragment() {
        timeArr = Util.getContextRes().getStringArray(R.array.patient_package_time);
    }

    public static PatientPackageEditFragment newInstance() {
        return new PatientPackageEditFragment();
    }

    @Override
    public void onLaunch(Bundle dataBundle) {
        super.onLaunch(dataBundle);
        memberId = dataBundle.getString("memberId");
        familyId = dataBundle.getString("familyId");
        freePackageStarDt = dataBundle.getString("freePackageStarDt");
        freePackageEndDt = dataBundle.getString("freePackageEndDt");
        // Only an int of exactly 1 counts as set; a missing key reads as 0, which means not set.
        hasSetFree = dataBundle.getInt("hasFree") == 1;
        initViews();
        editDaysNumArr = new int[]{1, 3, 7, 14, 30, 365};
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        editDaysNumArr = null;
        // Clearing settingFlag means a rebuilt view does not prompt about a pick made in the
        // earlier one.
        settingFlag = false;
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.patient_package_edit_layout;
    }

    private void initViews() {
        tv_EditDays = (TextView) findViewById(R.id.patient_package_edit_days);
        TextView tv_title_right = (TextView) findViewById(R.id.tv_title_right);
        tv_date_range = (TextView) findViewById(R.id.tv_date_range);

        tv_title_right.setText("保存");
        // When unset, the save button is shown and tapping the day text opens the picker. When
        // set, the day count is computed from the stored dates, the day text's compound drawables
        // are removed and the save button is hidden.
        if (!hasSetFree) {
            tv_EditDays.setText(Util.getContextRes().getString(R.string.personal_package_not_set));
            tv_title_right.setVisibility(View.VISIBLE);
        } else {
            // Util.daysBetween receives both date strings exactly as the list screen forwarded
            // them.
            int day = Util.daysBetween(freePackageStarDt, freePackageEndDt);
            tv_EditDays.setText(day + "天");
            tv_date_range.setText("体验周期：" + freePackageStarDt + "至" + freePackageEndDt);
            tv_EditDays.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            tv_title_right.setVisibility(View.GONE);
        }

        ((TextView) findViewById(R.id.title_name)).setText("设置体验套餐");
        findViewById(R.id.title_btn_left).setOnClickListener(this);
        findViewById(R.id.tv_title_right).setOnClickListener(this);
        tv_EditDays.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.title_btn_left:
                onBackPress();
                break;
            case R.id.patient_package_edit_days:
                // The picker opens only in the unset mode, which matches the save button being
                // hidden once a package is set.
                if (!hasSetFree)
                    showTimeSelectDialog();
                break;
            case R.id.tv_title_right:
                postSettingDays();
                break;
        }
    }

    @Override
    public boolean onBackPress() {

        // The neutral button discards the pick and leaves. The negative button posts it, and
        // leaving then happens in onCallBack on success rather than here.
        if (settingFlag && !isPostData) {
            PrivanoAlertDialog.Builder remindDialog = new PrivanoAlertDialog.Builder(getActivity())
                    .setMessage(String.format(Util.getContextRes().getString(R.string.patient_package_edit_save_message), editDaysNum))
                    .setNeutralButton(Util.getContextRes().getString(R.string.dialog_btn_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            FragmentMrg.toBack(getActivity());
                        }

                    })
                    .setNegativeButton(Util.getContextRes().getString(R.string.txt_save), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            postSettingDays();
                        }

                    });
            remindDialog.create().show();
        }
        else
            FragmentMrg.toBack(getActivity());
        return true;
    }

    private void postSettingDays() {
        EventUtil.recordStartCircleEvent("event077", "eventin018");
        showProgressDialog(Util.getContextRes().getString(R.string.txt_posting));
        // The day count is sent as its decimal string along with the literal "D"; a pick of 7
        // sends "7".
        DaoFactory.postPatientFreePackageDays(500002, DoctorApplication.getInstance(), memberId, familyId, editDaysNum + "", "D", this);
    }

    private void showTimeSelectDialog() {
        // The dialog is built once and reused, so its result listener keeps updating this
        // fragment's views on every later pick.
        if (dialog == null) {
            DateRangePickerDialog.Builder builder = new DateRangePickerDialog.Builder(getContext());
            builder.setOnResultValueListener(new DateRangePickerDialog.Builder.OnResultValueListener() {
                @Override
                public void onResult(int value) {
                    // For a pick of 7, the text shows 7 with the day suffix, the start becomes
                    // today's date in yyyy-MM-dd, and the end is whatever
                    // Util.getCurrentDateAddDay returns for 7.
                    tv_EditDays.setText(value + "天");
                    editDaysNum = value;
                    settingFlag = true;
                    freePackageStarDt = Util.getCurDateStr("yyyy-MM-dd");
                    freePackageEndDt = Util.getCurrentDateAddDay(value);
                    tv_date_range.setText("体验周期：" + freePackageStarDt + "至" + freePackageEndDt);
                    tv_EditDays.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
            });
            dialog = builder.create();
        }
        dialog.show();
    }

    @Override
    public void onCallBack(int what, int status, Object... obj) throws Exception {
        cancelProgressDialog();
        // The circle event begun in postSettingDays is completed with "true" or "false" for either
        // outcome, and the progress dialog is closed first in both cases.
        if (status == 100) {
            EventUtil.completeCircleEvent("true");
            showToast(Util.getContextRes().getString(R.string.patient_package_edit_success));
            // isPostData is set before leaving, so a later back press on this instance goes
            // straight back. The bundle hands the new dates to the previous screen with pageTo set
            // to PatientMessageStationFragment.PAGE_ASK_CONTENT.
            isPostData = true;
            Bundle bundle = new Bundle();
            bundle.putString("freePackageStarDt",freePackageStarDt);
            bundle.putString("freePackageEndDt",freePackageEndDt);
            bundle.putString("pageTo", PatientMessageStationFragment.PAGE_ASK_CONTENT);
            FragmentMrg.toBack(getActivity(),bundle);

        } else
            EventUtil.completeCircleEvent("false");
    }
}

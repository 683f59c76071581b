/*
 * Shows one patient's profile and routes to that patient's record screens. onLaunch binds the
 * views, and initData requests the profile for the mId argument through DaoFactory. onCallBack
 * posts a successful result to mHandler, which fills the labels with values or placeholders and
 * stores familyId, memberName and memberAvatar for later navigation. Until that message arrives
 * those three fields are null, so taps made earlier pass null to the next screens. The right title
 * button toggles a popup menu of record screens that dims the window while open. onBackPress
 * returns to the screen named by the fromClassName argument, or to the patient index after a tab
 * switch.
 */
package com.cyrevel.ui.patientcenter;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privano.FinalDb;
import com.privano.doctor.dao.BaseDaoAdapter;
import com.privano.doctor.dao.DaoCallBackListener;
import com.privano.doctor.dao.DaoFactory;
import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.activity.ImageLoaderUtil;
import com.cyrevel.config.ConfigThreadId;
import com.cyrevel.model.GlycateProteinInfo;
import com.cyrevel.model.PatientPersonalMsg;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.ask.AskContentFragment;
import com.cyrevel.ui.follow.FollowListFragment;
import com.cyrevel.ui.index.IndexPatientsFragment;
import com.cyrevel.ui.inform.PackageListFragment;
import com.cyrevel.ui.laboratory.LaboratoryRecordFragment;
import com.cyrevel.ui.patient.PatientRemarkEditFragment;
import com.cyrevel.ui.record.glycate.SugarRecordHistoryFrag;
import com.cyrevel.ui.task.TaskPatientFragment;
import com.cyrevel.widget.CircleImageView;

/**
 * 病人详情的主要界面
 */
public class PatientCenterFragment extends BaseFragment implements View.OnClickListener, DaoCallBackListener {

    /**
     * memberId comes from the arguments; memberName and familyId are filled by mHandler from the
     * loaded profile.
     */
    private String memberId, memberName, familyId;
    /**
     * Holds the most recent popup; togglePopUpWindow checks it to choose between dismissing and
     * building a new one.
     */
    private PopupWindow popupWindow;
    private RelativeLayout rl_pc_head_item;
    private CircleImageView iv_mAvatar;
    private TextView tv_mName, tv_mAge, tv_mSex, tv_pc_complication, tv_pc_dieaseYear, tv_pc_bmi, tv_pc_type, tv_pc_lifeWay, tv_pc_complication_status, tv_pc_medicine_history;
    /**
     * Avatar URL from the profile, passed on to the record, remark, chat, task and follow-up
     * screens.
     */
    private String memberAvatar;
    /**
     * This is static, so it is shared by every instance. The latest initData() call wins;
     * onBackPress() reads each instance's own arguments instead.
     */
    public static String fromClassName;

    private boolean isTabSwitch;// 判断是否底部tab切换到该界面的；如果是底部tab切换的，那么是不会finish出栈的；反之则finish

    /**
     * The keys mId, fromClassName and isTabSwitch are read back in initData and onBackPress, so
     * they must stay in step.
     */
    public static PatientCenterFragment newInstance(String memberId, String fromClassName, boolean isTabSwitch) {
        PatientCenterFragment fragment = new PatientCenterFragment();
        Bundle b = new Bundle();
        b.putString("mId", memberId);
        b.putString("fromClassName", fromClassName);
        b.putBoolean("isTabSwitch", isTabSwitch);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onLaunch() {
        super.onLaunch();
        initViews();
        initData();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Unlike onLaunch, this runs every time the fragment starts, so the deleteByWhere on
        // GlycateProteinInfo and the reset of AskContentFragment.isContentFollow repeat on each
        // return to this screen.
        FinalDb db = FinalDb.create(DoctorApplication.getInstance(), "doctorcomvee.db");
        db.deleteByWhere(GlycateProteinInfo.class, "");
        AskContentFragment.isContentFollow = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any profile message still queued so handleMessage cannot write to views after the
        // fragment is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    private void initViews() {
        findViewById(R.id.title_btn_left).setOnClickListener(this);
        findViewById(R.id.pc_title_tab_left).setOnClickListener(this);
        rl_pc_head_item = (RelativeLayout) findViewById(R.id.patient_center_head_item);
        findViewById(R.id.title_btn_right).setOnClickListener(this);

        iv_mAvatar = (CircleImageView) findViewById(R.id.patient_avatar);
        tv_mAge = (TextView) findViewById(R.id.patient_center_age);
        tv_mName = (TextView) findViewById(R.id.patient_center_name);
        tv_mSex = (TextView) findViewById(R.id.patient_center_sex);

        tv_pc_dieaseYear = (TextView) findViewById(R.id.pc_diease_year);
        tv_pc_complication = (TextView) findViewById(R.id.pc_complications);
        tv_pc_bmi = (TextView) findViewById(R.id.pc_bmi);
        tv_pc_type = (TextView) findViewById(R.id.pc_type);
        tv_pc_lifeWay = (TextView) findViewById(R.id.pc_lifeway);
        tv_pc_complication_status = (TextView) findViewById(R.id.pc_complications_status);
        tv_pc_medicine_history = (TextView) findViewById(R.id.pc_medicine_history);

        findViewById(R.id.pc_send_msg).setOnClickListener(this);
        tv_mName.setOnClickListener(this);
    }

    private void initData() {
        isTabSwitch = getArguments().getBoolean("isTabSwitch");

        memberId = getArguments().getString("mId");

        // A tab switch always records the patient index as origin; otherwise the caller's class
        // name from the arguments is stored.
        if (!isTabSwitch) {
            fromClassName = getArguments().getString("fromClassName");
        } else {
            fromClassName = IndexPatientsFragment.class.getName();
        }

        showProgressDialog(Util.getRes(getApplicationContext()).getString(R.string.txt_loading));
        // The progress dialog shown here is cancelled in onCallBack whatever the outcome.
        DaoFactory.getPatientPersonalMessage(ConfigThreadId.PATIENT_PERSONAL, getApplicationContext(), memberId, this);
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.patient_center_fragment;
    }

    // 弹出popupwindow
    private void togglePopUpWindow() {
        // A second tap on the title button dismisses the open popup; otherwise a new popup is
        // built and shown.
        if (null != popupWindow && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            initPopWindow();
        }
    }

    @SuppressLint("InflateParams")
    private void initPopWindow() {
        // 设置popupwindow之前界面透明度
        WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
        // Dims the host window to 0.9 while the popup is open; closePopUpWindow sets it back to 1.
        params.alpha = 0.9f;
        getActivity().getWindow().setAttributes(params);

        // 获取popupwindow的layout和宽高
        View popWindowLayout = LayoutInflater.from(getActivity()).inflate(R.layout.patient_center_popupwindow, null);
        // 145 by 235 dp converted to pixels; the last argument makes the popup focusable, so it
        // receives touches and the back key first.
        popupWindow = new PopupWindow(popWindowLayout, Util.Dip2Px(getApplicationContext(), 145), Util.Dip2Px(getApplicationContext(), 235), true);
        PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Restores the window alpha whenever the popup is dismissed, including by an
                // outside touch.
                closePopUpWindow(popupWindow);
            }
        };

        popupWindow.setOnDismissListener(dismissListener);
        // 设置弹出动画
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);

        // 查询各种检测记录
        popWindowLayout.findViewById(R.id.pc_pw_laboratory).setOnClickListener(this);
        popWindowLayout.findViewById(R.id.pc_pw_followup_record).setOnClickListener(this);
        popWindowLayout.findViewById(R.id.pc_pw_glycated).setOnClickListener(this);
        popWindowLayout.findViewById(R.id.pc_pw_task_record).setOnClickListener(this);
        popWindowLayout.findViewById(R.id.pc_pw_package_record).setOnClickListener(this);

        // ColorDrawable(0) is a fully transparent color, so the popup gets a background without
        // drawing one.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        // Anchored to the head item, with an x offset of 10 px and a y offset of 70 dp.
        popupWindow.showAtLocation(rl_pc_head_item, 0x0035, 10, Util.dipToPx(getApplicationContext(), 70.0f));
        popupWindow.setOutsideTouchable(true);
    }

    // 关闭popupwindow
    private void closePopUpWindow(PopupWindow pw) {
        // Also reached from the dismiss listener: the popup is then no longer showing, so dismiss
        // is skipped and only the alpha is restored. Called from onClick, dismiss runs and fires
        // the listener, which enters here again and resets the alpha a second time.
        if (null != pw && pw.isShowing()) {
            pw.dismiss();
        }
        WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
        params.alpha = 1f;
        getActivity().getWindow().setAttributes(params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_btn_left:
                onBackPress();
                break;
            case R.id.title_btn_right:// 弹出popupwindow
                togglePopUpWindow();
                break;
            case R.id.pc_title_tab_left:// 切换到病历
                // If a PatientRecordFragment is already in FragmentMrg's stack, the app pops back
                // to it rather than stacking a second copy.
                if (FragmentMrg.indexOfFragment(PatientRecordFragment.class) >= 0) {
                    FragmentMrg.popBackToFragment(getActivity(), PatientRecordFragment.class, null, false);
                } else {
                    toFragment(PatientRecordFragment.newInstance(memberId, memberName, memberAvatar, familyId), true);
                }
                break;
            case R.id.patient_center_name:
                // The remark editor gets an empty string as its second argument and the profile
                // values loaded so far.
                toFragment(PatientRemarkEditFragment.newInstance(memberId, "", memberName, memberAvatar), true, true);
                break;

            case R.id.pc_send_msg:
                AskContentFragment.isContentLaunch = false;
                toFragment(AskContentFragment.newInstance(memberId, memberName, memberAvatar, ""), false);
                break;
            case R.id.pc_pw_laboratory:
                // Each popup entry closes the popup first, so the window alpha is back to 1 before
                // the next screen opens.
                closePopUpWindow(popupWindow);
                toFragment(LaboratoryRecordFragment.newInstance(memberId), true, true);
                break;
            case R.id.pc_pw_task_record:
                closePopUpWindow(popupWindow);
                toFragment(TaskPatientFragment.newInstance(memberId, memberAvatar, "", memberName), true, true);
                break;
            case R.id.pc_pw_followup_record:
                closePopUpWindow(popupWindow);
                toFragment(FollowListFragment.newInstance(memberId, memberAvatar, "", memberName), true, true);
                break;
            case R.id.pc_pw_package_record:
                closePopUpWindow(popupWindow);
                toFragment(PackageListFragment.newInstance(memberId, familyId), true);
                break;
            case R.id.pc_pw_glycated:
                closePopUpWindow(popupWindow);
                toFragment(SugarRecordHistoryFrag.newInstance(memberId), true, true);
                break;

            default:
                break;
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A null object leaves every label as it was; the what value is not checked.
            if (null != msg.obj) {
                // Runs on the thread whose looper the handler took when the fragment was
                // constructed, so the view updates happen there.
                PatientPersonalMsg info = (PatientPersonalMsg) msg.obj;
                familyId = info.getFamilyId();
                memberName = info.getMemberName();
                tv_mName.setText(memberName);

                String complication = info.getComplication();
                String lifeWay = info.getLifeStyle();
                String medicineHistory = info.getFamilyHistory();
                String dieaseYear = info.getHasSuggerTime();
                String bmiValue = info.getBMI();
                String type = info.getDiabetesType();
                String birthday = info.getBirthday();
                String isComplication = info.getIsComplication();

                //年龄
                if (TextUtils.isEmpty(birthday)) {
                    tv_mAge.setText(String.format(Util.getRes(getApplicationContext()).getString(R.string.patient_center_age), "--"));
                } else {
                    tv_mAge.setText(String.format(Util.getRes(getApplicationContext()).getString(R.string.patient_center_age), birthday));
                }

                //患糖时间
                if (TextUtils.isEmpty(dieaseYear)) {
                    tv_pc_dieaseYear.setText("--");
                    tv_pc_dieaseYear.setTextColor(Util.getRes(getApplicationContext()).getColor(R.color.color_blue));
                } else {
                    tv_pc_dieaseYear.setText(info.getHasSuggerTime());
                }

                //家族史
                if (TextUtils.isEmpty(medicineHistory)) {
                    tv_pc_medicine_history.setText(Util.getRes(getApplicationContext()).getString(R.string.patient_center_no_record));
                } else {
                    tv_pc_medicine_history.setText(medicineHistory);
                }

                //生活方式
                if (TextUtils.isEmpty(lifeWay)) {
                    tv_pc_lifeWay.setText(Util.getRes(getApplicationContext()).getString(R.string.patient_center_no_record));
                } else {
                    tv_pc_lifeWay.setText(lifeWay);
                }

                //并发症
                if (TextUtils.isEmpty(isComplication)) {
                    tv_pc_complication.setText("--");
                    tv_pc_complication.setTextColor(Util.getRes(getApplicationContext()).getColor(R.color.color_blue));
                } else {
                    tv_pc_complication.setText(isComplication);
                }

                if (TextUtils.isEmpty(complication)) {
                    tv_pc_complication_status.setText(Util.getRes(getApplicationContext()).getString(R.string.patient_center_no_record));
                } else {
                    tv_pc_complication_status.setText(complication);
                }

                //BMI
                if (TextUtils.isEmpty(bmiValue)) {
                    tv_pc_bmi.setText("--");
                    tv_pc_bmi.setTextColor(Util.getRes(getApplicationContext()).getColor(R.color.color_blue));
                } else {
                    tv_pc_bmi.setText(bmiValue);
                }

                //类型
                if (TextUtils.isEmpty(type)) {
                    tv_pc_type.setText("--");
                    tv_pc_type.setTextColor(Util.getRes(getApplicationContext()).getColor(R.color.color_blue));
                } else {
                    tv_pc_type.setText(String.format(Util.getRes(DoctorApplication.getInstance()).getString(R.string.patient_center_diabetes_type_num), type));
                }

                //性别
                String sexStr = info.getSex();
                if (TextUtils.isEmpty(sexStr)) {
                    tv_mSex.setText(String.format(Util.getRes(getApplicationContext()).getString(R.string.patient_center_sex), "--"));
                } else {
                    // Only the exact string 1 maps to the boy label; any other non-empty value,
                    // such as 0 or 2, shows the girl label.
                    tv_mSex.setText(String.format(Util.getRes(getApplicationContext()).getString(R.string.patient_center_sex), sexStr.equals("1") ? Util.getRes(getApplicationContext()).getString(R.string.txt_patient_boy) : Util.getRes(getApplicationContext()).getString(R.string.txt_patient_girl)));
                }

                // 头像
                memberAvatar = info.getPicUrl();
                ImageLoaderUtil.getInstance(getApplicationContext(), 1).displayImage(memberAvatar, iv_mAvatar);
            }
        }
    };

    @Override
    public void onCallBack(int what, int status, Object... obj) throws Exception {
        cancelProgressDialog();
        // Failures only cancel the dialog; no message is shown and the labels stay unfilled.
        if (status == BaseDaoAdapter.MSG_SUCCESS) {
            Message msg = new Message();
            msg.what = 1001;
            // obj[0] is handed to mHandler unchanged and is cast to PatientPersonalMsg there.
            msg.obj = obj[0];
            mHandler.sendMessage(msg);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean onBackPress() {
        try {
            @SuppressWarnings("rawtypes")
            Class backClass = Class.forName(isTabSwitch ? IndexPatientsFragment.class.getName() : getArguments().getString("fromClassName"));

            // If an instance of the target is already in the stack, the app pops back to it. If
            // not, a tab switch opens a new patient index and any other case goes back one step.
            if (FragmentMrg.indexOfFragment((Class<? extends BaseFragment>) backClass) >= 0) {
                FragmentMrg.popBackToFragment(getActivity(), backClass, null);
            } else {
                if (isTabSwitch) {
                    toFragment(IndexPatientsFragment.newInstance(), false, true);
                } else {
                    FragmentMrg.toBack(this);
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return true;
    }

}

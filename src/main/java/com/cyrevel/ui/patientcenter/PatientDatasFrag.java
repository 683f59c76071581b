/*
 * Shows one patient's summary page: profile, glycated hemoglobin and BMI with high, low or normal
 * markers, diabetes type, record counts, glucose target ranges, monitoring scheme and medication
 * plan. onLaunch reads the member id and an optional cached PatientDatasModel from the bundle,
 * binds views, then calls loadData. loadData renders any cached model at once and, unless the
 * bundle marked it as full, fetches a fresh copy from the server that is stored in PatientInfoDao
 * and rendered again. setValue draws everything from the shared model field, and onClick uses that
 * same field and showName to open detail, edit and settings pages with bundles.
 */
package com.cyrevel.ui.patientcenter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.privano.BaseApplication;
import com.privano.ThreadHandler;
import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.activity.ActivityMain;
import com.cyrevel.activity.ImageLoaderUtil;
import com.cyrevel.config.ConfigParams;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.db.PatientInfoDao;
import com.cyrevel.db.PatientListDao;
import com.cyrevel.model.PatientDatasModel;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.tool.EventUtil;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.laboratory.LaboratoryRecordFragment;
import com.cyrevel.ui.monitoringprogramme.SugarMonitoringPlanDetailFrag;
import com.cyrevel.ui.monitoringprogramme.SugarMonitoringPlanSettingFrag;
import com.cyrevel.ui.patient.PatientRemarkEditFragment;
import com.cyrevel.ui.patient.PatientTargetFragment;
import com.cyrevel.widget.CircleImageView;
import com.cyrevel.widget.RecordSimpleCircle;
import com.cyrevel.widget.ScrollListenerScrollView;
import com.cyrevel.widget.TextViewWithDot;

/**
 * Both bound views (ButterKnife) and looked-up views (findViewById) are used, so a view is usable
 * only after onLaunch has run the bind and both lookup methods.
 */
public class PatientDatasFrag extends BaseFragment implements View.OnClickListener {
    private TextView tv_sugar_age;
    private TextView tv_sugar_value;
    private TextView tv_sugar_type;
    private TextView tv_sugar_bmi;
    private TextView patient_center_name;
    private TextView patient_center_sex;
    private TextView patient_center_age;
    private TextView tv_yes_eat;
    private TextView tv_no_eat;
    private ImageView img_value;
    private ImageView img_bmi;
    private CircleImageView patient_avatar;
    private ScrollListenerScrollView mScrollView;
    private View btn_ok;
    private OnTabChangeListener listener;
    /**
     * Current patient data, null until the bundle supplies it or a request succeeds; onClick does
     * nothing while it is null.
     */
    private PatientDatasModel model;
    private RelativeLayout rel_patient_archives;
    private RelativeLayout rel_sugar_history;
    private RelativeLayout rel_bmi;
    //真实显示名称
    private String showName;
    private String memberId;
    private String memberName;
    private Unbinder bind;
    /**
     * When true, the model passed in the bundle is treated as complete and requestData is skipped.
     */
    private boolean isFullModel;
    @BindView(R.id.lin_three)
    LinearLayout linThree;
    @BindView(R.id.lin_four)
    LinearLayout linFour;
    @BindView(R.id.tv_medicine_plan_name)
    TextView tvMedicinePlanName;
    @BindView(R.id.ll_medicine)
    LinearLayout llMedicine;
    @BindView(R.id.tv_to_set_use_medicine)
    TextView tvToSetUseMedicine;

    private TextViewWithDot tv_test_name;    //化验单
    private TextView tv_test_count;
    private TextViewWithDot tv_medicine_manage_name;  //管理处方
    private TextView tv_medicine_manage_count;
    private TextViewWithDot tv_foot_report_name;    //足
    private TextView tv_foot_report_count;
    private Context context;
    /**
     * These three colors are shared by the hemoglobin and BMI readings: high, normal and low
     * respectively.
     */
    private static final String HIGH_COLOR = "#ff7b5a";
    private static final String NORMAL_COLOR = "#7dd371";
    private static final String LOW_COLOR = "#69b3fd";

    @BindView(R.id.tv_to_set_plan)
    TextView tvToSetPlan;
    @BindView(R.id.lin_first)
    LinearLayout linFirst;
    @BindView(R.id.circle_low)
    RecordSimpleCircle circleLow;
    @BindView(R.id.circle_normal)
    RecordSimpleCircle circleNormal;
    @BindView(R.id.circle_high)
    RecordSimpleCircle circleHigh;
    @BindView(R.id.tv_monitor_plan_name)
    TextView tvMonitorPlanName;
    @BindView(R.id.lin_two)
    LinearLayout linTwo;


    @Override
    public int getViewLayoutId() {
        return R.layout.patient_data_frag;
    }


    @Override
    public void onLaunch(Bundle bundle) {
        super.onLaunch(bundle);
        bind = ButterKnife.bind(this, mRoot);
        // With no bundle, memberId and model stay null and context is never assigned, so loadData
        // goes straight to a request with a null member id.
        if (bundle != null) {
            memberId = (String) bundle.get("memberId");
            memberName = (String) bundle.get("memberName");
            context = getContext();
            isFullModel = bundle.getBoolean("isFullModel");
            model = (PatientDatasModel) bundle.getSerializable("data");
        }
        initView();
        init();
        loadData();
    }

    /**
     * A cached model gives an immediate render, and the request that may follow calls setValue
     * again with the fresh data, so setValue must cope with being run more than once.
     */
    public void loadData() {
        if (model != null) {
            setValue();
        }
        if (!isFullModel) {
            requestData();
        }
    }


    /**
     * Posts memberId to the patient message endpoint with caching turned off, so each call goes to
     * the server rather than reusing an earlier response.
     */
    public void requestData() {
        ObjectLoader<PatientDatasModel> loader = new ObjectLoader<PatientDatasModel>();
        loader.putPostValue("memberId", memberId);
        loader.setThreadId(2);
        loader.setNeedCache(false);
        loader.loadObject(PatientDatasModel.class, ConfigUrlManager.GET_PATIENT_PERSONAL_MESSAGE, loader.new CallBack() {

            @Override
            public void onBodyObjectSuccess(boolean ishasCache, PatientDatasModel resultObject) {

                PatientInfoDao dao = PatientInfoDao.getInstance();
                dao.insertOrUpdata(resultObject);
                model = resultObject;
                setValue();
                // The progress dialog is closed one second later instead of right away; the
                // failure path below closes it at once and then defers to the base handler.
                ThreadHandler.postUiThread(new Runnable() {

                    @Override
                    public void run() {
                        cancelProgressDialog();
                    }
                }, 1000);

            }

            @Override
            public boolean onFail(int errorType) {
                cancelProgressDialog();
                return super.onFail(errorType);
            }
        });
    }


    /**
     * Refreshes the visible name from the patient list table and also updates showName, which
     * several navigation bundles in onClick pass on as memberName or mName. The null check lets
     * this be called before init has found the view.
     */
    public void setTitleName() {
        if (patient_center_name != null) {
            patient_center_name.setText(showName = PatientListDao.getInstance().getPatientByMemberId(memberId).getShowName());
        }
    }

    /**
     * Draws every section from model in one pass; it assumes model is non-null and that the views
     * have already been found.
     */
    private void setValue() {
        ImageLoaderUtil.loadImage(BaseApplication.getInstance(), patient_avatar, model.getPicUrl(), 10);
        patient_center_sex.setText((model.getSex().equals("1") ? "男 " : "女 "));
        patient_center_age.setText(model.getBirthday() + "岁");
        patient_center_name.setText(showName = PatientListDao.getInstance().getPatientByMemberId(memberId).getShowName());
        // Concatenating with an empty string turns the value into text before the emptiness check,
        // which falls back to a black "--".
        checkIsEmpty(model.getHasSuggerTime() + "", tv_sugar_age);
        if (TextUtils.isEmpty(model.getHemoglobin())) {
            tv_sugar_value.setText("——");
        } else {
            // The value is formatted through Util.remain with argument 2; if parsing fails, the
            // stack trace is printed and the text stays as it was.
            try {
                tv_sugar_value.setText(Util.remain(Double.parseDouble(model.getHemoglobin()), 2));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Missing bounds stay at 0. Example: low 4 and high 7 with a reading of 6.5 gives neither
        // branch, so the marker is hidden and the text is green. With both bounds absent, any
        // positive reading fails the first test and meets the second, so it takes the high branch.
        double hight = 0;
        double low = 0;
        if (!TextUtils.isEmpty(model.getHighHemoglobin())) {
            hight = Double.parseDouble(model.getHighHemoglobin());
        }
        if (!TextUtils.isEmpty(model.getLowHemoglobin())) {
            low = Double.parseDouble(model.getLowHemoglobin());
        }
        if (!TextUtils.isEmpty(model.getHemoglobin())) {
            double nowValue = Double.parseDouble(model.getHemoglobin());
            // The comparisons are inclusive, so a reading exactly equal to a bound counts as low
            // or high, never as normal.
            if (nowValue <= low) {
                img_value.setVisibility(View.VISIBLE);
                img_value.setImageResource(R.drawable.patient_sugar_down);
                tv_sugar_value.setTextColor(Color.parseColor(LOW_COLOR));
            } else if (nowValue >= hight) {
                img_value.setVisibility(View.VISIBLE);
                img_value.setImageResource(R.drawable.patient_sugar_up);
                tv_sugar_value.setTextColor(Color.parseColor(HIGH_COLOR));
            } else {
                img_value.setVisibility(View.GONE);
                tv_sugar_value.setTextColor(Color.parseColor(NORMAL_COLOR));
            }
        } else {
            tv_sugar_value.setText("--");
            img_value.setVisibility(View.GONE);
        }
        // BMI uses fixed cut-offs rather than values from the model: below 18.5 is low and above
        // 24 is high, so 18.5 and 24 themselves are normal, while 24.1 shows the up arrow.
        if (!TextUtils.isEmpty(model.getBMI())) {
            double nowBMI = Double.parseDouble(model.getBMI());
            if (nowBMI < 18.5) {
                img_bmi.setVisibility(View.VISIBLE);
                img_bmi.setImageResource(R.drawable.patient_sugar_down);
                tv_sugar_bmi.setTextColor(Color.parseColor(LOW_COLOR));
            } else if (nowBMI > 24) {
                img_bmi.setVisibility(View.VISIBLE);
                img_bmi.setImageResource(R.drawable.patient_sugar_up);
                tv_sugar_bmi.setTextColor(Color.parseColor(HIGH_COLOR));
            } else {
                img_bmi.setVisibility(View.GONE);
                tv_sugar_bmi.setTextColor(Color.parseColor(NORMAL_COLOR));
            }
            tv_sugar_bmi.setText(model.getBMI());
        } else {
            img_bmi.setVisibility(View.GONE);
            checkIsEmpty(model.getBMI(), tv_sugar_bmi);
        }


        // A count is shown as "N条记录" only when it is non-empty and not the literal string "0";
        // otherwise "暂无" is shown. The dot on the label is hidden in both cases. The same rule is
        // repeated for the prescription and foot report counts below.
        if (!TextUtils.isEmpty(model.getLsNum()) && !"0".equals(model.getLsNum())) {
            tv_test_count.setText(model.getLsNum() + "条记录");
            tv_test_name.setDotVisible(View.GONE);
        } else {
            tv_test_count.setText("暂无");
            tv_test_name.setDotVisible(View.GONE);
        }
        if (!TextUtils.isEmpty(model.getEohNum()) && !"0".equals(model.getEohNum())) {
            tv_medicine_manage_count.setText(model.getEohNum() + "条记录");
            tv_medicine_manage_name.setDotVisible(View.GONE);
        } else {
            tv_medicine_manage_count.setText("暂无");
            tv_medicine_manage_name.setDotVisible(View.GONE);
        }
        if (!TextUtils.isEmpty(model.getFfNum()) && !"0".equals(model.getFfNum())) {
            tv_foot_report_count.setText(model.getFfNum() + "条记录");
            tv_foot_report_name.setDotVisible(View.GONE);
        } else {
            tv_foot_report_count.setText("暂无");
            tv_foot_report_name.setDotVisible(View.GONE);
        }

        // Maps the server's type code to a label; any code not listed here shows "--".
        switch (model.getSugarType()) {

            case "SUGAR_TYPE_001":
                tv_sugar_type.setText("1型");
                break;
            case "SUGAR_TYPE_002":
                tv_sugar_type.setText("2型");
                break;
            case "SUGAR_TYPE_003":
                tv_sugar_type.setText("妊娠");
                break;
            case "SUGAR_TYPE_004":
                tv_sugar_type.setText("特殊性");
                break;
            case "SUGAR_TYPE_005":
                tv_sugar_type.setText("非糖尿病");
                break;
            default:
                tv_sugar_type.setText("--");
                break;
        }

//      监测计划设置
        circleHigh.setData(model.getHighNum() + "", 1);
        // The three circles get the normal, high and low counts as text, each with its own level
        // argument: 1 for high, 0 for normal and -1 for low.
        circleNormal.setData(model.getNorNum() + "", 0);
        circleLow.setData(model.getLowNum() + "", -1);
        tvMonitorPlanName.setOnClickListener(this);
        // With no scheme name, the underlined "去设置 >" prompt replaces the scheme name view. A
        // click on the name then opens the scheme detail page.
        if (TextUtils.isEmpty(model.getSchemeName())) {
            tvToSetPlan.setText(Util.setKeyWordAndUnderLine(getResources().getColor(R.color.blue_3d86ff), "暂无监测方案，去设置 >", "去设置 >"));
            tvToSetPlan.setVisibility(View.VISIBLE);
            tvMonitorPlanName.setVisibility(View.GONE);
        } else {
            tvMonitorPlanName.setText(model.getSchemeName());
            tvToSetPlan.setVisibility(View.GONE);
            tvMonitorPlanName.setVisibility(View.VISIBLE);
        }
//       用药方案
        if (model.getDrugDetail() != null && model.getDrugDetail().getDrugList()!=null) {
            // Clearing first matters for two reasons: setValue can run twice, and this clearing
            // keeps drug rows from being appended a second time. It also detaches the bound title
            // view so that the addView below can re-add it without it already having a parent.
            llMedicine.removeAllViews();
            // When both dates fall in the same year, the first five characters of each date string
            // are dropped from the title. Otherwise the full strings are used.
            if(Util.isSameYear(model.getDrugDetail().getStartDt(), model.getDrugDetail().getEndDt())){
                tvMedicinePlanName.setText("   "+model.getDrugDetail().getStartDt().substring(5) + "至" + model.getDrugDetail().getEndDt().substring(5) + "用药方案");
            }else{
                tvMedicinePlanName.setText("   "+model.getDrugDetail().getStartDt() + "至" + model.getDrugDetail().getEndDt() + "用药方案");
            }
            llMedicine.addView(tvMedicinePlanName);
            // Child 0 is the title, so drug i ends up at child i + 1, which is why getChildAt(i +
            // 1) finds the row that was just inflated. Rows from the fourth drug on (i > 2, child
            // index 4 and up) start hidden, leaving three visible.
            for (int i = 0; i < model.getDrugDetail().getDrugList().size(); i++) {
                LayoutInflater.from(getContext()).inflate(R.layout.patient_center_medicine_item, llMedicine);
                View view = llMedicine.getChildAt(i + 1);
                TextView tvName = (TextView) view.findViewById(R.id.tv_medicine_name);
                TextView tvTime = (TextView) view.findViewById(R.id.tv_time);
                tvName.setText(model.getDrugDetail().getDrugList().get(i).getDrugName());
                tvTime.setText(model.getDrugDetail().getDrugList().get(i).getDayTime());
                if (i > 2) {
                    view.setVisibility(View.GONE);
                }
            }
            // The toggle row is added only when there are more than three drugs, and it becomes
            // the last child. Example: with five drugs the children are title 0, drugs 1 to 5 and
            // the toggle at 6. Each click loops over indices 4 and 5, which are the fourth and
            // fifth drugs, and flips them between hidden and shown, while the tag records the
            // current state.
            if (model.getDrugDetail().getDrugList().size() > 3) {
                LayoutInflater.from(getContext()).inflate(R.layout.load_more_item_layout, llMedicine);
                llMedicine.setTag("hide");
                final View moreView = llMedicine.getChildAt(llMedicine.getChildCount() - 1);
                final TextView tv_name = (TextView) moreView.findViewById(R.id.tv_name);
                final Drawable drawableUp = getResources().getDrawable(R.drawable.arrow_hide);
                final Drawable drawableDown = getResources().getDrawable(R.drawable.arrow_show);
                moreView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag is set to "hide" before this listener can fire, so it is never
                        // null here; every other tag value is handled as hidden and expands the
                        // list.
                        if (llMedicine.getTag().equals("show")) {
                            for (int i = 4; i < llMedicine.getChildCount() - 1; i++) {
                                llMedicine.getChildAt(i).setVisibility(View.GONE);
                            }
                            llMedicine.setTag("hide");
                            tv_name.setText("展开更多  ");
                            tv_name.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableDown, null);
                        } else {
                            for (int i = 4; i < llMedicine.getChildCount() - 1; i++) {
                                llMedicine.getChildAt(i).setVisibility(View.VISIBLE);
                            }
                            llMedicine.setTag("show");
                            tv_name.setText("收起  ");
                            tv_name.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableUp, null);
                        }
                    }
                });
            }
            llMedicine.setVisibility(View.VISIBLE);
            llMedicine.setOnClickListener(this);
            tvToSetUseMedicine.setVisibility(View.GONE);
        } else {
            llMedicine.setVisibility(View.GONE);
            tvToSetUseMedicine.setVisibility(View.VISIBLE);
            tvToSetUseMedicine.setOnClickListener(this);
            tvToSetUseMedicine.setText(Util.setKeyWordAndUnderLine(getResources().getColor(R.color.blue_3d86ff), "暂无用药方案，去设置 >", "去设置 >"));
        }
        // Each range is built as low-high with the unit added. Example: 4.4 and 7.8 give
        // "4.4-7.8mmol/L".
        tv_yes_eat.setText(model.getLowFull()+"-"+model.getHighFull()+"mmol/L");
        tv_no_eat.setText(model.getLowEmpty()+"-"+model.getHighEmpty()+"mmol/L");
    }

    /**
     * Fills the view with the given text, or with the replacement text and color when the data is
     * null or empty; the color is applied only in the empty case.
     */
    public void checkIsEmpty(String data, TextView textView, String replaceString, int replaceColor) {
        if (TextUtils.isEmpty(data)) {
            textView.setText(replaceString);
            textView.setTextColor(replaceColor);
        } else
            textView.setText(data);
    }

    /**
     * Same pattern with a fixed "未记录" placeholder in the color_password resource color.
     */
    public void checkIsEmptyNeedSpace(String data, TextView textView) {
        if (TextUtils.isEmpty(data)) {
            textView.setText("未记录");
            textView.setTextColor(getResources().getColor(R.color.color_password));
        } else
            textView.setText(data);
    }

    /**
     * The form used by setValue: the placeholder is "--" in black. A non-empty value keeps
     * whatever text color the view already has.
     */
    public void checkIsEmpty(String data, TextView textView) {
        if (TextUtils.isEmpty(data)) {
            textView.setText("--");
            textView.setTextColor(Color.BLACK);
        } else
            textView.setText(data);
    }

    /**
     * Returns the model most recently rendered, or null before any data has arrived.
     */
    public PatientDatasModel getPersonModel() {
        return model;
    }

    private Animation mHiddenAction;
    private Animation mShowAction;

    /**
     * Finds the profile and reading views and attaches click handling to the name, target range,
     * scheme settings, sugar history and BMI rows. setValue relies on these fields, so this must
     * run before the first render.
     */
    private void init() {
        tv_sugar_age = (TextView) findViewById(R.id.tv_sugar_age);
        tv_sugar_value = (TextView) findViewById(R.id.tv_sugar_value);
        tv_sugar_type = (TextView) findViewById(R.id.tv_sugar_type);
        tv_sugar_bmi = (TextView) findViewById(R.id.tv_sugar_bmi);
        patient_center_sex = (TextView) findViewById(R.id.patient_center_sex);
        patient_center_age = (TextView) findViewById(R.id.patient_center_age);
        patient_center_name = (TextView) findViewById(R.id.patient_center_name);
        tv_yes_eat = (TextView) findViewById(R.id.tv_yes_eat);
        tv_no_eat = (TextView) findViewById(R.id.tv_no_eat);

        img_value = (ImageView) findViewById(R.id.img_value);
        img_bmi = (ImageView) findViewById(R.id.img_bmi);

        mScrollView = (ScrollListenerScrollView) findViewById(R.id.mScrollView);
        btn_ok = findViewById(R.id.pc_send_msg_parent);
        patient_avatar = (CircleImageView) findViewById(R.id.patient_avatar);
        patient_center_name.setOnClickListener(this);
        findViewById(R.id.lin_two).setOnClickListener(this);
        findViewById(R.id.lin_three).setOnClickListener(this);

        rel_sugar_history = (RelativeLayout) findViewById(R.id.rel_sugar_history);
        rel_bmi = (RelativeLayout) findViewById(R.id.rel_bmi);
        rel_sugar_history.setOnClickListener(this);
        rel_bmi.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (model == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.patient_center_head_item:
                PatientArchivesFrag.toFragment(getActivity(), memberId);
                break;
            case R.id.patient_center_name: {
                Bundle mBundle = new Bundle();
                mBundle.putString("memberId", memberId);
                mBundle.putString("pagename", "");
                mBundle.putString("memberName", model.getMemberName());
                mBundle.putString("remarkName", model.getRemarkContent());
                mBundle.putString("url", model.getPicUrl());
                FragmentMrg.toFragment(getActivity(), PatientRemarkEditFragment.class, mBundle, true);
            }
            break;
            case R.id.tv_patient_device:
                Bundle bundle = new Bundle();
                bundle.putString("memberId", memberId);
                FragmentMrg.toFragment(getActivity(), PatientDeviceFragment.class, bundle, true);
                break;
            // The sugar history and BMI rows open the same page and differ only in the mode
            // argument, 1 for sugar history and 2 for BMI; each also records its own click event.
            case R.id.rel_sugar_history:
                EventUtil.recordClickEvent("event063", "eventin016");
                PatientSugarHistory.toFragment(getActivity(), 1, memberId);
                break;
            case R.id.rel_bmi:
                EventUtil.recordClickEvent("event064", "eventin016");
                PatientSugarHistory.toFragment(getActivity(), 2, memberId);
                break;
            case R.id.lin_first: {
                Bundle mbundle = new Bundle();
                mbundle.putString("memberId", memberId);
                mbundle.putString("memberName", showName);
                FragmentMrg.toFragment(getActivity(), PatientRecordFrag.class, mbundle, true);
            }
            break;
            //化验单
            case R.id.item_test_report: {
                EventUtil.recordClickEvent("event070", "eventin016");
                toFragment(LaboratoryRecordFragment.newInstance(memberId), true, true);
            }
            break;
            //管理处方
            case R.id.medicine_manage_item: {
                EventUtil.recordClickEvent("event071", "eventin016");
                Bundle mBundle = new Bundle();
                mBundle.putString("memberId", memberId);
                mBundle.putString("type", "0");
                mBundle.putSerializable("model", model);
                FragmentMrg.toFragment(getActivity(), PrescriptionManageFragment.class, mBundle, true);
            }
            break;
            case R.id.foot_report_item: {
                EventUtil.recordClickEvent("event073", "eventin016");
                Bundle mBundle = new Bundle();
                mBundle.putString("memberId", memberId);
                mBundle.putString("type", "1");
                mBundle.putSerializable("model", model);
                FragmentMrg.toFragment(getActivity(), PrescriptionManageFragment.class, mBundle, true);
            }
            break;
            // The target and scheme settings pages read the member under the keys "mId" and
            // "mName", not the "memberId" key used elsewhere.
            case R.id.lin_two:
                Bundle targetBundle = new Bundle();
                targetBundle.putString("mId", memberId);
                targetBundle.putString("mName", showName);
                FragmentMrg.toFragment(getActivity(), PatientTargetFragment.class, targetBundle, true);
                break;
            case R.id.lin_three:
                Bundle planSettingBundle = new Bundle();
                planSettingBundle.putString("mId", memberId);
                // ConfigParams.isFromAsk is a shared static flag; it is cleared before each of the
                // two ways of opening the scheme settings page.
                ConfigParams.isFromAsk = false;
                FragmentMrg.toFragment(getActivity(), SugarMonitoringPlanSettingFrag.class, planSettingBundle, true);
                break;
            // The same view leads to scheme settings when there is no scheme name and to the
            // scheme detail page when there is one.
            case R.id.tv_monitor_plan_name:
                if (TextUtils.isEmpty(model.getSchemeName())) {
                    Bundle monitorBundle = new Bundle();
                    monitorBundle.putString("mId", memberId);
                    ConfigParams.isFromAsk = false;
                    FragmentMrg.toFragment(getActivity(), SugarMonitoringPlanSettingFrag.class, monitorBundle, true);
                } else {
                    Bundle monitorBundle = new Bundle();
                    monitorBundle.putString("memberId", memberId);
                    FragmentMrg.toFragment(getActivity(), SugarMonitoringPlanDetailFrag.class, monitorBundle, true);
                }
                break;
            case R.id.lin_four:
                Bundle medicineListBundle = new Bundle();
                medicineListBundle.putString("memberId", memberId);
                medicineListBundle.putString("memberName", showName);
                FragmentMrg.toFragment(getActivity(), UseMedicinePlanListFragment.class, medicineListBundle, true);
                break;
            case R.id.ll_medicine:
                Bundle medicineShowBundle = new Bundle();
                medicineShowBundle.putString("memberId", memberId);
                // The current plan's scheme id is passed as oldSchemeId to the plan display page.
                medicineShowBundle.putString("oldSchemeId", model.getDrugDetail().getSchemeId());
                FragmentMrg.toFragment(getActivity(), UseMedicinePlanShowFragment.class, medicineShowBundle, true);
                break;
            case R.id.tv_to_set_use_medicine:
                Bundle medicineEditBundle = new Bundle();
                medicineEditBundle.putString("memberId", memberId);
                medicineEditBundle.putString("memberName", showName);
                medicineEditBundle.putBoolean("fromPatientCenter", true);
                FragmentMrg.toFragment(getActivity(), UseMedicinePlanEditFragment.class, medicineEditBundle, true);
                break;
        }
    }

    @Override
    public void onRceycle() {
        super.onRceycle();
        if (bind != null) {
            bind.unbind();
        }
    }

    /**
     * Opens the medication plan list through ActivityMain.staticAcitivity rather than
     * getActivity(), passing the name and picture from the model, so model must already be loaded.
     */
    public void toUseMedicinePlanListFragment() {
        Bundle bundle = new Bundle();
        bundle.putString("memberId", memberId);
        bundle.putString("memberName", model.getMemberName());
        bundle.putString("memberPic", model.getPicUrl());
        FragmentMrg.toFragment(ActivityMain.staticAcitivity, UseMedicinePlanListFragment.class, bundle, true);
    }

    interface OnTabChangeListener {
        void changeToRecord();
    }

    public void setOnTabChangeListener(OnTabChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Sets both "去设置 >" prompts before any data arrives and names the three record entries. It
     * also registers this fragment as the click listener for the clickable rows, including the
     * device entry and the header item; lin_first gets the same listener twice, once through the
     * bound field and once through a lookup.
     */
    private void initView() {

        tvToSetPlan.setText(Util.setKeyWordAndUnderLine(getResources().getColor(R.color.blue_3d86ff), "暂无监测方案，去设置 >", "去设置 >"));
        tvToSetUseMedicine.setText(Util.setKeyWordAndUnderLine(getResources().getColor(R.color.blue_3d86ff), "暂无用药方案，去设置 >", "去设置 >"));
        linFour.setOnClickListener(this);
        linFirst.setOnClickListener(this);
        tv_test_count = (TextView) findViewById(R.id.tv_test_count);
        tv_medicine_manage_count = (TextView) findViewById(R.id.tv_medicine_manage_count);
        tv_foot_report_count = (TextView) findViewById(R.id.tv_foot_report_count);

        tv_test_name = (TextViewWithDot) findViewById(R.id.tv_test_name);
        tv_medicine_manage_name = (TextViewWithDot) findViewById(R.id.tv_medicine_manage_name);
        tv_foot_report_name = (TextViewWithDot) findViewById(R.id.tv_foot_report_name);

        tv_test_name.setTvName("化验单");
        tv_medicine_manage_name.setTvName("管理处方");
        tv_foot_report_name.setTvName("病足随诊");

        tv_foot_report_name.setDotVisible(View.GONE);

        findViewById(R.id.tv_patient_device).setOnClickListener(this);

        findViewById(R.id.item_test_report).setOnClickListener(this);
        findViewById(R.id.medicine_manage_item).setOnClickListener(this);
        findViewById(R.id.foot_report_item).setOnClickListener(this);

        findViewById(R.id.lin_first).setOnClickListener(this);
        findViewById(R.id.patient_center_head_item).setOnClickListener(this);
    }

}

/*
 * Shows one abnormal health reading for a patient: blood sugar, blood pressure or BMI, chosen by
 * `type`. Below it are that patient's records for the seven days ending on the reading's day, and
 * a text box where the doctor can send advice. `newInstance` packs the arguments. `onLaunch` reads
 * them and builds the views, `onStart` works out the date window and fills in the headline
 * reading, and `onResume` asks for the records after a short delay. `onCallBack` stores the
 * returned list and any earlier advice, then posts message 1001 to `mHandler`, which sets the list
 * adapter and locks the advice box. Each step reads fields set by the one before, so the launch,
 * start, resume order matters.
 */
package com.cyrevel.ui.record;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.privano.doctor.dao.BaseDaoAdapter;
import com.privano.doctor.dao.DaoCallBackListener;
import com.privano.doctor.dao.DaoFactory;
import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.activity.ActivityMain;
import com.cyrevel.adapter.PatientAbnormalAdapter;
import com.cyrevel.config.ConfigParams;
import com.cyrevel.config.ConfigThreadId;
import com.cyrevel.model.AdviceAbnormal;
import com.cyrevel.model.HealthRecord;
import com.cyrevel.model.NewAskModel;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.index.IndexWorkbenchFragment;
import com.cyrevel.widget.CircleProgressBar;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;

import org.chenai.util.TimeUtil;

/**
 * Network results for both the record request and the advice submission come back through
 * `onCallBack`, told apart by the thread id in `what`.
 */
public class PatientsAbnormalFrag extends BaseFragment implements View.OnClickListener, DaoCallBackListener {

    private ListView mListView;

    /**
     * `startDt` and `endDt` use "yyyy-MM-dd HH:mm:ss". `endDt` first holds the reading's record
     * time, then `initData` replaces it with 23:59:59 of that same day.
     */
    private String memberId, memberName, newsId, startDt, endDt, detailNewsType, memberAvatar;
    private NewAskModel info;

    /**
     * 1 is sugar, 2 pressure, 3 BMI. Any other value falls back to the sugar views and params but
     * uses a title that includes `memberName`.
     */
    private int type;

    private Calendar startCal, endCal;
    private View headView;

    /**
     * These four fields point at whichever metric's views `initViews` picks. For type 3
     * `tvSugarUnit` is never assigned, so it stays null.
     */
    TextView tvSugarValue, tvSugarUnit, tvSugarLevel, tvSugarTime;
    private EditText edtPolicy;
    private Button btnSubmit;

    String paramsCode;
    /**
     * Written in `onCallBack` and read later by `mHandler` when it builds the adapter.
     */
    ArrayList<HealthRecord> dataList = null;
    private String adviceStr;

    /**
     * Built without an explicit looper, so it runs on the looper of the thread that creates the
     * fragment. List and advice updates reach the views there instead of on whichever thread
     * delivers the callback.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001:
                    PatientAbnormalAdapter adapter = new PatientAbnormalAdapter(getApplicationContext(), dataList, type);
                    mListView.setAdapter(adapter);
                    // Non-null advice means some was already stored for this record. It is shown
                    // read-only and the submit button is hidden, so no second advice can be sent
                    // from this screen.
                    if (adviceStr != null) {
                        edtPolicy.setText(adviceStr);
                        edtPolicy.setEnabled(false);
                        btnSubmit.setVisibility(View.GONE);
                    }
                    break;

                default:
                    break;
            }
        }

    };


    /**
     * The bundle keys must match the ones `initDefaultConfig` reads back.
     */
    public static PatientsAbnormalFrag newInstance(String memberId, String newsId,
                                                   NewAskModel info, String detail, int type, String memberName, String memberAvatar) {
        PatientsAbnormalFrag frag = new PatientsAbnormalFrag();
        Bundle b = new Bundle();
        b.putString("memberId", memberId);
        b.putString("newsId", newsId);
        b.putParcelable("item", info);
        b.putString("detail", detail);
        b.putInt("type", type);
        b.putString("memberName", memberName);
        b.putString("memberAvatar", memberAvatar);
        frag.setArguments(b);
        return frag;
    }

    private void initDefaultConfig() {
        memberId = getArguments().getString("memberId");
        type = getArguments().getInt("type");
        newsId = getArguments().getString("newsId");
        // `info` must be present: `getRecordTime` is called on it at once, and later steps use it
        // throughout.
        info = getArguments().getParcelable("item");
        endDt = info.getRecordTime();
        detailNewsType = getArguments().getString("detail");
        memberName = getArguments().getString("memberName");
        memberAvatar = getArguments().getString("memberAvatar");
    }

    @Override
    public void onLaunch() {
        super.onLaunch();
        initDefaultConfig();
        initViews();
    }

    @Override
    public void onStart() {
        super.onStart();
        initData();
        initValueTextView();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Builds a seven-day inclusive window. If the record time falls on day D, `endDt` becomes D
     * 23:59:59 and `startDt` becomes D-6 00:00:00. If `endDt` is empty or fails to parse, the
     * current time is used instead.
     */
    private void initData() {
        endCal = Calendar.getInstance();
        long endTime = System.currentTimeMillis();
        try {
            if (!TextUtils.isEmpty(endDt)) {
                endTime = TimeUtil.getUTC(endDt, "yyyy-MM-dd HH:mm:ss");
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        endCal.setTimeInMillis(endTime);
        // `Calendar.MONTH` is zero-based. The +1 here is undone by the -1 in `setEndTime` and
        // `setStartTime`.
        setEndTime(endCal.get(Calendar.YEAR), endCal.get(Calendar.MONTH) + 1, endCal
                .get(Calendar.DAY_OF_MONTH));

        // `Calendar.add` rolls across month and year ends. Stepping back 6 days and then forward 6
        // at the end leaves `endCal` on the end day again.
        endCal.add(Calendar.DAY_OF_MONTH, -6);
        startCal = Calendar.getInstance();
        setStartTime(endCal.get(Calendar.YEAR), endCal.get(Calendar.MONTH) + 1, endCal
                .get(Calendar.DAY_OF_MONTH));
        endCal.add(Calendar.DAY_OF_MONTH, 6);
    }

    /**
     * Runs on every resume, so coming back to this screen reloads the records with the current
     * `startDt` and `endDt`.
     */
    private void loadData() {

        if (type == 1) {
            paramsCode = ConfigParams.getHealthRecordSugar();
        } else if (type == 2) {
            paramsCode = ConfigParams.getHealthRecordPressure();
        } else if (type == 3) {
            paramsCode = ConfigParams.getHealthRecordBMI();
        } else {
            paramsCode = ConfigParams.getHealthRecordSugar();
        }

        // Posted through `mHandler`, so `removeCallbacksAndMessages` in `onDestroy` drops the
        // request if the fragment dies within the 350 ms.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                showProgressDialog(Util.getContextRes().getString(R.string.txt_loading));//加载中...
                // The result arrives in `onCallBack` with `what` equal to `HEALTH_RECORD`.
                // `paramsCode` picks which metric is fetched.
                DaoFactory.healthRecordRequest(ConfigThreadId.HEALTH_RECORD,
                        getApplicationContext(),
                        memberId,
                        startDt,
                        endDt,
                        newsId,
                        paramsCode,
                        0,
                        PatientsAbnormalFrag.this);
            }
        }, 350);

    }

    private void initViews() {
        TextView titleName = (TextView) findViewById(R.id.title_name);
        findViewById(R.id.title_btn_left).setOnClickListener(this);
        mListView = (ListView) findViewById(R.id.list_sugar);

        // If `initViews` runs again, the old header is removed first so the list does not show
        // two. Adding it before the adapter is set also meets older `ListView` versions, which
        // require headers before `setAdapter`.
        if (headView != null) {
            mListView.removeHeaderView(headView);
        }
        mListView.addHeaderView(createHeadView());

        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // `edtPolicy` is assigned further down, but this only runs on a later touch, when
                // it is already set.
                closeInputMethodManager(edtPolicy.getWindowToken());
                // Returning false lets the list still handle the touch after the keyboard is
                // closed.
                return false;
            }

        });

        btnSubmit = (Button) findViewById(R.id.btn_ok);

        btnSubmit.setOnClickListener(this);
        edtPolicy = (EditText) findViewById(R.id.edt_policy);
        // Level 0 is the one shown as normal in green. For it the bottom layout is hidden.
        if (info.getParamLevel() == 0) {
            findViewById(R.id.layout_buttom).setVisibility(View.GONE);
        } else {
            findViewById(R.id.layout_buttom).setVisibility(View.VISIBLE);
        }

        if (type == 1) {
            titleName.setText("血糖异常");
            tvSugarValue = (TextView) findViewById(R.id.tv_sugar_value);
            tvSugarUnit = (TextView) findViewById(R.id.tv_sugar_unit);
            tvSugarLevel = (TextView) findViewById(R.id.tv_sugar_level);
            tvSugarTime = (TextView) findViewById(R.id.tv_sugar_time);

        } else if (type == 2) {
            titleName.setText("血压异常");
            tvSugarValue = (TextView) findViewById(R.id.tv_pressure_value);
            tvSugarUnit = (TextView) findViewById(R.id.tv_pressure_unit);
            tvSugarLevel = (TextView) findViewById(R.id.tv_pressure_level);
            tvSugarTime = (TextView) findViewById(R.id.tv_pressure_time);
        } else if (type == 3) {
            titleName.setText("BMI异常");
            tvSugarValue = (TextView) findViewById(R.id.tv_bmi_value);
            tvSugarLevel = (TextView) findViewById(R.id.tv_bmi_level);
            tvSugarTime = (TextView) findViewById(R.id.tv_bmi_time);
        } else {
            //%s血糖指数异常
            titleName.setText(String.format(Util.getContextRes().getString(R.string.title_sugar_abnormal_txt), memberName));
            tvSugarValue = (TextView) findViewById(R.id.tv_sugar_value);
            tvSugarUnit = (TextView) findViewById(R.id.tv_sugar_unit);
            tvSugarLevel = (TextView) findViewById(R.id.tv_sugar_level);
            tvSugarTime = (TextView) findViewById(R.id.tv_sugar_time);
        }


    }

    /**
     * Matches codes case-insensitively. Systolic and diastolic share one label, and unknown codes
     * give an empty prefix. A null code would throw here.
     */
    private String getCodeString(String paramCode) {
        String returnCodeStr = "";
        if (paramCode.equalsIgnoreCase("afterBreakfast")) {
            returnCodeStr = Util.getContextRes().getString(R.string.txt_afterBreakfast);
        } else if (paramCode.equalsIgnoreCase("beforeLunch")) {
            returnCodeStr = Util.getContextRes().getString(R.string.txt_beforeLunch);
        } else if (paramCode.equalsIgnoreCase("afterLunch")) {
            returnCodeStr = Util.getContextRes().getString(R.string.txt_afterLunch);
        } else if (paramCode.equalsIgnoreCase("beforeDinner")) {
            returnCodeStr = Util.getContextRes().getString(R.string.txt_beforeDinner);
        } else if (paramCode.equalsIgnoreCase("afterDinner")) {
            returnCodeStr = Util.getContextRes().getString(R.string.txt_afterDinner);
        } else if (paramCode.equalsIgnoreCase("beforeSleep")) {
            returnCodeStr = Util.getContextRes().getString(R.string.txt_beforeSleep);
        } else if (paramCode.equalsIgnoreCase("beforeBreakfast")) {
            returnCodeStr = Util.getContextRes().getString(R.string.txt_beforeBreakfast);
        } else if (paramCode.equalsIgnoreCase("bloodpressuresystolic") || paramCode.equalsIgnoreCase("bloodpressurediastolic")) {
            returnCodeStr = Util.getContextRes().getString(R.string.txt_bloodpressure);
        } else if (paramCode.equalsIgnoreCase("bmi")) {
            returnCodeStr = Util.getContextRes().getString(R.string.txt_bmi);
        }

        return returnCodeStr;
    }

    /**
     * Wraps `str` in a font tag: level 1 red, 2 blue, 0 green. Any other level returns an empty
     * string, so the value shows nothing.
     */
    private String returnLevelStr(int level, String str) {
        if (level == 1) {
            return String.format("<font color='%s'>%s</font>", Color.parseColor("#ff0000"), str);
        } else if (level == 2) {
            return String.format("<font color='%s'>%s</font>", Color.parseColor("#5dbfef"), str);
        } else if (level == 0) {
            return String.format("<font color='%s'>%s</font>", Color.parseColor("#8fc31f"), str);
        }
        return "";
    }

    /**
     * Builds the label prefix plus a coloured word: "too high" for 1, "too low" for 2, "normal"
     * for 0. Other levels give an empty string.
     */
    private String returnLevelContent(int level) {
        if (level == 1) {
            return String.format("%s<font color='%s'>%s</font>", getCodeString(info.getParamCode()), Color.parseColor("#ff0000"), Util.getContextRes().getString(R.string.txt_value_too_high));//偏高
        } else if (level == 2) {
            //%s偏低
            return String.format("%s<font color='%s'>%s</font>", getCodeString(info.getParamCode()), Color.parseColor("#5dbfef"), Util.getContextRes().getString(R.string.txt_value_too_low));
        } else if (level == 0) {
            return String.format("%s<font color='%s'>%s</font>", getCodeString(info.getParamCode()), Color.parseColor("#8fc31f"), Util.getContextRes().getString(R.string.patient_abnormal_value_normal));//正常
        }
        return "";
    }

    /**
     * Must run after `initViews`, because it writes to the views chosen there.
     */
    private void initValueTextView() {
        int paramLevel = info.getParamLevel();

        if (type == 1) {
            tvSugarValue.setText(Html.fromHtml(returnLevelStr(paramLevel, info.getBloodglucoseValue() + "")));
            tvSugarUnit.setText(info.getUnit());
        } else if (type == 2) {
            // Pressure is shown as systolic/diastolic, for example 150/95.
            tvSugarValue.setText(Html.fromHtml(returnLevelStr(paramLevel, info.getBloodpressuresystolic() + "/" + info.getBloodpressurediastolic())));
            tvSugarUnit.setText(info.getUnit());
        } else if (type == 3) {
            // "#.0" gives one decimal with no forced leading zero: 23.46 shows as "23.5" and 0.5
            // as ".5".
            DecimalFormat df = new DecimalFormat("#.0");
            tvSugarValue.setText(Html.fromHtml(returnLevelStr(paramLevel, df.format(info.getBmiValue()))));
        }

        // For a type outside 1–3 only the level and time lines are filled in. The value and unit
        // keep their layout defaults.
        tvSugarLevel.setText(Html.fromHtml(returnLevelContent(paramLevel)));
        tvSugarTime.setText(String.format(Util.getContextRes().getString(R.string.txt_detection_time), info.getRecordTime()));//"检测时间 %s"
        CircleProgressBar cirle = (CircleProgressBar) findViewById(R.id.pro_circle);
        // The ring has fixed fills out of 20: 7 for high, 3 for low, 5 for normal. These are not
        // derived from the measured value, and other levels leave the fill unchanged.
        cirle.setMax(Float.valueOf(20));
        if (info.getParamLevel() == 1) {
            cirle.setProgress(Float.valueOf(7));
            cirle.setColor(getResources().getColor(R.color.red));
        } else if (info.getParamLevel() == 2) {
            cirle.setProgress(Float.valueOf(3));
            cirle.setColor(getResources().getColor(R.color.blue));
        } else if (info.getParamLevel() == 0) {
            cirle.setProgress(Float.valueOf(5));
            cirle.setColor(Util.getContextRes().getColor(R.color.green));
        }
    }

    /**
     * 设置结束时间
     */
    private void setEndTime(int year, int month, int day) {
        // The month arrives 1-based and is turned back to `Calendar`'s 0-based month.
        endCal.set(year, month - 1, day);
        // Pinning the end to 23:59:59 makes the request cover the whole last day.
        this.endDt = String.format("%d-%02d-%02d %02d:%02d:%02d", year, month, day, 23, 59,
                59);
    }

    /**
     * 设置开始时间
     */
    private void setStartTime(int year, int month, int day) {
        // `startCal` keeps the current time of day, but the request only uses `startDt`, which is
        // pinned to 00:00:00.
        startCal.set(year, month - 1, day);
        this.startDt = String.format("%d-%02d-%02d %02d:%02d:%02d", year, month, day, 0, 0, 0);
    }

    /**
     * Keeps the header in `headView` so a later `initViews` can remove it before adding a fresh
     * one.
     */
    private View createHeadView() {
        View v;
        if (type == 1) {
            v = View.inflate(getApplicationContext(), R.layout.patient_sugar_list_head, null);
        } else if (type == 2) {
            v = View.inflate(getApplicationContext(),
                    R.layout.patient_blood_pressure_list_head, null);
        } else if (type == 3) {
            v = View.inflate(getApplicationContext(), R.layout.patient_bmi_list_head, null);
        } else {
            v = View.inflate(getApplicationContext(), R.layout.patient_sugar_list_head, null);
        }
        headView = v;
        return v;
    }

    @Override
    public int getViewLayoutId() {

        // One layout serves every type. `initViews` picks the per-metric views inside it by id.
        return R.layout.patient_sugar_list_frag;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_btn_left:
                onBackPress();
                break;
            case R.id.btn_ok:
                // Empty text shows a toast and sends nothing. On success the reply comes back as
                // `HEALTH_RECORD_FEEDBACK`.
                if (!TextUtils.isEmpty(edtPolicy.getText().toString())) {
                    showProgressDialog(Util.getContextRes().getString(R.string.txt_sending_status));//正在发送状态...
                    DaoFactory.healthRecordFeedBack(ConfigThreadId.HEALTH_RECORD_FEEDBACK, getApplicationContext(),
                            newsId, edtPolicy.getText().toString(), memberId, detailNewsType, 1, 0, "", this);
                } else {
                    showToast(Util.getContextRes().getString(R.string.advice_cannot_empty));//请输入建议内容
                }
                break;

            default:
                break;
        }

    }

    @Override
    public void onCallBack(int what, int status, Object... obj) throws Exception {
        // The dialog is dismissed for every callback. Any non-success status is otherwise ignored,
        // so the list and advice box stay as they were.
        cancelProgressDialog();
        if (status == BaseDaoAdapter.MSG_SUCCESS) {
            switch (what) {
                case ConfigThreadId.HEALTH_RECORD:
                    // `obj[1]` holds the record list and `obj[2]` the earlier advice, if any. Any
                    // advice left over from an earlier load stays in `adviceStr` when `obj[2]` is
                    // null.
                    dataList = (ArrayList<HealthRecord>) obj[1];
                    if (obj[2] != null) {
                        adviceStr = ((AdviceAbnormal) obj[2]).getAdviceContent();
                    }
                    // View work is handed to `mHandler` instead of being done here.
                    mHandler.sendEmptyMessage(1001);
                    break;
                case ConfigThreadId.HEALTH_RECORD_FEEDBACK:
                    // Locks the box the same way the handler does for stored advice. `adviceStr`
                    // is not updated; the next resume reloads it from the server.
                    edtPolicy.setEnabled(false);
                    btnSubmit.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Always reports the back press as handled. It goes back one fragment if possible, otherwise
     * to the workbench.
     */
    @Override
    public boolean onBackPress() {
        if (FragmentMrg.hasBackFragment()) {
            FragmentMrg.toBack(getActivity());
        } else {
            FragmentMrg.toFragment(ActivityMain.staticAcitivity, IndexWorkbenchFragment.class, null, true);//回到主界面
        }
        return true;
    }
}

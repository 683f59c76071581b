/*
 * Lets a user record one blood glucose reading for a member on a chosen day and time slot. On
 * launch it reads memberId and mName from the arguments, wires the calendar popup, the horizontal
 * slot list and the click handlers, and then fetches the current month's readings for eight slot
 * codes. sortData regroups those readings by day into recordMap, and setData shows the stored
 * reading for the selected day and slot, or blanks the circle if there is none. Picking a day or a
 * slot calls setData, while browsing to another month reloads recordMap. A value entered through
 * the number picker colors the circle against the current low/high bounds and enables submit,
 * which posts the reading and goes back.
 */
package com.cyrevel.ui.patientcenter;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.privano.frame.FragmentMrg;
import com.privano.util.TimeUtil;
import com.cyrevel.R;
import com.cyrevel.adapter.RecordTimeAdapter;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.model.MonthRecordModel;
import com.cyrevel.model.PatientTarget;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.tool.RxBus;
import com.cyrevel.tool.RxJavaUtil;
import com.cyrevel.tool.TestResultDataUtil;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.patient.PatientTargetFragment;
import com.cyrevel.widget.RecordSugarBloodCircle;
import com.cyrevel.widget.calendar.CalendarPopWin;
import com.cyrevel.widget.calendar.OnDatePickedListener;
import com.cyrevel.widget.calendar.task.MyCalendarView;
import com.cyrevel.widget.numberpicker.NumberPickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import rx.functions.Action1;

public class ManualRecordFragment extends BaseFragment implements OnDatePickedListener,
        RecordTimeAdapter.RecordTimeInterface,
        NumberPickerDialog.Builder.OnResultValueListener,
        View.OnClickListener {

    @BindView(R.id.horizontal_recyclerView)
    RecyclerView horizontalRecyclerView;
    @BindView(R.id.title_rl_left)
    RelativeLayout titleRlLeft;
    @BindView(R.id.time_tv)
    TextView timeTv;
    @BindView(R.id.recordFragment_circleProgress)
    RecordSugarBloodCircle recordFragmentCircleProgress;
    @BindView(R.id.reference_value)
    TextView referenceValue;
    @BindView(R.id.remarks_tv)
    EditText remarksEdt;
    @BindView(R.id.btn_submit)
    TextView btnSubmit;
    private RecordTimeAdapter timeAdapter;
    private String timeParamCode;
    /**
     * Zero means "no reading": it disables the submit button and blocks postRecord, and setData
     * resets it to zero when the selected day and slot have no stored record.
     */
    private float bloodValues = 0f;
    /**
     * The fallback bounds 10 and 4 stay in use until recordModel supplies non-empty values, and
     * they match the reference text set in initView.
     */
    private float highValues = 10f;
    private float lowValues = 4f;
    private MonthRecordModel recordModel;
    /**
     * Keyed by the "yyyy-MM-dd" part of each record's time, with records from every slot of that
     * day mixed in one list; sortData tags each record with its slot code so setData can tell them
     * apart.
     */
    private Map<String, ArrayList<MonthRecordModel.ParamLogBean.ListBean>> recordMap;
    private CalendarPopWin calendarPopWin;
    private String currentSelectDate;
    private Drawable arrowDrawable;
    private String memberId;
    private String memberName;
    private int paramCodePosition = 0;
    /**
     * Recomputed from timeParamCode in both setData and postServer, so it always follows the
     * currently selected slot.
     */
    String slotCode;

    @Override
    public int getViewLayoutId() {
        return R.layout.fragment_record;
    }

    @Override
    public void onLaunch(Bundle dataBundle) {
        super.onLaunch(dataBundle);
        // Binding must happen before initView, which uses every bound view.
        ButterKnife.bind(this, mRoot);
        // Without arguments, memberId and memberName stay null.
        if (getArguments() != null) {
            memberId = getArguments().getString("memberId");
            memberName = getArguments().getString("mName");
        }
        initView();
        loadData(Calendar.getInstance());
    }

    private void initView() {
        // This uses the same format as the recordMap keys, so the lookup in setData matches.
        currentSelectDate = Util.getCurDateStr("yyyy-MM-dd");
        timeTv.setText(currentSelectDate);
        calendarPopWin = new CalendarPopWin.Builder(getActivity(), this).build();
        // Choosing a day and a right click both take the new date and call setData against the
        // already loaded recordMap without a new request; only a month change triggers loadData.
        calendarPopWin.setOnChoiceCalendarListener(new MyCalendarView.OnChoiceCalendarListener() {
            @Override
            public void onItemChoice(Calendar calendarSelected, int position, boolean hasRecords) {
                currentSelectDate = TimeUtil.fomateTime(calendarSelected.getTimeInMillis(), "yyyy-MM-dd");
                timeTv.setText(currentSelectDate);
                calendarPopWin.dismiss();
                setData();
            }

            @Override
            public void onRightClick(Calendar calendar, boolean hasRecords) {
                currentSelectDate = TimeUtil.fomateTime(calendar.getTimeInMillis(), "yyyy-MM-dd");
                timeTv.setText(currentSelectDate);
                calendarPopWin.dismiss();
                setData();
            }

            @Override
            public void onMonthChange(Calendar calendar) {
                loadData(calendar);
            }
        });
        arrowDrawable = getResources().getDrawable(R.drawable.ms__arrow).mutate();
        timeTv.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDrawable, null);
        timeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarPopWin.showPopWin(timeTv);
            }
        });
        horizontalRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false));
        timeAdapter = new RecordTimeAdapter(TestResultDataUtil.getTimeStr());
        timeAdapter.setTimeInterface(this);
        horizontalRecyclerView.setAdapter(timeAdapter);
        // The starting slot is the one for the current clock time. The loop selects that entry and
        // scrolls to it; if no entry matches, nothing is selected and paramCodePosition stays 0.
        timeParamCode = TestResultDataUtil.toTimeSlot(new Date());

        for (int i = 0; i < TestResultDataUtil.getTimeStr().size(); i++) {
            if (timeParamCode.equals(TestResultDataUtil.getTimeStr().get(i))) {
                paramCodePosition = i;
                timeAdapter.setSelectedIndex(i);
                timeAdapter.notifyDataSetChanged();
                horizontalRecyclerView.scrollToPosition(i);
            }
        }

         /* 给控件设置一个点击事件 */
        referenceValue.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // The initial reference text uses the same 4 and 10 as the field defaults, before any
        // server bounds arrive.
        referenceValue.setText(String.format(getContext().getString(R.string.reference_value), "4", "10"));
        referenceValue.setOnClickListener(this);

        RxJavaUtil.clicks(titleRlLeft, new Action1() {
            @Override
            public void call(Object o) {
                Util.closeInputKeyboard(getActivity());
                FragmentMrg.toBack(getActivity());
            }
        });

        RxJavaUtil.clicks(btnSubmit, new Action1() {
            @Override
            public void call(Object o) {
                postRecord();
            }
        });
        RxJavaUtil.clicks(recordFragmentCircleProgress, new Action1() {
            @Override
            public void call(Object o) {
                Util.closeInputKeyboard(getActivity());
                NumberPickerDialog.Builder builder = new NumberPickerDialog.Builder(getContext());
                builder.setTiltle("测量值");
                // The current value is split into its whole and tenths digits for the picker. For
                // example, 6.5 gives 65 % 10 = 5 tenths and 65 / 10 = 6 units, so the picker opens
                // on 6.5. With no reading yet, it opens on 4.0.
                if (bloodValues != 0f) {
                    int tenths = (int) (bloodValues * 10 % 10);
                    int units = (int) (bloodValues * 10 / 10);
                    builder.setDefaultValue(units, tenths);
                } else {
                    builder.setDefaultValue(4, 0);
                }
                builder.setValue(50, 0);
                builder.setSecondValue(9, 0);
                builder.setOnResultValueListener(ManualRecordFragment.this);
                builder.create().show();
            }
        });

    }

    /**
     * Requests the eight slot codes for the member over the calendar's whole month, from
     * "yyyy-MM-01 00:00:00" to "yyyy-MM-<days> 24:00:00". Here days is the month's day count from
     * Util.getDaysOfMonth, for example 30 for a 30-day month.
     */
    private void loadData(Calendar calendar) {
        ObjectLoader<MonthRecordModel> loader = new ObjectLoader<>();
        loader.setNeedCache(false);
        loader.setThreadId(2);
        String paramKey = "[{'code':'beforedawn'},{'code':'beforeBreakfast'},{'code':'afterDinner'}" +
                ",{'code':'afterLunch'},{'code':'beforeLunch'},{'code':'beforeDinner'}" +
                ",{'code':'afterBreakfast'},{'code':'beforeSleep'}]";
        loader.putPostValue("paramKey", paramKey);
        loader.putPostValue("memberId", memberId);
        // This is captured as final so the callback can check whether the loaded month contains
        // the selected date.
        final String loadedMonth = TimeUtil.fomateTime(calendar.getTimeInMillis(), "yyyy-MM");
        String startTime = TimeUtil.fomateTime(calendar.getTimeInMillis(), "yyyy-MM") + "-01 00:00:00";
        String endTime = TimeUtil.fomateTime(calendar.getTimeInMillis(), "yyyy-MM") + "-" + Util.getDaysOfMonth(calendar.getTime()) + " 24:00:00";
        loader.putPostValue("startDt", startTime);
        loader.putPostValue("endDt", endTime);
        loader.loadObject(MonthRecordModel.class, ConfigUrlManager.GET_GRAPHS_FOR_PARAMETERS_NEW, loader.new CallBack() {
            @Override
            public boolean onFail(int retCode) {
                return super.onFail(retCode);
            }

            @Override
            public void onBodyObjectSuccess(boolean isFromCache, MonthRecordModel object) {
                recordModel = object;
                // A fresh map is built on every load, so only the loaded month's days remain, plus
                // the selected day carried over below.
                Map<String, ArrayList<MonthRecordModel.ParamLogBean.ListBean>> previousMap = recordMap;
                recordMap = new HashMap<>();
                sortData(object);
                // The calendar gets the map before the carried-over day is added, so its markers
                // reflect only the loaded month.
                calendarPopWin.updateData(recordMap);
                // The selected date keeps its own month's records while another month is browsed.
                if (currentSelectDate == null || !currentSelectDate.startsWith(loadedMonth)) {
                    // The selected day's list is copied from the previous map so a later setData
                    // still finds it. setData is not called here, so the displayed reading stays
                    // as it was.
                    if (previousMap != null && previousMap.containsKey(currentSelectDate)) {
                        recordMap.put(currentSelectDate, previousMap.get(currentSelectDate));
                    }
                    return;
                }
                // The display is refreshed only when the loaded month contains the selected date.
                setData();
            }
        });
    }

    /**
     * 提交记录
     */
    private void postRecord() {
        if (bloodValues == 0f) {
            showToast("请添加患者血糖值！");
        } else {
            postServer();
        }
    }

    private void postServer() {
        showProgressDialog("血糖记录中...");
        // The record time combines the selected day with the current clock time, so a past day is
        // stamped with today's hour.
        String timeStr1 = TimeUtil.fomateTime(System.currentTimeMillis(), "HH:mm:ss");
        ObjectLoader<String> loader = new ObjectLoader<String>();
        loader.setNeedCache(false);
        loader.setThreadId(2);
        loader.putPostValue("memberId", memberId);
        // slotCode is resolved from the selected slot before posting.
        slotCode = TestResultDataUtil.getTimeSlotCode(timeParamCode);
        loader.putPostValue("paramCode", slotCode);
        loader.putPostValue("recordTime", currentSelectDate + " " + timeStr1);
        // The float is sent as its string form, for example 6.5f becomes "6.5".
        loader.putPostValue("value", bloodValues + "");
        loader.putPostValue("memo", remarksEdt.getText().toString());
        loader.loadObject(String.class, ConfigUrlManager.ADD_MEMBER_BLOOD_RECORD, loader.new CallBack() {
            @Override
            public boolean onFail(int retCode) {
                cancelProgressDialog();
                showToast("记录血糖失败！");
                return super.onFail(retCode);
            }

            @Override
            public void onBodyObjectSuccess(boolean isFromCache, String str) {
                showToast("记录血糖成功！");
                cancelProgressDialog();
                // A new PatientTarget event goes to RxBus subscribers, and then the fragment goes
                // back with toSugarRecord set so the caller can react.
                RxBus.getDefault().post(new PatientTarget());
                Bundle arguments = new Bundle();
                arguments.putBoolean("toSugarRecord", true);
                FragmentMrg.toBack(getActivity(), arguments);
            }
        });
    }

    @Override
    public void onDatePickCompleted(String dateDesc) {
        if (!TextUtils.isEmpty(dateDesc)) {
            timeTv.setText(dateDesc);
        }
    }

    @Override
    public void onSelectTime(String time, int position) {
        // The tapped slot label becomes timeParamCode, and setData refreshes both the bounds and
        // the reading for it.
        paramCodePosition = position;
        timeParamCode = time;
        setData();
    }

    /**
     * 更新参考范围值
     */
    private void updateParamCode() {
        // Before the first load, the bounds keep their current values. The branch picks the
        // empty-stomach or the full-stomach bounds by comparing the slot label with the literal.
        // An empty string falls back to 10 or 4, and a non-empty non-numeric string makes
        // Float.parseFloat throw NumberFormatException.
        if (recordModel != null) {
            if (timeParamCode.equals("空腹")) {
                if (!recordModel.getHighEmpty().isEmpty())
                    highValues = Float.parseFloat(recordModel.getHighEmpty());
                else
                    highValues = 10f;
                if (!recordModel.getLowEmpty().isEmpty())
                    lowValues = Float.parseFloat(recordModel.getLowEmpty());
                else
                    lowValues = 4f;
            } else {
                if (!recordModel.getHighFull().isEmpty())
                    highValues = Float.parseFloat(recordModel.getHighFull());
                else
                    highValues = 10f;
                if (!recordModel.getLowFull().isEmpty())
                    lowValues = Float.parseFloat(recordModel.getLowFull());
                else
                    lowValues = 4f;
            }
        }
        // Floats are printed with a decimal, so the defaults appear as "4.0" and "10.0".
        referenceValue.setText(String.format(getContext().getString(R.string.reference_value)
                , lowValues + "", highValues + ""));
    }

    /**
     * Refreshes the bounds, then finds the first record in the selected day's list whose code
     * matches the selected slot. That record sets bloodValues and the circle; if there is none,
     * both are cleared.
     */
    public void setData() {
        updateParamCode();
        //时间段
        slotCode = TestResultDataUtil.getTimeSlotCode(timeParamCode);
        // Until the first load creates recordMap, nothing changes here, including the submit
        // button.
        if (recordMap != null) {
            ArrayList<MonthRecordModel.ParamLogBean.ListBean> recordList = recordMap.get(currentSelectDate);
            if (recordList != null && recordList.size() > 0) {
                MonthRecordModel.ParamLogBean.ListBean test = null;
                for (int i = 0; i < recordList.size(); i++) {
                    if (recordList.get(i).getCode().equals(slotCode)) {
                        test = recordList.get(i);
                        break;
                    }
                }
                if (test != null) {
                    // A stored reading also sets bloodValues, so submit becomes enabled for a day
                    // and slot that already has a value.
                    bloodValues = Float.parseFloat(test.getValue());
                    recordFragmentCircleProgress.setData(test.getValue(), test.getBloodGlucoseStatus() + "");
                } else {
                    bloodValues = 0f;
                    recordFragmentCircleProgress.setData("", "");
                }
            } else {
                bloodValues = 0f;
                recordFragmentCircleProgress.setData("", "");
            }
            updateSubmitButtonStatus();
        }
    }

    /**
     * Expects recordMap to already be a new map, as loadData creates it just before the call. The
     * day key is the text before the first space in each record's time.
     */
    public void sortData(MonthRecordModel object) {
        for (int i = 0; i < object.getParamLog().size(); i++) {
            MonthRecordModel.ParamLogBean temp = object.getParamLog().get(i);
            String slotCode = temp.getCode();
            for (int j = 0; j < temp.getList().size(); j++) {
                MonthRecordModel.ParamLogBean.ListBean listBean = temp.getList().get(j);
                // Each record is tagged with its parent slot's code, which setData compares
                // against slotCode.
                listBean.setCode(slotCode);
                String day = listBean.getTime().split(" ")[0];
                if (recordMap.containsKey(day)) {
                    recordMap.get(day).add(listBean);
                } else {
                    ArrayList<MonthRecordModel.ParamLogBean.ListBean> list = new ArrayList<>();
                    list.add(listBean);
                    recordMap.put(day, list);
                }
            }
        }
    }

    @Override
    public void onResult(String value, int intFloat, int fractionFloat) {
        // The status codes follow the bounds, with both ends counted as in range. With low 4 and
        // high 10: 10.0 gives "3", 10.1 gives "4", and 3.9 gives "2".
        bloodValues = Float.valueOf(value);
        if (bloodValues > highValues) {
            recordFragmentCircleProgress.setData(bloodValues + "", "4");
        } else if (bloodValues < lowValues) {
            recordFragmentCircleProgress.setData(bloodValues + "", "2");
        } else {
            recordFragmentCircleProgress.setData(bloodValues + "", "3");
        }
        updateSubmitButtonStatus();
    }

    /**
     * 更新提交按钮状态
     */
    public void updateSubmitButtonStatus() {
        // A zero value shows the gray shape and makes the button unclickable, and any other value
        // shows the blue shape and re-enables it.
        if (bloodValues == 0f) {
            btnSubmit.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_solid_gray_circle));
            btnSubmit.setClickable(false);
        } else {
            btnSubmit.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_solid_3d866ff_blue_no_stroke_corner));
            btnSubmit.setClickable(true);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the reference text is handled here; tapping it opens PatientTargetFragment with the
        // member's id and name.
        switch (view.getId()) {
            case R.id.reference_value:
                Bundle bundle = new Bundle();
                bundle.putString("mId", memberId);
                bundle.putString("mName", memberName);
                FragmentMrg.toFragment(getActivity(), PatientTargetFragment.class, bundle, true);
                break;
        }
    }
}

/*
 * Builds one card per drug entry of a medication plan inside a ListView. Each card shows the drug
 * name, the meal times with their doses, a course length and a remark. getView inflates a fresh
 * row on every call and fills it from the entry, the DrugListBean. A single click listener per row
 * edits that bean directly. It does this through picker dialogs (setTvTime, setDoteDialog,
 * selectDate, showAddTimeDialog) or by removing data (showDeleteWarningDialog, row delete). Any
 * change that alters the list's shape ends with notifyDataSetChanged, so every card is rebuilt
 * from its bean. Most changes also end with toCheck, which tells the ButtonStatusListener set by
 * the host that plan data changed. mCurrentTouchedIndex carries remark focus across these
 * rebuilds.
 */
package com.cyrevel.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.activity.ActivityMain;
import com.cyrevel.dialog.SelectAllTimeDialog;
import com.cyrevel.dialog.SendPlanDialog;
import com.cyrevel.model.UseMedicinePlanModel;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.patientcenter.SelectMedicineNameFragment;
import com.cyrevel.widget.numberpicker.DatePicker;
import com.cyrevel.widget.numberpicker.SingleWheelViewPickerDialog;
import com.cyrevel.widget.numberpicker.WheelViewNumberPickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * 用药计划自定义Adapter
 */
public class AddMedicinePlanAdapter extends BaseAdapter {

    /**
     * Drawn to the right of the expand/collapse label while the card body is expanded, next to
     * "收起". iconShow is its counterpart for the collapsed state, next to "展开".
     */
    private Drawable iconHide;
    private Drawable iconShow;
    /**
     * setData stores the caller's list itself, not a copy, so deleting a row here also removes it
     * from the caller's list. The list starts empty, so getCount returns 0 until data is set.
     */
    private List<UseMedicinePlanModel.RowsBean.DrugListBean> mDataList;
    private Context context;
    /**
     * Fixed at construction. In getView it decides whether all editing listeners are bound, and
     * whether the delete icons, the add-time row and remark editing are available.
     */
    private boolean canEdit;
    /**
     * Used only to fill the "memberId" entry of the bundle sent to the medicine-name picker.
     */
    private String memberId;

    /**
     * Holds the position of the row whose remark was last touched, so getView can give that row
     * focus again after a rebuild. Any action that rebuilds the list sets it back to -1. Until
     * something sets it, it holds the int default 0, so row 0 asks for focus on the first build if
     * that row has data.
     */
    public int mCurrentTouchedIndex;//当前点击了哪个备注EditText

    /**
     * Loads both arrow drawables once here, so getView can reuse them for every row instead of
     * resolving them each time.
     */
    public AddMedicinePlanAdapter(Context context, String memberId, boolean canEdit) {
        iconHide = context.getResources().getDrawable(R.drawable.arrow_hide);
        iconShow = context.getResources().getDrawable(R.drawable.arrow_show);
        this.context = context;
        this.memberId = memberId;
        this.canEdit = canEdit;
        mDataList = new ArrayList<>();
    }

    /**
     * Stores the reference only and does not call notifyDataSetChanged, so the caller must refresh
     * the list itself. A null list gives getCount 0, but getItem would then throw.
     */
    public void setData(List<UseMedicinePlanModel.RowsBean.DrugListBean> datas) {
        this.mDataList = datas;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final UseMedicinePlanModel.RowsBean.DrugListBean bean = mDataList.get(position);
        View view = LayoutInflater.from(context).inflate(R.layout.add_medicine_plan_item, null);
        final View itemContentBody = view.findViewById(R.id.item_content_body);
        final View itemShowOrHide = view.findViewById(R.id.item_show_or_hide);
        final View itemDelete = view.findViewById(R.id.item_delete);
        final View item_breakfast_time = view.findViewById(R.id.item_breakfast_time);
        final View item_lunch_time = view.findViewById(R.id.item_lunch_time);
        final View item_dinner_time = view.findViewById(R.id.item_dinner_time);
        final View item_before_sleep_time = view.findViewById(R.id.item_before_sleep_time);
        final RelativeLayout item_breakfast_dose = (RelativeLayout) view.findViewById(R.id.item_breakfast_dose);
        final RelativeLayout item_lunch_dose = (RelativeLayout) view.findViewById(R.id.item_lunch_dose);
        final RelativeLayout item_dinner_dose = (RelativeLayout) view.findViewById(R.id.item_dinner_dose);
        final RelativeLayout item_before_sleep_dose = (RelativeLayout) view.findViewById(R.id.item_before_sleep_dose);
        final View item_breakfast = view.findViewById(R.id.item_breakfast);
        final View item_lunch = view.findViewById(R.id.item_lunch);
        final View item_dinner = view.findViewById(R.id.item_dinner);
        final View item_before_sleep = view.findViewById(R.id.item_before_sleep);
        final View item_add_time = view.findViewById(R.id.item_add_time);
        final View breakfast_line = view.findViewById(R.id.breakfast_line);
        final View lunch_line = view.findViewById(R.id.lunch_line);
        final View dinner_line = view.findViewById(R.id.dinner_line);
        final View iv_breakfast_delete = view.findViewById(R.id.iv_breakfast_delete);
        final View iv_lunch_delete = view.findViewById(R.id.iv_lunch_delete);
        final View iv_dinner_delete = view.findViewById(R.id.iv_dinner_delete);
        final View iv_before_sleep_delete = view.findViewById(R.id.iv_before_sleep_delete);
        final TextView tv_visible_status = (TextView) view.findViewById(R.id.tv_visible_status);
        final TextView tv_one_day_times = (TextView) view.findViewById(R.id.tv_one_day_times);
        final TextView tv_breakfast_time = (TextView) view.findViewById(R.id.tv_breakfast_time);
        final TextView tv_lunch_time = (TextView) view.findViewById(R.id.tv_lunch_time);
        final TextView tv_dinner_time = (TextView) view.findViewById(R.id.tv_dinner_time);
        final TextView tv_before_sleep_time = (TextView) view.findViewById(R.id.tv_before_sleep_time);
        final TextView tv_breakfast_dose = (TextView) view.findViewById(R.id.tv_breakfast_dose);
        final TextView tv_lunch_dose = (TextView) view.findViewById(R.id.tv_lunch_dose);
        final TextView tv_dinner_dose = (TextView) view.findViewById(R.id.tv_dinner_dose);
        final TextView tv_before_sleep_dose = (TextView) view.findViewById(R.id.tv_before_sleep_dose);
        final TextView tv_one_week = (TextView) view.findViewById(R.id.tv_one_week);
        final TextView tv_two_week = (TextView) view.findViewById(R.id.tv_two_week);
        final TextView tv_one_month = (TextView) view.findViewById(R.id.tv_one_month);
        final TextView tv_custom = (TextView) view.findViewById(R.id.tv_custom);
        final View iv_one_week_check = view.findViewById(R.id.iv_one_week_check);
        final View iv_two_week_check = view.findViewById(R.id.iv_two_week_check);
        final View iv_one_month_check = view.findViewById(R.id.iv_one_month_check);
        final View iv_custom_check = view.findViewById(R.id.iv_custom_check);
        final View item_select_time = view.findViewById(R.id.item_select_time);
        final View item_start_time = view.findViewById(R.id.item_start_time);
        final View item_end_time = view.findViewById(R.id.item_end_time);
        final TextView tv_start_time = (TextView) view.findViewById(R.id.tv_start_time);
        final TextView tv_end_time = (TextView) view.findViewById(R.id.tv_end_time);
        final TextView tv_medicine_name = (TextView) view.findViewById(R.id.tv_medicine_name);
        final EditText et_remark = (EditText) view.findViewById(R.id.et_remark);
        final View item_total_edit = view.findViewById(R.id.item_total_edit);
        final TextView tv_time_range = (TextView) view.findViewById(R.id.tv_time_range);
        // With only one drug in the list, the header holding collapse and delete is hidden and the
        // bean is forced to show=1. This keeps the single card expanded, and it writes to the
        // bean, not just to the view.
        if (getCount() == 1) {
            item_total_edit.setVisibility(View.GONE);
            bean.setShow(1);
        } else {
            item_total_edit.setVisibility(View.VISIBLE);
        }
        // One listener per row handles every clickable child by view id. Each branch edits the
        // captured bean, and some rebuild the list or notify the host.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_medicine_name:
                        // Cleared before leaving for the picker screen, so that when the list is
                        // rebuilt later no remark field grabs focus.
                        mCurrentTouchedIndex = -1;
                        Bundle bundle = new Bundle();
                        bundle.putString("memberId", memberId);
                        // The row position goes in the bundle, so the picker screen can tell which
                        // list entry the chosen drug belongs to. The drug name is not written
                        // here.
                        bundle.putInt("position", position);
                        FragmentMrg.toFragment(ActivityMain.staticAcitivity, SelectMedicineNameFragment.class, bundle, true);
                        break;
                    case R.id.tv_one_day_times:
                        //每日疗程
                        com.cyrevel.widget.numberpicker.SingleNumberPickerDialog.Builder builder =
                                new com.cyrevel.widget.numberpicker.SingleNumberPickerDialog.Builder(context);
                        // Opens a number picker with default 4. The chosen value is shown only in
                        // tv_one_day_times; no field of the bean is set in this branch.
                        builder.setTiltle("次");
                        builder.setDefaultValue(4);
                        builder.setValue(10, 0);
                        builder.setOnResultValueListener(new com.cyrevel.widget.numberpicker.SingleNumberPickerDialog.Builder.OnResultValueListener() {
                            @Override
                            public void onResult(String v) {
                                tv_one_day_times.setText(v);
                            }

                        });
                        builder.create().show();
                        break;
                    case R.id.item_breakfast_time:
                        //早餐用药时间
                        tv_breakfast_time.setTag("早餐");
                        // The second argument, 0, 1 or 2, makes setTvTime work on the breakfast,
                        // lunch or dinner entry of the bean's time list.
                        setTvTime(tv_breakfast_time, 0, bean);
                        break;
                    case R.id.item_breakfast_dose:
                        //早餐用药剂量
                        setDoteDialog(tv_breakfast_dose, 0, bean);
                        break;
                    case R.id.iv_breakfast_delete:
                        //删除早餐
                        String breakfast = tv_breakfast_time.getText().toString();
                        // The current label is passed only to build the confirmation text. The
                        // type 0 tells the dialog to remove the entry whose code is "breakfast".
                        showDeleteWarningDialog(breakfast, item_breakfast, breakfast_line, 0, bean);
                        break;
                    case R.id.item_lunch_time:
                        //午餐用药时间
                        tv_lunch_time.setTag("午餐");
                        setTvTime(tv_lunch_time, 1, bean);
                        break;
                    case R.id.item_lunch_dose:
                        //午餐用药剂量
                        setDoteDialog(tv_lunch_dose, 1, bean);
                        break;
                    case R.id.iv_lunch_delete:
                        //删除午餐
                        String lunch = tv_lunch_time.getText().toString();
                        showDeleteWarningDialog(lunch, item_lunch, lunch_line, 1, bean);
                        break;
                    case R.id.item_dinner_time:
                        //晚餐用药时间
                        tv_dinner_time.setTag("晚餐");
                        setTvTime(tv_dinner_time, 2, bean);
                        break;
                    case R.id.item_dinner_dose:
                        //晚餐用药剂量
                        setDoteDialog(tv_dinner_dose, 2, bean);
                        break;
                    case R.id.iv_dinner_delete:
                        //删除晚餐
                        String dinner = tv_dinner_time.getText().toString();
                        showDeleteWarningDialog(dinner, item_dinner, dinner_line, 2, bean);
                        break;
                    // No case handles item_before_sleep_time, so a click on it, though it gets
                    // this listener when editing is allowed, falls through the switch with no
                    // effect.
                    case R.id.item_before_sleep_dose:
                        //睡前用药剂量
                        setDoteDialog(tv_before_sleep_dose, 3, bean);
                        break;
                    case R.id.iv_before_sleep_delete:
                        //删除睡前
                        String before_sleep = tv_before_sleep_time.getText().toString();
                        // null is passed for the line because getView never manages a separator
                        // for the sleep row.
                        showDeleteWarningDialog(before_sleep, item_before_sleep, null, 3, bean);
                        break;
                    case R.id.item_add_time:
                        // The bean's own time list is passed, so any times the dialog adds go
                        // straight into this entry's data.
                        showAddTimeDialog(bean.getTimeList());
                        break;
                    // The preset lengths map to cycle codes 1 for one week, 2 for two weeks and 3
                    // for one month, and the custom choice uses 0. Each preset hides the custom
                    // date row. Its start date is today as yyyy-MM-dd, and its end date is the
                    // string Util returns for the offset.
                    case R.id.tv_one_week:
                        item_select_time.setVisibility(View.GONE);
                        bean.setCycle(1);
                        String curTime = Util.getCurDateStr("yyyy-MM-dd");
                        String cur = Util.getCurrentDateAddDay(7);
                        // The range text takes the form "(start至end)". The same start and end
                        // strings are saved to the bean, so the label and the data agree.
                        tv_time_range.setText("(" + curTime + "至" + cur + ")");
                        bean.setStartDt(curTime);
                        bean.setEndDt(cur);
                        tv_time_range.setVisibility(View.VISIBLE);
                        // setCheckTime always highlights its first text/icon pair, so the chosen
                        // option is passed first and the other three pairs are reset.
                        setCheckTime(tv_one_week, tv_two_week, tv_one_month, tv_custom, iv_one_week_check, iv_two_week_check, iv_one_month_check, iv_custom_check);
                        // Lets the host re-evaluate its own controls now that the plan's dates
                        // have changed.
                        toCheck();
                        break;
                    case R.id.tv_two_week:
                        item_select_time.setVisibility(View.GONE);
                        // Same steps as the one-week branch, with cycle 2 and an offset of 14
                        // days.
                        bean.setCycle(2);

                        String curTime1 = Util.getCurDateStr("yyyy-MM-dd");
                        String cur1 = Util.getCurrentDateAddDay(14);
                        tv_time_range.setText("(" + curTime1 + "至" + cur1 + ")");
                        bean.setStartDt(curTime1);
                        bean.setEndDt(cur1);
                        tv_time_range.setVisibility(View.VISIBLE);
                        setCheckTime(tv_two_week, tv_one_week, tv_one_month, tv_custom, iv_two_week_check, iv_one_week_check, iv_one_month_check, iv_custom_check);
                        toCheck();
                        break;
                    case R.id.tv_one_month:
                        item_select_time.setVisibility(View.GONE);
                        // Same steps as the other presets, with cycle 3. The end date comes from a
                        // one-month offset rather than a day count.
                        bean.setCycle(3);
                        String curTime2 = Util.getCurDateStr("yyyy-MM-dd");
                        String cur2 = Util.getCurrentDateAddMonth(1);
                        tv_time_range.setText("(" + curTime2 + "至" + cur2 + ")");
                        bean.setStartDt(curTime2);
                        bean.setEndDt(cur2);
                        tv_time_range.setVisibility(View.VISIBLE);
                        setCheckTime(tv_one_month, tv_one_week, tv_two_week, tv_custom, iv_one_month_check, iv_one_week_check, iv_two_week_check, iv_custom_check);
                        toCheck();
                        break;
                    // Custom length clears both dates in the bean, so the user has to pick them
                    // through the start and end rows shown here. The range text is emptied, but
                    // its visibility is left unchanged.
                    case R.id.tv_custom:
                        item_select_time.setVisibility(View.VISIBLE);
                        bean.setCycle(0);
                        bean.setStartDt("");
                        bean.setEndDt("");
                        tv_time_range.setText("");
                        setCheckTime(tv_custom, tv_one_week, tv_one_month, tv_two_week, iv_custom_check, iv_one_week_check, iv_one_month_check, iv_two_week_check);
                        toCheck();
                        break;
                    case R.id.item_start_time:
                        // Type 0 makes selectDate store the picked day as the start date, and type
                        // 1 stores it as the end date.
                        selectDate(tv_start_time, 0, bean);
                        break;
                    case R.id.item_end_time:
                        selectDate(tv_end_time, 1, bean);
                        break;
                    // The expanded state is saved in the bean, 1 for expanded and -1 for
                    // collapsed. Every notifyDataSetChanged rebuilds the cards from their beans,
                    // so without this each rebuild would reset every card's state.
                    case R.id.item_show_or_hide:
                        if (itemContentBody.getVisibility() == View.VISIBLE) {
                            itemContentBody.setVisibility(View.GONE);
                            tv_visible_status.setCompoundDrawablesWithIntrinsicBounds(null, null, iconShow, null);
                            tv_visible_status.setText("展开");
                            bean.setShow(-1);
                        } else {
                            itemContentBody.setVisibility(View.VISIBLE);
                            tv_visible_status.setCompoundDrawablesWithIntrinsicBounds(null, null, iconHide, null);
                            tv_visible_status.setText("收起");
                            bean.setShow(1);
                        }
                        break;
                    case R.id.item_delete:
                        // Removes the entry at the captured position from the shared list. Rows
                        // after it move up one place, so the focus index is cleared and the list
                        // is rebuilt so every listener captures its new position.
                        mDataList.remove(position);
                        mCurrentTouchedIndex = -1;
                        AddMedicinePlanAdapter.this.notifyDataSetChanged();
                        toCheck();
                        break;
                }
            }
        };

        // An editable card binds every action. A read-only card binds only the expand/collapse
        // toggle, hides the delete icons and the add-time row, and disables the remark.
        if (canEdit) {
            itemDelete.setOnClickListener(listener);
            tv_one_day_times.setOnClickListener(listener);
            itemShowOrHide.setOnClickListener(listener);
            item_breakfast_time.setOnClickListener(listener);
            item_lunch_time.setOnClickListener(listener);
            item_dinner_time.setOnClickListener(listener);
            item_before_sleep_time.setOnClickListener(listener);
            item_breakfast_dose.setOnClickListener(listener);
            item_lunch_dose.setOnClickListener(listener);
            item_dinner_dose.setOnClickListener(listener);
            item_before_sleep_dose.setOnClickListener(listener);
            iv_breakfast_delete.setOnClickListener(listener);
            iv_lunch_delete.setOnClickListener(listener);
            iv_dinner_delete.setOnClickListener(listener);
            iv_before_sleep_delete.setOnClickListener(listener);
            tv_one_week.setOnClickListener(listener);
            tv_two_week.setOnClickListener(listener);
            tv_one_month.setOnClickListener(listener);
            tv_custom.setOnClickListener(listener);
            item_start_time.setOnClickListener(listener);
            item_end_time.setOnClickListener(listener);
            tv_medicine_name.setOnClickListener(listener);
            item_add_time.setOnClickListener(listener);
            // Shown here for editable cards, but the data branch below may hide it again when the
            // entry already has four times.
            item_add_time.setVisibility(View.VISIBLE);

            itemDelete.setVisibility(View.VISIBLE);
            et_remark.setEnabled(true);
            iv_breakfast_delete.setVisibility(View.VISIBLE);
            iv_lunch_delete.setVisibility(View.VISIBLE);
            iv_dinner_delete.setVisibility(View.VISIBLE);
            iv_before_sleep_delete.setVisibility(View.VISIBLE);
        } else {
            itemShowOrHide.setOnClickListener(listener);
            itemDelete.setVisibility(View.GONE);
            et_remark.setEnabled(false);
            iv_breakfast_delete.setVisibility(View.GONE);
            iv_lunch_delete.setVisibility(View.GONE);
            iv_dinner_delete.setVisibility(View.GONE);
            iv_before_sleep_delete.setVisibility(View.GONE);
            // In read-only mode the dose cells have no picker, so their content is aligned to the
            // right.
            item_breakfast_dose.setGravity(Gravity.RIGHT);
            item_lunch_dose.setGravity(Gravity.RIGHT);
            item_dinner_dose.setGravity(Gravity.RIGHT);
            item_before_sleep_dose.setGravity(Gravity.RIGHT);
            item_add_time.setVisibility(View.GONE);
        }
        // Every change to the remark is copied into the bean right away, so there is no separate
        // save step. The watcher is attached before the later setText calls in this method, so
        // those calls also write into the bean. For example, read-only mode with an empty remark
        // stores "暂无备注".
        et_remark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                bean.setRemark(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // A show value of 1 or 0 means expanded, and any other value, such as -1 set by the
        // toggle, means collapsed.
        if (bean.isShow() == 1 || bean.isShow() == 0) {
            itemContentBody.setVisibility(View.VISIBLE);
            tv_visible_status.setCompoundDrawablesWithIntrinsicBounds(null, null, iconHide, null);
            tv_visible_status.setText("收起");
        } else {
            itemContentBody.setVisibility(View.GONE);
            tv_visible_status.setCompoundDrawablesWithIntrinsicBounds(null, null, iconShow, null);
            tv_visible_status.setText("展开");
        }
        // An entry counts as blank only when it has no drug name and its time list is null or
        // empty. A blank card gets default doses of "1.0片", no course length selected, all meal
        // rows hidden and empty dates and remark. It gets no remark touch listener, so touching a
        // blank card's remark never changes mCurrentTouchedIndex.
        if (TextUtils.isEmpty(bean.getDrugName()) &&
                (null == bean.getTimeList() || bean.getTimeList().size() == 0)) {
            //空数据
            tv_medicine_name.setText("");
            tv_breakfast_dose.setText("1.0片");
            tv_lunch_dose.setText("1.0片");
            tv_dinner_dose.setText("1.0片");
            tv_before_sleep_dose.setText("1.0片");

            clearCheckStatus(tv_one_week, iv_one_week_check);
            clearCheckStatus(tv_two_week, iv_two_week_check);
            clearCheckStatus(tv_one_month, iv_one_month_check);
            clearCheckStatus(tv_custom, iv_custom_check);
            item_breakfast.setVisibility(View.GONE);
            breakfast_line.setVisibility(View.GONE);
            item_lunch.setVisibility(View.GONE);
            lunch_line.setVisibility(View.GONE);
            item_dinner.setVisibility(View.GONE);
            dinner_line.setVisibility(View.GONE);
            item_before_sleep.setVisibility(View.GONE);
            item_add_time.setVisibility(View.VISIBLE);
            item_select_time.setVisibility(View.GONE);
            tv_start_time.setText("");
            tv_end_time.setText("");
            et_remark.setText("");
        } else {
            {
                // Every meal row is hidden first, so that only codes found in the time list below
                // are shown.
                tv_medicine_name.setText(bean.getDrugName());//药品名称
                item_breakfast.setVisibility(View.GONE);
                item_lunch.setVisibility(View.GONE);
                item_dinner.setVisibility(View.GONE);
                item_before_sleep.setVisibility(View.GONE);
                // The default unit "片" is saved into the bean, so the dose labels here and the
                // unit in setDoteDialog both use it.
                if (TextUtils.isEmpty(bean.getUnit())) {
                    bean.setUnit("片");
                }
                // Each time entry shows its meal row. The label is the meal name plus the word for
                // its node, so node "1" on "breakfast" shows "早餐前". The dose label is num followed
                // by the unit. A meal's separator line is hidden when that entry is the last one
                // in the list, so list order decides which line disappears.
                for (int i = 0; i < bean.getTimeList().size(); i++) {//设置文本
                    UseMedicinePlanModel.RowsBean.DrugListBean.TimeListBean timeListBean = bean.getTimeList().get(i);
                    switch (timeListBean.getTimeCode()) {
                        case "breakfast":
                            item_breakfast.setVisibility(View.VISIBLE);
                            tv_breakfast_time.setText("早餐" + getStringByNode(timeListBean.getTimeNodes()));
                            tv_breakfast_dose.setText(timeListBean.getNum() + bean.getUnit());
                            if (i == bean.getTimeList().size() - 1) {
                                breakfast_line.setVisibility(View.GONE);
                            } else {
                                breakfast_line.setVisibility(View.VISIBLE);
                            }
                            break;
                        case "lunch":
                            item_lunch.setVisibility(View.VISIBLE);
                            tv_lunch_time.setText("午餐" + getStringByNode(timeListBean.getTimeNodes()));
                            tv_lunch_dose.setText(timeListBean.getNum() + bean.getUnit());
                            if (i == bean.getTimeList().size() - 1) {
                                lunch_line.setVisibility(View.GONE);
                            } else {
                                lunch_line.setVisibility(View.VISIBLE);
                            }
                            break;
                        case "dinner":
                            item_dinner.setVisibility(View.VISIBLE);
                            tv_dinner_time.setText("晚餐" + getStringByNode(timeListBean.getTimeNodes()));
                            tv_dinner_dose.setText(timeListBean.getNum() + bean.getUnit());
                            if (i == bean.getTimeList().size() - 1) {
                                dinner_line.setVisibility(View.GONE);
                            } else {
                                dinner_line.setVisibility(View.VISIBLE);
                            }
                            break;
                        // The sleep label is "睡" plus the node word, so node "1" reads "睡前". No
                        // separator is toggled for this row.
                        case "sleep":
                            item_before_sleep.setVisibility(View.VISIBLE);
                            tv_before_sleep_time.setText("睡" + getStringByNode(timeListBean.getTimeNodes()));
                            tv_before_sleep_dose.setText(timeListBean.getNum() + bean.getUnit());
                            break;
                    }
                }
                // There are four meal codes, so once four entries exist, or the card is read-only,
                // the add-time row is hidden.
                if (bean.getTimeList().size() >= 4 || !canEdit) {
                    item_add_time.setVisibility(View.GONE);
                } else {
                    item_add_time.setVisibility(View.VISIBLE);
                }
                // Restores which course length is highlighted from the saved cycle code. Only
                // custom (0) also fills the start and end rows. Any other code leaves the options
                // as inflated.
                switch (bean.getCycle()) {
                    case 1:
                        item_select_time.setVisibility(View.GONE);
                        setCheckTime(tv_one_week, tv_two_week, tv_one_month, tv_custom, iv_one_week_check, iv_two_week_check, iv_one_month_check, iv_custom_check);

                        break;
                    case 2:
                        item_select_time.setVisibility(View.GONE);
                        setCheckTime(tv_two_week, tv_one_week, tv_one_month, tv_custom, iv_two_week_check, iv_one_week_check, iv_one_month_check, iv_custom_check);
                        break;
                    case 3:
                        item_select_time.setVisibility(View.GONE);
                        setCheckTime(tv_one_month, tv_one_week, tv_two_week, tv_custom, iv_one_month_check, iv_one_week_check, iv_two_week_check, iv_custom_check);
                        break;
                    case 0:
                        item_select_time.setVisibility(View.VISIBLE);
                        setCheckTime(tv_custom, tv_one_week, tv_one_month, tv_two_week, iv_custom_check, iv_one_week_check, iv_one_month_check, iv_two_week_check);
                        tv_start_time.setText(bean.getStartDt());
                        tv_end_time.setText(bean.getEndDt());
                        break;
                }
                // The range text is set here for every cycle. Just below, it is hidden when no
                // start date is stored.
                tv_time_range.setText("(" + bean.getStartDt() + "至" + bean.getEndDt() + ")");
                tv_time_range.setVisibility(View.VISIBLE);

                //设置开始时间和结束时间
                if (!TextUtils.isEmpty(bean.getStartDt())) {
                    tv_time_range.setText("(" + bean.getStartDt() + "至" + bean.getEndDt() + ")");
                    tv_time_range.setVisibility(View.VISIBLE);
                } else {
                    tv_time_range.setVisibility(View.GONE);
                }
                // Read-only cards show a placeholder when the remark is empty. Editable cards show
                // the stored remark as it is, even when empty.
                if (!canEdit) {
                    if (TextUtils.isEmpty(bean.getRemark())) {
                        et_remark.setText("暂无备注");
                    } else {
                        et_remark.setText(bean.getRemark());
                    }
                } else {
                    et_remark.setText(bean.getRemark());
                }

                //当前焦点是哪个EditText
                et_remark.setOnTouchListener(new OnEditTextTouched(position));
                et_remark.clearFocus();
                if (position == mCurrentTouchedIndex) {
                    et_remark.requestFocus();
                }
            }
        }
        return view;
    }

    /**
     * 返回前中后
     *
     * @param s 节点 ： 1->前 2->中 3->后
     */
    public String getStringByNode(String s) {
        String result = "";
        switch (s) {
            case "1":
                result = "前";
                break;
            case "2":
                result = "中";
                break;
            case "3":
                result = "后";
                break;
        }
        return result;
    }


    /**
     * 选择开始时间... 结束时间...
     *
     * @param tv   显示所选日期的tv
     * @param type 0 start时间 1end时间
     */
    public void selectDate(final TextView tv, final int type, final UseMedicinePlanModel.RowsBean.DrugListBean bean) {
        final int curYear = Calendar.getInstance().get(Calendar.YEAR);
        int curMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
        int curDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

        DatePicker.Builder datePickDialog = new DatePicker.Builder(context);
        datePickDialog.setNeedBigThanToday(true);
        if (type == 0) {
            datePickDialog.setTitle("选择开始时间");
        } else {
            datePickDialog.setTitle("选择结束时间");
        }
        datePickDialog.setDefaultDate(curYear, curMonth, curDay);
        datePickDialog.setYearRange(curYear + 100, curYear);
        datePickDialog.setOnResultValueListener(new DatePicker.Builder.OnResultValueListener() {
            @Override
            public void onResult(int year, int month, int day) {
                String m = "";
                String d = "";
                // Pads month and day to two digits to build yyyy-MM-dd, so month 3 becomes "03"
                // and day 12 stays "12". This matches the format Util.getCurDateStr is asked for,
                // which the day count below compares against.
                if (month <= 9) {
                    m = "0" + month;
                } else {
                    m = month + "";
                }
                if (day <= 9) {
                    d = "0" + day;
                } else {
                    d = day + "";
                }
                String s = year + "-" + m + "-" + d;

                // A day before today gives a negative count. It is rejected with a toast, and
                // neither the text nor the bean changes. Today or later is shown, stored as the
                // start or end date by type, and reported through toCheck.
                int dayNum = Util.daysBetween(Util.getCurDateStr("yyyy-MM-dd"), s);
                if (dayNum < 0) {
                    Toast.makeText(context, "选择日期不能小于今天...", Toast.LENGTH_SHORT).show();
                } else {
                    tv.setText(s);
                    if (type == 0) {
                        bean.setStartDt(s);
                    } else {
                        bean.setEndDt(s);
                    }
                    toCheck();
                }
            }
        });
        datePickDialog.create().show();
    }

    /**
     * 恢复初始用药时间样式
     */
    public void clearCheckStatus(TextView tv, View iv) {
        tv.setTextColor(context.getResources().getColor(R.color.color_password));
        tv.setBackground(context.getResources().getDrawable(R.drawable.shape_solid_white_stroke_666_corner));
        iv.setVisibility(View.GONE);
    }

    /**
     * 添加用药时间
     */

    public void showAddTimeDialog(final List<UseMedicinePlanModel.RowsBean.DrugListBean.TimeListBean> timeList) {
        List<String> containTimeList = new ArrayList<>();
        if (null != timeList && timeList.size() != 0) {
            for (int i = 0; i < timeList.size(); i++) {
                UseMedicinePlanModel.RowsBean.DrugListBean.TimeListBean bean = timeList.get(i);
                if ("breakfast".equals(bean.getTimeCode())) {
                    containTimeList.add("breakfast");
                } else if ("lunch".equals(bean.getTimeCode())) {
                    containTimeList.add("lunch");
                } else if ("dinner".equals(bean.getTimeCode())) {
                    containTimeList.add("dinner");
                } else if ("sleep".equals(bean.getTimeCode())) {
                    containTimeList.add("sleep");
                }
            }
        }
        SelectAllTimeDialog.Builder builder = new SelectAllTimeDialog.Builder(context);
        builder.create().setShowItem((ArrayList<String>) containTimeList).show();
        builder.setOnSelectChangeListener(new SelectAllTimeDialog.Builder.OnSelectChangeListener() {
            @Override
            public void onChange(Dialog dialog, Map<String, String> map) {
                // The dialog is always dismissed. A null map means nothing was chosen, so nothing
                // changes and no rebuild happens.
                dialog.dismiss();
                if (map != null) {
                    // Each meal code in the map becomes a new entry with the map's value as its
                    // node and a dose of 1. Entries are appended without checking whether the time
                    // list already holds that code.
                    if (map.containsKey("breakfast")) {
                        UseMedicinePlanModel.RowsBean.DrugListBean.TimeListBean newBean = new UseMedicinePlanModel.RowsBean.DrugListBean.TimeListBean();
                        newBean.setTimeCode("breakfast");
                        newBean.setTimeNodes(map.get("breakfast"));
                        newBean.setNum(1);
                        timeList.add(newBean);
                    }
                    if (map.containsKey("lunch")) {
                        UseMedicinePlanModel.RowsBean.DrugListBean.TimeListBean newBean = new UseMedicinePlanModel.RowsBean.DrugListBean.TimeListBean();
                        newBean.setTimeCode("lunch");
                        newBean.setTimeNodes(map.get("lunch"));
                        newBean.setNum(1);
                        timeList.add(newBean);
                    }
                    if (map.containsKey("dinner")) {
                        UseMedicinePlanModel.RowsBean.DrugListBean.TimeListBean newBean = new UseMedicinePlanModel.RowsBean.DrugListBean.TimeListBean();
                        newBean.setTimeCode("dinner");
                        newBean.setTimeNodes(map.get("dinner"));
                        newBean.setNum(1);
                        timeList.add(newBean);
                    }
                    if (map.containsKey("sleep")) {
                        UseMedicinePlanModel.RowsBean.DrugListBean.TimeListBean newBean = new UseMedicinePlanModel.RowsBean.DrugListBean.TimeListBean();
                        newBean.setTimeCode("sleep");
                        newBean.setTimeNodes(map.get("sleep"));
                        newBean.setNum(1);
                        timeList.add(newBean);
                    }
                    // The list is rebuilt so the new meal rows and separators appear. Focus is
                    // cleared because the rows are recreated.
                    mCurrentTouchedIndex = -1;
                    AddMedicinePlanAdapter.this.notifyDataSetChanged();
                    toCheck();
                }
            }
        });
    }

    /**
     * 设置用药时间
     */
    public void setCheckTime(TextView tv, TextView tv1, TextView tv2, TextView tv3, View iv, View iv1, View iv2, View iv3) {
        tv.setTextColor(context.getResources().getColor(R.color.blue_3d86ff));
        tv.setBackground(context.getResources().getDrawable(R.drawable.shape_solid_white_stroke_3d86ff_corner));
        iv.setVisibility(View.VISIBLE);

        tv1.setTextColor(context.getResources().getColor(R.color.color_password));
        tv1.setBackground(context.getResources().getDrawable(R.drawable.shape_solid_white_stroke_666_corner));
        iv1.setVisibility(View.GONE);

        tv2.setTextColor(context.getResources().getColor(R.color.color_password));
        tv2.setBackground(context.getResources().getDrawable(R.drawable.shape_solid_white_stroke_666_corner));
        iv2.setVisibility(View.GONE);

        tv3.setTextColor(context.getResources().getColor(R.color.color_password));
        tv3.setBackground(context.getResources().getDrawable(R.drawable.shape_solid_white_stroke_666_corner));
        iv3.setVisibility(View.GONE);
    }

    /**
     * 删除用药时间Dialog
     */
    public void showDeleteWarningDialog(final String curTime, final View hideTime, final View hideLine, final int type, final UseMedicinePlanModel.RowsBean.DrugListBean bean) {
        // The confirmation names the label the user sees, such as "早餐前". Nothing changes unless
        // the user confirms.
        SendPlanDialog.Builder senBuilder = new SendPlanDialog.Builder(context);
        senBuilder.create().show();
        senBuilder.setTitle("是否要删除 '" + curTime + "' 用药时间");
        senBuilder.setOnSelectChangeListener(new SendPlanDialog.Builder.OnSelectChangeListener() {
            @Override
            public void onChange(Dialog dialog, boolean isOk) {
                dialog.dismiss();
                if (isOk) {
                    // remove timeBean from list
                    UseMedicinePlanModel.RowsBean.DrugListBean.TimeListBean timeListBean = null;
                    // The type picks the meal code: 0 breakfast, 1 lunch, 2 dinner, 3 sleep. The
                    // first entry with that code is the one removed.
                    switch (type) {
                        case 0:
                            timeListBean = getContainTime(bean.getTimeList(), "breakfast");
                            break;
                        case 1:
                            timeListBean = getContainTime(bean.getTimeList(), "lunch");
                            break;
                        case 2:
                            timeListBean = getContainTime(bean.getTimeList(), "dinner");
                            break;
                        case 3:
                            timeListBean = getContainTime(bean.getTimeList(), "sleep");
                            break;
                    }
                    // If no entry has the code, timeListBean stays null and remove(null) leaves
                    // the list unchanged. The list is still rebuilt and the host is still
                    // notified.
                    bean.getTimeList().remove(timeListBean);
                    mCurrentTouchedIndex = -1;
                    AddMedicinePlanAdapter.this.notifyDataSetChanged();
                    toCheck();
                }
            }
        });
    }

    /**
     * 选择用药时间
     *
     * @param tvTime 用药时间tv
     * @param type   0->早餐 1->午餐 2->晚餐
     * @param bean   bean
     */
    public void setTvTime(final TextView tvTime, final int type, final UseMedicinePlanModel.RowsBean.DrugListBean bean) {
        // The wheel offers the three node words in the order 前, 中, 后, so index 0 is 前.
        final ArrayList<String> data = new ArrayList<>();
        data.add("前");
        data.add("中");
        data.add("后");
        SingleWheelViewPickerDialog.Builder builder = new SingleWheelViewPickerDialog.Builder(context);
        builder.setTiltle("用药时间");
        // Any type other than 0 or 1 is treated as dinner. The sleep row never reaches this
        // method.
        if (type == 0) {
            builder.setPreText("早餐");
            // The wheel opens on the position getTimeNode works out from the stored node string,
            // or at 0 when this meal has no entry.
            builder.setDefaultIndex(getTimeNode(bean, "breakfast"));
        } else if (type == 1) {
            builder.setPreText("午餐");
            builder.setDefaultIndex(getTimeNode(bean, "lunch"));
        } else {
            builder.setPreText("晚餐");
            builder.setDefaultIndex(getTimeNode(bean, "dinner"));
        }
        builder.setListData(data);
        builder.create().show();
        builder.setOnResultValueListener(new SingleWheelViewPickerDialog.Builder.OnResultValueListener() {
            @Override
            public void onResult(String v, int position) {
                // The label becomes the row's tag plus the chosen word. The wheel position, not
                // the word, is saved as the node string, on the existing entry or on a new one
                // added for that meal. This callback does not rebuild the list or call toCheck.
                if (!TextUtils.isEmpty(v)) {
                    tvTime.setText(tvTime.getTag() + v);
                    switch (type) {
                        case 0:
                            UseMedicinePlanModel.RowsBean.DrugListBean.TimeListBean breakfast = getContainTime(bean.getTimeList(), "breakfast");
                            if (breakfast == null) {
                                breakfast = new UseMedicinePlanModel.RowsBean.DrugListBean.TimeListBean();
                                breakfast.setTimeCode("breakfast");
                                breakfast.setTimeNodes(position + "");
                                bean.getTimeList().add(breakfast);
                            } else {
                                breakfast.setTimeNodes(position + "");
                            }
                            break;
                        case 1:
                            UseMedicinePlanModel.RowsBean.DrugListBean.TimeListBean lunch = getContainTime(bean.getTimeList(), "lunch");
                            if (lunch == null) {
                                lunch = new UseMedicinePlanModel.RowsBean.DrugListBean.TimeListBean();
                                lunch.setTimeCode("lunch");
                                lunch.setTimeNodes(position + "");
                                bean.getTimeList().add(lunch);
                            } else {
                                lunch.setTimeNodes(position + "");
                            }
                            break;
                        case 2:
                            UseMedicinePlanModel.RowsBean.DrugListBean.TimeListBean dinner = getContainTime(bean.getTimeList(), "dinner");
                            if (dinner == null) {
                                dinner = new UseMedicinePlanModel.RowsBean.DrugListBean.TimeListBean();
                                dinner.setTimeCode("dinner");
                                dinner.setTimeNodes(position + "");
                                bean.getTimeList().add(dinner);
                            } else {
                                dinner.setTimeNodes(position + "");
                            }
                            break;
                    }
                }
            }
        });
    }

    /**
     * Returns the stored node of the first entry with this code, minus one, for use as a wheel
     * index; a stored "2" gives 1. It returns 0 when the bean or its list is null or no entry
     * matches. Integer.parseInt throws on a node that is not a number.
     */
    public int getTimeNode(UseMedicinePlanModel.RowsBean.DrugListBean bean, String code) {
        int timeNode = 0;
        if (bean == null || bean.getTimeList() == null) {
            return timeNode;
        } else {
            for (int i = 0; i < bean.getTimeList().size(); i++) {
                UseMedicinePlanModel.RowsBean.DrugListBean.TimeListBean time = bean.getTimeList().get(i);
                if (time.getTimeCode().equals(code)) {
                    return Integer.parseInt(time.getTimeNodes()) - 1;
                }
            }
        }
        return timeNode;
    }

    /**
     * Returns the first entry whose code equals time, or null when none matches or the list is
     * null. Every entry's code must be non-null, because equals is called on it.
     */
    public UseMedicinePlanModel.RowsBean.DrugListBean.TimeListBean getContainTime
            (List<UseMedicinePlanModel.RowsBean.DrugListBean.TimeListBean> timeList, String time) {
        if (timeList != null) {
            for (int i = 0; i < timeList.size(); i++) {
                if (timeList.get(i).getTimeCode().equals(time)) {
                    return timeList.get(i);
                }
            }
        }
        return null;
    }

    /**
     * 设置用药剂量WheelViewNumberPickerDialog.Builder
     */
    public void setDoteDialog(final TextView tvDote, final int type, final UseMedicinePlanModel.RowsBean.DrugListBean bean) {
        // The picker gets a default of 1, the bean's unit and this two-item list. Its result
        // arrives as a string that is parsed below.
        ArrayList<String> data = new ArrayList<>();
        data.add("0");
        data.add("5");
        WheelViewNumberPickerDialog.Builder builder = new WheelViewNumberPickerDialog.Builder(context);
        builder.setTiltle("药物剂量");
        builder.setDefaultValue(1);
        builder.setValue(50, 0);
        builder.setUnit(bean.getUnit());
        builder.setListData(data);
        builder.create().show();
        builder.setOnResultValueListener(new WheelViewNumberPickerDialog.Builder.OnResultValueListener() {

            @Override
            public void onResult(Dialog dialog, String firstValue, int secondValueSection, int secondValueFraction) {
                dialog.dismiss();
                // An empty result changes nothing. Otherwise the label becomes the value plus the
                // unit, and the parsed float goes into the matching meal's entry. For example,
                // "1.5" with unit 片 shows "1.5片" and stores 1.5f. A string that is not a number
                // makes Float.parseFloat throw.
                if (!TextUtils.isEmpty(firstValue)) {
                    tvDote.setText(firstValue + bean.getUnit());
                    float f = Float.parseFloat(firstValue);
                    //setValue
                    switch (type) {
                        case 0:
                            UseMedicinePlanModel.RowsBean.DrugListBean.TimeListBean breakfast = getContainTime(bean.getTimeList(), "breakfast");
                            if (breakfast == null) {
                                breakfast = new UseMedicinePlanModel.RowsBean.DrugListBean.TimeListBean();
                                breakfast.setTimeCode("breakfast");
                                breakfast.setNum(f);
                                bean.getTimeList().add(breakfast);
                            } else {
                                breakfast.setNum(f);
                            }
                            break;
                        case 1:
                            UseMedicinePlanModel.RowsBean.DrugListBean.TimeListBean lunch = getContainTime(bean.getTimeList(), "lunch");
                            if (lunch == null) {
                                lunch = new UseMedicinePlanModel.RowsBean.DrugListBean.TimeListBean();
                                lunch.setTimeCode("lunch");
                                lunch.setNum(f);
                                bean.getTimeList().add(lunch);
                            } else {
                                lunch.setNum(f);
                            }
                            break;
                        case 2:
                            UseMedicinePlanModel.RowsBean.DrugListBean.TimeListBean dinner = getContainTime(bean.getTimeList(), "dinner");
                            if (dinner == null) {
                                dinner = new UseMedicinePlanModel.RowsBean.DrugListBean.TimeListBean();
                                dinner.setTimeCode("dinner");
                                dinner.setNum(f);
                                bean.getTimeList().add(dinner);
                            } else {
                                dinner.setNum(f);
                            }
                            break;
                        case 3:
                            // A new sleep entry gets node "1" as well as the dose, so getView
                            // shows it as "睡前". The other new entries here get only a code and a
                            // dose.
                            UseMedicinePlanModel.RowsBean.DrugListBean.TimeListBean sleep = getContainTime(bean.getTimeList(), "sleep");
                            if (sleep == null) {
                                sleep = new UseMedicinePlanModel.RowsBean.DrugListBean.TimeListBean();
                                sleep.setTimeCode("sleep");
                                sleep.setTimeNodes("1");
                                sleep.setNum(f);
                                bean.getTimeList().add(sleep);
                            } else {
                                sleep.setNum(f);
                            }
                            break;
                    }

                }
            }
        });
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * An optional host callback. While it is null, toCheck does nothing.
     */
    ButtonStatusListener btnListener = null;

    public void setButtonStatusListener(ButtonStatusListener btnListener) {
        this.btnListener = btnListener;
    }

    /**
     * Called after each edit that changes course length, dates, time entries or rows, so the host
     * can re-evaluate its own controls.
     */
    public void toCheck() {
        if (null != btnListener) {
            btnListener.needCheckStatus();
        }
    }

    public interface ButtonStatusListener {
        void needCheckStatus();
    }

    /**
     * Records which row's remark was touched. onTouch returns false, so the EditText still handles
     * the touch itself, taking focus and placing the cursor.
     */
    private class OnEditTextTouched implements View.OnTouchListener {
        private int position;

        public OnEditTextTouched(int position) {
            this.position = position;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only the finger-up event updates the index, so a touch that is cancelled before
            // lifting does not change it.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                mCurrentTouchedIndex = position;
            }
            return false;
        }
    }
}

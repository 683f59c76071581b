/*
 * Keeps one in-memory week of seven slot lists that is handed to the adapter once. Later edits
 * change week in place, and save writes the whole week back as JSON before calling
 * notifyDataSetChanged. Adding a slot is a two-dialog chain, pickStart then pickEnd: the start
 * string is carried into the second dialog, and all checks run only once the end is chosen. The
 * phone field, when shown, is stored on every edit, with no save button.
 */
package com.cyrevel.ui.inform;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TimePicker;

import com.cyrevel.R;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.model.SettingTimeModel;
import com.cyrevel.tool.ToastUtil;
import com.cyrevel.ui.BaseFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 咨询服务时间（图文 type "1" / 电话 type "2"）：按周一到周日设置可咨询的时间段，电话咨询另设接听号码。
 * 设置保存在本机（按医生和类型分开）。点击某天添加时间段，长按清空该天。
 */
public class ServiceSettingTimeFrag extends BaseFragment {

    /**
     * SharedPreferences file name; key() prefixes every entry with the doctor id and type, so all
     * doctors and types share this one file without clashing.
     */
    private static final String PREFS = "service_time";

    private SettingTimeAdapter adapter;
    /**
     * Indexes 0 to 6 match ListView positions, and load guarantees exactly seven inner lists.
     */
    private ArrayList<ArrayList<SettingTimeModel>> week;
    /**
     * Stays null when there are no arguments, and key() then embeds the text "null" in every key.
     */
    private String type;
    private boolean needPhoneNumber;

    @Override
    public int getViewLayoutId() {
        return R.layout.feature_service_time;
    }

    @Override
    public void onLaunch(Bundle dataBundle) {
        super.onLaunch(dataBundle);
        Bundle args = getArguments();
        if (args != null) {
            // A missing "type" falls back to "1", and a missing needPhoneNumber reads false.
            type = args.getString("type", "1");
            needPhoneNumber = args.getBoolean("needPhoneNumber");
        }
        // week must be loaded before the adapter and the listeners below use it.
        week = load();
        adapter = new SettingTimeAdapter();
        adapter.setDatas(week);
        ListView listView = (ListView) findViewById(R.id.feature_service_time_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pickStart(position);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Nothing to clear, so the long press is consumed without a dialog; returning true
                // also keeps the item click from firing after it.
                if (week.get(position).isEmpty()) {
                    return true;
                }
                new AlertDialog.Builder(getActivity()).setMessage("清空这一天的服务时间？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Clears the day in week in place, then save persists the change
                                // and refreshes the rows.
                                week.get(position).clear();
                                save();
                            }
                        }).show();
                return true;
            }
        });
        View phoneRow = findViewById(R.id.feature_service_phone_row);
        // GONE rather than INVISIBLE, so a screen without the phone row reserves no space for it.
        phoneRow.setVisibility(needPhoneNumber ? View.VISIBLE : View.GONE);
        if (needPhoneNumber) {
            EditText etPhone = (EditText) findViewById(R.id.feature_service_phone);
            // The account phone number is only the default: once a value is stored, that value
            // wins, even if it is empty.
            etPhone.setText(prefs().getString(key("phone"), ConfigUserManager.getAccountPhoneNum()));
            etPhone.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Stores the trimmed text with apply on every change, so clearing the field
                    // stores an empty string.
                    prefs().edit().putString(key("phone"), s.toString().trim()).apply();
                }
            });
        }
    }

    private SharedPreferences prefs() {
        return getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private String key(String name) {
        // Example: doctor id 42, type "2" and name "week" give the key "42_2_week".
        return ConfigUserManager.getDoctorId(getApplicationContext()) + "_" + type + "_" + name;
    }

    private ArrayList<ArrayList<SettingTimeModel>> load() {
        ArrayList<ArrayList<SettingTimeModel>> list = null;
        String json = prefs().getString(key("week"), null);
        // A missing or empty JSON string skips parsing and falls through to the seven empty days.
        if (!TextUtils.isEmpty(json)) {
            // Gson throws on malformed text, and nothing here catches it.
            list = new Gson().fromJson(json, new TypeToken<ArrayList<ArrayList<SettingTimeModel>>>() {
            }.getType());
        }
        // A null result or any stored list that is not exactly seven days long is replaced by
        // seven empty days, so day indexes 0 to 6 are always valid.
        if (list == null || list.size() != 7) {
            list = new ArrayList<>();
            for (int i = 0; i < 7; i++) {
                list.add(new ArrayList<SettingTimeModel>());
            }
        }
        return list;
    }

    private void save() {
        // The whole week is rewritten on each change, then the adapter is told to redraw.
        prefs().edit().putString(key("week"), new Gson().toJson(week)).apply();
        adapter.notifyDataSetChanged();
    }

    private void pickStart(final int day) {
        new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Formats the start as zero-padded 24-hour "HH:mm", for example 9:05 becomes
                // "09:05", so later string comparisons order times correctly.
                pickEnd(day, String.format("%02d:%02d", hourOfDay, minute));
            }
        }, 8, 0, true).show();
        ToastUtil.show("请选择开始时间");
    }

    private void pickEnd(final int day, final String start) {
        new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                String end = String.format("%02d:%02d", hourOfDay, minute);
                // Lexical comparison works because both strings are fixed-width HH:mm: "09:30"
                // against "10:00" is negative. Equal times are rejected, and so is a range past
                // midnight such as 22:00 to 01:00.
                if (end.compareTo(start) <= 0) {
                    ToastUtil.show("结束时间需晚于开始时间");
                    return;
                }
                // Two slots overlap when each starts before the other ends. Touching slots such as
                // 08:00–10:00 and 10:00–12:00 are accepted because the comparisons are strict.
                for (SettingTimeModel slot : week.get(day)) {
                    // 与已有时间段重叠
                    if (start.compareTo(slot.getEndTime()) < 0 && end.compareTo(slot.getStartTime()) > 0) {
                        ToastUtil.show("与已有时间段重叠");
                        return;
                    }
                }
                // Builds the slot through Gson, which sets startTime and endTime by field name;
                // the formatted times contain no quotes, so nothing needs escaping.
                SettingTimeModel slot = new Gson().fromJson("{\"startTime\":\"" + start + "\",\"endTime\":\"" + end + "\"}", SettingTimeModel.class);
                // Slots are appended in the order they are entered, not sorted by time.
                week.get(day).add(slot);
                save();
            }
        }, 18, 0, true).show();
        ToastUtil.show("请选择结束时间");
    }
}

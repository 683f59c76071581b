/*
 * Shows the current studio's patients grouped by pinyin initial in an expandable list, with a side
 * letter bar that jumps to a group and a search box that swaps in a flat, filtered list. On launch
 * it empties the PatientSugarTypeDao data, wires the views, and after a 500 ms delay runs
 * loadData. loadData fills orderLetterList and that DAO with distinct pinyin heads, and both then
 * feed the group adapter and the letter bar. Each search edit queries on a background thread and
 * hands the cursor back on the UI thread, dropping any result whose text is no longer current. A
 * tap on a patient in either list opens PatientMessageStationFragment with that patient's
 * memberId.
 */
package com.cyrevel.ui.patient;

import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.privano.ThreadHandler;
import com.privano.frame.FragmentMrg;
import com.privano.util.Log;
import com.cyrevel.R;
import com.cyrevel.activity.ActivityMain;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.adapter.PatientListItemAdapter;
import com.cyrevel.config.ConfigParams;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.db.PatientListDao;
import com.cyrevel.db.PatientSugarTypeDao;
import com.cyrevel.model.Patient;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.ask.PatientMessageStationFragment;
import com.cyrevel.ui.patient.model.PatientLetterOrderAdapter;
import com.cyrevel.widget.PatientListLetterBar;

import java.util.ArrayList;

/**
 * Acts as its own listener for the back button, the letter bar, child taps in the grouped list and
 * item taps in the flat search list.
 */
public class PatientOrderByLetterFragment extends BaseFragment implements View.OnClickListener,
        PatientListLetterBar.OnPinyinSelectionListener, ExpandableListView.OnChildClickListener, AdapterView.OnItemClickListener {


    @BindView(R.id.Search_bar)
    RelativeLayout SearchBar;
    @BindView(R.id.Search_content)
    EditText etSearch;
    @BindView(R.id.title_name)
    TextView titleName;
    @BindView(R.id.tv_no_patient)
    TextView tv_no_patient;
    @BindView(R.id.title_btn_left)
    ImageView titleBtnLeft;
    @BindView(R.id.ep_group_list)
    ExpandableListView epGroupList;
    @BindView(R.id.patients_list)
    ListView patientsList;
    @BindView(R.id.patients_list_view)
    RelativeLayout patientsListView;
    @BindView(R.id.layout_without_patients)
    View layout_without_patients;
    @BindView(R.id.letter_bar)
    PatientListLetterBar letterBar;
    /**
     * Latest search text after Util.sqlFormat. getWhere reads it, and loadCursor's UI callback
     * compares against it to drop stale results.
     */
    private String searchText;
    /**
     * Adapter for the flat search list. It starts with a null cursor, and loadCursor supplies the
     * rows.
     */
    private PatientListItemAdapter patientAdapter;
    /**
     * Stays null until loadData finds at least one pinyin head, so loadData guards its group count
     * with a null check.
     */
    private PatientLetterOrderAdapter groupAdapter;
    /**
     * Letters in display order, shared by the group adapter and the letter bar, with "#" moved to
     * the end.
     */
    private ArrayList<String> orderLetterList = new ArrayList<>();

    @Override
    public int getViewLayoutId() {
        return R.layout.patient_order_by_letter_layout;
    }

    @Override
    public void onLaunch(Bundle dataBundle) {
        super.onLaunch(dataBundle);
        ButterKnife.bind(this, mRoot);
        // Empties the DAO data before loadData refills it with pinyin heads; onBackPress empties
        // it again on leaving.
        PatientSugarTypeDao.getInstance().clearData();
        initView();
        // loadData is posted to the UI thread because it sets an adapter and expands groups on
        // views.
        ThreadHandler.postUiThread(new Runnable() {
            @Override
            public void run() {
                loadData();
            }
        }, 500);
    }

    private void initView() {
        titleName.setText("字母排序");
        titleBtnLeft.setOnClickListener(this);
        patientAdapter = new PatientListItemAdapter(getContext(), null, 0);
        patientsList.setAdapter(patientAdapter);
        letterBar.setOnPinyinSelectionListener(this);
        Util.toSetCenterHint(etSearch, getContext());
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editer) {
            }

            @Override
            public void beforeTextChanged(CharSequence value, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence value, int start, int before, int count) {
                // Reads the whole edit text rather than the changed span, so searchText always
                // reflects the full box.
                searchText = etSearch.getEditableText().toString();
                searchText = Util.sqlFormat(searchText);
                // Empty text shows the grouped list and non-empty text shows the flat list. The
                // query still runs when empty, and then each like '%%' test matches any non-null
                // value.
                if (TextUtils.isEmpty(searchText)) {
                    patientsList.setVisibility(View.GONE);
                    epGroupList.setVisibility(View.VISIBLE);
                } else {
                    patientsList.setVisibility(View.VISIBLE);
                    epGroupList.setVisibility(View.GONE);
                }
                loadCursor();
            }
        });
        epGroupList.setOnChildClickListener(this);
        patientsList.setOnItemClickListener(this);
        // With no stored patients, the empty-state layout shows from the start, before any search.
        if (PatientListDao.getInstance().getNumCount() == 0) {
            tv_no_patient.setText("您还没有患者");
            layout_without_patients.setVisibility(View.VISIBLE);
        }
    }

    private void loadData() {
        // Each distinct pinyin head is appended to orderLetterList and inserted into the DAO in
        // cursor order.
        Cursor cursor = PatientListDao.getInstance().getDistinctPinyinHead();
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                String pinyin = cursor.getString(cursor.getColumnIndex("pinyinHead"));
                orderLetterList.add(pinyin);
                PatientSugarTypeDao.getInstance().insertOnlyPinyin(pinyin);
            } while (cursor.moveToNext());
            // Only index 0 is checked. For example, ["#","A","B"] becomes ["A","B","#"].
            if ("#".equals(orderLetterList.get(0))) {
                orderLetterList.remove(0);
                orderLetterList.add("#");
            }
            // Group rows are read back in insertion order, oldest insertDt first.
            Cursor mCursor = PatientSugarTypeDao.getInstance().getCursorByString("1=1  order by insertDt asc");
            groupAdapter = new PatientLetterOrderAdapter(mCursor, getContext(), orderLetterList);
            epGroupList.setAdapter(groupAdapter);
        }
        // Only the pinyin cursor is closed here; the group cursor stays open for the adapter.
        if (cursor != null) {
            cursor.close();
        }
        // Runs even when the list is empty, so the letter bar then gets no letters.
        letterBar.setData(orderLetterList);
        // The loop runs over the adapter's group count, so every group gets expanded.
        int groupCount = groupAdapter != null ? groupAdapter.getGroupCount() : 0;
        for (int i = 0; i < groupCount; i++) {
            epGroupList.expandGroup(i);
        }
        //拦截点击收缩
        epGroupList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_btn_left:
                onBackPress();
                break;
        }
    }

    @Override
    public boolean onBackPress() {
        PatientSugarTypeDao.getInstance().clearData();
        FragmentMrg.toBack(getActivity());
        return true;
    }


    private void loadCursor() {
        // Captures the text at call time so the UI callback can tell whether a newer edit has
        // arrived since.
        final String text = searchText;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final Cursor mCursor = PatientListDao.getInstance().getCursorByString(getWhere());
                    if (mCursor != null) {
                        // Cursor handling and view changes happen on the UI thread through
                        // ActivityMain.staticAcitivity.
                        ActivityMain.staticAcitivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Stale result check: if "li" was typed and then "liu", the "li"
                                // cursor arriving late is closed and discarded.
                                if (!TextUtils.equals(text, searchText)) {
                                    mCursor.close();
                                    return;
                                }
                                patientAdapter.setPinyinIndex(false);
                                patientAdapter.changeCursor(mCursor);
                                // The empty-state layout tracks the result count, and it is set
                                // the same way again when the first-load flag is set.
                                if (mCursor.getCount() <= 0) {
                                    layout_without_patients.setVisibility(View.VISIBLE);
                                } else {
                                    layout_without_patients.setVisibility(View.GONE);

                                }
                                if (ConfigUserManager.getUserFirstInitPatientsLoad(DoctorApplication.getInstance())) {
                                    if (mCursor.getCount() == 0) {
                                        layout_without_patients.setVisibility(View.VISIBLE);
                                    } else {
                                        layout_without_patients.setVisibility(View.GONE);

                                    }
                                }
                                // The empty-state label reads "no patients yet" for an empty
                                // search and "patient not found" otherwise.
                                if (TextUtils.isEmpty(searchText)) {
                                    tv_no_patient.setText("您还没有患者");
                                } else {
                                    tv_no_patient.setText("未找到该患者");

                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    // A failed query is only printed, and the lists and empty state stay as they
                    // were.
                    e.printStackTrace();
                }

            }
        }).start();
    }

    public String getWhere() {
        // Returns a WHERE body with ordering appended. For example, with searchText "li" and
        // studio 3, it gives (pinyin like '%li%' or showName like '%li%' or userNo like '%li%')
        // and studioId=3 order by pinyinHead asc.
        String sql = "(pinyin like '%" + searchText + "%' or showName like '%" + searchText + "%' or userNo like '%" + searchText + "%') and studioId=" + ConfigParams.CURRENT_STUDIO_ID + " order by pinyinHead asc";
        Log.e(sql);
        return sql;
    }

    @Override
    public void onCurrentSelect(int position) {
        if (epGroupList != null) {
            // Zero or negative positions from the letter bar select group 0; other positions are
            // used as group indexes directly.
            if (position <= 0) {
                epGroupList.setSelectedGroup(0);
            } else {
                epGroupList.setSelectedGroup(position);
            }
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long l) {
        // The adapter's child is a Cursor positioned on the patient row, which PatientListDao
        // turns into a Patient.
        Patient patient = PatientListDao.getInfoByCursor((Cursor) groupAdapter.getChild(groupPosition, childPosition));
        if (patient != null) {
            Bundle bundle = new Bundle();
            bundle.putString("memberId", patient.getMemberId());
            FragmentMrg.toFragment(getActivity(), PatientMessageStationFragment.class, bundle, true);
        }
        // Returns false, so the tap is not reported as handled even after navigating.
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (patientAdapter != null) {
            // Position i in the flat list maps directly to the adapter's cursor row.
            Patient patient = patientAdapter.getItemByCursor(i);
            if (patient != null) {
                Bundle bundle = new Bundle();
                bundle.putString("memberId", patient.getMemberId());
                FragmentMrg.toFragment(getActivity(), PatientMessageStationFragment.class, bundle, true);
            }
        }
    }
}

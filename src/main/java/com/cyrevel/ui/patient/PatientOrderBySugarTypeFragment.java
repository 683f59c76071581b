/*
 * Shows the current studio's patients grouped either by diabetes type or by paid package, with a
 * search box that switches to a flat filtered list. onLaunch reads the sort type, empties the
 * local group table and, after a delay, calls loadData. loadData fetches the groups from the
 * server, keeps only groups that have patients in the local patient table, and then binds them to
 * the pinned-header expandable list. Each edit of the search text hides one list and shows the
 * other, then starts a background query through loadCursor. A generation counter makes sure only
 * the newest query result reaches the adapter. Taps in either list open the patient's message
 * screen by memberId.
 */
package com.cyrevel.ui.patient;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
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
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.db.PatientListDao;
import com.cyrevel.db.PatientSugarTypeDao;
import com.cyrevel.model.Patient;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.tool.ExpandableListViewInfiniteUtil;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.ask.PatientMessageStationFragment;
import com.cyrevel.ui.patient.model.PatientSugarTypeAdapter;
import com.cyrevel.ui.patient.model.SugarTypeModel;
import com.cyrevel.widget.PinnedHeaderExpandableListViewNormal;

import java.util.ArrayList;

public class PatientOrderBySugarTypeFragment extends BaseFragment implements View.OnClickListener, PinnedHeaderExpandableListViewNormal.OnHeaderUpdateListener, AdapterView.OnItemClickListener, ExpandableListView.OnChildClickListener {
    /**
     * Expected values of the "type" bundle entry; they choose the title and the groupType value
     * sent to the server, "3" for this one and "2" for the package one.
     */
    public static String TYPE_SUGAR = "sugar";//按糖尿病类型
    public static String TYPE_PACKAGE = "package";//按付费状态
    @BindView(R.id.Search_content)
    EditText etSearch;
    @BindView(R.id.title_name)
    TextView titleName;
    @BindView(R.id.tv_no_patient)
    TextView tv_no_patient;
    @BindView(R.id.title_btn_left)
    ImageView titleBtnLeft;
    @BindView(R.id.Search_bar)
    RelativeLayout SearchBar;
    @BindView(R.id.ep_group_list)
    PinnedHeaderExpandableListViewNormal epGroupList;
    @BindView(R.id.patients_list)
    ListView patientsList;
    @BindView(R.id.patients_list_view)
    RelativeLayout patientsListView;
    @BindView(R.id.layout_without_patients)
    View layout_without_patients;

    private PatientSugarTypeAdapter groupAdapter;
    private PatientListItemAdapter patientAdapter;
    private String searchText;
    private String type;    //传入的排序类型
    /**
     * Incremented on the UI thread for every search query, so a background result can tell whether
     * a newer query has started since it began.
     */
    private int loadGeneration;

    private int oldGroupPosition = -1;//组头上次显示的组位置，避免重复刷新
    /**
     * Last seen expanded state of the first visible group; when it flips, updatePinnedHeader
     * resets oldGroupPosition to force a redraw.
     */
    public boolean isExpand;//组头闭合/开放

    @Override
    public int getViewLayoutId() {
        return R.layout.patient_order_by_sugartye_layout;
    }

    @Override
    public void onLaunch(Bundle dataBundle) {
        super.onLaunch(dataBundle);
        ButterKnife.bind(this, mRoot);
        if (dataBundle != null) {
            type = dataBundle.getString("type");
        }
        // The local group table must be empty before loadData inserts into it, since the adapter
        // reads back every row in that table.
        PatientSugarTypeDao.getInstance().clearData();
        initView();

        showProgressDialog("数据加载中...");
        // The progress dialog is shown first and loadData runs on the UI thread 800 ms later; the
        // dialog is dismissed in loadData's success or failure callback.
        ThreadHandler.postUiThread(new Runnable() {
            @Override
            public void run() {
                loadData();
            }
        }, 800);
    }

    private void initView() {
        if (type.equals(TYPE_SUGAR)) {
            titleName.setText("糖尿病类型排序");
        } else if (type.equals(TYPE_PACKAGE)) {
            titleName.setText("付费状态排序");
        }
        titleBtnLeft.setOnClickListener(this);
        // The flat search list starts with no cursor and gets one from loadCursor.
        patientAdapter = new PatientListItemAdapter(getContext(), null, 0);
        patientsList.setAdapter(patientAdapter);
        Util.toSetCenterHint(etSearch, getContext());
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // searchText is refreshed on every keystroke and read later by getWhere on the
                // background thread.
                searchText = etSearch.getEditableText().toString();
                searchText = Util.sqlFormat(searchText);
                // An empty search shows the grouped list and a non-empty one shows the flat result
                // list, but loadCursor runs in both cases, so the flat list is refreshed even
                // while hidden.
                if (TextUtils.isEmpty(searchText)) {
                    patientsList.setVisibility(View.GONE);
                    epGroupList.setVisibility(View.VISIBLE);
                } else {
                    patientsList.setVisibility(View.VISIBLE);
                    epGroupList.setVisibility(View.GONE);
                }
                loadCursor();
            }

            @Override
            public void afterTextChanged(Editable editer) {
            }
        });

        epGroupList.setOnChildClickListener(this);
        patientsList.setOnItemClickListener(this);
    }

    private void loadData() {
        ObjectLoader<SugarTypeModel> loader = new ObjectLoader<SugarTypeModel>();
        loader.setCommon();
        if (type.equals(TYPE_SUGAR)) {
            // Any type other than the two constants sends no groupType.
            loader.putPostValue("groupType", "3");
        } else if (type.equals(TYPE_PACKAGE)) {
            loader.putPostValue("groupType", "2");
        }
        loader.loadArray(SugarTypeModel.class, ConfigUrlManager.GET_GROUP_INFO_BY_TYPE, loader.new CallBack() {
            @Override
            public void onBodyArraySuccess(boolean isFromCache, ArrayList<SugarTypeModel> list) {
                // 只保存有患者的分组
                for (int i = 0; i < list.size(); i++) {
                    // Each group's patient count is checked against the local patient table, and
                    // groups with a count of zero are skipped. When type matches neither constant,
                    // every group is inserted without a check.
                    String where;
                    if (type.equals(TYPE_SUGAR)) {
                        where = "sugarType=" + DatabaseUtils.sqlEscapeString(String.valueOf(list.get(i).getGroupId())) + " and studioId=" + ConfigParams.CURRENT_STUDIO_ID;
                        long count = PatientListDao.getInstance().getNumCount(where);
                        if (count == 0) {
                            continue;
                        }
                    } else if (type.equals(TYPE_PACKAGE)) {
                        // The group named "免费" matches patients whose packageIds is empty. Other
                        // groups match when their id is one of the ids in packageIds.
                        if (!"免费".equals(list.get(i).getGroupName())) {
                            where = "(','||replace(packageIds,'/','')||',') like " + DatabaseUtils.sqlEscapeString("%," + list.get(i).getGroupId() + ",%") + " and studioId=" + "'" + ConfigParams.CURRENT_STUDIO_ID + "'";
                        } else {
                            where = "packageIds=" + "''" + "and studioId=" + "'" + ConfigParams.CURRENT_STUDIO_ID + "'";
                        }
                        long count = PatientListDao.getInstance().getNumCount(where);
                        if (count == 0) {
                            continue;
                        }
                    }
                    // Only the groups that pass the checks above reach the local table, which is
                    // the adapter's source below.
                    PatientSugarTypeDao.getInstance().insert(list.get(i));
                }
                // 1=1 selects every row, and the order by clause is appended to the where text, so
                // groups come out sorted by insertDt ascending.
                Cursor mCursor = PatientSugarTypeDao.getInstance().getCursorByString("1=1  order by insertDt asc");

                groupAdapter = new PatientSugarTypeAdapter(mCursor, getContext(), type);
                epGroupList.setAdapter(groupAdapter);
                epGroupList.setOnHeaderUpdateListener(PatientOrderBySugarTypeFragment.this);
                new ExpandableListViewInfiniteUtil(epGroupList, groupAdapter);
                cancelProgressDialog();
            }

            @Override
            public boolean onFail(int httpcode) {
                cancelProgressDialog();
                // The dialog is dismissed here too, so that a failed request does not leave it on
                // screen.
                return super.onFail(httpcode);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_btn_left:
                onBackPress();
                break;
        }
    }

    @Override
    public boolean onBackPress() {
        // The group rows are removed on exit as well as on launch.
        PatientSugarTypeDao.getInstance().clearData();
        FragmentMrg.toBack(getActivity());
        return true;
    }

    @Override
    public View getPinnedHeader() {
        // The header is inflated without a parent, so the list layout parameters are set
        // explicitly: full width and content height.
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.add_group_chat_member, null);
        headerView.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        return headerView;
    }

    @Override
    public void updatePinnedHeader(final View headerView, final int firstVisibleGroupPos) {
        // The header is redrawn only when the first visible group changes or its expanded state
        // flips. Scrolling within group 2 does nothing, but collapsing group 2 changes isExpand,
        // sets oldGroupPosition to -1 and forces the branch below.
        if (isExpand != epGroupList.isGroupExpanded(firstVisibleGroupPos)) {
            isExpand = epGroupList.isGroupExpanded(firstVisibleGroupPos);
            oldGroupPosition = -1;
        }
        if (firstVisibleGroupPos >= 0 && oldGroupPosition != firstVisibleGroupPos) {
            oldGroupPosition = firstVisibleGroupPos;
            TextView tv_head = (TextView) headerView.findViewById(R.id.group_item_name);
            TextView tv_count = (TextView) headerView.findViewById(R.id.tv_member_count);
            ImageView iv_arrow = (ImageView) headerView.findViewById(R.id.iv_arrow_indicator);

            //隐藏多选框
            headerView.findViewById(R.id.cb_group_check).setVisibility(View.GONE);

            Cursor groupCursor = groupAdapter.getGroup(firstVisibleGroupPos);
            if (groupCursor != null) {
                //展开时向下箭头
                if (epGroupList.isGroupExpanded(firstVisibleGroupPos)) {
                    iv_arrow.setImageResource(R.drawable.arrow_indicator_down);
                } else {
                    iv_arrow.setImageResource(R.drawable.arrow_indicator);
                }

                //组内患者人数
                long count = PatientListDao.getInstance().getNumCount(groupAdapter.getCountWhere(firstVisibleGroupPos));
                tv_count.setText(count + "");
                if (PatientSugarTypeAdapter.groupList.size() > 0) {
                    // The name is read from the adapter's static groupList at the same position as
                    // the cursor group, so that list must follow the cursor's order.
                    SugarTypeModel info = PatientSugarTypeAdapter.groupList.get(firstVisibleGroupPos);
                    tv_head.setText(info.getGroupName());
                }
                // This checks the whole patient table with no group filter; when it is empty, the
                // empty-state layout is shown over the lists.
                if (PatientListDao.getInstance().getNumCount() == 0) {
                    tv_no_patient.setText("您还没有患者");
                    layout_without_patients.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void loadCursor() {
        // The generation is captured before the thread starts. For example, typing "a" takes 1 and
        // then "ab" takes 2; if the result for "a" arrives afterwards, 1 != 2, so that cursor is
        // closed and discarded.
        final int generation = ++loadGeneration;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The query runs off the UI thread, and its result is handed to the UI through
                    // the main activity's runOnUiThread.
                    final Cursor mCursor = PatientListDao.getInstance().getCursorByString(getWhere());
                    if (mCursor != null) {
                        ActivityMain.staticAcitivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (generation != loadGeneration) {
                                    mCursor.close();
                                    return;
                                }
                                patientAdapter.setPinyinIndex(false);
                                // Only the newest result is handed to the adapter.
                                patientAdapter.changeCursor(mCursor);
                                if (mCursor.getCount() > 0) {
                                    layout_without_patients.setVisibility(View.GONE);
                                } else {
                                    layout_without_patients.setVisibility(View.VISIBLE);
                                }
                                // This repeats the visibility choice made just above from the same
                                // cursor count, so the result is the same whether or not the flag
                                // is set.
                                if (ConfigUserManager.getUserFirstInitPatientsLoad(DoctorApplication.getInstance())) {
                                    if (mCursor.getCount() == 0) {
                                        layout_without_patients.setVisibility(View.VISIBLE);
                                    } else {
                                        layout_without_patients.setVisibility(View.GONE);
                                    }
                                }
                                // The empty-state text depends on whether a search is active, so
                                // the same layout works both when the studio has no patients and
                                // when nothing was found.
                                if (TextUtils.isEmpty(searchText)) {
                                    tv_no_patient.setText("您还没有患者");
                                } else {
                                    tv_no_patient.setText("未找到该患者");
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    // A failed query is only printed, and the list keeps its previous cursor.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public String getWhere() {
        // searchText is matched as a substring of pinyin, showName or userNo within the current
        // studio, and the rows are sorted by pinyinHead; searching "li" builds pinyin like '%li%'.
        // The order by clause travels inside the where text, as in loadData.
        String where = "(pinyin like " + "'%" + searchText + "%'" + " or showName like " + "'%" + searchText + "%'" + " or userNo like " + "'%" + searchText + "%'" + ")" + " and studioId=" + ConfigParams.CURRENT_STUDIO_ID
                + " order by pinyinHead asc";
        Log.e(where);
        return where;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (patientAdapter != null) {
            // The row is read from the flat list's current cursor at the tapped position, and only
            // its memberId is passed on.
            Patient patient = patientAdapter.getItemByCursor(position);
            if (patient != null) {
                Bundle bundle = new Bundle();
                bundle.putString("memberId", patient.getMemberId());
                FragmentMrg.toFragment(getActivity(), PatientMessageStationFragment.class, bundle, true);
            }
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        Patient patient = PatientListDao.getInfoByCursor(groupAdapter.getChild(groupPosition, childPosition));
        if (patient != null) {
            Bundle bundle = new Bundle();
            bundle.putString("memberId", patient.getMemberId());
            FragmentMrg.toFragment(getActivity(), PatientMessageStationFragment.class, bundle, true);
        }
        // Returning false reports the child click as not consumed, after navigation has already
        // been started.
        return false;
    }
}

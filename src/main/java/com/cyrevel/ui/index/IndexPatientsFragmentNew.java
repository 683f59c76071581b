/*
 * Shows the doctor's patient home screen, which has two views of the locally stored patients: an
 * expandable list of patient groups, and a flat list for search text or a condition-level tag.
 * IndexPatientPresenter fetches patients and groups from the server and reports back through
 * onCallBack, which calls refreshGroup to rebuild the grouped view from PatientGroupDao.
 * loadCursor queries PatientListDao on a worker thread, using the clause from getWhere, and swaps
 * the result into the flat list on the UI thread. Reloads are also triggered by local broadcasts,
 * by RxBus events, and by onResume when the static needReload flag is set.
 */
package com.cyrevel.ui.index;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privano.frame.BaseFragmentActivity;
import com.privano.frame.FragmentMrg;
import com.privano.util.Log;
import com.privano.util.UITool;
import com.cyrevel.R;
import com.cyrevel.activity.ActivityMain;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.adapter.PatientListItemAdapter;
import com.cyrevel.config.ConfigParams;
import com.cyrevel.config.ConfigThreadId;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.db.PatientGroupDao;
import com.cyrevel.db.PatientListDao;
import com.cyrevel.model.GroupInfo;
import com.cyrevel.model.Patient;
import com.cyrevel.model.RxBusCrossModel;
import com.cyrevel.tool.EventUtil;
import com.cyrevel.tool.RxBus;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.ask.PatientMessageStationFragment;
import com.cyrevel.ui.index.presenter.IndexPatientPresenter;
import com.cyrevel.ui.patient.PatientGroupEditFragment;
import com.cyrevel.ui.patient.PatientOrderByLetterFragment;
import com.cyrevel.ui.patient.PatientOrderBySugarTypeFragment;
import com.cyrevel.ui.patient.PatientQRCodeScanFragment;
import com.cyrevel.widget.PinnedHeaderExpandableListViewNeedHeadView;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 患者列表首页
 */
@SuppressLint("InflateParams")
public class IndexPatientsFragmentNew extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, PinnedHeaderExpandableListViewNeedHeadView.OnHeaderUpdateListener, ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener, AbsListView.OnScrollListener {


    /**
     * RxBus event name that onLaunch matches to refresh the groups at once; the local broadcast
     * filter in onAttach uses the same literal string.
     */
    public static String REFRESH_PATIENT_LIST = "refreshPatientList";
    /**
     * The four tag labels get their text from ConfigUserManager.getPatientStatusTagName, in the
     * order all, red, yellow, green.
     */
    private TextView tv_tagAll, tv_tagRed, tv_tagYellow, tv_tagGreen, tv_no_patient; //标签名称
    /**
     * Created and registered once in onAttach, and unregistered in onDestroy.
     */
    private PatientsRefreshReceiver patientsReceiver;
    /**
     * Static, so all instances share it: it is set by the "logout" and "switchStudio" RxBus
     * events. The next onResume clears it and rebuilds the screen through init instead of only
     * re-requesting patients.
     */
    public static boolean needReload = false;
    /**
     * Inflated only once, so calling init again from onResume does not add a second header row to
     * the group list.
     */
    private View headView;

    public static IndexPatientsFragmentNew newInstance() {
        IndexPatientsFragmentNew fragment = new IndexPatientsFragmentNew();
        return fragment;
    }

    /**
     * Puts the flag in the fragment arguments under the key "isLoad".
     */
    public static IndexPatientsFragmentNew newInstance(boolean isLoad) {
        IndexPatientsFragmentNew fragment = new IndexPatientsFragmentNew();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isLoad", isLoad);
        fragment.setArguments(bundle);
        return fragment;
    }

    private boolean haveNewPatient = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (patientsReceiver == null) {
            patientsReceiver = new PatientsRefreshReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("Failed");
            filter.addAction("refreshPatientList");
            LocalBroadcastManager.getInstance(activity).registerReceiver(patientsReceiver, filter);
        }
    }

    @Override
    public void onLaunch(Bundle dataBundle) {
        super.onLaunch(dataBundle);
        currentStudioId = ConfigParams.CURRENT_STUDIO_ID;

        // The subscription is kept in sub and released in recycle(). A refresh event rebuilds the
        // groups at once from the database. Logout and studio switches only set needReload, so
        // they take effect at the next onResume.
        sub = RxBus.getDefault().toObserverable(RxBusCrossModel.class)
                .subscribe(new Action1<RxBusCrossModel>() {
                    @Override
                    public void call(RxBusCrossModel bus) {
                        if (REFRESH_PATIENT_LIST.equals(bus.name)) {
                            refreshGroup();
                        } else if ("logout".equals(bus.name)) {
                            needReload = true;
                        } else if ("switchStudio".equals(bus.name)) {
                            needReload = true;
                        }
                    }
                });

        presenter = new IndexPatientPresenter(this, getContext());
        pListView = (ListView) findViewById(R.id.patients_list);
        // Indexes 0 to 3 are read below, so the array must hold at least four names or an
        // ArrayIndexOutOfBoundsException is thrown.
        String[] tagNameArr = ConfigUserManager.getPatientStatusTagName();
        // Bound here, and bound again on every onResume so the bottom bar points at this fragment.
        bottomBarListener = new BottomBarListener();
        bottomBarListener.bindFragment(this);
        tv_tagAll = (TextView) findViewById(R.id.id_patient_status_tag_all_txt);
        tv_tagAll.setText(tagNameArr[0]);
        tv_tagRed = (TextView) findViewById(R.id.id_patient_status_tag_red_txt);
        tv_tagRed.setText(tagNameArr[1]);
        tv_tagYellow = (TextView) findViewById(R.id.id_patient_status_tag_yellow_txt);
        tv_tagYellow.setText(tagNameArr[2]);
        tv_tagGreen = (TextView) findViewById(R.id.id_patient_status_tag_green_txt);
        tv_tagGreen.setText(tagNameArr[3]);
        layout_without_patients = (RelativeLayout) findViewById(R.id.layout_without_patients);
        layout_search_empty_result = (RelativeLayout) findViewById(R.id.layout_search_empty_result);
        // Looked up inside the empty-search layout; it is the message shown when a search finds no
        // patient.
        tv_no_patient = (TextView) layout_search_empty_result.findViewById(R.id.tv_no_patient);
        tv_no_patient.setText("未找到该患者");
        init();
    }

    /**
     * Can run more than once: from onLaunch, and from onResume after a reload. Each run requests
     * page 1, wires the clicks, builds a new group adapter from the local group table, and ends
     * with refreshGroup.
     */
    public void init() {
        // The loading page is shown unless the stored page number is -1. It is hidden again by
        // onCallBack, by a "Failed" broadcast, or when a loadCursor result arrives.
        if (ConfigUserManager.getPatientsLoadPageNum(getContext()) != -1) {
            loadingProgressBar(true);
        }
        // Page 1 of the patient list; the result arrives in onCallBack with PATIENT_LIST or
        // REFRESH_PATIENT_LIST.
        presenter.requestPatients(1);//请求

        findViewById(R.id.id_patient_status_tag_all).setOnClickListener(this);//所有患者
        findViewById(R.id.id_patient_status_tag_red).setOnClickListener(this);
        findViewById(R.id.id_patient_status_tag_yellow).setOnClickListener(this);
        findViewById(R.id.id_patient_status_tag_green).setOnClickListener(this);

        //加号
        findViewById(R.id.title_btn_right).setOnClickListener(this);

        findViewById(R.id.img_patient).setBackgroundResource(R.drawable.menu_patient_pressed); //患者底部按钮亮
        TextView tv = ((TextView) findViewById(R.id.txt_patient));  //患者底部按钮字体为蓝
        tv.setTextColor(getActivity().getResources().getColor(R.color.color_blue));

        ep_group_list = (PinnedHeaderExpandableListViewNeedHeadView) findViewById(R.id.ep_group_list);
        tv_titlename = (TextView) findViewById(R.id.title_name);
        et_search = (EditText) findViewById(R.id.Search_content);   //搜索输入框
        UITool.setEditWithClearButton(et_search, R.drawable.btn_txt_clear); //搜索输入框删除标志
        Util.toSetCenterHint(et_search, getContext());

        tv_my_group = findViewById(R.id.tv_my_group);   //我的分组
        //查询数据库患者分组表里当前工作室的分组数据
        Cursor mCursor = PatientGroupDao.getInstance().getCursorByString("studioId='" + ConfigParams.CURRENT_STUDIO_ID + "' order by orderNo asc");

        // This local mCursor hides the field of the same name. If the studio has no groups stored
        // locally, the group list is fetched from the server and handled later in onCallBack as
        // GROUP_LIST.
        if (mCursor == null || mCursor.getCount() == 0) {
            presenter.requestGroupList();//请求患者组列表数据
        }
        // With no patients stored, the group cursor is closed before being dropped, so the adapter
        // starts empty and the add-patient guide is shown.
        if (PatientListDao.getInstance().getNumCount() == 0)//若没有患者
        {
            if (mCursor != null) {
                mCursor.close();
            }
            mCursor = null;//分组列表也置为null
            layout_without_patients.setVisibility(View.VISIBLE);  //显示添加引导页
        }
        // A new adapter is built on every init run; its recordList and groupList are static and
        // survive across adapters.
        adapter = new IndexPatientGroupListAdapter(mCursor, getContext());


        // The four header rows open the group manager, the sugar-type grouping, the package
        // grouping and the letter grouping, all through onClick.
        if (headView == null) {
            headView = LayoutInflater.from(getContext()).inflate(R.layout.patient_list_head_view, null);
            headView.findViewById(R.id.group_manager_item).setOnClickListener(this); //点击进入分组管理
            headView.findViewById(R.id.sugar_type_item).setOnClickListener(this);//点击进入血糖类型分组
            headView.findViewById(R.id.pay_statue_item).setOnClickListener(this); //点击进入套餐分组
            headView.findViewById(R.id.order_by_letter_item).setOnClickListener(this); //点击进入首字母分组

            ep_group_list.addHeaderView(headView);
        }

        ep_group_list.setAdapter(adapter);
        // This listener only saves the first visible row into the static currentVisiblePosition,
        // which rangeChange reads.
        ep_group_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
                //记录第一个可见项的位置
                currentVisiblePosition = firstVisibleItem;
            }
        });

        // The child offset is computed only when the cached value is still -1; later calls reuse
        // it. Example: if currentVisiblePosition is 200 on the first downward change,
        // visibleDownRange becomes 200-25-126 = 49. On the first upward change from 10 it becomes
        // 10+23+125 = 158.
        adapter.setOnRangeChangeListener(new IndexPatientGroupListAdapter.RangeChangeListener() {
            @Override
            public void rangeChange(boolean isDown, int places) {
                adapter.notifyDataSetChanged();
                if (isDown) {
                    if (visibleDownRange == -1) {
                        visibleDownRange = currentVisiblePosition - 25 - 126;
                    }
                    ep_group_list.setSelectedChild(currentGroupPosition, visibleDownRange, true);
                } else {
                    if (visibleUpRange == -1) {
                        visibleUpRange = currentVisiblePosition + 23 + 125;
                    }
                    ep_group_list.setSelectedChild(currentGroupPosition, visibleUpRange, true);
                }
            }
        });
        // Group 0 is expanded when there is exactly one group, and also when the cursor was
        // dropped because there are no patients.
        if (mCursor == null || mCursor.getCount() == 1) { //只有一个组时展开该组
            ep_group_list.expandGroup(0);
        }
        // Built once with the application context and no cursor, then reused by later init runs;
        // loadCursor supplies its cursor through changeCursor.
        if (patientAdapter == null) {
            patientAdapter = new PatientListItemAdapter(DoctorApplication.getInstance(), null, 0);
        }
        pListView.setAdapter(patientAdapter);//listview加载数据

        // Returns false so the list still receives the touch for scrolling and item clicks after
        // the keyboard is closed.
        pListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                closeInputMethodManager(et_search.getWindowToken());
                return false;
            }
        });
        ep_group_list.setOnHeaderUpdateListener(this);
        ep_group_list.setOnGroupClickListener(this);
        ep_group_list.setOnChildClickListener(this);
        tv_titlename.setOnClickListener(this);   //我的患者标题
        pListView.setOnItemClickListener(this);
        // The flag marks a tap on the box, so that only the next text change records an analytics
        // event and then clears it.
        et_search.setOnClickListener(new View.OnClickListener() {  //点击搜索框统计
            @Override
            public void onClick(View v) {
                needRecord = true;
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // searchText is kept in a field because getWhere and loadCursor's UI branch read
                // it. Util.sqlFormat runs on it before it is placed into the LIKE clauses.
                searchText = et_search.getEditableText().toString();
                searchText = Util.sqlFormat(searchText);
                //搜索内容为空则显示分组列表页面，不为空则显示所有包含搜索条件的记录。
                if (TextUtils.isEmpty(searchText)) {
                    pListView.setVisibility(View.GONE);
                    ep_group_list.setVisibility(View.VISIBLE);
                    layout_search_empty_result.setVisibility(View.GONE);
                } else {
                    pListView.setVisibility(View.VISIBLE);
                    ep_group_list.setVisibility(View.GONE);
                    layout_without_patients.setVisibility(View.GONE);
                }
                //记录这个搜索行为
                if (needRecord) {
                    // Searches that are all digits and other searches are logged under different
                    // event ids.
                    if (Util.checkIsAllNum(searchText)) {
                        EventUtil.recordClickEvent("event093", "eventin053");
                    } else {
                        EventUtil.recordClickEvent("event094", "eventin053");
                    }
                    needRecord = false;
                }
                //执行查询方法（包含where条件）
                loadCursor();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        //刷新分组
        refreshGroup();
    }

    @Override
    public boolean onBackPress() {
        if (getActivity() != null) {
            ((BaseFragmentActivity) getActivity()).tryExit();
        }
        return true;
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.patients_fragment_new;
    }

    /**
     * The group list adapter; its static recordList and groupList are cleared in onResume before a
     * reload.
     */
    private IndexPatientGroupListAdapter adapter;
    private PatientListItemAdapter patientAdapter;
    private PinnedHeaderExpandableListViewNeedHeadView ep_group_list;
    private EditText et_search;
    private ListView pListView;
    private String searchText;
    /**
     * Holds the latest flat-list cursor, set only on the UI thread by loadCursor and passed to
     * patientAdapter.
     */
    Cursor mCursor;
    /**
     * Increased by each loadCursor call; a query result is applied only if it still matches, so
     * earlier queries that finish late are discarded.
     */
    private int loadGeneration;
    /**
     * 0 means all patients; onClick sets 3 for red, 2 for yellow and 1 for green. getWhere and
     * loadCursor use it to choose the query and which list is visible.
     */
    private int conditionLevelTagId;
    private RelativeLayout layout_without_patients;
    private RelativeLayout layout_search_empty_result;
    public View tv_my_group;
    private boolean needRecord;
    private BottomBarListener bottomBarListener;
    /**
     * Captured in onLaunch and on reload, but the queries here read ConfigParams.CURRENT_STUDIO_ID
     * directly.
     */
    private String currentStudioId;
    private IndexPatientPresenter presenter;
    private Subscription sub;
    private TextView tv_titlename;


    /**
     * true shows the loading page and false hides it. The isAdded check skips the view lookup when
     * a late callback or broadcast arrives after the fragment has left its activity.
     */
    private void loadingProgressBar(boolean suc) {
        if (isAdded()) {
            if (suc)
                findViewById(R.id.load_pager).setVisibility(View.VISIBLE); //显示加载页面
            else
                findViewById(R.id.load_pager).setVisibility(View.GONE); //加载完成
        }
    }

    /**
     * Set from a GROUP_LIST callback; refreshGroup rebuilds the group list once and clears it.
     */
    public boolean needInitGroupList = false;

    @Override
    public void onResume() {
        super.onResume();
        ActivityMain.staticAcitivity.setBgType(0);
        // ADJUST_PAN makes the window pan instead of resizing when the keyboard opens over the
        // search box.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        if (needReload) {  //重新获取参数，重新初始化
            needReload = false;
            currentStudioId = ConfigParams.CURRENT_STUDIO_ID;
            // Clearing the cursor and both static lists first means the refreshGroup at the end of
            // init finds recordList empty, so it rebuilds both lists for the current studio.
            adapter.setGroupCursor(null);
            IndexPatientGroupListAdapter.recordList.clear();
            IndexPatientGroupListAdapter.groupList.clear();
            init();
        } else {
            // Without a pending reload, resuming only re-requests page 1 and keeps the current
            // views.
            presenter.requestPatients(1);//请求
        }
        if (bottomBarListener != null) {
            bottomBarListener.bindFragment(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the text fires onTextChanged, which switches back to the group list and starts
        // a new loadCursor query.
        et_search.setText("");
        Util.closeInputKeyboard(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (patientsReceiver != null)
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(patientsReceiver);
    }

    @Override
    public void recycle() {
        super.recycle();
        // Ends the RxBus subscription made in onLaunch so the bus stops calling into this
        // fragment.
        if (sub != null)
            sub.unsubscribe();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_btn_right:
                EventUtil.recordClickEvent("event090", "eventin052");
                //扫描页面
                toFragment(PatientQRCodeScanFragment.newInstance(), true, true);
                break;
            case R.id.btn_personal:
                toFragment(IndexPersonalFragment.newInstance(), false, false);
                break;
            case R.id.sugar_type_item:
                Bundle bundle = new Bundle();
                bundle.putString("type", PatientOrderBySugarTypeFragment.TYPE_SUGAR);
                FragmentMrg.toFragment(getActivity(), PatientOrderBySugarTypeFragment.class, bundle, true);
                break;
            case R.id.pay_statue_item:
                Bundle packageBundle = new Bundle();
                packageBundle.putString("type", PatientOrderBySugarTypeFragment.TYPE_PACKAGE);
                FragmentMrg.toFragment(getActivity(), PatientOrderBySugarTypeFragment.class, packageBundle, true);
                break;
            case R.id.order_by_letter_item:
                FragmentMrg.toFragment(getActivity(), PatientOrderByLetterFragment.class, null, true);
                break;
            case R.id.group_manager_item:
                toFragment(PatientGroupEditFragment.newInstance(1, null), true);
                break;
            // The flat list is hidden at once; when the search box is empty, the loadCursor result
            // then shows the group list.
            case R.id.id_patient_status_tag_all://全部
                changeTagTextColor(0);
                conditionLevelTagId = 0;
                loadCursor();
                pListView.setVisibility(View.GONE);
                break;
            // Red maps to condition level 3, yellow to 2 and green to 1. The same number is passed
            // to changeTagTextColor.
            case R.id.id_patient_status_tag_red:
                conditionLevelTagId = 3;
                loadCursor();
                changeTagTextColor(3);
                pListView.setVisibility(View.VISIBLE);
                break;
            case R.id.id_patient_status_tag_yellow:
                conditionLevelTagId = 2;
                loadCursor();
                changeTagTextColor(2);
                pListView.setVisibility(View.VISIBLE);
                break;
            case R.id.id_patient_status_tag_green:
                conditionLevelTagId = 1;
                loadCursor();
                changeTagTextColor(1);
                pListView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Any status other than 100 only hides the progress indicators and returns. On 100, patient
     * results rebuild the groups, and a group result first stores isNeedInitGroupList so that
     * refreshGroup resets the group list.
     */
    public void onCallBack(int what, int status, boolean isNeedInitGroupList) throws Exception {//请求数据后返回
        cancelProgressDialog();
        loadingProgressBar(false);//请求数据后，隐藏加载的progressBar
        if (100 != status) {
            return;
        }
        haveNewPatient = false;
        switch (what) {
            case ConfigThreadId.PATIENT_LIST:
            case ConfigThreadId.REFRESH_PATIENT_LIST:
                this.loadingProgressBar(false);
                refreshGroup();
                break;
            case ConfigThreadId.GROUP_LIST:
                needInitGroupList = isNeedInitGroupList;
                refreshGroup();
                break;
        }
    }

    //刷新分组
    Cursor mGroupCursor;

    /**
     * With no patients, it shows the add-patient guide and leaves the adapter untouched. Otherwise
     * it reloads the studio's groups ordered by orderNo, rebuilds the static lists when needed,
     * and gives the adapter the new cursor.
     */
    public void refreshGroup() {
        if (PatientListDao.getInstance().getNumCount() == 0)//没有患者加载导航
        {
            layout_without_patients.setVisibility(View.VISIBLE);
        } else {
            // The guide is hidden here only for the all-patients tag; with a level tag selected,
            // loadCursor sets it from the query result.
            if (conditionLevelTagId == 0) {
                layout_without_patients.setVisibility(View.GONE);
            }
            mGroupCursor = PatientGroupDao.getInstance().getCursorByString("studioId='" + ConfigParams.CURRENT_STUDIO_ID + "' order by orderNo asc");
            // initRecordList runs before resetGroupList, so when recordList was empty both run:
            // the records are filled first and the group list is then built from them.
            if (IndexPatientGroupListAdapter.recordList.size() == 0) {
                adapter.initRecordList(mGroupCursor);
            }
            if ((needInitGroupList || IndexPatientGroupListAdapter.recordList.size() == 0)) {
                adapter.resetGroupList();
                needInitGroupList = false;
            }
            // An empty cursor is closed and not given to the adapter, which keeps whatever cursor
            // it held before.
            if (mGroupCursor.getCount() > 0) {
                adapter.setGroupCursor(mGroupCursor);
                adapter.notifyDataSetChanged();
                if (mGroupCursor != null && mGroupCursor.getCount() == 1) { //只有一个组时展开
                    ep_group_list.expandGroup(0);
                }
            } else {
                mGroupCursor.close();
            }
        }
    }

    //改变标签文字颜色
    private void changeTagTextColor(int whichTag) {
        // The active tag gets its own colour and the other three turn grey; a value outside 0 to 3
        // changes nothing. The numbers match conditionLevelTagId: 0 all, 1 green, 2 yellow, 3 red.
        switch (whichTag) {
            case 0: //所有患者
                tv_tagAll.setTextColor(Util.getContextRes().getColor(R.color.color_blue));
                tv_tagGreen.setTextColor(Util.getContextRes().getColor(R.color.color_black_7d7d7d));
                tv_tagYellow.setTextColor(Util.getContextRes().getColor(R.color.color_black_7d7d7d));
                tv_tagRed.setTextColor(Util.getContextRes().getColor(R.color.color_black_7d7d7d));
                break;
            case 1: //绿色标签
                tv_tagAll.setTextColor(Util.getContextRes().getColor(R.color.color_black_7d7d7d));
                tv_tagGreen.setTextColor(Util.getContextRes().getColor(R.color.color_green_status_tag_63d73a));
                tv_tagYellow.setTextColor(Util.getContextRes().getColor(R.color.color_black_7d7d7d));
                tv_tagRed.setTextColor(Util.getContextRes().getColor(R.color.color_black_7d7d7d));
                break;
            case 2: //黄色标签
                tv_tagAll.setTextColor(Util.getContextRes().getColor(R.color.color_black_7d7d7d));
                tv_tagGreen.setTextColor(Util.getContextRes().getColor(R.color.color_black_7d7d7d));
                tv_tagYellow.setTextColor(Util.getContextRes().getColor(R.color.color_yellow_status_tag_ffa900));
                tv_tagRed.setTextColor(Util.getContextRes().getColor(R.color.color_black_7d7d7d));
                break;
            case 3: //红色标签
                tv_tagAll.setTextColor(Util.getContextRes().getColor(R.color.color_black_7d7d7d));
                tv_tagGreen.setTextColor(Util.getContextRes().getColor(R.color.color_black_7d7d7d));
                tv_tagYellow.setTextColor(Util.getContextRes().getColor(R.color.color_black_7d7d7d));
                tv_tagRed.setTextColor(Util.getContextRes().getColor(R.color.color_red_status_tag_ff8686));
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int positions, long id) {
        if (patientAdapter != null) {
            Patient patient = patientAdapter.getItemByCursor(positions);
            if (patient != null) {
                Bundle b = new Bundle();
                b.putString("memberId", patient.getMemberId());
                b.putString("identify", patient.getIdentifier());
                b.putString("imGroupId", patient.getImGroupId());
                b.putString("memberName", patient.getShowName());
                EventUtil.recordClickEvent("event098", "eventin052");
                //跳转到患者咨询主页
                FragmentMrg.toFragment(getActivity(), PatientMessageStationFragment.class, b, true);
            }

        }
    }

    /**
     * Runs the patient query on a new thread and applies the result through runOnUiThread. mCursor
     * is set on the UI thread to the result of the latest query only; results of superseded
     * queries are closed. If the query returns null, nothing on screen changes. Exceptions are
     * printed and swallowed.
     */
    private void loadCursor() {
        // Example: two quick key presses start generations 5 and 6. If the result for 5 arrives
        // after 6 was started, 5 no longer equals loadGeneration, so its cursor is closed and the
        // screen is left alone.
        final int generation = ++loadGeneration;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // getWhere runs on this worker thread, so the clause uses searchText and
                    // conditionLevelTagId as they are when the thread runs, and setPinyinIndex is
                    // also called from here.
                    final Cursor cursor = PatientListDao.getInstance().getCursorByString((getWhere()));// 获取患者数据
                    if (cursor != null) {
                        ActivityMain.staticAcitivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (generation != loadGeneration) {
                                    cursor.close();
                                    return;
                                }
                                mCursor = cursor;
                                loadingProgressBar(false);
                                patientAdapter.changeCursor(mCursor);
                                // Empty search: the group list shows for tag 0, otherwise the flat
                                // list, and the guide appears when there are zero rows. With
                                // search text: tag 0 swaps in the no-result layout on zero rows,
                                // and a selected tag always shows the flat list.
                                if (TextUtils.isEmpty(searchText)) {
                                    if (conditionLevelTagId == 0) {
                                        ep_group_list.setVisibility(View.VISIBLE);
                                        pListView.setVisibility(View.GONE);
                                        //没有患者
                                        if (mCursor.getCount() <= 0) {
                                            layout_without_patients.setVisibility(View.VISIBLE);
                                        } else {
                                            layout_without_patients.setVisibility(View.GONE);
                                        }

                                    } else { //点击tag后，显示listView,隐藏group
                                        ep_group_list.setVisibility(View.GONE);
                                        pListView.setVisibility(View.VISIBLE);
                                        if (mCursor.getCount() <= 0) {
                                            layout_without_patients.setVisibility(View.VISIBLE);
                                        } else {
                                            layout_without_patients.setVisibility(View.GONE);
                                        }
                                    }
                                } else {  //当输入搜索内容后
                                    if (conditionLevelTagId == 0) {
                                        if (mCursor.getCount() <= 0) {
                                            pListView.setVisibility(View.GONE);
                                            layout_search_empty_result.setVisibility(View.VISIBLE); //显示搜索无结果
                                        } else {
                                            pListView.setVisibility(View.VISIBLE);
                                            layout_search_empty_result.setVisibility(View.GONE);
                                        }

                                    } else { //选中特定tag
                                        pListView.setVisibility(View.VISIBLE);
                                        layout_search_empty_result.setVisibility(View.GONE);
                                    }

                                }

                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * 功能简述：获取查询条件
     */
    public String getWhere() {
        String where;
        if (conditionLevelTagId == 0) { //如果是点击了所有患者
            if (TextUtils.isEmpty(searchText)) { //搜索框里没有内容
                where = "studioId=" + ConfigParams.CURRENT_STUDIO_ID + " order by pinyinHead asc";
                patientAdapter.setPinyinIndex(true);
            } else { //搜索框里有内容
                patientAdapter.setPinyinIndex(false);
                where = "(pinyin like '%" + searchText + "%' or showName like '%" + searchText + "%' " + "or userNo like '%" + searchText + "%')"
                        + " and studioId=" + ConfigParams.CURRENT_STUDIO_ID + " order by pinyinHead asc";
            }
        }
        //点击某个tag
        else {
            if (TextUtils.isEmpty(searchText)) { //搜索框里面没有内容
                if (conditionLevelTagId == 0)
                    where = "studioId=" + ConfigParams.CURRENT_STUDIO_ID + " order by pinyinHead asc";
                else if (conditionLevelTagId != 0) {
                    where = "studioId=" + ConfigParams.CURRENT_STUDIO_ID + " and conditionLevel= '" + conditionLevelTagId + "'"
                            + " order by pinyinHead asc";
                } else
                    where = "conditionLevel='" + conditionLevelTagId + "'" + " and studioId=" + ConfigParams.CURRENT_STUDIO_ID + " order by pinyinHead asc";
                patientAdapter.setPinyinIndex(false);
            } else { //搜索框里有内容
                patientAdapter.setPinyinIndex(false);
                if (conditionLevelTagId == 0) { //选择所有患者
                    where = "(showName like '%" + searchText + "%'" + " or pinyin like '%" + searchText + "%' " + "or userNo like '%" + searchText + "%')"
                            + " and studioId=" + ConfigParams.CURRENT_STUDIO_ID + " order by pinyinHead asc";

                } else if (conditionLevelTagId != 0) {
                    where = "(showName like '%" + searchText + "%'" + " or pinyin like '%" + searchText + "%' " + "or userNo like '%" + searchText + "%')"
                            + " and conditionLevel='" + conditionLevelTagId + "'" + "  and studioId=" + ConfigParams.CURRENT_STUDIO_ID + " order by pinyinHead asc";

                } else
                    where = "(showName like '%" + searchText + "%'" + " or pinyin like '%" + searchText + "%' " + "or userNo like '%" + searchText + "%')"
                            + " and conditionLevel='" + conditionLevelTagId + "'" + "  and studioId=" + ConfigParams.CURRENT_STUDIO_ID + " order by pinyinHead asc";

            }
        }
        // Every clause is logged at error level before it is returned.
        Log.e(where);
        return where;
    }

    public class PatientsRefreshReceiver extends BroadcastReceiver {
        /**
         * The refresh action is matched exactly and re-requests page 1. "Failed" is matched
         * ignoring case and only hides the loading page.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("refreshPatientList")) {
                presenter.requestPatients(1); //重新加载数据
            } else if (intent.getAction().equalsIgnoreCase("Failed")) {
                IndexPatientsFragmentNew.this.loadingProgressBar(false); //返回数据后，隐藏progressBar
                Log.e("Failed");
            }
        }
    }

    /**
     * Static fields written by the group list's scroll listener and by updatePinnedHeader;
     * rangeChange reads both to choose where to scroll.
     */
    public static int currentVisiblePosition = -1;  //当前显示的视图位置（第一个）
    public static int currentGroupPosition = -1;   //当前显示时组的位置
    /**
     * -1 means the offset has not been computed yet.
     */
    public int visibleDownRange = -1;
    public int visibleUpRange = -1;


    @Override
    public View getPinnedHeader() {
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.add_group_chat_member, null);
        headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        return headerView;
    }

    @Override
    public void updatePinnedHeader(View headerView, int firstVisibleGroupPos) {
        currentGroupPosition = firstVisibleGroupPos;
        TextView tv_head = (TextView) headerView.findViewById(R.id.group_item_name);
        TextView tv_count = (TextView) headerView.findViewById(R.id.tv_member_count);
        ImageView iv_arrow = (ImageView) headerView.findViewById(R.id.iv_arrow_indicator);
        headerView.findViewById(R.id.cb_group_check).setVisibility(View.GONE);
        Cursor group = (Cursor) adapter.getGroup(firstVisibleGroupPos);
        if (group != null) {

            //根据组展开状态设置箭头图标
            if (ep_group_list.isGroupExpanded(firstVisibleGroupPos))
            { //箭头向下
                iv_arrow.setImageResource(R.drawable.arrow_indicator_down);
            } else {//箭头向右
                iv_arrow.setImageResource(R.drawable.arrow_indicator);
            }
            if (IndexPatientGroupListAdapter.groupList.size() > 0 && IndexPatientGroupListAdapter.groupList.size() > firstVisibleGroupPos) {
                GroupInfo info = IndexPatientGroupListAdapter.groupList.get(firstVisibleGroupPos);
                if (TextUtils.isEmpty(info.getPeopleNumber())) {
                    adapter.resetGroupList();
                    info = IndexPatientGroupListAdapter.groupList.get(firstVisibleGroupPos);
                }
                if (!TextUtils.isEmpty(info.getPeopleNumber())) {
                    tv_count.setText("" + info.getPeopleNumber());     //人数
                }
                tv_head.setText(info.getGroupName());       //组名
            } else {
                adapter.resetGroupList();
            }
        }

    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        Util.closeInputKeyboard(getActivity());
        return false;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        //点击患者列表跳转
        Patient patient = PatientListDao.getInfoByCursor(adapter.getChild(groupPosition, childPosition));
        if (patient != null) {
            Bundle b = new Bundle();
            b.putString("memberId", patient.getMemberId());
            b.putString("memberName", patient.getShowName());
            FragmentMrg.toFragment(getActivity(), PatientMessageStationFragment.class, b, true);
        }
        return false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        Util.closeInputKeyboard(getActivity());
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        Util.closeInputKeyboard(getActivity());
    }

    /**
     * Returns the second child of the activity's R.id.root view, which must be a ViewGroup with at
     * least two children.
     */
    private View getRootView(Activity context) {//获取最外面根视图
        return ((ViewGroup) context.findViewById(R.id.root)).getChildAt(1);
    }

    @Override
    public void onRceycle() {
        super.onRceycle();
    }
}

/*
 * Shows the home screen's patient list as an expandable list grouped by pinyin letter, with a
 * letter index bar, a text filter and a tag-group popup. Server pages arrive through DaoFactory
 * callbacks in onCallBack, the local copy is reread through PatientListDao into the shared list
 * field, and BindingData rebuilds a PatientPinyinAdapter from it; search and group selection build
 * filtered copies the same way. A CursorLoader on PatientListProvider drives the first-load
 * decision in onLoadFinished, which either starts LoadDataService or refreshes from the database,
 * and isLaunch limits that decision to once between pauses. onResume must run before anything
 * touching eListView, assortView or et_search, because it looks them up and calls init to wire
 * them.
 */
package com.cyrevel.ui.index;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privano.FinalDb;
import com.privano.doctor.dao.BaseDaoAdapter;
import com.privano.doctor.dao.DaoCallBackListener;
import com.privano.doctor.dao.DaoFactory;
import com.privano.frame.BaseFragmentActivity;
import com.privano.frame.FragmentMrg;
import com.privano.pinyin.AssortView;
import com.privano.util.Log;
import com.privano.util.UITool;
import com.cyrevel.R;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.activity.ImageLoaderUtil;
import com.cyrevel.adapter.GroupListAdapter2;
import com.cyrevel.adapter.PatientPinyinAdapter;
import com.cyrevel.config.ConfigThreadId;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.db.IndexMessageDao;
import com.cyrevel.db.PatientGroupDao;
import com.cyrevel.db.PatientListDao;
import com.cyrevel.db.PatientListProvider;
import com.cyrevel.model.GroupInfo;
import com.cyrevel.model.Page;
import com.cyrevel.model.Patient;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.patient.PatientGroupEditFragment;
import com.cyrevel.ui.patient.PatientQRCodeScanFragment;
import com.cyrevel.ui.patientcenter.PatientCenterFragment;
import com.cyrevel.widget.expandablelistview.ExpandableListViewZxz;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页的病历列表
 */
@SuppressLint("InflateParams")
public class IndexPatientsFragment extends BaseFragment implements View.OnClickListener, DaoCallBackListener, ExpandableListView.OnChildClickListener, AdapterView.OnItemClickListener, LoaderManager.LoaderCallbacks<Cursor> {

    private TextView tv_titlename, tv_all, iv_right;
    private ExpandableListViewZxz eListView;
    private RelativeLayout mCanversLayout;
    private ListView groupListView;

    /**
     * mPopView1 is the content of the full-width menu popup; mPopView2 holds the tag-group list
     * shown under the title bar.
     */
    private View mPopView1, titleView, mPopView2;

    private GroupListAdapter2 grouplistAdapter;

    private PopupWindow mPopWindow1, mPopWindow2;

    /**
     * The what code for search messages posted by the text watcher and handled by searchHandler.
     */
    private static final int MSG_KEY = 1;
    private Handler searchHandler;
    private EditText et_search;
    private PatientPinyinAdapter pinyinAdapter;

    private PatientsRefreshReceiver patientsReceiver;
    private TextView unreadRedNumEnough;
    private TextView unreadRedNumMore;
    /**
     * Count read from IndexMessageDao in onLaunch; above 99 the separate "more" badge replaces the
     * numeric one.
     */
    private int unreadMsgNum;

    /**
     * Set after the first loader result is handled and cleared in onPause, so later loader results
     * only update the empty-state view.
     */
    private boolean isLaunch;
    private AssortView assortView;

    // 标签分组列表
    private List<GroupInfo> groupList;
    /**
     * Created in init and used here only to delete a patient row when a deletion result arrives.
     */
    private FinalDb db;
    /**
     * Compared against each entry's member id when a deletion result arrives in onCallBack.
     */
    private String memberId;

    /**
     * Page size passed to every paged download and refresh request.
     */
    private final int ROWS = 50;

    public static IndexPatientsFragment newInstance() {
        IndexPatientsFragment fragment = new IndexPatientsFragment();
        return fragment;
    }

    /**
     * Stores the flag in the argument bundle under the key "isLoad".
     */
    public static IndexPatientsFragment newInstance(boolean isLoad) {
        IndexPatientsFragment fragment = new IndexPatientsFragment();
        Bundle b = new Bundle();
        b.putBoolean("isLoad", isLoad);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        // The null check means the receiver is registered only once per instance; onDestroy
        // unregisters it through the activity.
        super.onAttach(activity);
        if (patientsReceiver == null) {
            patientsReceiver = new PatientsRefreshReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("Failed");
            filter.addAction("refreshPatientList");
            activity.registerReceiver(patientsReceiver, filter);
        }
    }

    @Override
    public void onLaunch() {
        // Shows the update dot when the stored count is positive, then sets the unread badge: for
        // 150 the "more" badge shows and the method returns early, for 5 the numeric badge shows
        // "5", and for 0 both badges are hidden.
        super.onLaunch();
        if (ConfigUserManager.getHasUpdateRedIcon(getApplicationContext()) > 0) {
            findViewById(R.id.update_noti_index).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.update_noti_index).setVisibility(View.GONE);
        }

        unreadRedNumEnough = (TextView) findViewById(R.id.unread_msg_red_enough);
        unreadRedNumMore = (TextView) findViewById(R.id.unread_msg_red_more);
        unreadMsgNum = IndexMessageDao.getInstance().unreadCountNum();
        if (unreadMsgNum > 99) {
            unreadRedNumEnough.setVisibility(View.INVISIBLE);
            unreadRedNumMore.setVisibility(View.VISIBLE);
            return;
        }
        if (unreadMsgNum > 0) {
            unreadRedNumEnough.setVisibility(View.VISIBLE);
            unreadRedNumMore.setVisibility(View.INVISIBLE);
            unreadRedNumEnough.setText("" + unreadMsgNum);
        } else {
            unreadRedNumEnough.setVisibility(View.INVISIBLE);
            unreadRedNumMore.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Runs from every onResume, so the popups, handler, watchers and adapters are rebuilt each
     * time; eListView and assortView must already be assigned, which onResume does before calling
     * it.
     */
    private void init() {

        // 用于获取用户头像
        patientsImageLoader = ImageLoaderUtil.createImgLoader(getApplicationContext(), patientsImageLoader, 1);
        db = FinalDb.create(getApplicationContext(), "doctorcomvee.db", true);

        // 设置布局模式
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        mCanversLayout = (RelativeLayout) findViewById(R.id.rl_canvers);
        findViewById(R.id.btn_consult).setOnClickListener(this);
        findViewById(R.id.btn_patient).setOnClickListener(this);
        findViewById(R.id.btn_personal).setOnClickListener(this);

        tv_titlename = (TextView) findViewById(R.id.title_name);
        tv_titlename.setOnClickListener(this);

        mPopView1 = LayoutInflater.from(getActivity()).inflate(R.layout.patient_popwindow, null);
        mPopView2 = LayoutInflater.from(getActivity()).inflate(R.layout.patient_popwindow2, null);

        mPopView1.findViewById(R.id.patientlist_addpatient).setOnClickListener(this);
        mPopView1.findViewById(R.id.patientlist_addalarm).setOnClickListener(this);
        mPopView1.findViewById(R.id.patientlist_multitalk).setOnClickListener(this);

        titleView = findViewById(R.id.title_bar);
        iv_right = (TextView) findViewById(R.id.title_btn_right);
        iv_right.setOnClickListener(this);

        // Marks the patient tab as the current one in the bottom bar.
        findViewById(R.id.img_patient).setBackgroundResource(R.drawable.menu_patient_pressed);
        ((TextView) findViewById(R.id.txt_patient)).setTextColor(getActivity().getResources().getColor(R.color.color_blue));

        // Focusable popup; its dismiss listener hides the mCanversLayout overlay.
        mPopWindow1 = new PopupWindow(mPopView1, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);

        mPopWindow1.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                mCanversLayout.setVisibility(View.GONE);
            }
        });

        // Any touch on the list hides the keyboard; returning false lets the list still scroll and
        // handle clicks. et_search is assigned later in init, before any touch can arrive.
        eListView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                closeInputMethodManager(et_search.getWindowToken());
                return false;
            }
        });

        eListView.setOnChildClickListener(this);
        // 移动滚动列表
        try {
            // Touching a letter hides the keyboard and looks the letter up in the adapter's key
            // list; -1 means no group starts with that letter, otherwise the list jumps to that
            // group. The letter is also written into a separately inflated label view.
            assortView.setOnTouchAssortListener(new AssortView.OnTouchAssortListener() {

                View layoutView = LayoutInflater.from(getActivity()).inflate(R.layout.alert_dialog_menu_layout, null);
                TextView text = (TextView) layoutView.findViewById(R.id.content);

                @Override
                public void onTouchAssortListener(String str) {
                    closeInputMethodManager(et_search.getWindowToken());
                    if (pinyinAdapter != null) {
                        int index = pinyinAdapter.getAssort().getHashList().indexOfKey(str);
                        if (index != -1) {
                            eListView.setSelectedGroup(index);
                        }
                    }
                    // onStop sets mPopWindow1 to null, so it is rebuilt here when either popup is
                    // missing.
                    if (mPopWindow1 == null || mPopWindow2 == null) {
                        mPopWindow1 = new PopupWindow(mPopView1, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
                    }
                    text.setText(str);

                }

                @Override
                public void onTouchAssortUP() {
                    if (mPopWindow1 != null) {
                        mPopWindow1.dismiss();
                    }
                    if (mPopWindow2 != null) {
                        mPopWindow2.dismiss();
                    }

                }
            });
        } catch (Exception e) {
            // If assortView is null, the letter listener is never set and only this log line is
            // written.
            Log.e("assortView null reference");
        }
        // Created on the thread running init, so filtering runs in a later main-thread message,
        // after the keystroke's own event finishes.
        searchHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case MSG_KEY:
                    // 执行过滤与更新显示列表内容
                    refreshListView(msg.getData().get("value").toString());
                    break;
                default:
                    break;
                }
            }
        };

        et_search = (EditText) findViewById(R.id.Search_content);
        UITool.setEditWithClearButton(et_search, R.drawable.btn_txt_clear);

        et_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each text change posts one message carrying the whole current text under the key
                // "value".
                Message msg = new Message();
                msg.what = MSG_KEY;
                Bundle data = new Bundle();
                data.putString("value", s.toString());
                msg.setData(data);
                searchHandler.sendMessage(msg);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editer) {
            }
        });
        // groupList may still be null here; getGroup fills the adapter later through update().
        grouplistAdapter = new GroupListAdapter2(mPopView2.getContext(), groupList);
        groupListView = (ListView) mPopView2.findViewById(R.id.group_list);
        LinearLayout headerLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.group_list_header, null);
        tv_all = (TextView) headerLayout.findViewById(R.id.group_bt_all);
        tv_all.setOnClickListener(this);
        // The header holding the "all" button is added before setAdapter, which older Android
        // versions require for list headers.
        groupListView.addHeaderView(headerLayout);
        groupListView.setAdapter(grouplistAdapter);
        mPopView2.findViewById(R.id.group_bt_setgroup).setOnClickListener(this);
        groupListView.setOnItemClickListener(this);

        groupListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // When the header scrolls out of view, a fixed my_group bar replaces it, and the
                // header is shown again back at the top.
                if (firstVisibleItem > 0) {
                    mPopView2.findViewById(R.id.my_group).setVisibility(View.VISIBLE);
                    headerLayout.setVisibility(View.GONE);
                } else {
                    mPopView2.findViewById(R.id.my_group).setVisibility(View.GONE);
                    headerLayout.setVisibility(View.VISIBLE);
                }

            }
        });

        // Restarting loader 0 makes onCreateLoader and onLoadFinished run with a fresh query.
        getLoaderManager().restartLoader(0, null, this);

    }

    // 用于搜索病历列表
    private void refreshListView(String value) {
        // Blank or whitespace-only input first rebinds the full list through BindingData.
        if (value == null || value.trim().length() == 0) {
            BindingData();
        }
        List<Patient> tmpList = new ArrayList<Patient>();
        for (int i = 0; i < list.size(); i++) {
            Patient p = list.get(i);
            // Case-sensitive substring match on name, remark or description; "" + turns a null
            // field into the text "null", so a null field never throws. For example, "Li" matches
            // a name such as "Li Ming" or any remark containing "Li".
            if (("" + p.getMemberName()).contains(value) || ("" + p.getRemarkContent()).contains(value) || ("" + p.getDescribe()).contains(value)) {
                tmpList.add(list.get(i));
            }
        }
        // The filtered result gets its own adapter, all groups expanded, and index keys, so the
        // letter bar shows only letters present in the matches.
        pinyinAdapter = new PatientPinyinAdapter(DoctorApplication.getInstance(), eListView, tmpList, null);
        eListView.setAdapter(pinyinAdapter);
        for (int i = 0, length = pinyinAdapter.getGroupCount(); i < length; i++) {
            eListView.expandGroup(i);
        }
        assortView.updateAssort(pinyinAdapter.getAssort().getKeys());
    }

    @Override
    public boolean onBackPress() {
        // Delegates to the activity's exit handling; returning true marks the back press as
        // consumed even with no activity.
        if (getActivity() != null) {
            ((BaseFragmentActivity) getActivity()).tryExit();
        }
        return true;
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.patients_fragment;
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Views are looked up on each resume rather than once, and init depends on them being set.
        eListView = (ExpandableListViewZxz) findViewById(R.id.patients_list);
        // The loading view appears only until a successful download has stored the has-data flag.
        if (!ConfigUserManager.getPatientsListIfHasData(getApplicationContext())) {
            loadingProgressBar(true);
        }

        assortView = (AssortView) findViewById(R.id.assort);
        init();
        refreshCursor(this);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing isLaunch makes the next loader result run the first-load decision again.
        isLaunch = false;
        // Clearing the text fires the watcher, which posts a blank search message.
        et_search.setText("");
        cancelProgressDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops queued search messages so none runs after the fragment is destroyed.
        searchHandler.removeCallbacksAndMessages(null);
        if (patientsReceiver != null) {
            getActivity().unregisterReceiver(patientsReceiver);
        }
    }

    private void loadingProgressBar(boolean isLoading) {
        // The isAdded guard matters because broadcasts and download callbacks can call this after
        // the fragment detaches.
        if (isAdded()) {
            if (isLoading) {
                findViewById(R.id.load_pager).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.load_pager).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.title_name:// 标签
            getGroup();
            break;

        case R.id.title_btn_right:// 扫一扫
            toFragment(PatientQRCodeScanFragment.newInstance(), true, true);
            break;
        // Clears the tag selection with an empty id, restyles the "all" button as selected, and
        // rebinds the unfiltered list.
        case R.id.group_bt_all:// 全部病历
            findViewById(R.id.group_without_patients).setVisibility(View.GONE);
            tv_all.setTextColor(getContext().getResources().getColor(R.color.text_blue));
            tv_all.setBackgroundResource(R.drawable.patient_group_btnbg);
            grouplistAdapter.updateTag("");
            BindingData();
            break;
        case R.id.btn_consult:
            // Returns to an IndexMainFragment already on the back stack instead of pushing a
            // second one.
            if (FragmentMrg.indexOfFragment(IndexMainFragment.class) >= 0) {
                FragmentMrg.popBackToFragment(getActivity(), IndexMainFragment.class, null, false);
            } else {
                toFragment(IndexMainFragment.newInstance(), true);
            }
            break;
        case R.id.btn_patient:
            refreshCursor(this);
            break;
        case R.id.btn_personal:
            toFragment(IndexPersonalFragment.newInstance(), false, false);
            break;
        case R.id.group_bt_setgroup:// 标签管理
            // Closes the group popup before opening the tag editor so it does not remain on
            // screen.
            if (mPopWindow2 != null) {
                mPopWindow2.dismiss();
            }
            toFragment(PatientGroupEditFragment.newInstance(1, null), true);
            break;

        default:
            break;
        }
    }

    /**
     * Master patient list shared by all views: load and refresh results replace it from
     * PatientListDao, search and group filters copy from it, and the group adapter receives this
     * same reference.
     */
    List<Patient> list = new ArrayList<Patient>();

    /**
     * Reads tags from the local database; with no tags only the cursor is refreshed and no popup
     * opens, otherwise the adapter is refilled and the popup is shown first.
     */
    private void getGroup() {
        PatientGroupDao dao = PatientGroupDao.getInstance();
        groupList = dao.getGroupList();
        if (groupList.isEmpty()) {
            refreshCursor(this);
        } else {
            grouplistAdapter.update(groupList);
            grouplistAdapter.setPatients(list);
            setPopWindow2();
            refreshCursor(this);
        }
    }

    /**
     * Both come from the most recent Page object and decide whether another page is requested.
     */
    private int pageSize = 0;
    private int pageNow = 0;

    private void requestPatients(int page, int row) {
        // Shows a progress dialog, then starts a paged download whose result comes back to
        // onCallBack under PATIENT_LIST.
        showProgressDialog(Util.getRes(DoctorApplication.getInstance()).getString(R.string.txt_loading));
        DaoFactory.loadPatientListAndGroup(ConfigThreadId.PATIENT_LIST, getActivity(), page, row, this);
    }

    private void refreshPatients(int page, int row) {
        // Passes the stored patient-list date along with the page; the result returns under
        // REFRESH_PATIENT_LIST.
        DaoFactory.refreshPatientListAndGroup(ConfigThreadId.REFRESH_PATIENT_LIST, getActivity(), page, row, ConfigUserManager.getPatientListDate(getActivity()), this);
    }

    @Override
    public void onCallBack(int what, int status, Object... obj) throws Exception {
        // The dialog is closed for every result, including failures, which show obj[0] as a toast.
        cancelProgressDialog();
        if (BaseDaoAdapter.MSG_SUCCESS == status) {
            switch (what) {
            case ConfigThreadId.PATIENT_LIST:// 下载

                // Chains pages: with currentPage 1 and totalPages 3, pageNow becomes 2 and page 2
                // is requested with 50 rows; at currentPage 3, pageNow becomes 4, which is above
                // 3, so the chain stops.
                pageSize = ((Page) obj[0]).getTotalPages();
                pageNow = ((Page) obj[0]).getCurrentPage() + 1;
                if (pageNow <= pageSize) {
                    // The next page is requested first; the dialog that request opened is then
                    // closed, and the rows stored so far are rebound so the list grows page by
                    // page.
                    requestPatients(pageNow, ROWS);
                    cancelProgressDialog();
                    PatientListDao dao = PatientListDao.getInstance();
                    list = dao.getPatientList();
                    BindingData();
                    refreshCursor(this);
                } else {
                    PatientListDao dao = PatientListDao.getInstance();
                    list = dao.getPatientList();
                    BindingData();
                    refreshCursor(this);
                }
                // Set after every successful page, so later resumes skip the loading view and
                // onLoadFinished starts showing the empty-state view.
                ConfigUserManager.setPatientsListIfHasData(getApplicationContext(), true);
                loadingProgressBar(false);
                ConfigUserManager.setUserFirstInitPatientsLoad(DoctorApplication.getInstance(), true);

                break;
            case ConfigThreadId.REFRESH_PATIENT_LIST:
                pageSize = ((Page) obj[0]).getTotalPages();
                pageNow = ((Page) obj[0]).getCurrentPage() + 1;
                // During refresh, intermediate pages only restart the loader; the list is reread
                // and rebound once, on the last page.
                if (pageNow <= pageSize) {
                    refreshPatients(pageNow, ROWS);
                    refreshCursor(this);
                } else {
                    PatientListDao dao = PatientListDao.getInstance();
                    list = dao.getPatientList();
                    BindingData();
                    refreshCursor(this);
                }
                ConfigUserManager.setPatientsListIfHasData(getApplicationContext(), true);
                loadingProgressBar(false);
                ConfigUserManager.setUserFirstInitPatientsLoad(DoctorApplication.getInstance(), true);
                break;
            case ConfigThreadId.GROUP_LIST:
                // A group-list result opens the tag popup through getGroup.
                getGroup();
                break;
            case 900011:// 删除病历
                showToast(R.string.del_sucess);
                int count = list.size();
                // Removes only the first entry with a matching id, from both the list and the
                // database; the break stops the loop before the changed size matters.
                for (int i = 0; i < count; i++) {
                    if (list.get(i).getMemberId().equals(memberId)) {
                        Patient patient = list.remove(i);
                        // escape quotes so the id cannot break out of the SQL literal
                        db.deleteByWhere(Patient.class, "memberId = '" + patient.getMemberId().replace("'", "''") + "'");
                        break;
                    }
                }

                BindingData();
                break;
            default:
                break;
            }
        } else {
            showToast(obj[0].toString());
        }

    }

    /**
     * Rebuilds the adapter from the full list, expands every group so all patients are visible,
     * updates the letter bar, and formats the list size into the "all" label, so 12 patients fill
     * the string's placeholder with 12.
     */
    private void BindingData() {
        pinyinAdapter = new PatientPinyinAdapter(getApplicationContext(), eListView, list, null);
        eListView.setAdapter(pinyinAdapter);
        for (int i = 0, length = pinyinAdapter.getGroupCount(); i < length; i++) {
            eListView.expandGroup(i);
        }
        assortView.updateAssort(pinyinAdapter.getAssort().getKeys());

        tv_all.setText(String.format(Util.getRes(DoctorApplication.getInstance()).getString(R.string.patients_all_group), list.size()));

    }

    // 进入病历详情
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        boolean handled = true;
        if (pinyinAdapter != null) {
            // Maps the clicked group and child positions to a patient through the adapter's hash
            // list; returning false leaves the click to the list's default handling.
            Patient patient = (Patient) pinyinAdapter.getAssort().getHashList().getValueIndex(groupPosition, childPosition);
            if (patient != null) {
                // Opens the patient center with the patient's member id and this class's name.
                toFragment(PatientCenterFragment.newInstance(patient.getMemberId(), this.getClass().getName(), false), true, true);
            } else {
                handled = false;
            }
        } else {
            handled = false;
        }
        return handled;
    }

    private void setPopWindow2() {
        grouplistAdapter.update(groupList);
        grouplistAdapter.setPatients(list);

        // Height in dp is 70 per group plus 40 when there are fewer than 5 groups, clamped to
        // 135–210: 1 group gives 110, raised to 135; 2 give 180; 3 give 250, cut to 210; 5 or more
        // stay at 210.
        int mHeitht = 210;
        int size = groupList.size();
        if (size < 5) {
            mHeitht = size * 70 + 40;
        }

        if (mHeitht < 135) {
            mHeitht = 135;
        } else if (mHeitht > 210) {
            mHeitht = 210;
        }
        int mwidth = 160;
        // A new 160 dp wide popup is created on every call; closing it restores the down arrow on
        // the title.
        mPopWindow2 = new PopupWindow(mPopView2, com.privano.util.Util.dip2px(getContext(), mwidth), com.privano.util.Util.dip2px(getContext(), mHeitht), true);
        mPopWindow2.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                Drawable drawable = getResources().getDrawable(R.drawable.patient_group_btndown);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_titlename.setCompoundDrawables(null, null, drawable, null);
            }
        });
        mPopWindow2.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#E9E9E9")));

        int windowWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        int popwidth = com.privano.util.Util.dip2px(getContext(), mwidth);
        // Centers the popup under the title bar: the x offset is half the difference between the
        // screen width and the popup width in pixels.
        mPopWindow2.showAsDropDown(titleView, (windowWidth - popwidth) / 2, 0);
        mPopWindow2.setAnimationStyle(R.style.popwin_anim_style);
        mPopWindow2.setFocusable(true);
        mPopWindow2.setOutsideTouchable(true);
        // update() applies the focus and outside-touch settings to the popup already on screen.
        mPopWindow2.update();
        // Switches the title arrow to the up icon while the popup is open.
        Drawable drawable = getResources().getDrawable(R.drawable.patient_group_btnup);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv_titlename.setCompoundDrawables(null, null, drawable, null);

    }

    /**
     * "refreshPatientList" reloads from the database and asks the server for changes; "Failed"
     * hides the loading view. The first action is matched case-sensitively, the second
     * case-insensitively.
     */
    public class PatientsRefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("refreshPatientList")) {
                refreshPatientLists();
            } else if (intent.getAction().equalsIgnoreCase("Failed")) {
                loadingProgressBar(false);
                Log.e("Failed");
            }
        }

    }

    /**
     * Built in init through ImageLoaderUtil, which receives the previous value on each resume.
     */
    ImageLoader patientsImageLoader;

    @Override
    public void onStop() {
        super.onStop();
        // Closes the menu popup and drops it; the letter-bar listener builds a new one on the next
        // touch.
        if (mPopWindow1 != null) {
            mPopWindow1.dismiss();
            mPopWindow1 = null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Any item click restyles the "all" header button as unselected.
        findViewById(R.id.group_without_patients).setVisibility(View.GONE);
        tv_all.setTextColor(getContext().getResources().getColor(R.color.white));
        tv_all.setBackgroundColor(0x00000000);

        // Position 0 is the "all" header, so a group sits one position lower in groupList:
        // position 3 reads groupList.get(2).
        if (position > 0) {

            grouplistAdapter.updateTag(groupList.get(position - 1).getGroupId());
            List<Patient> tempList = new ArrayList<Patient>();
            for (int i = 0; i < list.size(); i++) {
                // Keeps patients whose group id equals the selected tag's id; no matches shows the
                // empty-group notice.
                if (list.get(i).getGroupId().equals(groupList.get(position - 1).getGroupId())) {
                    tempList.add(list.get(i));
                }
            }
            if (tempList.size() == 0) {
                findViewById(R.id.group_without_patients).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.group_without_patients).setVisibility(View.GONE);
            }
            // The filtered patients get a new adapter with all groups expanded and the letter bar
            // limited to their letters.
            pinyinAdapter = new PatientPinyinAdapter(getActivity(), eListView, tempList, null);
            eListView.setAdapter(pinyinAdapter);
            for (int i = 0, length = pinyinAdapter.getGroupCount(); i < length; i++) {
                eListView.expandGroup(i);
            }
            assortView.updateAssort(pinyinAdapter.getAssort().getKeys());

        }
    }

    /**
     * Shows the stored list at once, then requests page 1 of server changes; further pages chain
     * through the REFRESH_PATIENT_LIST case in onCallBack.
     */
    public void refreshPatientLists() {
        if (isAdded()) {
            PatientListDao dao = PatientListDao.getInstance();
            list = dao.getPatientList();
            BindingData();
            refreshPatients(1, ROWS);
        }
    }

    /** 更具数据库 */
    private void refreshCursor(LoaderManager.LoaderCallbacks<Cursor> loader) {
        // Only runs while the fragment is attached, because getLoaderManager needs a host.
        if (isAdded()) {
            getLoaderManager().restartLoader(0, null, loader);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Queries the whole provider URI with no projection, selection or sort order.
        CursorLoader cursor = new CursorLoader(getActivity());
        cursor.setUri(Uri.parse(PatientListProvider.URI));
        return cursor;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> arg0, Cursor cursor) {
        // On the first result after a resume, an empty table starts LoadDataService; a non-empty
        // table also starts it when the stored page number is not -1, while -1 instead refreshes
        // from the database and the server.
        if (!isLaunch) {
            if (cursor.getCount() > 0) {
                if (ConfigUserManager.getPatientsLoadPageNum(getApplicationContext()) != -1) {
                    getApplicationContext().startService(new Intent(getApplicationContext(), LoadDataService.class));
                } else {
                    refreshPatientLists();
                    grouplistAdapter.notifyDataSetChanged();
                }
            } else {
                getApplicationContext().startService(new Intent(getApplicationContext(), LoadDataService.class));
            }
            isLaunch = true;
        }
        // The empty-state view is only toggled after a successful download has set this flag, so
        // an empty table before the first download shows no empty notice.
        if (ConfigUserManager.getUserFirstInitPatientsLoad(DoctorApplication.getInstance())) {
            if (cursor.getCount() == 0) {
                findViewById(R.id.layout_without_patients).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.layout_without_patients).setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Resets the loader passed in by the LoaderManager.
        loader.reset();
    }
}

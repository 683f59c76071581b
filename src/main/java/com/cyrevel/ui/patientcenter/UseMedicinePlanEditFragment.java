/*
 * Edits a patient's medication scheme as a list of drug rows and submits it to the server.
 * onLaunch binds views and reads arguments. initView then picks the starting rows: one blank row
 * for a new scheme, an empty list that loadData fills when only oldSchemeId is given, or the drug
 * list of a passed-in RowsBean. dataList is the list given to the adapter, and row edits, added
 * rows and fragment results all change it and then refresh the adapter. saveMedicinePlan checks
 * each row, works out cycle dates and the overall start and end, and posts the list as JSON. On
 * success it stores the drugs in a local DAO and opens the patient message station.
 */
package com.cyrevel.ui.patientcenter;

import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.privano.frame.FragmentMrg;
import com.privano.network.BaseObjectLoader;
import com.cyrevel.R;
import com.cyrevel.activity.ActivityMain;
import com.cyrevel.adapter.AddMedicinePlanAdapter;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.db.NormalMedicineDao;
import com.cyrevel.model.UseMedicinePlanModel;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.tool.EventUtil;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.ask.PatientMessageStationFragment;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class UseMedicinePlanEditFragment extends BaseFragment implements View.OnClickListener, AddMedicinePlanAdapter.ButtonStatusListener {


    @BindView(R.id.title_btn_left)
    ImageView titleBtnLeft;
    @BindView(R.id.title_name)
    TextView titleName;
    @BindView(R.id.tv_title_right)
    TextView tvTitleRight;
    @BindView(R.id.lv_medicine)
    ListView lvMedicine;
    @BindView(R.id.btn_add_medicine)
    LinearLayout btnAddMedicine;

    /**
     * memberName and memberPic are only used in the bundle sent after a successful save.
     */
    private String memberId;
    private String oldSchemeId;
    private AddMedicinePlanAdapter adapter;
    private List<UseMedicinePlanModel.RowsBean.DrugListBean> dataList;
    private UseMedicinePlanModel.RowsBean bean;
    /**
     * When true, the title button reads save and the add button is visible. When false, it reads
     * edit, and tapping it sets this back to true.
     */
    public boolean canEdit = true;
    /**
     * Sets how many pages onBackPress pops.
     */
    public boolean fromPatientCenter = false;
    private String memberName;
    private String memberPic;

    @Override
    public void onLaunch(Bundle dataBundle) {
        super.onLaunch(dataBundle);
        // Binding must come before initView, which uses the bound views.
        ButterKnife.bind(this, mRoot);
        // Resizes the window for the soft keyboard; initView may replace this with pan mode.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        if (getArguments() != null) {
            memberId = getArguments().getString("memberId");
            memberName = getArguments().getString("memberName");
            memberPic = getArguments().getString("memberPic");
            oldSchemeId = getArguments().getString("oldSchemeId");
            fromPatientCenter = getArguments().getBoolean("fromPatientCenter");
            bean = (UseMedicinePlanModel.RowsBean) getArguments().getSerializable("data");
        }
        initView();
        // The scheme is fetched only when an old scheme id exists and no bean was passed. In that
        // case initView has already set dataList to an empty list for loadData to fill.
        if (!TextUtils.isEmpty(oldSchemeId) && bean == null) {
            loadData();
        }
    }

    private void loadData() {
        ObjectLoader<UseMedicinePlanModel.RowsBean> loader = new ObjectLoader<>();
        loader.setCommon();
        loader.putPostValue("schemeId", oldSchemeId);
        String url = ConfigUrlManager.GET_DRUG_SCHEMES_BY_ID;
        loader.loadObject(UseMedicinePlanModel.RowsBean.class,
                url,
                loader.new CallBack() {
                    @Override
                    public void onBodyObjectSuccess(boolean isfromCache, UseMedicinePlanModel.RowsBean obj) {
                        // Appends the fetched drugs to the list the adapter already holds, then
                        // redraws.
                        dataList.addAll(obj.getDrugList());
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.use_medicine_plan_add_frag;
    }

    private void initView() {
        titleName.setText("用药方案");
        tvTitleRight.setText("保存");
        tvTitleRight.setVisibility(View.VISIBLE);
        tvTitleRight.setOnClickListener(this);
        titleBtnLeft.setOnClickListener(this);
        btnAddMedicine.setOnClickListener(this);

        // This fragment is registered as the adapter's status listener, so row edits call back
        // into needCheckStatus.
        adapter = new AddMedicinePlanAdapter(getContext(), memberId, true);
        adapter.setButtonStatusListener(this);
        // Three starting cases: new scheme gets one blank row, id-only gets an empty list awaiting
        // loadData, and a passed bean reuses its drug list.
        if (bean == null && TextUtils.isEmpty(oldSchemeId)) {
            dataList = new ArrayList<>();
            dataList.add(getDrugListBean());
        } else if (bean == null && !TextUtils.isEmpty(oldSchemeId)) {
            dataList = new ArrayList<>();
        } else {
            dataList = bean.getDrugList();
        }

        adapter.setData(dataList);
        lvMedicine.setAdapter(adapter);
        String carrier = Build.MANUFACTURER;
        // For this one manufacturer value, pan mode replaces the resize mode set in onLaunch.
        if ("Meizu".equals(carrier)) {
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }

        // setDifferentStatus overrides the save label set above whenever canEdit is false.
        setDifferentStatus();
        checkBtnStatus();
    }

    /**
     * This flag is static, so it is shared by all instances and written only by the listener
     * below.
     */
    public static boolean keyBoardIsShow;

    View.OnLayoutChangeListener listener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            Rect r = new Rect();
            //判断窗口可见区域大小
            ActivityMain.staticAcitivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            // Keyboard height is the gap between the view's bottom and the visible frame's bottom.
            // For example, 1800 minus 1000 gives 800, so the keyboard counts as shown. The flag is
            // false only when both bottoms are non-zero and the gap is zero or less, so a first
            // layout with oldBottom 0 reports shown.
            int keyBoardBottomHeight = bottom - r.bottom;
            if (bottom != 0 && oldBottom != 0 && keyBoardBottomHeight <= 0) {
                keyBoardIsShow = false;
            } else {
                keyBoardIsShow = true;
            }
        }
    };

    public void setDifferentStatus() {
        if (canEdit) {
            btnAddMedicine.setVisibility(View.VISIBLE);
            tvTitleRight.setText("保存");

        } else {
            btnAddMedicine.setVisibility(View.GONE);
            tvTitleRight.setText("编辑");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_btn_left:
                onBackPress();
                break;
            case R.id.btn_add_medicine:
                //先把以前的缩回去
                for (int i = 0; i < dataList.size(); i++) {
                    dataList.get(i).setShow(-1);
                }
                dataList.add(getDrugListBean());
                adapter.mCurrentTouchedIndex = -1;
                adapter.notifyDataSetChanged();
                // The last adapter position is the newly added row.
                lvMedicine.setSelection(adapter.getCount() - 1);
                checkBtnStatus();
                break;
            case R.id.tv_title_right:
                // In edit mode the title button saves; otherwise it only switches into edit mode
                // and redraws the rows.
                if (canEdit) {
                    saveMedicinePlan();
                } else {
                    canEdit = true;
                    setDifferentStatus();
                    adapter.mCurrentTouchedIndex = -1;
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public boolean onBackPress() {
        // Opened from the patient center, back pops one page; otherwise it pops two. Returns true
        // in both cases.
        if (fromPatientCenter) {
            FragmentMrg.toBack(getActivity());
        } else {
            FragmentMrg.toBackTwoPage(getActivity());
        }
        return true;
    }

    public void saveMedicinePlan() {
        // Zero means no row has set the overall start or end yet.
        long startDtLong = 0;
        long endDtLong = 0;
        String startDt = "";
        String endDt = "";

        for (int i = 0; i < dataList.size(); i++) {
            UseMedicinePlanModel.RowsBean.DrugListBean bean = dataList.get(i);
            long startDtL, endDtL;
            // Cycles 1, 2 and 3 start today and end 7 days, 14 days or one month later,
            // overwriting any dates on the row. Every other cycle needs dates the user entered,
            // both non-empty and not before today.
            if (bean.getCycle() == 1 || bean.getCycle() == 2 || bean.getCycle() == 3) {
                String startDtS = Util.getCurDateStr("yyyy-MM-dd");
                bean.setStartDt(startDtS);
                startDtL = Util.getDtLong(startDtS);
                String endDtS = null;
                if (bean.getCycle() == 1) {
                    //周期 开始时间往上取7天
                    endDtS = Util.getCurrentDateAddDay(7);
                } else if (bean.getCycle() == 2) {
                    endDtS = Util.getCurrentDateAddDay(14);
                } else {
                    endDtS = Util.getCurrentDateAddMonth(1);
                }

                bean.setEndDt(endDtS);
                endDtL = Util.getDtLong(endDtS);
            } else {
                if (TextUtils.isEmpty(bean.getStartDt())) {
                    showToast("第" + (i + 1) + "种药品，开始时间为空！");

                    return;
                }

                if (TextUtils.isEmpty(bean.getEndDt())) {
                    showToast("第" + (i + 1) + "种药品，结束时间为空！");

                    return;
                }
                if (Util.checkIsSmallThanToday(bean.getStartDt())) {
                    showToast("开始时间不能小于今天...");
                    return;
                }
                if (Util.checkIsSmallThanToday(bean.getEndDt())) {
                    showToast("结束时间不能小于今天...");
                    return;
                }
                startDtL = Util.getDtLong(bean.getStartDt());
                endDtL = Util.getDtLong(bean.getEndDt());
            }

            // Whole days between start and end, using 86,400,000 ms per day. A 7-day cycle gives
            // 7; the same start and end gives 0, which is rejected below. The first failing row
            // shows a toast and returns without sending anything.
            long between_days = (endDtL - startDtL) / (1000 * 3600 * 24);
            int betweenDay = Integer.parseInt(String.valueOf(between_days));

            if (TextUtils.isEmpty(bean.getDrugName())) {
                showToast("第" + (i + 1) + "种药品，未填写药品名称！");

                return;
            }
            // Every time slot must have a dose above zero, and getTimeList must be non-null here.
            for (int j = 0; j < bean.getTimeList().size(); j++) {
                if (bean.getTimeList().get(j).getNum() <= 0) {
                    showToast("药品: " + bean.getDrugName() + "，用药剂量需大于0！");
                    return;
                }
            }
            if (betweenDay <= 0) {
                showToast("药品: " + bean.getDrugName() + "，结束时间需大于开始时间！");
                return;
            }
            // Tracks the earliest start and latest end across rows. Rows covering days 1 to 8 and
            // days 0 to 10 give an overall span of days 0 to 10.
            if (startDtL <= startDtLong || startDtLong == 0) {
                startDtLong = startDtL;
                startDt = bean.getStartDt();
            }
            if (endDtL >= endDtLong || endDtLong == 0) {
                endDtLong = endDtL;
                endDt = bean.getEndDt();
            }
            // dayTime is the number of time slots, for example "3" for three doses a day.
            bean.setDayTime(bean.getTimeList().size() + "");
        }
        showProgressDialog("方案提交中...");
        // The event code recorded depends on the previous page code, when one is set.
        if (EventUtil.preModel != null) {
            if ("page029".equals(EventUtil.preModel.previouPageCode)) {
                EventUtil.recordStartCircleEvent("event076", "eventin049");
            } else {
                EventUtil.recordStartCircleEvent("event076", "eventin043");
            }
        }
        ObjectLoader<String> loader = new ObjectLoader<>();
        loader.setCommon();
        loader.putPostValue("startDt", startDt);
        loader.putPostValue("endDt", endDt);
        loader.putPostValue("memberId", memberId);
        Gson gson = new Gson();
        // Serializes the whole list after the loop has filled in start, end and dayTime for every
        // row.
        String result = gson.toJson(dataList);
        loader.putPostValue("drugJson", result);
        loader.putPostValue("oldSchemeId", oldSchemeId);
        String url = ConfigUrlManager.ADD_DRUG_SCHEMES;

        BaseObjectLoader.CallBack callBack = Objects.requireNonNull(loader).new CallBack() {
            @Override
            public void onBodyObjectSuccess(boolean isFromCache, String obj) {
                cancelProgressDialog();
                EventUtil.completeCircleEvent("true");
                showToast("下发成功");
                NormalMedicineDao dao = NormalMedicineDao.getInstance();
                // Rows without an id are stored locally if their name is not already present. Rows
                // with an id are stored if that id is not present. This keeps repeated saves from
                // adding duplicates.
                for (int i = 0; i < dataList.size(); i++) {
                    UseMedicinePlanModel.RowsBean.DrugListBean bean = dataList.get(i);
                    if (TextUtils.isEmpty(bean.id)) {
                        if (!dao.hasContainName(bean.getDrugName())) {
                            dao.insert(bean);
                        }
                    } else {
                        if (!dao.hasContainId(bean.id)) {
                            dao.insert(bean);
                        }
                    }
                }
                Bundle bundle = new Bundle();
                bundle.putString("memberId", memberId);
                // Falls back to the static member name held by PatientCenterAllFrag.
                if (TextUtils.isEmpty(memberName)) {
                    memberName = PatientCenterAllFrag.memberName;
                }
                bundle.putString("memberName", memberName);
                bundle.putString("memberAvatar", memberPic);
                bundle.putString("isFrom", UseMedicinePlanEditFragment.this.getClass().getSimpleName());
                bundle.putString("pageTo", PatientMessageStationFragment.PAGE_PATIENT_CENTER);
                // Returns to an existing message station page with the bundle, or opens a new one
                // if none is on the stack.
                if (FragmentMrg.isContain(PatientMessageStationFragment.class)) {
                    FragmentMrg.toBack(getActivity(), bundle);
                } else {
                    FragmentMrg.toFragment(getActivity(), PatientMessageStationFragment.class, bundle, true);
                }
            }

            @Override
            public boolean onFail(int code) {
                // On failure it marks the event false and closes the dialog, then defers to the
                // base handling.
                EventUtil.completeCircleEvent("false");
                cancelProgressDialog();
                return super.onFail(code);
            }
        };
        loader.loadObject(String.class, url, callBack);
    }

    /**
     * Enables the add button only when the last row is complete: it has a name, at least one time
     * slot and a cycle other than -1. Cycle 0 also needs a start or end date. An empty list leaves
     * the button as it was.
     */
    public void checkBtnStatus() {
        if (dataList != null && dataList.size() > 0) {
            UseMedicinePlanModel.RowsBean.DrugListBean drugListBean = dataList.get(dataList.size() - 1);
            if (TextUtils.isEmpty(drugListBean.getDrugName()) || drugListBean.getTimeList() == null || drugListBean.getTimeList().size() <= 0 || drugListBean.getCycle() == -1) {
                btnAddMedicine.setClickable(false);
                btnAddMedicine.setBackgroundResource(R.drawable.btn_color_default);
            } else {
                if (drugListBean.getCycle() == 0 && TextUtils.isEmpty(drugListBean.getStartDt()) && TextUtils.isEmpty(drugListBean.getEndDt())) {
                    btnAddMedicine.setClickable(false);
                    btnAddMedicine.setBackgroundResource(R.drawable.btn_color_default);
                } else {
                    btnAddMedicine.setClickable(true);
                    btnAddMedicine.setBackgroundResource(R.drawable.button_blue);
                }
            }
        }
    }

    /**
     * Returns a new row with the model's default field values.
     */
    public UseMedicinePlanModel.RowsBean.DrugListBean getDrugListBean() {
        UseMedicinePlanModel.RowsBean.DrugListBean bean = new UseMedicinePlanModel.RowsBean.DrugListBean();
        return bean;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (lvMedicine != null) {
            // Scrolls the list back to the top on every resume.
            lvMedicine.smoothScrollToPosition(0);
        }
    }


    @Override
    public void onFragmentResult(Bundle data) {
        super.onFragmentResult(data);
        if (data != null) {
            // position indexes dataList and must be in range. Bundle.getInt returns 0 when the key
            // is missing, so the first row would be updated. The chosen drug's name, unit, id and
            // dose are written into that row.
            int position = data.getInt("position");
            dataList.get(position).setDrugName(data.getString("drugName"));
            dataList.get(position).setUnit(data.getString("unit"));
            dataList.get(position).id = data
                    .getString("id");
            dataList.get(position).dose = data.getString("dose");
            adapter.mCurrentTouchedIndex = -1;
            adapter.notifyDataSetChanged();
            checkBtnStatus();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void needCheckStatus() {
        checkBtnStatus();
    }
}

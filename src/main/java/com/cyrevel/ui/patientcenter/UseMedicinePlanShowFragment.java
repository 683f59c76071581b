/*
 * Shows one medication plan as an editable list of drugs, each with time slots and doses. onLaunch
 * reads the member data, the plan id and an optional plan bean, then initView picks the drug list:
 * a single default drug for a new plan, an empty list to be filled by loadData when only an id is
 * known, or the bean's own list. dataList is the same list the adapter shows, so additions from
 * the add button, loadData and onFragmentResult appear after notifyDataSetChanged.
 * saveMedicinePlan checks every drug, works out the plan's overall date range, posts the list as
 * JSON, and on success records new drugs in NormalMedicineDao before handing off to
 * PatientMessageStationFragment.
 */
package com.cyrevel.ui.patientcenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.adapter.AddMedicinePlanAdapter;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.db.NormalMedicineDao;
import com.cyrevel.model.UseMedicinePlanModel;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.tool.BeanCloneUtil;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.ask.PatientMessageStationFragment;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class UseMedicinePlanShowFragment extends BaseFragment implements View.OnClickListener {


    @BindView(R.id.title_name)
    TextView titleName;
    @BindView(R.id.title_btn_left)
    ImageView titleBtnLeft;
    @BindView(R.id.lv_medicine)
    ListView lvMedicine;
    @BindView(R.id.tv_title_right)
    TextView tvTitleRight;
    @BindView(R.id.btn_add_medicine)
    LinearLayout btnAddMedicine;


    private String memberId, memberName, memberPic;
    /**
     * Static, so its value is shared by every instance; setDifferentStatus reads it to choose
     * between the save and edit title and whether the add button shows.
     */
    public static boolean canEdit = false;
    private AddMedicinePlanAdapter adapter;
    /**
     * The adapter holds this exact list; replacing it after initView would leave the adapter
     * showing the old one.
     */
    private List<UseMedicinePlanModel.RowsBean.DrugListBean> dataList;
    private UseMedicinePlanModel.RowsBean bean;
    private String oldSchemeId;

    @Override
    public void onLaunch(Bundle dataBundle) {
        super.onLaunch(dataBundle);
        ButterKnife.bind(this, mRoot);
        if (getArguments() != null) {
            memberId = getArguments().getString("memberId");
            memberName = getArguments().getString("memberName");
            memberPic = getArguments().getString("memberPic");
            oldSchemeId = getArguments().getString("oldSchemeId");
            bean = (UseMedicinePlanModel.RowsBean) getArguments().getSerializable("data");
        }
        initView();
        // Fetches by id only when the caller passed an id but no bean, such as a row not loaded by
        // the list screen.
        if (!TextUtils.isEmpty(oldSchemeId) && bean == null) {
            loadData();
        }
    }

    private void loadData() {
        ObjectLoader<UseMedicinePlanModel.RowsBean> loader = new ObjectLoader<>();
        loader.setCommon();
        loader.putPostValue("schemeId", oldSchemeId);
        loader.loadObject(UseMedicinePlanModel.RowsBean.class, ConfigUrlManager.GET_DRUG_SCHEMES_BY_ID, loader.new CallBack() {
            @Override
            public void onBodyObjectSuccess(boolean isFromCache, UseMedicinePlanModel.RowsBean obj) {
                // Appends to the empty list initView created for this case.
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
        adapter = new AddMedicinePlanAdapter(getContext(), memberId, false);
        // No bean and no id: a new plan starting with one default drug. No bean but an id: empty
        // list to be filled by loadData. Otherwise the bean's own list is used, so edits change
        // the bean directly.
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
        setDifferentStatus();
    }

    public void setDifferentStatus() {
        if (canEdit) {  //可编辑
            btnAddMedicine.setVisibility(View.VISIBLE);
            tvTitleRight.setText("保存");
        } else {    //不能编辑
            btnAddMedicine.setVisibility(View.GONE);
            tvTitleRight.setText("编辑");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_btn_left:
                FragmentMrg.toBack(getActivity());
                break;
            case R.id.btn_add_medicine:
                // Every existing row gets setShow(-1) before the new default drug is appended.
                for (int i = 0; i < dataList.size(); i++) {
                    dataList.get(i).setShow(-1);
                }
                dataList.add(getDrugListBean());
                adapter.notifyDataSetChanged();
                // Scrolls to the last item, which is the row just added.
                lvMedicine.setSelection(adapter.getCount() - 1);
                break;
            case R.id.tv_title_right:
                Bundle bundle = new Bundle();
                bundle.putString("memberId", memberId);
                bundle.putString("memberName", memberName);
                bundle.putString("memberPic", memberPic);
                bundle.putString("oldSchemeId", oldSchemeId);
                // Passes the result of BeanCloneUtil.cloneTo(this.bean) instead of this.bean, so
                // edits on the next screen go to that object.
                UseMedicinePlanModel.RowsBean newBean = BeanCloneUtil.cloneTo(this.bean);
                bundle.putSerializable("data", newBean);
                FragmentMrg.toFragment(getActivity(), UseMedicinePlanEditFragment.class, bundle, true);
                break;
        }
    }


    /**
     * Checks rows in order; the first failing check shows a toast and returns before anything is
     * sent. Rows that pass are changed in place: fixed cycles get dates filled in and every row
     * gets dayTime.
     */
    public void saveMedicinePlan() {
        long minLong = 0;
        long maxLong = 0;
        String startDtParam = "";
        String endDtParam = "";
        for (int i = 0; i < dataList.size(); i++) {
            UseMedicinePlanModel.RowsBean.DrugListBean bean = dataList.get(i);

            int cycle = bean.getCycle();
            long ltStart = 0;
            long ltEnd = 0;
            // Cycles 1, 2 and 3 start today and end 7 days, 14 days or one month later; any other
            // cycle uses the dates the user entered.
            if (cycle == 1 || cycle == 2 || cycle == 3) {
                String startDt = Util.getCurDateStr("yyyy-MM-dd");
                bean.setStartDt(startDt);
                ltStart = Util.getDtLong(startDt);

                if (cycle == 1) {
                    startDt = Util.getCurrentDateAddDay(7);
                } else if (cycle == 2) {
                    startDt = Util.getCurrentDateAddDay(14);
                } else {
                    startDt = Util.getCurrentDateAddMonth(1);
                }
                bean.setEndDt(startDt);
                ltEnd = Util.getDtLong(startDt);
            } else {
                // Missing dates are checked before the not-before-today checks, so an empty date
                // gets its own message.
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
                ltStart = Util.getDtLong(bean.getStartDt());
                ltEnd = Util.getDtLong(bean.getEndDt());
            }

            // Treats the longs as milliseconds: with a cycle-1 row, start today and end seven days
            // later give 604800000 / 86400000 = 7 days.
            long between_days = (ltEnd - ltStart) / (1000 * 3600 * 24);
            int betweenDay = Integer.parseInt(String.valueOf(between_days));
            if (TextUtils.isEmpty(bean.getDrugName())) {
                showToast("第" + (i + 1) + "种药品，未填写药品名称！");
                return;
            }
            // Every time slot needs a dose above zero; one zero slot rejects the drug.
            for (int j = 0; j < bean.getTimeList().size(); j++) {
                if (bean.getTimeList().get(j).getNum() <= 0) {
                    showToast("药品: " + bean.getDrugName() + "，用药剂量需大于0！");
                    return;
                }
            }
            // Start and end on the same day give 0 and are rejected, as is an end before the
            // start.
            if (betweenDay <= 0) {
                showToast("药品: " + bean.getDrugName() + "，结束时间需大于开始时间！");
                return;
            }
            // Zero means no value yet, so the first row sets both. After that the earliest start
            // and the latest end win, e.g. rows spanning days 0–7 and 2–14 post the first row's
            // start and the second row's end.
            if (ltStart <= minLong || minLong == 0) {
                minLong = ltStart;
                startDtParam = bean.getStartDt();
            }

            if (ltEnd >= maxLong || maxLong == 0) {
                maxLong = ltEnd;
                endDtParam = bean.getEndDt();
            }
            // dayTime is the count of time slots, e.g. "4" for a row built by getDrugListBean.
            bean.setDayTime(bean.getTimeList().size() + "");
        }
        showProgressDialog("方案提交中...");
        // 提交方案
        ObjectLoader<String> loader = new ObjectLoader<>();
        loader.setCommon();
        loader.putPostValue("startDt", startDtParam);
        loader.putPostValue("endDt", endDtParam);
        loader.putPostValue("memberId", memberId);
        Gson gson = new Gson();
        // Serialized after the loop so the filled-in dates and dayTime are part of the JSON.
        String drugJson = gson.toJson(dataList);
        loader.putPostValue("drugJson", drugJson);
        loader.putPostValue("oldSchemeId", oldSchemeId);

        loader.loadObject(String.class, ConfigUrlManager.ADD_DRUG_SCHEMES, loader.new CallBack() {
            @Override
            public void onBodyObjectSuccess(boolean isFromCache, String obj) {
                cancelProgressDialog();
                showToast("下发成功");
                // 将所有用过的药，保存在一个数据库里
                NormalMedicineDao dao = NormalMedicineDao.getInstance();
                // Rows without an id are matched by drug name, rows with one by id; a row is
                // inserted only when no match is stored yet.
                for (int i = 0; i < dataList.size(); i++) {
                    UseMedicinePlanModel.RowsBean.DrugListBean bean = dataList.get(i);
                    if (TextUtils.isEmpty(bean.id)){
                        // 判断name
                        if (!dao.hasContainName(bean.getDrugName())){
                            dao.insert(bean);
                        }
                    } else {
                        // 判断id
                        if (!dao.hasContainId(bean.id)){
                            dao.insert(bean);
                        }
                    }

                }

                Bundle bundle = new Bundle();
                bundle.putString("memberId", memberId);
                bundle.putString("memberName", memberName);
                bundle.putString("memberAvatar", memberPic);
                // Tells the next screen which fragment the submission came from.
                bundle.putString("isFrom", UseMedicinePlanShowFragment.this.getClass().getSimpleName());
                bundle.putString("pageTo", PatientMessageStationFragment.PAGE_ASK_CONTENT);
                FragmentMrg.toFragment(getActivity(), PatientMessageStationFragment.class, bundle, true);

            }

            @Override
            public boolean onFail(int errorType) {
                // Closes the progress dialog first, then leaves error handling to the base
                // callback.
                cancelProgressDialog();
                return super.onFail(errorType);
            }
        });
    }

    /**
     * A new drug starts with four slots: breakfast, lunch, dinner and sleep, each with timeNodes
     * "1" and dose 1, appended to the bean's own time list.
     */
    public UseMedicinePlanModel.RowsBean.DrugListBean getDrugListBean() {
        UseMedicinePlanModel.RowsBean.DrugListBean bean = new UseMedicinePlanModel.RowsBean.DrugListBean();

        for (int i = 0; i < 4; i++) {
            UseMedicinePlanModel.RowsBean.DrugListBean.TimeListBean timeListBean = new UseMedicinePlanModel.RowsBean.DrugListBean.TimeListBean();
            if (i == 0) {
                timeListBean.setTimeCode("breakfast");
            } else if (i == 1) {
                timeListBean.setTimeCode("lunch");
            } else if (i == 2) {
                timeListBean.setTimeCode("dinner");
            } else {
                timeListBean.setTimeCode("sleep");
            }
            timeListBean.setTimeNodes("1");
            timeListBean.setNum(1);
            bean.getTimeList().add(timeListBean);
        }
        return bean;
    }

    @Override
    public void onFragmentResult(Bundle data) {
        super.onFragmentResult(data);
        if (data != null) {
            // "position" picks the row to update; getInt returns 0 when the key is absent, so the
            // first drug is changed in that case.
            int p = data.getInt("position");
            dataList.get(p).setDrugName(data.getString("drugName"));
            dataList.get(p).setUnit(data.getString("unit"));
            dataList.get(p).id = data.getString("id");
            dataList.get(p).dose = data.getString("dose");
            adapter.notifyDataSetChanged();
        }
    }
}

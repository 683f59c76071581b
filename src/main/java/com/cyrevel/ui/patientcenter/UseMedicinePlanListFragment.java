/*
 * Shows the list of medication plans for one member and routes the user to view, add or record
 * screens. onLaunch binds the views, reads the member's id, name and picture from the arguments
 * and builds the list, then waits 500 ms before the first load. loadData fetches the plans and
 * replaces the adapter's rows, switching the empty view on or off. Clicks on a row, the add button
 * or the title's right text each pass a Bundle of member data to FragmentMrg.toFragment. A
 * non-null result from a later screen triggers another load.
 */
package com.cyrevel.ui.patientcenter;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.privano.ThreadHandler;
import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.adapter.UserMedicinePlanListAdapter;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.model.UseMedicinePlanModel;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.widget.xlistview.XListView;

/**
 * 用药方案列表
 */

public class UseMedicinePlanListFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {


    @BindView(R.id.title_name)
    TextView titleName;
    @BindView(R.id.title_btn_left)
    ImageView titleBtnLeft;
    @BindView(R.id.lv_medicine_plan)
    XListView lvMedicinePlan;
    @BindView(R.id.tv_title_right)
    TextView tvTitleRight;
    @BindView(R.id.tv_center)
    TextView tv_center;
    @BindView(R.id.iv_empty)
    ImageView iv_empty;
    @BindView(R.id.btn_add_plan)
    LinearLayout btnAddPlan;
    @BindView(R.id.empty_view)
    View empty_view;
    /**
     * Read from the arguments in onLaunch and forwarded unchanged in every Bundle this fragment
     * sends; any of them stays null if the argument was missing.
     */
    private String memberId, memberName, memberPic;
    private UserMedicinePlanListAdapter adapter;


    @Override
    public int getViewLayoutId() {
        return R.layout.use_medicine_plan_frag;
    }

    @Override
    public void onStart() {
        super.onStart();
        // ADJUST_RESIZE makes the window shrink when the soft keyboard opens; it is set on each
        // start, not just once.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * Relies on the ButterKnife fields, so it must run after bind in onLaunch or each view
     * reference is still null.
     */
    private void initView() {
        titleName.setText("用药方案");
        tvTitleRight.setVisibility(View.VISIBLE);
        tvTitleRight.setText("用药记录");
        tv_center.setText("未设置用药方案");
        iv_empty.setImageResource(R.drawable.empty_no_plan);
        titleBtnLeft.setOnClickListener(this);
        btnAddPlan.setOnClickListener(this);
        adapter = new UserMedicinePlanListAdapter(getContext());
        lvMedicinePlan.setAdapter(adapter);
        lvMedicinePlan.setOnItemClickListener(this);
        tvTitleRight.setOnClickListener(this);
    }

    @Override
    public void onLaunch(Bundle dataBundle) {
        super.onLaunch(dataBundle);
        ButterKnife.bind(this, mRoot);
        if (getArguments() != null) {
            memberId = getArguments().getString("memberId");
            memberName = getArguments().getString("memberName");
            memberPic = getArguments().getString("memberPic");
        }
        initView();


        //延时500ms后加载数据
        ThreadHandler.postUiThread(new Runnable() {
            @Override
            public void run() {
                loadData();
            }
        }, 500);
    }

    private void loadData() {
        ObjectLoader<UseMedicinePlanModel> loader = new ObjectLoader();
        loader.putPostValue("memberId", memberId);
        // Only the first page is requested, with up to 100 rows; plans past the hundredth are not
        // fetched.
        loader.putPostValue("page", "1");
        loader.putPostValue("rows", "100");
        loader.setNeedCache(false);
        loader.setThreadId(2);
        loader.loadObject(UseMedicinePlanModel.class, ConfigUrlManager.LOAD_DOCTOR_MEBER_FRUGG_SCHEMES, loader.new CallBack() {
            @Override
            public void onBodyObjectSuccess(boolean isFromCache, UseMedicinePlanModel model) {

                // An empty rows list shows the empty view with the text and image set in initView;
                // any row hides it.
                if (model.getRows().size() > 0) {
                    empty_view.setVisibility(View.GONE);
                } else {
                    empty_view.setVisibility(View.VISIBLE);
                }

                // Replaces the adapter's data on every load, so a reload after onFragmentResult
                // does not duplicate rows.
                adapter.setDatas(model.getRows());
                adapter.notifyDataSetChanged();

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_btn_left:
                onBackPress();
                break;
            case R.id.tv_title_right:
                // "toUseMedicineRecord" and "pageTo" ask PatientRecordFrag to open on its
                // medication tab for this member.
                Bundle recordBundle = new Bundle();
                recordBundle.putBoolean("toUseMedicineRecord", true);
                recordBundle.putString("memberId", memberId);
                recordBundle.putString("memberName", memberName);
                recordBundle.putInt("pageTo", PatientRecordFrag.TAB_USE_MEDICINE);
                FragmentMrg.toFragment(getActivity(), PatientRecordFrag.class, recordBundle, true);
                break;
            case R.id.btn_add_plan:
                Bundle bundle = new Bundle();
                bundle.putString("memberId", memberId);
                bundle.putString("memberName", memberName);
                bundle.putString("memberPic", memberPic);
                FragmentMrg.toFragment(getActivity(), UseMedicinePlanEditFragment.class, bundle, true);
                break;
        }
    }

    @Override
    public boolean onBackPress() {
        // Returning true marks the back press as handled; the "toFirstFragment" flag is handed to
        // FragmentMrg.toBack.
        Bundle bundle = new Bundle();
        bundle.putBoolean("toFirstFragment", true);
        FragmentMrg.toBack(getActivity(), bundle);
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
        // The row itself goes in as "data" along with its sid as "oldSchemeId", so
        // UseMedicinePlanShowFragment has a bean and skips its own network load.
        UseMedicinePlanModel.RowsBean dataBean = (UseMedicinePlanModel.RowsBean) parent.getAdapter().getItem(position);
        Bundle bundle = new Bundle();
        bundle.putString("memberId", memberId);
        bundle.putString("memberName", memberName);
        bundle.putString("oldSchemeId", dataBean.getSid());
        bundle.putSerializable("data", dataBean);
        FragmentMrg.toFragment(getActivity(), UseMedicinePlanShowFragment.class, bundle, true);
    }

    @Override
    public void onFragmentResult(Bundle data) {
        super.onFragmentResult(data);
        // Any non-null result, whatever it holds, refreshes the list.
        if (data != null) {
            loadData();
        }
    }
}

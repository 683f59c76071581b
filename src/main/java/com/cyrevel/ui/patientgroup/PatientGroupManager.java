/*
 * Edits an existing patient group: it reads a GroupInfo from the launch bundle, fills the name
 * field, and hands member loading, the swipe-delete menu, the name length limit and saving to
 * PatientGroupManagerPresenter. The presenter is created before initView runs, because initView
 * calls presenter methods on the views straight away. The public fields groupName, patientAdapter,
 * info and none_member are the state the presenter shares with this fragment. Members are reloaded
 * on every resume, so the list is refreshed after returning from the add-member screen, and
 * tapping a member opens its message station.
 */
package com.cyrevel.ui.patientgroup;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.adapter.PatientListItemAdapter;
import com.cyrevel.model.GroupInfo;
import com.cyrevel.model.Patient;
import com.cyrevel.tool.EventUtil;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.ask.PatientMessageStationFragment;
import com.cyrevel.ui.patientgroup.presenter.PatientGroupManagerPresenter;
import com.cyrevel.widget.swipemenulistview.SwipeMenuListView;

public class PatientGroupManager extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    public EditText groupName;
    public PatientListItemAdapter patientAdapter;
    /**
     * Group being edited, taken from the "groupInfo" bundle entry; it stays null when no bundle is
     * passed, and initData then leaves the name field empty.
     */
    public GroupInfo info;
    public View none_member;
    private SwipeMenuListView group_list;
    private PatientGroupManagerPresenter presenter;

    @Override
    public void onLaunch(Bundle dataBundle) {
        super.onLaunch(dataBundle);
        presenter = new PatientGroupManagerPresenter(this, getContext());
        if (dataBundle != null) {
            info = (GroupInfo) dataBundle.get("groupInfo");
        }
        initView();
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.patient_group_mgr_layout;
    }

    private void initView() {
        findViewById(R.id.btn_add_group_member).setOnClickListener(this);
        findViewById(R.id.title_btn_right).setOnClickListener(this);
        findViewById(R.id.title_btn_left).setOnClickListener(this);
        none_member = findViewById(R.id.none_member);
        groupName = (EditText) findViewById(R.id.edit_group_name);
        presenter.groupNameLimit(groupName);
        group_list = (SwipeMenuListView) findViewById(R.id.group_list);
        // The adapter is created with no cursor, so the list shows no rows until a cursor is
        // supplied.
        patientAdapter = new PatientListItemAdapter(DoctorApplication.getInstance(), null, 0);
        patientAdapter.setPinyinIndex(false);
        patientAdapter.isCustomItemView(true, false, null);
        presenter.initSwipeMenuListView(group_list);

        group_list.setAdapter(patientAdapter);
        group_list.setOnItemClickListener(this);

        initData();
    }

    private void initData() {
        if (info != null) {
            groupName.setText(info.getGroupName());
            // 重新查询并且渲染一遍分组人员
            presenter.loadMember();
        }
    }

    public void onResume() {
        super.onResume();
        // Runs on every resume, with no check on info, so members added in PatientGroupAddMember
        // appear after navigating back.
        presenter.loadMember();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard that the group name field may have opened before the screen is
        // left.
        Util.closeInputKeyboard(getActivity());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.title_btn_left:
            FragmentMrg.toBack(getActivity());
            break;
        case R.id.title_btn_right:
            // 提交分组信息(保存)
            presenter.commitGroupName();
            break;
        case R.id.btn_add_group_member:
            // 跳转到分组添加成员 Fragment
            Bundle bundle = new Bundle();
            // Passes the edited group's id so the add-member screen knows which group it fills;
            // this expects info to have been set at launch.
            bundle.putString("groupId", info.getGroupId());
            EventUtil.recordClickEvent("event096", "eventin054");
            FragmentMrg.toFragment(getActivity(), PatientGroupAddMember.class, bundle, true);
            break;
        default:
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (patientAdapter != null) {
            // The list position is used directly as the adapter's cursor row; a null patient means
            // there is no row there, and the tap is ignored.
            Patient patient = patientAdapter.getItemByCursor(position);
            if (patient != null) {
                Bundle bundle = new Bundle();
                bundle.putString("memberId", patient.getMemberId());
                FragmentMrg.toFragment(getActivity(), PatientMessageStationFragment.class, bundle, true);
            }
        }
    }

}

/*
 * Screen for creating a new patient group: the user types a name, adds members on
 * PatientGroupAddMember, and saves. The add screen is opened with the placeholder tempGroupId
 * instead of a real group ID. presenter.loadMember runs from initData and again on every onResume,
 * so the member list is refreshed on return from the add screen. Leaving with Back clears the
 * group marks through PatientListDao, discarding the unsaved selection.
 */
package com.cyrevel.ui.patientgroup;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.adapter.PatientListItemAdapter;
import com.cyrevel.db.PatientListDao;
import com.cyrevel.model.Patient;
import com.cyrevel.tool.EventUtil;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.ask.PatientMessageStationFragment;
import com.cyrevel.ui.patientgroup.presenter.PatientCreateGroupPresenter;
import com.cyrevel.widget.swipemenulistview.SwipeMenuListView;

/**
 * @Title: 新建分组集合
 */
public class PatientCreateGroup extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Placeholder ID for a group that has not been saved yet; PatientGroupAddMember compares
     * against it and, for this value, only goes back instead of saving.
     */
    public static String tempGroupId = "-10000";    //临时分组的ID
    public EditText groupName;
    public View none_member;
    public PatientListItemAdapter patientAdapter;
    private SwipeMenuListView group_list;
    private PatientCreateGroupPresenter presenter;

    @Override
    public void onLaunch(Bundle dataBundle) {
        super.onLaunch(dataBundle);
        // The presenter must exist before initView, which calls it for the name limit, the swipe
        // menu and the member load.
        presenter = new PatientCreateGroupPresenter(this, getContext());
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
        ((TextView) findViewById(R.id.title_name)).setText("新建分组");
        group_list = (SwipeMenuListView) findViewById(R.id.group_list);
        // Starts with a null cursor, so the list has no rows until one is supplied.
        patientAdapter = new PatientListItemAdapter(DoctorApplication.getInstance(), null, 0);
        patientAdapter.setPinyinIndex(false);
        patientAdapter.isCustomItemView(true, false, null);
        presenter.initSwipeMenuListView(group_list);
        group_list.setAdapter(patientAdapter);
        group_list.setOnItemClickListener(this);
        initData();
    }

    /**
     * @Title: 加载分组成员
     */
    private void initData() {
        presenter.loadMember();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.loadMember();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Closes the soft keyboard that the name field may have left open when the screen is left.
        Util.closeInputKeyboard(getActivity());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_btn_left:
                onBackPress();
                break;
            case R.id.title_btn_right:
                //保存
                presenter.commitGroupName(groupName.getText().toString());
                break;
            case R.id.btn_add_group_member: {
                Bundle bundle = new Bundle();
                // The add screen receives the placeholder rather than a real group ID.
                bundle.putString("groupId", tempGroupId);
                EventUtil.recordClickEvent("event096", "eventin054");
                FragmentMrg.toFragment(getActivity(), PatientGroupAddMember.class, bundle,
                        true);
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (patientAdapter != null) {
            // A position with no patient is ignored; otherwise that patient's member ID opens
            // their message screen.
            Patient patient = patientAdapter.getItemByCursor(position);
            if (patient != null) {
                Bundle bundle = new Bundle();
                bundle.putString("memberId", patient.getMemberId());
                FragmentMrg.toFragment(getActivity(), PatientMessageStationFragment.class, bundle, true);
            }
        }
    }

    @Override
    public boolean onBackPress() {
        // 不保存，清除所有分组标记
        PatientListDao.getInstance().deleteAllGroupChatMark();
        FragmentMrg.toBack(getActivity());
        return super.onBackPress();
    }


}

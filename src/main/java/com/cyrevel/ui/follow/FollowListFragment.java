/*
 * Shows a patient's follow-up records in a list and routes each tapped record to the screen for
 * its state. Each time the fragment resumes it rebuilds the patient from the arguments, wires the
 * views and a fresh adapter, and asks for the list 350 ms later. onCallBack fills the adapter or
 * shows a no-record message.
 */
package com.cyrevel.ui.follow;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.privano.doctor.dao.BaseDaoAdapter;
import com.privano.doctor.dao.DaoCallBackListener;
import com.privano.doctor.dao.DaoFactory;
import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.adapter.FollowListAdapter;
import com.cyrevel.config.ConfigThreadId;
import com.cyrevel.model.FollowAbbreviations;
import com.cyrevel.model.Patient_Package;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.BaseFragment;

import java.util.ArrayList;

public class FollowListFragment extends BaseFragment implements View.OnClickListener, DaoCallBackListener {
    private FollowListAdapter adapter;
    private Patient_Package patient;
    private ListView listView;
    private TextView tv_noData;
    /**
     * Holds the delayed list request so onDestroyView can drop it.
     */
    private Handler mHandler = new Handler();

    public static FollowListFragment newInstance(String memberId, String memberHealImage, String packageName,
                                                 String memberName) {
        FollowListFragment fragment = new FollowListFragment();
        Bundle b = new Bundle();
        b.putString("memberId", memberId);
        b.putString("memberHealImage", memberHealImage);
        b.putString("packageName", packageName);
        b.putString("memberName", memberName);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The package name is not stored on the patient; the click handler reads it from the
        // arguments.
        patient = new Patient_Package();
        patient.setMemberHealImage(getArguments().getString("memberHealImage"));
        patient.setMemberId(getArguments().getString("memberId"));
        patient.setMemberName(getArguments().getString("memberName"));
        tv_noData = (TextView) findViewById(R.id.layout_calendar_nodata);
        findViewById(R.id.title_btn_left).setOnClickListener(this);
        listView = (ListView) findViewById(R.id.follows_list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FollowAbbreviations temp = adapter.getItem(position);
                // A fillStatus of 0 opens the form editor; otherwise dealStatus 0 opens the
                // untreated record and any other value the treated one.
                if (temp.getFillStatus() == 0) {
                    // 未填写跳转到填写信息
                    toFragment(FollowEditBasicInfoFragment.newInstance(temp.getFollowupId(), patient.getMemberId(),
                            patient.getMemberHealImage(), getArguments().getString("packageName"), patient.getMemberName()), true);
                } else if (temp.getDealStatus() == 0) {
                    // 未处理
                    toFragment(FollowRecordUntreatedFragment.newInstance(temp.getFollowupId(), patient.getMemberId(),
                            null, patient.getMemberName()), true);
                } else {
                    // 已经处理
                    toFragment(FollowRecordreatedFragment.newInstance(temp.getFollowupId(), patient.getMemberId(),
                            patient.getMemberName()), true);
                }
            }
        });
        // A new empty adapter is set on every resume, so the list refreshes after returning from a
        // record screen.
        adapter = new FollowListAdapter(getActivity(), null);
        listView.setAdapter(adapter);
        // Loads after 350 ms; the runnable is cancelled if the view is destroyed first.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadfollow();
            }
        }, 350);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.follow_list_fragment;
    }

    @Override
    public void onCallBack(int what, int status, Object... results) throws Exception {
        // The progress dialog is closed for any result; a failed request changes nothing else on
        // screen.
        cancelProgressDialog();
        if (BaseDaoAdapter.MSG_SUCCESS == status) {
            switch (what) {
                case ConfigThreadId.FOLLOW_LIST:
                    ArrayList<FollowAbbreviations> list = (ArrayList<FollowAbbreviations>) results[0];
                    // A null or empty list hides the list view and shows the no-record text
                    // instead.
                    if (list == null || list.isEmpty()) {
                        findViewById(R.id.follows_list).setVisibility(View.GONE);
                        findViewById(R.id.layout_nodata_parent).setVisibility(View.VISIBLE);
                        tv_noData.setText(Util.getContextRes().getString(R.string.follow_has_no_record));
                    } else {
                        // Both views are set each time, so a later non-empty result undoes an
                        // earlier empty one.
                        findViewById(R.id.layout_nodata_parent).setVisibility(View.GONE);
                        findViewById(R.id.follows_list).setVisibility(View.VISIBLE);
                        adapter.update(list);
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_btn_left:
                FragmentMrg.toBack(this);
                break;
        }
    }

    /**
     * 获取随访列表
     */
    private void loadfollow() {
        showProgressDialog(Util.getContextRes().getString(R.string.txt_loading));
        // Requests the list for this member; the -1 arguments are passed as they are.
        DaoFactory.followList(ConfigThreadId.FOLLOW_LIST, getActivity(), -1, patient.getMemberId(), -1, -1, this);
    }
}

/*
 * Shows the messages of one group message batch, named by the massId given to newInstance, and
 * keeps the batch's recipients. Each onStart reads massId from the arguments, shows a progress
 * dialog, sends the detail request and binds a fresh adapter over newList. onCallBack later swaps
 * in the returned message and patient lists. The right title button passes the stored patient list
 * to GroupChatSelectPatientFragment, so before the response arrives that list is still empty.
 */
package com.cyrevel.ui.groupchat;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.privano.doctor.dao.DaoCallBackListener;
import com.privano.doctor.dao.DaoFactory;
import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.adapter.GroupChatEditMessageAdapter;
import com.cyrevel.config.ConfigThreadId;
import com.cyrevel.model.GroupChatMessage;
import com.cyrevel.model.Patient;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 群医信消息内容详情
 */
public class GroupChatDetailFragment extends BaseFragment implements View.OnClickListener, DaoCallBackListener {
    private ListView listView;
    private GroupChatEditMessageAdapter mAdapter;
private String massId;
/**
 * Replaced as a whole by the response, never appended to; updateAdapter then points the adapter at
 * the new list.
 */
private List<GroupChatMessage> newList = new ArrayList<GroupChatMessage>();
private List<Patient> patienList = new ArrayList<Patient>();
    public static GroupChatDetailFragment newInstance(String massId) {
    	GroupChatDetailFragment fragment = new GroupChatDetailFragment();
        Bundle b = new Bundle();
        b.putString("massId", massId);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        massId=getArguments().getString("massId");
        init();

    }

    private void init() {
        requestNewsDetail();
        listView = (ListView) findViewById(R.id.groupchat_detail_list);
        mAdapter=new GroupChatEditMessageAdapter(DoctorApplication.getInstance(),newList);
    	listView.setAdapter(mAdapter);
        regiestListener();
    }

    private void regiestListener() {
        findViewById(R.id.title_btn_left).setOnClickListener(this);
        findViewById(R.id.title_btn_right).setOnClickListener(this);
    }
    
    private void requestNewsDetail() {
	    showProgressDialog(Util.getContextRes().getString(R.string.txt_loading));
		// GROUPCHAT_DETAIL tags this request so onCallBack can recognise its response; this
		// fragment is the listener.
		DaoFactory.massNewsDetail(ConfigThreadId.GROUPCHAT_DETAIL, DoctorApplication.getInstance(), massId, this);
}

    @Override
    public int getViewLayoutId() {
        return R.layout.groupchat_detail_fragment;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_btn_left: //返回
                FragmentMrg.toBack(this);
                break;
            case R.id.title_btn_right: //查看收件人
        		// Mode 2 opens the picker as a read-only recipient view, so neither callback is
        		// needed and both are null.
        		toFragment(GroupChatSelectPatientFragment.newInstance(patienList,2, null, null), true);
                break;

        }
    }

	@Override
	public void onCallBack(int what, int status, Object... obj)
			throws Exception {
		cancelProgressDialog();
		// Only status 100 is handled; on any other status the dialog still closes and the list
		// stays as it was.
		if(status== 100){
			switch(what){
			case ConfigThreadId.GROUPCHAT_DETAIL:  //群医信消息内容详情
				// obj[0] carries the batch's messages and obj[1] its recipients.
				newList=(List<GroupChatMessage>) obj[0];
				patienList=(List<Patient>) obj[1];
				mAdapter.updateAdapter(newList);
				break;
			}
		}		
	}
}

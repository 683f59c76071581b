/*
 * Shows the group message history and opens a batch's detail when a row is tapped. Each onStart
 * shows a progress dialog, requests the list and binds a fresh adapter over the current list.
 * onCallBack replaces list with the returned messages and pushes it into the adapter. onItemClick
 * reads the tapped row's massId from that same list and opens GroupChatDetailFragment.
 */
package com.cyrevel.ui.groupchat;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.privano.doctor.dao.DaoCallBackListener;
import com.privano.doctor.dao.DaoFactory;
import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.adapter.GroupChatListAdapter;
import com.cyrevel.config.ConfigThreadId;
import com.cyrevel.model.GroupChatMessage;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 群医信记录查看
 */
public class GroupChatListFragment extends BaseFragment implements View.OnClickListener, DaoCallBackListener,AdapterView.OnItemClickListener {
    private ListView listView;
    private GroupChatListAdapter mAdapter;
    /**
     * Replaced by the response list in onCallBack; onItemClick indexes into it, so it has to be
     * the list the adapter was last given.
     */
    private List<GroupChatMessage> list = new ArrayList<GroupChatMessage>();
    
public static GroupChatListFragment newInstance() {
    GroupChatListFragment fragment = new GroupChatListFragment();
    return fragment;
}

@Override
public void onStart() {
    super.onStart();
    init();
}

private void init() {
	requestGroupChatList();
	mAdapter=new GroupChatListAdapter(DoctorApplication.getInstance(),list);
    listView = (ListView) findViewById(R.id.groupchat_list_view);
	listView.setAdapter(mAdapter);
    regiestListener();
}

private void regiestListener() {
    findViewById(R.id.title_btn_left).setOnClickListener(this);
    listView.setOnItemClickListener(this);
}

/**
 * 请求群医信列表
 */
private void requestGroupChatList() {
    showProgressDialog(Util.getContextRes().getString(R.string.txt_loading));
    DaoFactory.loadMassNewsList(ConfigThreadId.GROUPCHAT_LIST, DoctorApplication.getInstance(), this);
}

@Override
public int getViewLayoutId() {
    return R.layout.groupchat_list_fragment;
}

@Override
public void onClick(View view) {
    switch (view.getId()) {
        case R.id.title_btn_left: //返回
            FragmentMrg.toBack(this);
            break;

    }
}

@Override
public void onCallBack(int what, int status, Object... obj) throws Exception {
    cancelProgressDialog();
    // Only status 100 updates the rows; otherwise the dialog closes and the previous rows stay.
    if (status == 100 ) {
        switch (what) {
            case ConfigThreadId.GROUPCHAT_LIST:  //群医信列表
           	list=(List<GroupChatMessage>) obj[0];
         	mAdapter.updateAdapter(list);
                break;
        }
    }

}

@Override
public void onItemClick(AdapterView<?> parent, View view, int position,
		long id) {
	// list is the list last passed to the adapter, so position selects the row that was tapped.
	toFragment(GroupChatDetailFragment.newInstance(list.get(position).getMassId()), true);
}
}

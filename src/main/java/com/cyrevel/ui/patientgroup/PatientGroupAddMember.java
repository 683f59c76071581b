/*
 * Screen for picking patients to add to a group, given by the "groupId" bundle entry. It shows
 * every group of the current studio as an expandable list, with a search-result list over it that
 * the presenter feeds through refreshSearchData. isShowResult records which list is in front, so
 * Back first closes the results. Save either just returns when the group is the unsaved
 * placeholder from PatientCreateGroup or hands the ID to the presenter's saveOperate; refresh
 * redraws both lists and leaves the screen.
 */
package com.cyrevel.ui.patientgroup;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.privano.ThreadHandler;
import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.adapter.PatientListItemAdapter;
import com.cyrevel.config.ConfigParams;
import com.cyrevel.db.PatientGroupDao;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.patientgroup.model.PatientGroupAddMemberLvAdapter;
import com.cyrevel.ui.patientgroup.presenter.PatientGroupAddMemberPresenter;

/**
 * @Title: 分组添加成员
 */
public class PatientGroupAddMember extends BaseFragment implements View.OnClickListener {
    private ExpandableListView ep_lv_patient;
    private PatientGroupAddMemberLvAdapter adapter;//所有分组
    private PatientListItemAdapter patientAdapter;   //搜索结果

    private EditText edit_search_content;
    private View empty_view;
    public ListView lv_search_result;
    /**
     * refreshSearchData sets this and onBackPress clears it; while it is true, Back hides the
     * results instead of leaving.
     */
    public boolean isShowResult = false;    //标记是否显示搜索结果
    /**
     * This may be PatientCreateGroup.tempGroupId when a new group has not been saved yet; both
     * adapters receive it.
     */
    public String groupId;
    private PatientGroupAddMemberPresenter presenter;

    @Override
    public int getViewLayoutId() {
        return R.layout.patient_group_add_frg_layout_old;
    }

    @Override
    public void onLaunch(Bundle dataBundle) {
        super.onLaunch(dataBundle);
        if (dataBundle != null) {
            groupId = dataBundle.getString("groupId");
        }
        presenter = new PatientGroupAddMemberPresenter(this, getContext());
        initView();
    }


    private void initView() {
        findViewById(R.id.title_btn_right).setOnClickListener(this);
        findViewById(R.id.title_btn_left).setOnClickListener(this);
        empty_view = this.findViewById(R.id.empty_view);
        ((TextView) empty_view.findViewById(R.id.tv_none_notice))
                .setText("暂无患者");
        edit_search_content = (EditText) this.findViewById(R.id.edit_search_content);
        presenter.initEdittext(edit_search_content);
        ep_lv_patient = (ExpandableListView) findViewById(R.id.ep_lv_patient);

		/*表头cursor*/
        Cursor mCursor = PatientGroupDao.getInstance().getCursorByString("studioId = "
                + ConfigParams.CURRENT_STUDIO_ID + " " + "order "
                + "by orderNo asc");
        // The cursor holds the current studio's groups in ascending orderNo, so the group headers
        // follow the stored group order.
        adapter = new PatientGroupAddMemberLvAdapter(mCursor, getContext(), groupId);
        ep_lv_patient.setAdapter(adapter);
        // Opens the first group, with animation, as soon as the list is set up.
        ep_lv_patient.expandGroup(0, true);
        lv_search_result = (ListView) findViewById(R.id.lv_search_result);
        // Starts without a cursor; refreshSearchData supplies one for each search.
        patientAdapter = new PatientListItemAdapter(getContext(), null, 0);
        patientAdapter.setPinyinIndex(false);
        patientAdapter.isCustomItemView(true, true, groupId);
        lv_search_result.setAdapter(patientAdapter);
    }


    /**
     * @param cursor
     * @Title: 刷新搜索结果
     */
    public void refreshSearchData(Cursor cursor) {
        // Replaces the search adapter's cursor with the new result set and brings the result list
        // to the front.
        patientAdapter.changeCursor(cursor);
        lv_search_result.setVisibility(View.VISIBLE);
        isShowResult = true;
        // An empty result shows the "暂无患者" notice in place of rows.
        if (cursor.getCount() == 0) {//没搜到
            empty_view.setVisibility(View.VISIBLE);
        } else {
            empty_view.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //延迟刷新分组数据
        ThreadHandler.postUiThread(new Runnable() {

            @Override
            public void run() {
                // Runs one second after resuming and redraws the group list only if the adapter
                // exists.
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            }
        }, 1000);
    }

    /**
     * @Title: 刷新适配器，包括搜索适配器和所有分组适配器
     */
    public void refresh() {
        adapter.notifyDataSetChanged();
        patientAdapter.notifyDataSetChanged();
        lv_search_result.setVisibility(View.GONE);
        empty_view.setVisibility(View.GONE);
        Util.closeInputKeyboard(getActivity());
        FragmentMrg.toBack(getActivity());
    }

    @Override
    public boolean onBackPress() {
        // Back with results showing hides them and redraws both lists, staying on this screen.
        if (isShowResult) {
            lv_search_result.setVisibility(View.GONE);
            empty_view.setVisibility(View.GONE);
            isShowResult = false;
            adapter.notifyDataSetChanged();
            patientAdapter.notifyDataSetChanged();
            Util.closeInputKeyboard(getActivity());
            return true;
        }
        // Otherwise falls through to the base class's Back handling.
        return super.onBackPress();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_btn_left:
                FragmentMrg.toBack(getActivity());
                break;
            case R.id.title_btn_right:
                // The placeholder ID means the group has not been created yet, so there is nothing
                // to save here and the screen just closes; a real ID is saved by the presenter.
                if (PatientCreateGroup.tempGroupId.equals(groupId)) {
                    FragmentMrg.toBack(getActivity());
                } else {
                    presenter.saveOperate(groupId);
                }
                break;
            default:
                break;
        }
    }

}

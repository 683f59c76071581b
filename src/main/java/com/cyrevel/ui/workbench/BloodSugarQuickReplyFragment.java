/*
 * Shows the quick replies of one type, loaded from the server and sorted by insert time, in a
 * swipe list where each row has an edit action and a delete action. The launch bundle's "type" is
 * stored once and then sent with every load and passed to the edit screen. Tapping a row returns
 * its content to the previous fragment. Adding or editing opens the edit screen. A delete that
 * succeeds, or any non-null result bundle coming back, calls initData again, which replaces the
 * adapter. onItemClick and onMenuItemClick read rows from the adapter that the last successful
 * load set.
 */
package com.cyrevel.ui.workbench;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.privano.frame.FragmentMrg;
import com.privano.util.Util;
import com.cyrevel.R;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.workbench.model.QuickReplyModel;
import com.cyrevel.ui.workbench.model.SwipeMenuListAdapter;
import com.cyrevel.widget.swipemenulistviewtwo.SwipeMenuCreatorTwo;
import com.cyrevel.widget.swipemenulistviewtwo.SwipeMenuItemTwo;
import com.cyrevel.widget.swipemenulistviewtwo.SwipeMenuListViewTwo;
import com.cyrevel.widget.swipemenulistviewtwo.SwipeMenuTwo;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class BloodSugarQuickReplyFragment extends BaseFragment implements SwipeMenuListViewTwo.OnMenuItemClickListener,
        AdapterView.OnItemClickListener, View.OnClickListener {


    /**
     * Comes from the launch bundle and stays null if there is no bundle or no "type" key; it is
     * posted unchanged to the server and forwarded to the edit screen.
     */
    private String type;
    private SwipeMenuListViewTwo mListView;
    /**
     * Assigned only inside the load success callback, and replaced with a new instance on every
     * reload.
     */
    private SwipeMenuListAdapter adapter;

    @Override
    public int getViewLayoutId() {
        return R.layout.quick_reply_fragment;
    }

    @Override
    public void onLaunch(Bundle dataBundle) {
        super.onLaunch(dataBundle);
        if (dataBundle != null) {
            type = dataBundle.getString("type");
        }
        // initView must run first, because the load callback calls setAdapter on mListView.
        initView();
        initData();
    }

    private void initView() {
        findViewById(R.id.title_btn_add).setOnClickListener(this);
        findViewById(R.id.title_btn_left).setOnClickListener(this);
        // Each row gets four menu items in a fixed order: edit at index 0, a 2dp spacer at 1,
        // delete at 2 and a 10dp spacer at 3. The switch in onMenuItemClick relies on these
        // indexes, so reordering items here changes which action runs.
        SwipeMenuCreatorTwo creator = new SwipeMenuCreatorTwo() {
            @Override
            public void create(SwipeMenuTwo menu) {

                SwipeMenuItemTwo editItem = new SwipeMenuItemTwo(
                        getApplicationContext());
                editItem.setBackground(getContext().getResources().getDrawable(R.drawable.shape_left_circle_stoke));
                // The width is given in dp and converted to pixels for the device's density.
                editItem.setWidth(Util.dip2px(DoctorApplication.getInstance(), 90));
                editItem.setTitle("\u7f16\u8f91");
                editItem.setTitleSize(15);
                editItem.setTitleColor(getContext().getResources().getColor(R.color.color_blue));
                menu.addMenuItem(editItem);
                SwipeMenuItemTwo spaceItem = new SwipeMenuItemTwo(getApplicationContext());
                spaceItem.setBackground(new ColorDrawable(Color.rgb(0xF4, 0xF4,
                        0xF4)));
                spaceItem.setWidth(Util.dip2px(DoctorApplication.getInstance(), 2));
                menu.addMenuItem(spaceItem);
                SwipeMenuItemTwo deleteItem = new SwipeMenuItemTwo(
                        getApplicationContext());
                deleteItem.setBackground(getContext().getResources().getDrawable(R.drawable.shape_right_circle_stoke));
                deleteItem.setWidth(Util.dip2px(DoctorApplication.getInstance(), 90));
                deleteItem.setTitle("\u5220\u9664");
                deleteItem.setTitleSize(15);
                deleteItem.setTitleColor(getContext().getResources().getColor(R.color.delete_red));
                menu.addMenuItem(deleteItem);
                SwipeMenuItemTwo spaceItem2 = new SwipeMenuItemTwo(getApplicationContext());
                spaceItem2.setBackground(new ColorDrawable(Color.rgb(0xF4, 0xF4,
                        0xF4)));
                spaceItem2.setWidth(Util.dip2px(DoctorApplication.getInstance(), 10));
                menu.addMenuItem(spaceItem2);

            }
        };
        mListView = (SwipeMenuListViewTwo) findViewById(R.id.lv_data);
        mListView.setMenuCreator(creator);
        mListView.setOnMenuItemClickListener(this);
        mListView.setOnItemClickListener(this);
        View footView = LayoutInflater.from(getContext()).inflate(R.layout.bottom_divider, null);
        mListView.addFooterView(footView);
    }

    private void initData() {
        ObjectLoader<QuickReplyModel> data = new ObjectLoader<>();
        data.setNeedCache(false);
        data.setThreadId(2);
        data.putPostValue("type", type);
        // Only the first page of at most 100 rows is requested, and no later page is ever fetched,
        // so entries beyond 100 are not listed.
        data.putPostValue("page", "1");
        data.putPostValue("rows", "100");
        data.loadObject(QuickReplyModel.class, ConfigUrlManager.SUGGESTION_QUICK_REPLY, data.new CallBack() {
            @Override
            public void onBodyObjectSuccess(boolean isFromCache, QuickReplyModel object) {
                // A fresh adapter is built on each successful load, so a reload after a delete or
                // an edit swaps in the server's current list.
                adapter = new SwipeMenuListAdapter(getContext());
                List<QuickReplyModel.RowsBean> rowsBeans = object.getRows();
                // The list is sorted in place before the adapter receives it.
                ListSort(rowsBeans);
                adapter.setDatas(rowsBeans);
                mListView.setAdapter(adapter);
            }

            @Override
            public boolean onFail(int rspCode) {
                // On failure, the list keeps whatever adapter it already had, or none on the first
                // load.
                return super.onFail(rspCode);
            }


        });
    }

    // Sorts replies by insert time, oldest first
    private static void ListSort(List<QuickReplyModel.RowsBean> list) {
        Collections.sort(list, new Comparator<QuickReplyModel.RowsBean>() {

            @Override
            public int compare(QuickReplyModel.RowsBean first, QuickReplyModel.RowsBean second) {
                Date dt1 = null;
                Date dt2 = null;
                int ret = 0;
                // Both insert times are parsed in this pattern on every comparison. If first's
                // time is 2000 ms and second's is 1000 ms, the result is 1, so second is placed
                // before first.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    dt1 = sdf.parse(first.getInsertDt());
                    dt2 = sdf.parse(second.getInsertDt());
                    if (dt1.getTime() > dt2.getTime()) ret = 1;
                    else if (dt1.getTime() < dt2.getTime()) ret = -1;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return ret;
            }
        });
    }

    @Override
    public boolean onMenuItemClick(int position, SwipeMenuTwo menu, int index) {
        // The swipe position indexes straight into the adapter's rows.
        QuickReplyModel.RowsBean rowsBean = (QuickReplyModel.RowsBean) adapter.getItem(position);
        // Menu items 1 and 3 are spacers
        switch (index) {
            case 0:
                Bundle b = new Bundle();
                b.putString("sid", rowsBean.getSid());
                b.putString("type", type);
                b.putString("content", rowsBean.getContent());
                // The edit screen gets sid, type and the current content. The sid is what
                // distinguishes an edit from the add path, which passes only type.
                FragmentMrg.toFragment(getActivity(), BloodSugarEditReplyFragment.class, b, true);
                break;
            case 2:
                // The delete request sends only the sid; the list is refreshed after the server
                // confirms.
                deleteSuggestion(rowsBean.getSid());
                break;
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        QuickReplyModel.RowsBean rowsBean = (QuickReplyModel.RowsBean) adapter.getItem(position);
        Bundle bundle = new Bundle();
        // The selected reply's text goes back to the previous fragment under "replyData", and this
        // screen closes.
        bundle.putString("replyData", rowsBean.getContent());
        FragmentMrg.toBack(getActivity(), bundle);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_btn_left:
                FragmentMrg.toBack(getActivity());
                break;
            case R.id.title_btn_add:
                Bundle b = new Bundle();
                b.putString("type", type);
                FragmentMrg.toFragment(getActivity(), BloodSugarEditReplyFragment.class, b, true);
                break;
        }
    }

    private void deleteSuggestion(String sid) {
        ObjectLoader<String> data = new ObjectLoader<>();
        data.setNeedCache(false);
        data.setThreadId(2);
        data.putPostValue("sid", sid);
        data.loadObject(String.class, ConfigUrlManager.SUGGESTION_QUICK_REPLY_DELETE, data.new CallBack() {
            @Override
            public void onBodyObjectSuccess(boolean isFromCache, String object) {
                showToast("\u5220\u9664\u6210\u529f\uff01");
                // The list is reloaded from the server rather than having the row removed locally.
                initData();
            }

            @Override
            public boolean onFail(int rspCode) {
                showToast("\u5220\u9664\u5931\u8d25\uff01");
                return super.onFail(rspCode);
            }
        });
    }

    @Override
    public void onFragmentResult(Bundle _arg) {
        super.onFragmentResult(_arg);
        // Any non-null result bundle triggers a reload, whatever it contains.
        if (_arg != null) {
            initData();
        }
    }
}

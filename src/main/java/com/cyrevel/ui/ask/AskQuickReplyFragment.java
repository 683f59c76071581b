/*
 * Lists the quick-reply phrases stored in the local FinalDb database and lets the user pick, add,
 * edit or delete them. Each resume reloads the table and, when it holds fewer than DEFAULTNUM
 * rows, reseeds it from the ask_quick_reply_arr string array. Swiping a row shows edit and delete
 * buttons. Add and edit both open BloodSugarEditReplyFragment, and the text it returns arrives in
 * onFragmentResult, where editBean decides whether an existing row is updated or a new row is
 * saved. Tapping a row hands its text to the callback given to newInstance and goes back with the
 * text in a bundle.
 */
package com.cyrevel.ui.ask;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.privano.FinalDb;
import com.privano.frame.FragmentMrg;
import com.privano.util.Util;
import com.cyrevel.R;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.adapter.AskQuickReplyAdapter;
import com.cyrevel.model.AskQuickReply;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.workbench.BloodSugarEditReplyFragment;
import com.cyrevel.widget.swipemenulistviewtwo.SwipeMenuCreatorTwo;
import com.cyrevel.widget.swipemenulistviewtwo.SwipeMenuItemTwo;
import com.cyrevel.widget.swipemenulistviewtwo.SwipeMenuListViewTwo;
import com.cyrevel.widget.swipemenulistviewtwo.SwipeMenuTwo;

import java.util.ArrayList;
import java.util.List;

/**
 * 提问 --快捷回复
 */
public class AskQuickReplyFragment extends BaseFragment implements View.OnClickListener,
        SwipeMenuListViewTwo.OnMenuItemClickListener ,AdapterView.OnItemClickListener{
    private static final long serialVersionUID = -7060210544600464481L;
    /**
     * Minimum stored row count. With 12 or fewer rows, the next init wipes the table and reseeds
     * it with the defaults, which replaces any custom replies as well.
     */
    public final static int DEFAULTNUM = 13;
    private TextView title_right;
    private SwipeMenuListViewTwo mListView;
    private AskQuickReplyAdapter adapter;
    private List<AskQuickReply> list = new ArrayList<>();
    private FinalDb db;
    /**
     * Row being edited. When null, the next result from the edit screen is saved as a new reply.
     * Any swipe button sets it, and the add button clears it.
     */
    private AskQuickReply editBean = null;
    /**
     * Set only through newInstance. It stays null for a fragment built any other way, which is why
     * onItemClick checks it.
     */
    private AskQuickReplyAdapter.OnClickCallBack callBack;

    public static AskQuickReplyFragment newInstance(AskQuickReplyAdapter.OnClickCallBack callBack) {
        AskQuickReplyFragment fragment = new AskQuickReplyFragment();
        fragment.callBack = callBack;
        return fragment;
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.ask_quickreply_list_fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        init();
    }

    /**
     * Runs on every resume, so the list, adapter and listeners are rebuilt after returning from
     * the edit screen; the footer is added only once.
     */
    private void init() {
        db = FinalDb.create(getActivity(), "doctorcomvee.db", true);
        list.clear();
        // This reassigned list is the object handed to the adapter below. Later deletes and adds
        // change it in place, so one notifyDataSetChanged call is enough to refresh the view.
        list = (ArrayList) db.findAll(AskQuickReply.class);

        if (list.size() < DEFAULTNUM) {// 如果db数据小于默认条数则重新初始化
            // 初始化默认快捷回复
            initDefaultReply();
        }

        title_right = (TextView) findViewById(R.id.title_btn_right);
        title_right.setOnClickListener(this);
        findViewById(R.id.title_btn_left).setOnClickListener(this);
        adapter = new AskQuickReplyAdapter(getContext());
        adapter.setDatas(list);

        // Each row gets four buttons, and their add order fixes the index passed to
        // onMenuItemClick: 0 is edit, 1 is a 2dp spacer, 2 is delete and 3 is a 10dp spacer.
        SwipeMenuCreatorTwo creator = new SwipeMenuCreatorTwo() {

            @Override
            public void create(SwipeMenuTwo menu) {
                SwipeMenuItemTwo editItem = new SwipeMenuItemTwo(getApplicationContext());
                editItem.setBackground(getContext().getResources().getDrawable(R.drawable.shape_left_circle_stoke));
                editItem.setWidth(Util.dip2px(DoctorApplication.getInstance(), 90));
                editItem.setTitle("编辑");
                editItem.setTitleSize(15);
                editItem.setTitleColor(getContext().getResources().getColor(R.color.color_blue));
                menu.addMenuItem(editItem);

                SwipeMenuItemTwo spaceItem = new SwipeMenuItemTwo(getApplicationContext());
                spaceItem.setBackground(new ColorDrawable(Color.rgb(244, 244, 244)));
                spaceItem.setWidth(Util.dip2px(DoctorApplication.getInstance(), 2));
                menu.addMenuItem(spaceItem);

                SwipeMenuItemTwo deleteItem = new SwipeMenuItemTwo(getApplicationContext());
                deleteItem.setBackground(getContext().getResources().getDrawable(R.drawable.shape_right_circle_stoke));
                deleteItem.setWidth(Util.dip2px(DoctorApplication.getInstance(), 90));
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(15);
                deleteItem.setTitleColor(getContext().getResources().getColor(R.color.delete_red));
                menu.addMenuItem(deleteItem);

                SwipeMenuItemTwo spaceItem2 = new SwipeMenuItemTwo(getApplicationContext());
                spaceItem2.setBackground(new ColorDrawable(Color.rgb(244, 244, 244)));
                spaceItem2.setWidth(Util.dip2px(DoctorApplication.getInstance(), 10));
                menu.addMenuItem(spaceItem2);
            }
        };

        mListView = (SwipeMenuListViewTwo) findViewById(R.id.quickReply_list);
        mListView.setMenuCreator(creator);
        mListView.setOnMenuItemClickListener(this);
        mListView.setOnItemClickListener(this);
        mListView.setAdapter(adapter);

        if (mListView.getFooterViewsCount() == 0) {
            View footView = LayoutInflater.from(getContext()).inflate(R.layout.bottom_divider, null);
            mListView.addFooterView(footView);
        }
    }

    /**
     * Reseeds the table from the string array, then rereads it so that list holds the objects
     * loaded back from the database rather than the ones just built.
     */
    private void initDefaultReply() {
        db.deleteByWhere(AskQuickReply.class, "");
        list.clear();
        String[] quickReplyArr = com.cyrevel.tool.Util.getContextRes().getStringArray(R.array.ask_quick_reply_arr);
        for (int i = 0; i < quickReplyArr.length; i++) {
            // Each default takes its array index as its order and the flag "1". Replies added by
            // the user get "0" in onFragmentResult.
            list.add(new AskQuickReply(quickReplyArr[i], i, "1"));
        }
        db.saveList(list);

        // 保存后重新从数据库读取
        list = (ArrayList) db.findAll(AskQuickReply.class);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_btn_left:       //返回
                com.cyrevel.tool.Util.closeInputKeyboard(getActivity());
                FragmentMrg.toBack(this);
                break;
            case R.id.title_btn_right:      //添加自定义回复
                com.cyrevel.tool.Util.closeInputKeyboard(getActivity());
                // Clearing the edit target makes onFragmentResult treat the returned text as a new
                // reply.
                editBean = null;
                Bundle bundle = new Bundle();
                bundle.putBoolean("isFromAsk",true);
                FragmentMrg.toFragment(getActivity(),BloodSugarEditReplyFragment.class,bundle,true);
                break;
        }
    }

    @Override
    public boolean onMenuItemClick(int position, SwipeMenuTwo menu, int index) {
        // position 为当前列表View 中的topitem位置
        // index item中按钮的位置
        AskQuickReply bean = (AskQuickReply) adapter.getItem(position);
        editBean = bean;
        // Indexes 1 and 3 are the spacer items, so they fall through with no action.
        switch (index) {
            case 0://编辑
                Bundle bundle = new Bundle();
                bundle.putString("content", bean.getReplyContent());
                bundle.putBoolean("isFromAsk",true);
                FragmentMrg.toFragment(getActivity(), BloodSugarEditReplyFragment.class, bundle, true);
                break;
            case 2://删除
                // The row is removed from the in-memory list before the adapter refresh, so it
                // disappears at once. The database row is deleted afterwards.
                list.remove(bean);
                adapter.notifyDataSetChanged();
                db.delete(bean);
                break;
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The footer added in init takes the position after the last reply. With 13 replies, a tap
        // on the footer gives position 13, which equals getCount and is ignored.
        if (position >= adapter.getCount()) {
            return;
        }
        AskQuickReply bean = (AskQuickReply) adapter.getItem(position);
        Bundle bundle = new Bundle();
        bundle.putString("replyData",bean.getReplyContent());
        if (callBack != null) {
            callBack.onInputCallBack(bean.getReplyContent());
        }
        // The chosen text reaches the caller twice: through the callback, when one exists, and
        // under the bundle key "replyData".
        FragmentMrg.toBack(getActivity(), bundle);
    }

    @Override
    public void onFragmentResult(Bundle bundle) {
        super.onFragmentResult(bundle);
        // A null bundle leaves both the list and the database unchanged.
        if(bundle != null){
            if (editBean != null) { // 编辑已有回复
                editBean.setReplyContent(bundle.getString("replyContent"));
                db.update(editBean);
                adapter.notifyDataSetChanged();
                showToast(com.cyrevel.tool.Util.getContextRes().getString(R.string.msg_modify_succes));
            } else { // 添加自定义回复
                // The new reply's order is the current row count, so with 13 rows it gets 13,
                // which places it after the existing orders 0 to 12.
                AskQuickReply reply = new AskQuickReply(bundle.getString("replyContent"), list.size(), "0");
                db.save(reply);
                list.add(reply);
                adapter.notifyDataSetChanged();
                showToast(com.cyrevel.tool.Util.getContextRes().getString(R.string.ask_quick_reply_add_success));
            }
        }
    }
}

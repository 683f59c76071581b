/*
 * Shows the current studio's selected patients (isChecked='1') in a swipe-to-delete list, with a
 * second list for search results that arrive through refreshSearchData. Tapping a row's delete
 * menu item clears that patient's isChecked flag in the database at once, appends the patient to
 * deleteList and reloads the member cursor. Scrolling to the bottom widens the query window by 100
 * rows. Leaving with removals pending opens a dialog: saving goes back with needRefresh=true,
 * while declining writes isChecked='1' back for every recorded patient first.
 */
package com.cyrevel.ui.groupchatnew;

import android.app.Dialog;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.privano.frame.FragmentMrg;
import com.privano.util.Util;
import com.cyrevel.R;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigParams;
import com.cyrevel.db.PatientListDao;
import com.cyrevel.dialog.SendPlanDialog;
import com.cyrevel.model.Patient;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.groupchatnew.model.GroupChatDeleteMemberLvAdapter;
import com.cyrevel.ui.groupchatnew.model.GroupChatSearchResultAdapter;
import com.cyrevel.ui.groupchatnew.presenter.GroupChatDeleteMemberPresenter;
import com.cyrevel.widget.swipemenulistview.SwipeMenu;
import com.cyrevel.widget.swipemenulistview.SwipeMenuCreator;
import com.cyrevel.widget.swipemenulistview.SwipeMenuItem;
import com.cyrevel.widget.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;

/**
 * 群聊删除成员
 *
 */

public class GroupChatDeleteMember extends BaseFragment implements View.OnClickListener, GroupChatSearchResultAdapter.OnCheckResultChangeListener, AbsListView.OnScrollListener {

    /**
     * Made visible only when a search returns zero rows; every path that hides the search list
     * hides it too.
     */
    private View empty_view;
    private EditText edit_search_content;
    public SwipeMenuListView lv_search_result;
    /**
     * True while the search list is on screen; onBackPress uses it to close the search before
     * leaving the fragment.
     */
    public boolean isShowResult = false;
    private SwipeMenuListView member_list;
    private GroupChatDeleteMemberLvAdapter adapter;
    private GroupChatDeleteMemberLvAdapter patientAdapter;
    private GroupChatDeleteMemberPresenter presenter;
    private TextView btnOk;
    /**
     * Patients unchecked on this screen, in order of removal; its size is the count shown in the
     * save dialog, and its entries are re-checked if the user declines.
     */
    private ArrayList<Patient> deleteList = new ArrayList<>();
    /**
     * Fed into the LIMIT clause of getWhere as offset and row count; start stays 0, so end is the
     * number of rows loaded.
     */
    private int start = 0;
    private int end = 300;

    @Override
    public int getViewLayoutId() {
        return R.layout.group_chat_delete_member;
    }

    @Override
    public void onLaunch(Bundle dataBundle) {
        super.onLaunch(dataBundle);
        // The presenter must exist before initView, which hands it the search field.
        presenter = new GroupChatDeleteMemberPresenter(this, getContext());
        initView();
    }

    private void initView() {
        btnOk = (TextView) findViewById(R.id.title_btn_right);
        btnOk.setOnClickListener(this);
        findViewById(R.id.title_btn_left).setOnClickListener(this);
        empty_view = findViewById(R.id.empty_view);
        ((TextView)empty_view.findViewById(R.id.tv_none_notice)).setText("暂无患者");
        edit_search_content = (EditText) findViewById(R.id.edit_search_content);
        presenter.initEdittext(edit_search_content);
        member_list = (SwipeMenuListView) findViewById(R.id.member_list);
        member_list.setOnScrollListener(this);
        initMemberList();
        lv_search_result = (SwipeMenuListView) findViewById(R.id.lv_search_result);
        initSearchResultList();
    }

    private void initSearchResultList() {
        // Starts with no cursor; it gets one from refreshSearchData or from the swap after a
        // removal.
        patientAdapter = new GroupChatDeleteMemberLvAdapter(getContext(), null, 0);
        patientAdapter.setOnDeleteClickListener(new GroupChatDeleteMemberLvAdapter.OnDeleteClickListener() {
            @Override
            public void onDelete(int position) {
                // The row's delete icon only opens the swipe menu; the removal itself happens in
                // the menu item click.
                lv_search_result.smoothOpenMenu(position);
            }
        });
        lv_search_result.setAdapter(patientAdapter);
        SwipeMenuCreator searchCreator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(Util.dip2px(DoctorApplication.getInstance(),90));
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(15);
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        lv_search_result.setMenuCreator(searchCreator);
        lv_search_result.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // getItem gives null when there is no cursor or the position cannot be reached;
                // that case is skipped below.
                Patient patient = patientAdapter.getItem(position);
                // As in the member list, the removal is refused when one or fewer members remain.
                long count = PatientListDao.getInstance().getNumCount(getCountWhere());
                if (count <= 1) {
                    showToast("至少要保留一位患者");
                } else if (patient != null){
                    // The flag is a string "0"/"1"; writing it now means the reload below no
                    // longer matches this row.
                    patient.setIsChecked("0");
                    PatientListDao.getInstance().update(patient);

                    deleteList.add(patient);

                    // Both adapters get the same member-query cursor, so after a removal the
                    // search list shows the full member list rather than the search matches.
                    Cursor cursor = PatientListDao.getInstance().getCursorByString(getWhere());
                    Cursor oldMember = adapter.swapCursor(cursor);
                    Cursor oldSearch = patientAdapter.swapCursor(cursor);
                    // An old cursor is closed only when neither adapter still holds it. If both
                    // adapters held the same cursor A from an earlier removal, oldMember and
                    // oldSearch are both A and the second check stops A being closed twice.
                    closeIfUnused(oldMember);
                    if (oldSearch != oldMember) closeIfUnused(oldSearch);
                }
                return false;
            }
        });
    }

    private void initMemberList() {
        // First page: up to 300 checked rows of the current studio, ordered by pinyinHead.
        Cursor mCursor = PatientListDao.getInstance().getCursorByString(getWhere());
        adapter = new GroupChatDeleteMemberLvAdapter(getContext(),mCursor,0);
        adapter.setOnDeleteClickListener(new GroupChatDeleteMemberLvAdapter.OnDeleteClickListener() {
            @Override
            public void onDelete(int position) {
                member_list.smoothOpenMenu(position);
            }
        });
        member_list.setAdapter(adapter);

        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(Util.dip2px(DoctorApplication.getInstance(),90));
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(15);
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        member_list.setMenuCreator(creator);
        member_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                Patient patient = adapter.getItem(position);
                // This count also includes rows with secondTimeChecked='1' and has no limit. The
                // removal is refused when one or fewer such rows remain.
                long count = PatientListDao.getInstance().getNumCount(getCountWhere());
                if (count <= 1) {
                    showToast("至少要保留一位患者");
                } else {
                    if (patient != null){
                        patient.setIsChecked("0");
                        PatientListDao.getInstance().update(patient);

                        deleteList.add(patient);
                        // Only this member-list path clears the shared GROUP_CHAT_IS_TOTAL_CHECK
                        // flag; the search-list path leaves it as it is.
                        ConfigParams.GROUP_CHAT_IS_TOTAL_CHECK = false;
                        Cursor cursor = PatientListDao.getInstance().getCursorByString(getWhere());
                        // Only the member adapter is swapped here; the search adapter keeps its
                        // cursor.
                        closeIfUnused(adapter.swapCursor(cursor));
                    }
                }
                return false;
            }
        });
    }

    public void refreshSearchData(Cursor cursor){
        patientAdapter.changeCursor(cursor);
        lv_search_result.setVisibility(View.VISIBLE);
        isShowResult = true;
        // The cursor must be non-null here; zero rows shows the empty view over the result list.
        if (cursor.getCount() == 0){
            empty_view.setVisibility(View.VISIBLE);
        } else {
            empty_view.setVisibility(View.GONE);
        }
    }

    /**
     * Returns to the member list: both lists redraw, the search list and empty view are hidden and
     * the keyboard closes.
     */
    public void refresh(){
        adapter.notifyDataSetChanged();
        patientAdapter.notifyDataSetChanged();
        lv_search_result.setVisibility(View.GONE);
        empty_view.setVisibility(View.GONE);
        com.cyrevel.tool.Util.closeInputKeyboard(getActivity());
    }

    @Override
    public boolean onBackPress() {
        // The first back press only closes an open search; a later one leaves the fragment.
        if (isShowResult) {
            lv_search_result.setVisibility(View.GONE);
            empty_view.setVisibility(View.GONE);
            isShowResult = false;
            adapter.notifyDataSetChanged();
            patientAdapter.notifyDataSetChanged();
            com.cyrevel.tool.Util.closeInputKeyboard(getActivity());
        } else {
            // Pending removals send the user through the save dialog instead of leaving directly.
            if (deleteList.size() > 0) showDialog(deleteList.size());
            else {
                FragmentMrg.toBack(getActivity());
            }
        }
        // Returns true in every branch, so the back press is always reported as handled.
        return true;
    }

    public void showDialog(int size) {
        SendPlanDialog.Builder builder = new SendPlanDialog.Builder(getContext());
        builder.create().show();
        // With size 3 the title reads "你删除了3名成员,是否保存".
        builder.setTitle("你删除了" + size + "名成员,是否保存", "操作？");
        builder.setOnSelectChangeListener(new SendPlanDialog.Builder.OnSelectChangeListener() {
            @Override
            public void onChange(Dialog dialog,boolean isCheck) {
                dialog.dismiss();
                // Saving needs no database work, because each removal was written when it was
                // made.
                if (isCheck){
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("needRefresh",true);
                    FragmentMrg.toBack(getActivity(),bundle);
                }else {
                    // 不保存时恢复被删除成员的选中状态
                    for (int i = 0; i < deleteList.size(); i ++){
                        // Setting isChecked back to "1" undoes each removal made on this screen.
                        Patient patient = deleteList.get(i);
                        patient.setIsChecked("1");
                        PatientListDao.getInstance().update(patient);
                    }
                    FragmentMrg.toBack(getActivity());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_btn_left:
                onBackPress();
                break;
            case R.id.title_btn_right:
                // The right title button keeps all removals and goes back without the dialog.
                Bundle bundle = new Bundle();
                bundle.putBoolean("needRefresh", true);
                FragmentMrg.toBack(getActivity(), bundle);
                break;
        }
    }

    @Override
    public void isResultChange() {
    }

    private String getWhere() {
        // With studio 12 and the first page this yields "isChecked='1' and studioId=12 order by
        // pinyinHead asc limit 0,300".
        String where = "isChecked='1' and studioId=" + ConfigParams.CURRENT_STUDIO_ID + " order by pinyinHead asc limit " + start + "," + end;
        return where;
    }

    private String getCountWhere() {
        // Counts rows with either flag set and has no LIMIT, so it can be larger than the number
        // of rows listed.
        String where = "(isChecked='1' or secondTimeChecked='1') and studioId=" + ConfigParams.CURRENT_STUDIO_ID + " order by pinyinHead asc";
        return where;
    }

    private void closeIfUnused(Cursor old) {
        // Compared by reference against the cursors both adapters hold now.
        if (old != null && old != adapter.getCursor() && old != patientAdapter.getCursor()) {
            old.close();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 滑动到底部时加载更多成员
        if (firstVisibleItem != 0 && (firstVisibleItem + visibleItemCount) == totalItemCount) {
            View lastVisibleItemView = member_list.getChildAt(member_list.getChildCount() - 1);
            // The last child's bottom equalling the list height means the final row is fully
            // shown.
            if (lastVisibleItemView != null && lastVisibleItemView.getBottom() == member_list.getHeight()) {
                // This count uses isChecked only, unlike getCountWhere, so it matches exactly the
                // rows getWhere can return.
                long count = PatientListDao.getInstance().getNumCount("isChecked='1' and studioId=" + ConfigParams.CURRENT_STUDIO_ID);
                // With 350 checked rows and end 300, end becomes 400 and the query reloads all
                // 350; at the next bottom 350 is not above 400, so nothing reloads.
                if (count > end) {
                    end += 100;
                    Cursor cursor = PatientListDao.getInstance().getCursorByString(getWhere());
                    closeIfUnused(adapter.swapCursor(cursor));
                }
            }
        }
    }
}

/*
 * Backs the group detail screen. It lists the group's members, removes one with a swipe, and
 * renames the group. The default group "0" gets no swipe menu and its name field is disabled.
 * Removing a member posts groupId "0" for that member, then on success updates the local row and
 * calls loadMember, which queries on a worker thread and swaps the adapter cursor on the UI
 * thread. Renaming is sent through DaoFactory with this presenter as listener, and onCallBack
 * reports the result and navigates back. groupNameLimit caps the name field at 12 characters.
 */
package com.cyrevel.ui.patientgroup.presenter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.privano.ThreadHandler;
import com.privano.doctor.dao.BaseDaoAdapter;
import com.privano.doctor.dao.DaoCallBackListener;
import com.privano.doctor.dao.DaoFactory;
import com.privano.frame.FragmentMrg;
import com.privano.util.Util;
import com.cyrevel.R;
import com.cyrevel.activity.ActivityMain;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigParams;
import com.cyrevel.config.ConfigThreadId;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.db.PatientListDao;
import com.cyrevel.model.Patient;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.patientgroup.PatientGroupManager;
import com.cyrevel.widget.swipemenulistview.SwipeMenu;
import com.cyrevel.widget.swipemenulistview.SwipeMenuCreator;
import com.cyrevel.widget.swipemenulistview.SwipeMenuItem;
import com.cyrevel.widget.swipemenulistview.SwipeMenuListView;

public class PatientGroupManagerPresenter implements DaoCallBackListener {
    private PatientGroupManager fragment;
    private Context context;
    /**
     * Group id "0" marks the ungrouped bucket, and it is also the target group a removed member is
     * moved into.
     */
    private static String DEFAULT_GROUP = "0";
    /**
     * Holds the cursor last handed to the adapter; it is assigned only on the UI thread inside
     * loadMember.
     */
    private Cursor mCursor;

    public PatientGroupManagerPresenter(BaseFragment fragment, Context context) {
        this.fragment = (PatientGroupManager) fragment;
        this.context = context;
    }

    public void initSwipeMenuListView(SwipeMenuListView listView) {
        //“未分组”不能编辑
        if(DEFAULT_GROUP.equals(fragment.info.getGroupId())){
            fragment.groupName.setEnabled(false);
        }else{
            SwipeMenuCreator creator = new SwipeMenuCreator() {
                @Override
                public void create(SwipeMenu menu) {
                    // The menu has a single item, so index 0 in the click listener always means
                    // delete.
                    SwipeMenuItem deleteItem = new SwipeMenuItem(context);
                    deleteItem.setBackground(new ColorDrawable(Color.rgb(249, 63,37)));
                    // 90 dp converted to pixels, so the button has the same physical width on
                    // every screen density.
                    deleteItem.setWidth(Util.dip2px(DoctorApplication.getInstance(),90));
                    deleteItem.setIcon(R.drawable.ic_delete);
                    menu.addMenuItem(deleteItem);
                }
            };
            listView.setMenuCreator(creator);
            listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                    // index is the position of the tapped item within the swipe menu; only item 0
                    // exists.
                    switch (index) {
                        case 0:
                            deleteItem(position);
                            break;
                    }
                    return false;
                }
            });
        }
    }

    private void deleteItem(int position){
        // The Patient is built from the adapter's cursor row at the swiped position.
        final Patient item = fragment.patientAdapter.getItemByCursor(position);
        ObjectLoader<String> loader = new ObjectLoader<>();

        loader.putPostValue("memberIds",item.getMemberId());
        // Removing a member means moving it to group "0", not deleting the patient record.
        loader.putPostValue("groupId", "0");
        // Only the in-memory object changes here; the local table is written in the success
        // callback, so a failed request leaves it unchanged.
        item.setGroupId("0");
        loader.loadObject(String.class, ConfigUrlManager.GROUP_MEMBER_OPERATE, loader.new CallBack() {
            @Override
            public void onBodyObjectSuccess(boolean isFromCache, String obj) {
                PatientListDao.getInstance().update(item);
                // Reloading re-runs the group query, so the member, now with groupId "0", drops
                // out of this list.
                loadMember();
            }

            @Override
            public boolean onFail(int code) {
                return super.onFail(code);
            }
        });
    }

    public void loadMember(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The query runs off the UI thread, and only the results are posted back to update
                // views.
                final Cursor cursor = PatientListDao.getInstance().getCursorByString(getWhere(fragment.info.getGroupId()));
                // A null cursor shows the empty view but leaves the adapter's current cursor in
                // place.
                if(cursor == null){
                    ThreadHandler.postUiThread(new Runnable() {
                        @Override
                        public void run() {
                            fragment.none_member.setVisibility(View.VISIBLE);
                        }
                    });
                }else{
                    ThreadHandler.postUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // mCursor, the empty view and the adapter all change together on the
                            // UI thread, so views never see a half-applied result.
                            mCursor = cursor;
                            if(cursor.getCount() == 0){
                                fragment.none_member.setVisibility(View.VISIBLE);
                            }else{
                                fragment.none_member.setVisibility(View.GONE);
                            }
                            fragment.patientAdapter.changeCursor(cursor);
                        }
                    });
                }

            }
        }).start();

    }

    private String getWhere(String groupId) {
        // groupId "5" gives "groupId='5' and studioId=<current id> order by pinyinHead asc"; the
        // id is quoted as text.
        String sql = "groupId='" + groupId + "' and studioId="
                + ConfigParams.CURRENT_STUDIO_ID
                + " order by pinyinHead asc";
        return sql;
    }

    public void commitGroupName(){
        // An unchanged name skips the request and behaves like a successful save: toast, then
        // back.
        if(fragment.info.getGroupName().equals(fragment.groupName.getText().toString())){
            Toast.makeText(context,"保存成功~~",Toast.LENGTH_SHORT).show();
            FragmentMrg.toBack(ActivityMain.staticAcitivity);
        }else{
            // GROUP_UPDATE tags the request so onCallBack can recognise its result in the what
            // argument.
            DaoFactory.editDoctorGrouping(ConfigThreadId.GROUP_UPDATE, ActivityMain.staticAcitivity,
                    fragment.groupName.getText().toString(),
                    fragment.info.getGroupId(), this);
        }
    }

    @Override
    public void onCallBack(int what, int status, Object... obj) throws Exception {
        // On success only GROUP_UPDATE is acted on. On failure, for any what, obj[0] is shown as
        // the message.
        if (BaseDaoAdapter.MSG_SUCCESS == status) {
            switch (what) {
                case ConfigThreadId.GROUP_UPDATE:
                    Toast.makeText(context,"保存成功~~",Toast.LENGTH_SHORT).show();
                    FragmentMrg.toBack(ActivityMain.staticAcitivity);
                    break;
            }
        } else {
            Toast.makeText(context,obj[0].toString(),Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 分组名字限制12个字符
     */
    public void groupNameLimit(final EditText groupName){
        groupName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A paste that makes the text 15 characters long is cut to its first 12. setText
                // fires this watcher again, but the length is then 12, so it stops.
                if(s.length()>12){
                    groupName.setText(s.toString().substring(0,12));
                }
            }
        });
    }
}

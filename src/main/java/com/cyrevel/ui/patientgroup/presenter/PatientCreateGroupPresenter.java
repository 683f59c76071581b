/*
 * Presenter for the PatientCreateGroup screen, which builds a new patient group from the patients
 * flagged isChecked = '1' in the local patient table. loadMember queries those flagged patients on
 * a background thread and hands the cursor to the fragment's adapter on the UI thread; swiping a
 * row and tapping delete clears its flag and reloads the list. commitGroupName first creates the
 * group on the server through DaoFactory. onCallBack then stores the group locally and calls
 * saveOperate, which posts the member ids to the group-member endpoint and, on success, writes
 * each patient's new groupId and cleared flag back. groupId stays null until creation succeeds.
 */
package com.cyrevel.ui.patientgroup.presenter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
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
import com.cyrevel.db.PatientGroupDao;
import com.cyrevel.db.PatientListDao;
import com.cyrevel.model.GroupInfo;
import com.cyrevel.model.Patient;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.tool.EventUtil;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.patientgroup.PatientCreateGroup;
import com.cyrevel.widget.swipemenulistview.SwipeMenu;
import com.cyrevel.widget.swipemenulistview.SwipeMenuCreator;
import com.cyrevel.widget.swipemenulistview.SwipeMenuItem;
import com.cyrevel.widget.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;

public class PatientCreateGroupPresenter implements DaoCallBackListener {

    private PatientCreateGroup fragment;
    private Context context;
    /**
     * Holds the last cursor handed to the adapter; it is assigned on the UI thread.
     */
    private Cursor mCursor;

    public PatientCreateGroupPresenter(BaseFragment fragment, Context context) {
        // The argument is cast to PatientCreateGroup, so passing any other fragment type throws
        // ClassCastException here.
        this.fragment = (PatientCreateGroup) fragment;
        this.context = context;
    }

    /**
     * 拼接满足条件的sql
     */
    private String getWhere(){
        // Selects every patient flagged for the new group in the current studio; for example,
        // studioId 5 gives isChecked = '1' and studioId=5 order by pinyinHead asc.
        String sql = "isChecked = '1'" + " and studioId=" + ConfigParams.CURRENT_STUDIO_ID + " order by pinyinHead asc";
        return sql;
    }
    public void initSwipeMenuListView(SwipeMenuListView listView) {
        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(context);
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
                // set item width
                deleteItem.setWidth(Util.dip2px(DoctorApplication.getInstance(),90f));
                // set a icon
                deleteItem.setIcon(R.drawable.ic_delete);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        listView.setMenuCreator(creator);

        // step 2. listener item click event
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The menu holds a single item, so index 0 is always delete.
                switch (index) {
                    case 0:
                        // delete
                        deleteItem(position);
                        break;
                }
                // false : close the menu; true : not close the menu
                return false;
            }
        });
    }

    private void deleteItem(int position) {
        // Clearing the flag takes the patient out of the isChecked = '1' query, so the reload
        // drops the row; only the local table is changed.
        Patient item = fragment.patientAdapter.getItemByCursor(position);
        item.setIsChecked("0");
        PatientListDao.getInstance().update(item);
        loadMember();
    }

    // 加载状态是 isChecked = '1'这种成员
    public void loadMember() {
        // The query runs on a plain background thread, and every view and adapter change is posted
        // back to the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Cursor cursor = PatientListDao.getInstance().getCursorByString(getWhere());
                // A null cursor is treated as an empty result: the empty-state view is shown and
                // the adapter keeps its old cursor.
                if (cursor == null){
                    ThreadHandler.postUiThread(new Runnable() {
                        @Override
                        public void run() {
                            fragment.none_member.setVisibility(View.VISIBLE);
                        }
                    });
                }else {
                    ThreadHandler.postUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mCursor = cursor;
                            if (cursor.getCount() == 0) {
                                fragment.none_member.setVisibility(View.VISIBLE);
                            }else {
                                fragment.none_member.setVisibility(View.GONE);
                            }

                            fragment.patientAdapter.changeCursor(cursor);
                        }
                    });
                }
            }
        }).start();
    }

    public void commitGroupName(String groupName) {
        // groupId is set only after a successful GROUP_ADD callback, so a commit after a failed
        // member save reuses the created group instead of creating another one.
        if (TextUtils.isEmpty(groupId)) {
            addGroupOperate(groupName);
        }else{
            saveOperate(groupId);// 无新增分组
        }

    }


    // 分组标志
    private String groupId = null;

    // 新增分组
    public void addGroupOperate(String groupName) {

        // An empty name stops here with a toast; the 12-character cap is enforced separately by
        // groupNameLimit.
        if (TextUtils.isEmpty(groupName)) {
            Toast.makeText(context, "分组名称不能为空，请确认", Toast.LENGTH_SHORT).show();
        } else {
            EventUtil.recordStartCircleEvent("event095", "eventin054");
            fragment.showProgressDialog(com.cyrevel.tool.Util.getContextRes().getString(R.string.txt_loading));
            // The result comes back through onCallBack, with ConfigThreadId.GROUP_ADD as what.
            DaoFactory.addDoctorGrouping(ConfigThreadId.GROUP_ADD, ActivityMain.staticAcitivity, groupName, this);
        }
    }

    @Override
    public void onCallBack(int what, int status, Object... obj) throws Exception {
        // The progress dialog is closed on every callback, whether it succeeded or failed.
        fragment.cancelProgressDialog();
        if (BaseDaoAdapter.MSG_SUCCESS == status) {
            switch (what) {
            case ConfigThreadId.GROUP_ADD://新增成功
                EventUtil.completeCircleEvent("true");
                GroupInfo info = (GroupInfo) obj[0];
                PatientGroupDao groupDao = PatientGroupDao.getInstance();
                // The new group is stored locally before its members are sent, so it is in the
                // group table even if the member save fails.
                groupDao.insert(info);

                groupId = info.getGroupId();
                saveOperate(info.getGroupId());// 新增分组，保存成员；

                break;
            case ConfigThreadId.GROUP_UPDATE:
                Toast.makeText(context, "保存成功~~", Toast.LENGTH_SHORT).show();
                FragmentMrg.toBack(ActivityMain.staticAcitivity);

                break;
            }

        } else {
            // On failure, the first callback argument is shown as the error text.
            Toast.makeText(context, obj[0].toString(), Toast.LENGTH_SHORT).show();
        }
    }

    // 保存分组成员
    public void saveOperate(String groupId) {

        // Uses the same selection as getWhere, so it posts exactly the patients the list displays.
        String sql = "isChecked = '1' " + " and studioId=" + ConfigParams.CURRENT_STUDIO_ID + " order by pinyinHead asc";
        Cursor cursor = PatientListDao.getInstance().getCursorByString(sql);
        StringBuilder memberIds = new StringBuilder();

        final ArrayList<Patient> list = new ArrayList<Patient>();
        // There are three outcomes: with no flagged patients the screen closes and only the group
        // is created; a null cursor reports failure; otherwise the members are collected and
        // posted.
        if(cursor != null && cursor.getCount() == 0){
            cursor.close();
            Toast.makeText(context, "添加成功...", Toast.LENGTH_SHORT).show();
            FragmentMrg.toBack(ActivityMain.staticAcitivity);
        } else if (cursor == null) {
            Toast.makeText(context, "分组创建失败请重试...", Toast.LENGTH_SHORT).show();
        } else {
            if (cursor != null && cursor.getCount() > 0) {

                cursor.moveToFirst();

                do {

                    Patient patient = PatientListDao.getInfoByCursor(cursor);
                    // Ids are joined with a trailing comma that is cut off below; for example,
                    // members 11 and 12 give "11,12,".
                    memberIds.append(patient.getMemberId() + ",");
                    // These changes are made only in memory; the stored rows keep their old
                    // groupId and flag until the server accepts the request.
                    patient.setGroupId(groupId);
                    patient.setIsChecked("0");
                    list.add(patient);
                } while (cursor.moveToNext());
            }
            cursor.close();




            ObjectLoader<String> loader = new ObjectLoader<String>();
            loader.putPostValue("groupId", groupId);
            // The count is above zero here, so the builder holds at least one id, and dropping the
            // last character removes only the trailing comma: "11,12," becomes "11,12".
            loader.putPostValue("memberIds", memberIds.substring(0, memberIds.length() - 1));
            loader.loadObject(String.class, ConfigUrlManager.GROUP_MEMBER_OPERATE, loader.new CallBack() {

                @Override
                public void onBodyObjectSuccess(boolean isFromCache, String obj) {
                    super.onBodyObjectSuccess(isFromCache, obj);
                    // Writes the new groupId and the cleared flag of each collected patient to the
                    // database.
                    for (int i = 0; i < list.size(); i++) {
                        PatientListDao.getInstance().update(list.get(i));
                    }
                    Toast.makeText(context, "分组创建成功...", Toast.LENGTH_SHORT).show();
                    FragmentMrg.toBack(ActivityMain.staticAcitivity);
                }

                @Override
                public boolean onFail(int code) {
                    // On failure the local flags stay set, so the same patients remain selected
                    // for another attempt.
                    Toast.makeText(context, "分组创建失败请重试...", Toast.LENGTH_SHORT).show();
                    return super.onFail(code);
                }
            });
        }
    }


    // (public) 分组名称不得超过12个字符
    public void groupNameLimit(final EditText groupName) {

        groupName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text longer than 12 characters is cut to its first 12, so pasting 15 characters
                // keeps 12. setText runs the watcher again, but that second pass sees length 12
                // and does nothing.
                if (s.length() > 12) {
                    groupName.setText(s.toString().substring(0, 12));
                }
            }
        });
    }
}

/*
 * Shows the team's members in a swipeable list. A member can be deleted after confirmation, a tap
 * opens the detail screen, and a button opens the invite screen. The member list comes from the
 * arguments and is the same object the DoctorStudioMemberTeamAdapter holds, so removals through
 * the adapter change mDoctorList directly. Delete replies reach onCallBack, with deletePosition
 * set just before by that request's listener. Results from other screens arrive in
 * onFragmentResult. Any change sets isHaveUpdate, so leaving returns isFromEdit to the caller, and
 * mDoctorNum decides whether the invite button shows.
 */
package com.cyrevel.ui.doctorStudio;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.privano.doctor.dao.DaoCallBackListener;
import com.privano.doctor.dao.DaoFactory;
import com.privano.frame.FragmentMrg;
import com.privano.util.Util;
import com.cyrevel.config.ConfigThreadId;
import com.cyrevel.R;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.dialog.DoctorStudioCreateDialog;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.widget.swipemenulistviewtwo.SwipeMenuCreatorTwo;
import com.cyrevel.widget.swipemenulistviewtwo.SwipeMenuItemTwo;
import com.cyrevel.widget.swipemenulistviewtwo.SwipeMenuListViewTwo;
import com.cyrevel.widget.swipemenulistviewtwo.SwipeMenuTwo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 医生团队-团队成员列表
 */
public class DoctorStudioMemberListFrg extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, DaoCallBackListener {

    private List<DoctorStudioModel.DoctorListBean> mDoctorList;
    private SwipeMenuListViewTwo mMemberListView;
    private LinearLayout mFooterView;
    private DoctorStudioMemberTeamAdapter memberAdapter;
    private List<DoctorStudioModel.RolesBean> mRole;
    /**
     * Starts from the doctorNum argument. It drops by one on each confirmed member removal (not
     * assistant removal) and rises by one for each returned mDoctorList. At 9 or more the invite
     * button is hidden.
     */
    private int mDoctorNum;
    private RelativeLayout mRl_btn_invited_to_join;
    /**
     * Set by any removal, returned list or role change. It decides whether leaving passes
     * isFromEdit back.
     */
    private boolean isHaveUpdate;//是否有更新
    /**
     * Raw role name of the row last opened, compared with the name the detail screen returns.
     */
    private String mTempRoleName;

    /**
     * 跳转到医生团队-团队成员列表界面
     */
    public static void toFragment(FragmentActivity activity, ArrayList<DoctorStudioModel.DoctorListBean> doctorList, List<DoctorStudioModel.RolesBean> roles, int doctorNum) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("doctorList", doctorList);
        bundle.putSerializable("roles", (Serializable) roles);
        bundle.putInt("doctorNum", doctorNum);
        FragmentMrg.toFragment(activity, DoctorStudioMemberListFrg.class, bundle, true);
    }

    public DoctorStudioMemberListFrg() {

    }

    @Override
    public int getViewLayoutId() {
        return R.layout.doctor_studio_member_list;
    }

    @Override
    public void onLaunch(Bundle dataBundle) {
        super.onLaunch(dataBundle);
        initView();
    }

    private void initView() {
        //数据
        Serializable doctorList = getArgument().getSerializable("doctorList");
        Serializable roles = getArgument().getSerializable("roles");
        mDoctorNum = getArgument().getInt("doctorNum");
        // This same list object goes to the adapter below, so adapter removals and the indexOf
        // lookups in deleteItem act on one list. The unchecked casts assume the caller passed
        // lists of these element types.
        mDoctorList = (List<DoctorStudioModel.DoctorListBean>) doctorList;
        mRole = (List<DoctorStudioModel.RolesBean>) roles;

        findViewById(R.id.title_btn_left).setOnClickListener(this);

        mMemberListView = (SwipeMenuListViewTwo) findViewById(R.id.members_list_view);

        //添加listview的footerview
        mFooterView = (LinearLayout) View.inflate(getContext(), R.layout.inflate_doctor_studio_member_foot_view, null);
        // The footer row sits after the data rows, which is why onItemClick ignores positions at
        // or beyond getCount.
        mMemberListView.addFooterView(mFooterView);
        memberAdapter = new DoctorStudioMemberTeamAdapter(getContext(), mDoctorList);
        mMemberListView.setAdapter(memberAdapter);
        mMemberListView.setOnItemClickListener(this);

        //邀请入组的按钮
        findViewById(R.id.btn_invited_to_join).setOnClickListener(this);
        mRl_btn_invited_to_join = (RelativeLayout) findViewById(R.id.rl_btn_invited_to_join);
        // Needs mRl_btn_invited_to_join bound first.
        showOrHiddenJoin();

        // Each row gets exactly one menu item, a 90dp red delete button, so index 0 is the only
        // menu index.
        SwipeMenuCreatorTwo creator = new SwipeMenuCreatorTwo() {
            @Override
            public void create(SwipeMenuTwo menu) {
                SwipeMenuItemTwo deleteItem = new SwipeMenuItemTwo(getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
                deleteItem.setWidth(Util.dip2px(DoctorApplication.getInstance(), 90));
                // set item icon
                deleteItem.setIcon(R.drawable.ic_delete);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        mMemberListView.setMenuCreator(creator);
        mMemberListView.setOnMenuItemClickListener(new SwipeMenuListViewTwo.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenuTwo menu, int index) {
                // Index 0 only asks for confirmation; the delete request starts from the dialog.
                switch (index) {
                    case 0:
                        // delete
                        showDialog(position);
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Confirms a deletion. The message is stronger when the row has an assistant (hasAssistant 1).
     * The dialog cannot be cancelled with the back key, so one of its two buttons must be chosen.
     * Only the positive listener acts, and only when which equals R.id.btn_ok.
     */
    private void showDialog(final int position) {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case R.id.btn_ok:
                        deleteItem(position);
                        break;
                }
            }
        };

        DoctorStudioCreateDialog.Builder builder = new DoctorStudioCreateDialog.Builder(getActivity());
        builder.setTitle(getContext().getResources().getString(R.string.txt_delete_member));

        String message = ((DoctorStudioModel.DoctorListBean)memberAdapter.getItem(position)).getHasAssistant() == 1 ?
                "掌控健康助理一旦删除将无法添加，您确定要删除吗？" : "您确定要删除该成员吗？";
        builder.setMessage(message);
        builder.setNegativeButton(getContext().getResources().getString(R.string.txt_cancel), null);
        builder.setPositiveButton(getContext().getResources().getString(R.string.txt_confirm), listener);
        Dialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * The callback does not carry the row, so each request's listener sets the position of its
     * own row here just before its reply is handled.
     */
    private int deletePosition = -1;
    /**
     * Picks the request by row type. An assistant row sends an assistant-removal request with no
     * ids, and any other row sends the member's doctor and studio ids. The row object is captured
     * here, and its index is looked up only when the reply arrives, so the row is removed at its
     * current index.
     */
    private void deleteItem(int position) {
        final DoctorStudioModel.DoctorListBean item = (DoctorStudioModel.DoctorListBean) memberAdapter.getItem(position);
        DaoCallBackListener callBack = new DaoCallBackListener() {
            @Override
            public void onCallBack(int what, int status, Object... obj) throws Exception {
                deletePosition = mDoctorList.indexOf(item);
                DoctorStudioMemberListFrg.this.onCallBack(what, status, obj);
            }
        };
        if (item.getHasAssistant() == 1){
            DaoFactory.deleteDoctorStudioAssistantMessage(ConfigThreadId.DOCTOR_STUDIO_ASSISTANT_REMOVE, getApplicationContext(), callBack);
        }else {
            DaoFactory.deleteDoctorStudioMessage(ConfigThreadId.DOCTOR_STUDIO_MEMBER_REMOVE, getApplicationContext(), item.getDoctorId(), item.getStudioId(), callBack);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_btn_left:
                if (isHaveUpdate) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isFromEdit", true);
                    FragmentMrg.toBack(getActivity(), bundle);
                } else {
                    FragmentMrg.toBack(this);
                }
                break;

            case R.id.btn_invited_to_join:
                // The casts need mDoctorList and mRole to be ArrayList instances.
                InviteMumbersFrag.toFragment(getActivity(), (ArrayList<DoctorStudioModel.DoctorListBean>) mDoctorList, (ArrayList<DoctorStudioModel.RolesBean>) mRole);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Positions at or past getCount belong to the footer, so taps there are ignored.
        if (i >= memberAdapter.getCount()) {
            return;
        }
        DoctorStudioModel.DoctorListBean item = (DoctorStudioModel.DoctorListBean) memberAdapter.getItem(i);
        // Kept so onFragmentResult can tell whether the role name changed. The detail screen
        // always opens with fromTxz true, so editing there depends on lead status and the member's
        // isEdit value.
        mTempRoleName = item.getRoleName();
        DoctorStudioMemberDetailFrg.toFragment(getActivity(), i, item, mRole, true);
    }

    @Override
    public void onCallBack(int what, int status, Object... obj) throws Exception {
        // Status 100 means success, and the what code tells which removal replied. Member removal
        // also lowers mDoctorNum and rechecks the invite button, while assistant removal leaves
        // the count alone. Any other status shows the message in obj[0] and keeps the row.
        if (status == 100) {
            switch (what) {
                case ConfigThreadId.DOCTOR_STUDIO_MEMBER_REMOVE:
                    memberAdapter.remove(deletePosition);
                    memberAdapter.notifyDataSetChanged();

                    mDoctorNum--;
                    showOrHiddenJoin();
                    isHaveUpdate = true;

                    break;
                case ConfigThreadId.DOCTOR_STUDIO_ASSISTANT_REMOVE:
                    memberAdapter.remove(deletePosition);
                    memberAdapter.notifyDataSetChanged();

                    isHaveUpdate = true;
                    break;
            }
        } else {
            String str = (String) obj[0];
            showToast(str);
        }
    }

    @Override
    public void onFragmentResult(Bundle data) {
        super.onFragmentResult(data);
        // A bundle holding mDoctorList replaces the whole list in both this fragment and the
        // adapter, and counts one more member. Position and roleName in the bundle update a single
        // row.
        if (data != null) {
            ArrayList<DoctorStudioModel.DoctorListBean> mDoctorListBack = (ArrayList<DoctorStudioModel.DoctorListBean>) data.get("mDoctorList");

            if (mDoctorListBack != null) {
                mDoctorList = mDoctorListBack;
                isHaveUpdate = true;
                memberAdapter.setDatas(mDoctorList);
                memberAdapter.notifyDataSetChanged();

                mDoctorNum++;
                showOrHiddenJoin();
            }

            // The detail screen sends commas where the stored name has ^$%. A multi-role name
            // returned unchanged therefore still differs from mTempRoleName and is rewritten in
            // comma form, which the adapter displays the same way. A missing position reads as 0.
            int position = data.getInt("position");
            String roleName = data.getString("roleName");

            if (!roleName.equals(mTempRoleName)){
                // The loop only checks that position is a valid index before writing the role name
                // into that row.
                for (int i = 0; i < mDoctorList.size(); i++) {
                    if (position==i){
                        mDoctorList.get(position).setRoleName(roleName);
                        memberAdapter.notifyDataSetChanged();

                        isHaveUpdate = true;
                    }
                }
            }

        }
    }


    private void showOrHiddenJoin() {
        // With 9 or more members the invite button is hidden; for example, deleting one of 9
        // members brings it back at 8.
        if (mDoctorNum >= 9) {
            mRl_btn_invited_to_join.setVisibility(View.GONE);
        } else {
            mRl_btn_invited_to_join.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getActivity().getMenuInflater().inflate(R.menu.menu_main, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        boolean flag = true;
        if (id == R.id.action_left) {
            // action_left sets swipe direction 1 and action_right sets -1. Other items go to the
            // base handler.
            mMemberListView.setSwipeDirection(1);
        } else if (id == R.id.action_right) {
            mMemberListView.setSwipeDirection(-1);
        } else {
            flag = super.onOptionsItemSelected(item);
        }

        return flag;
    }

    @Override
    public boolean onBackPress() {
        // Returns isFromEdit only when something changed on this screen. The back press is always
        // consumed.
        if (isHaveUpdate) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isFromEdit", true);
            FragmentMrg.toBack(getActivity(), bundle);
        } else {
            FragmentMrg.toBack(getActivity());
        }
        return true;
    }
}

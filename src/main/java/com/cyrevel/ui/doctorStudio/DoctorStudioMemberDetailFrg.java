/*
 * Shows one team member's profile from the fragment arguments and, for a team lead, lets that
 * member's roles be changed and uploaded. toFragment packs the arguments. onLaunch runs initView,
 * which binds the views and calls initData to set what is visible, fill the fields, mark the
 * current roles in mRoles and build the role dialog. The right title button toggles edit mode
 * (isEdit). The dialog reports a choice through savePlayerClick, which sets isHaveShow and
 * mRoleId. A second press uploads, and onCallBack either commits the choice into
 * mSavedRoleName/mSavedRoleId or restores them. When a role was chosen, leaving the screen passes
 * the position and the shown role text back.
 */
package com.cyrevel.ui.doctorStudio;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privano.doctor.dao.DaoCallBackListener;
import com.privano.doctor.dao.DaoFactory;
import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.activity.ImageLoaderUtil;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.config.ConfigThreadId;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.BaseFragment;

import java.io.Serializable;
import java.util.List;

/**
 * 医生团队-团队成员-成员详情
 */
public class DoctorStudioMemberDetailFrg extends BaseFragment implements View.OnClickListener, MemberEditRoleDialog.OnsaveListen, DaoCallBackListener {

    private ImageView mIvPhoto;//头像
    private TextView mTvMobile;//电话号码
    private TextView mTvName;//姓名
    private TextView mTvSex;//性别
    private TextView mTvPosition;//职位
    private TextView mTvIntroduce;//简介
    private TextView mTvRole;//角色
    private TextView mTitle_btn_right;//编辑/保存
    private RelativeLayout mBtn_role;//点击修改角色整个框
    private ImageView mRole_more;//角色右边的大于号
    /**
     * Row index of this member in the caller's list. It is only carried back in the result bundle
     * so the caller can update that row.
     */
    private int mPosition;
    /**
     * Built once in initData over mRoles, with the selections already marked. It is shown from the
     * role row only while isEdit is true.
     */
    private MemberEditRoleDialog roleDialog;
    private List<DoctorStudioModel.RolesBean> mRoles;
    private DoctorStudioModel.DoctorListBean mDoctorListBean;
    /**
     * Role code last picked in the dialog and sent with the update request. It is reset to
     * mSavedRoleId when an update fails.
     */
    private String mRoleId;
    /**
     * Becomes true once the dialog reports a role choice. It decides whether the save press
     * uploads and whether leaving returns a result bundle. After a failed upload it stays true
     * only if an earlier upload succeeded.
     */
    private boolean isHaveShow;
    private TextView mTv_bottom_message;
    /**
     * Copied from the fromTxz argument. When false, every edit control stays hidden whatever the
     * lead status is.
     */
    private boolean mFromTxzEditAble;
    /**
     * Read from the user config in initData; 1 means the current user leads the team.
     */
    private int mIsLead;
    private String mSavedRoleName;//已保存的角色
    /**
     * Stays null until the first successful upload, so a failed upload before that clears
     * isHaveShow.
     */
    private String mSavedRoleId;//已保存的角色code

    /**
     * 跳转到医生团队-团队成员-成员详情界面
     */
    public static void toFragment(FragmentActivity activity, int position, DoctorStudioModel.DoctorListBean doctorListBean, List<DoctorStudioModel.RolesBean> roles, boolean fromTxz) {
        // The keys written here are read back in initData. The cast means the roles list must be a
        // Serializable List implementation, or the cast throws.
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putSerializable("doctorListBean", doctorListBean);
        bundle.putSerializable("roles", (Serializable) roles);
        bundle.putBoolean("fromTxz", fromTxz);
        FragmentMrg.toFragment(activity, DoctorStudioMemberDetailFrg.class, bundle, true);
    }

    public DoctorStudioMemberDetailFrg() {

    }

    @Override
    public int getViewLayoutId() {
        return R.layout.doctor_studio_member_detail;
    }

    @Override
    public void onLaunch(Bundle dataBundle) {
        super.onLaunch(dataBundle);
        initView();
    }

    /**
     * Binds the views and wires the back, edit/save and role-row clicks, then calls initData,
     * which needs all these fields already bound.
     */
    private void initView() {
        mIvPhoto = (ImageView) findViewById(R.id.iv_photo);
        mTvMobile = (TextView) findViewById(R.id.tv_value_mobile);
        mTvName = (TextView) findViewById(R.id.tv_value_name);
        mTvSex = (TextView) findViewById(R.id.tv_value_sex);
        mTvPosition = (TextView) findViewById(R.id.tv_value_position);
        mTvIntroduce = (TextView) findViewById(R.id.tv_value_introduce);
        mTvRole = (TextView) findViewById(R.id.tv_value_role);


        findViewById(R.id.title_btn_left).setOnClickListener(this);


        //编辑/保存
        mTitle_btn_right = (TextView) findViewById(R.id.title_btn_right);
        mTitle_btn_right.setOnClickListener(this);

        //点击角色
        mBtn_role = (RelativeLayout) findViewById(R.id.btn_role);
        mBtn_role.setOnClickListener(this);

        mRole_more = (ImageView) findViewById(R.id.role_more);

        mTv_bottom_message = (TextView) findViewById(R.id.tv_bottom_message);

        initData();
    }

    private void initData() {
        // The argument keys must match the ones written by toFragment. mDoctorListBean and the
        // later casts of doctorListBean refer to the same object.
        mPosition = getArgument().getInt("position");
        final Serializable doctorListBean = getArgument().getSerializable("doctorListBean");
        Serializable roles = getArgument().getSerializable("roles");
        mFromTxzEditAble = getArgument().getBoolean("fromTxz");


        mDoctorListBean = (DoctorStudioModel.DoctorListBean) doctorListBean;
        mRoles = (List<DoctorStudioModel.RolesBean>) roles;

        mIsLead = ConfigUserManager.getIsLead(DoctorApplication.getInstance());//团队主角色  1：是，0：否
        // Stored role names use ^$% as a separator, which is replaced with commas for display and
        // matching; for example "A^$%B" becomes "A,B". This text is also the value restored when
        // an upload fails.
        String roleName = mDoctorListBean.getRoleName().replace("^$%", ",");
        mSavedRoleName = roleName;
        mDoctorListBean.getRole();
        // This local int (0 not editable, 1 editable) is separate from the boolean isEdit field
        // that tracks edit mode.
        int isEdit = mDoctorListBean.getIsEdit();  //是否可编辑，0:不可，1:可以


        // The edit button and bottom hint appear only when fromTxz is true, the user is lead (1)
        // and the member's isEdit is not 0. For example, fromTxz true, lead 1 and isEdit 0 hide
        // the button and grey the role text. Every branch leaves the role row unclickable with its
        // arrow hidden until edit mode is entered.
        if (mFromTxzEditAble) {
            if (mIsLead == 1) {
                if (isEdit == 0) {
                    mTitle_btn_right.setVisibility(View.GONE);
                    mTv_bottom_message.setVisibility(View.GONE);
                    mTvRole.setTextColor(Util.getContextRes().getColor(R.color.text_default));
                } else {
                    mTitle_btn_right.setVisibility(View.VISIBLE);
                    mTv_bottom_message.setVisibility(View.VISIBLE);
                    mTvRole.setTextColor(Util.getContextRes().getColor(R.color.black));
                }
                mBtn_role.setClickable(false);
                mRole_more.setVisibility(View.GONE);

            } else {
                mTitle_btn_right.setVisibility(View.GONE);
                mTv_bottom_message.setVisibility(View.GONE);
                mBtn_role.setClickable(false);
                mRole_more.setVisibility(View.GONE);
                mTvRole.setTextColor(Util.getContextRes().getColor(R.color.text_default));
            }
        } else {
            mTitle_btn_right.setVisibility(View.GONE);
            mTv_bottom_message.setVisibility(View.GONE);
            mTvRole.setTextColor(Util.getContextRes().getColor(R.color.text_default));
            mBtn_role.setClickable(false);
            mRole_more.setVisibility(View.GONE);
        }

        ImageLoaderUtil.loadImage(getContext(), mIvPhoto, ((DoctorStudioModel.DoctorListBean) doctorListBean).getPhotoUrl(), 6);
        mTvMobile.setText(((DoctorStudioModel.DoctorListBean) doctorListBean).getMobilePhone());
        mTvName.setText(((DoctorStudioModel.DoctorListBean) doctorListBean).getDoctorName());
        // Sex code "1" shows 男; any other value shows 女.
        if (((DoctorStudioModel.DoctorListBean) doctorListBean).getSex().equals("1")) {
            mTvSex.setText("男");
        } else {
            mTvSex.setText("女");
        }
        mTvPosition.setText(((DoctorStudioModel.DoctorListBean) doctorListBean).getPositionName());
        mTvIntroduce.setText(((DoctorStudioModel.DoctorListBean) doctorListBean).getIntroduction());
        mTvRole.setText(roleName);

        // Marks the member's current roles in mRoles so the dialog opens with them ticked. With
        // several names, each one matching a dictName sets isSelect to 1, and entries that match
        // nothing keep their earlier value. With a single name, every entry is set to 1 or 0; for
        // example, "A" marks A and clears all the others.
        if (roleName.contains(",")) {
            String[] split = roleName.split(",");
            for (int i = 0; i < split.length; i++) {
                for (int j = 0; j < mRoles.size(); j++) {
                    if (split[i].equals(mRoles.get(j).getDictName())) {
                        mRoles.get(j).setIsSelect(1);
                    }
                }
            }
        } else {
            for (int i = 0; i < mRoles.size(); i++) {
                if (roleName.equals(mRoles.get(i).getDictName())) {
                    mRoles.get(i).setIsSelect(1);
                } else {
                    mRoles.get(i).setIsSelect(0);
                }

            }
        }
        // Created after the marking so it gets mRoles with the current selections. This fragment
        // is registered as its listener, which receives savePlayerClick.
        roleDialog = new MemberEditRoleDialog(getContext(), R.style.HavaStudioDialog, mRoles);
        roleDialog.setListen(this);

        //判断有无助理，加一层判断
        if (((DoctorStudioModel.DoctorListBean) doctorListBean).getHasAssistant() == 1){
            mTitle_btn_right.setVisibility(View.GONE);
        }
    }

    /**
     * Edit-mode flag. The right title button toggles it and every upload callback clears it. The
     * role dialog opens only while it is true.
     */
    private boolean isEdit;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_btn_left:
                // If a role was chosen on this screen, the result returns isFromEdit, the list
                // position and the trimmed role text. Otherwise the screen closes without a
                // result.
                if (isHaveShow) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isFromEdit", true);
                    bundle.putInt("position", mPosition);
                    bundle.putString("roleName", mTvRole.getText().toString().trim());
                    FragmentMrg.toBack(getActivity(), bundle);
                } else {
                    FragmentMrg.toBack(this);
                }
                break;
            case R.id.title_btn_right:
                // The first press enters edit mode: the button reads 保存, the role row becomes
                // clickable and its arrow shows.
                if (!isEdit) {
                    mTitle_btn_right.setText("保存");
                    isEdit = true;

                    mBtn_role.setClickable(true);
                    mRole_more.setVisibility(View.VISIBLE);
                } else {
                    // On save, a request is sent only if a role was chosen, and edit mode then
                    // ends in onCallBack. With no choice, edit mode ends at once and no request is
                    // sent.
                    if (isHaveShow) {
                        DaoFactory.uploadDoctorStudioMemberMessage(ConfigThreadId.DOCTOR_STUDIO_MEMBER_UPDATE, getApplicationContext(), mDoctorListBean.getDoctorId(), mRoleId, this);
                    } else {
                        mTitle_btn_right.setText("编辑");
                        isEdit = false;

                        mBtn_role.setClickable(false);
                        mRole_more.setVisibility(View.GONE);
                    }
                }
                break;


            //点击修改角色
            case R.id.btn_role:
                if (isEdit) {
                    if (roleDialog != null) {
                        roleDialog.show();
                    }
                }
                break;
        }
    }

    @Override
    public void savePlayerClick(String roleName, String roleId) {
        // Only the display and mRoleId change here; nothing is uploaded until the save button is
        // pressed.
        isHaveShow = true;
        mTvRole.setText(roleName);
        mRoleId = roleId; //角色code
    }

    @Override
    public void onCallBack(int what, int status, Object... obj) throws Exception {
        // Status 100 counts as success, and the shown role becomes the saved one. Any other status
        // shows the message in obj[0] and rolls the text and code back to the last saved values.
        // Both paths leave edit mode.
        if (status == 100) {
            Toast.makeText(getContext(), "角色修改成功", Toast.LENGTH_SHORT).show();
            mSavedRoleName = mTvRole.getText().toString();
            mSavedRoleId = mRoleId;
        } else {
            String str = (String) obj[0];
            showToast(str);
            mTvRole.setText(mSavedRoleName);
            mRoleId = mSavedRoleId;
            isHaveShow = mSavedRoleId != null;
        }
        mTitle_btn_right.setText("编辑");
        isEdit = false;

        mBtn_role.setClickable(false);
        mRole_more.setVisibility(View.GONE);
    }


    @Override
    public boolean onBackPress() {
        // Uses the same result rule as the title back button. Returning true marks the back press
        // as handled here.
        if (isHaveShow) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isFromEdit", true);
            bundle.putInt("position", mPosition);
            bundle.putString("roleName", mTvRole.getText().toString().trim());
            FragmentMrg.toBack(getActivity(), bundle);
        } else {
            FragmentMrg.toBack(getActivity());
        }
        return true;
    }
}

/*
 * Shows one studio team member's profile above a list of the other members, and lets an editor
 * change that member's role. onLaunch reads the member id, studio id, edit flag and role list,
 * builds the presenter and views in that order, and asks the presenter to load the studio.
 * initData receives the member list, puts the current member in the header and gives the rest to
 * the adapter. Tapping a listed member swaps it into the header. Role editing switches the title
 * button between 编辑 and 保存. In save mode the role row opens MemberEditRoleDialog, and the next
 * title tap uploads the chosen role; onCallBack reports the result and reloads.
 */
package com.cyrevel.ui.ask;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.privano.doctor.dao.DaoCallBackListener;
import com.privano.doctor.dao.DaoFactory;
import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.config.ConfigThreadId;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.ask.model.AskDoctorInfoModel;
import com.cyrevel.ui.ask.presenter.AskDoctorInfoPresenter;
import com.cyrevel.ui.doctorStudio.DoctorStudioModel;
import com.cyrevel.ui.doctorStudio.MemberEditRoleDialog;

import java.util.ArrayList;
import java.util.List;

public class AskDoctorInfoFragment extends BaseFragment implements View.OnClickListener, AskDoctorInfoRVAdapter.OnItemClickListener, MemberEditRoleDialog.OnsaveListen, DaoCallBackListener {
    private TextView tv_doctor_name, tv_sex, tv_role, tv_phone_number, tv_introduce, tv_member_count, title_name, tv_edit,tv_show;
    private ImageView title_btn_left, iv_doc_photo;
    private RecyclerView rv_other_member;
    private View role_item, introduce_item;
    private AskDoctorInfoRVAdapter adapter;
    private MemberEditRoleDialog dialogI;
    /**
     * list holds every member from the last load; showList is the filtered copy given to the
     * adapter after a tap, so list stays complete.
     */
    private List<AskDoctorInfoModel.DoctorListBean> list,showList;
    public AskDoctorInfoPresenter presenter;
    /**
     * currentDoctorId is the member shown in the header; setData replaces it whenever the header
     * changes.
     */
    private String studioId, currentDoctorId;
    private boolean isCanEdit;//是否能编辑
    private List<DoctorStudioModel.RolesBean> mRoles;
    /**
     * Set only by a dialog choice and cleared by setData; null means no new role was picked, so
     * tapping 保存 just returns to 编辑.
     */
    private String mRoleId;
    private boolean isHaveShow;

    @Override
    public int getViewLayoutId() {
        return R.layout.ask_doctor_info_frg;
    }

    @Override
    public void onLaunch(Bundle dataBundle) {
        super.onLaunch(dataBundle);
        if (dataBundle != null) {
            currentDoctorId = dataBundle.getString("doctorId");
            studioId = dataBundle.getString("studioId");
            isCanEdit = dataBundle.getBoolean("isCanEdit");
            mRoles = (List<DoctorStudioModel.RolesBean>) dataBundle.getSerializable("roles");
            // The fallback to the latest studio applies only when a bundle was given and its
            // studio id is missing or empty.
            if (studioId == null || studioId.length() == 0) {
                studioId = ConfigUserManager.getLatestStudioId();
            }
        }
        // The presenter must exist before initView, which calls presenter.initRecycleView.
        presenter = new AskDoctorInfoPresenter(this, getContext());
        initView();
        presenter.loadData(studioId);
    }

    private void initView() {
        title_name = (TextView) findViewById(R.id.title_name);
        tv_doctor_name = (TextView) findViewById(R.id.tv_doctor_name);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_role = (TextView) findViewById(R.id.tv_role);
        tv_phone_number = (TextView) findViewById(R.id.tv_phone_number);
        tv_introduce = (TextView) findViewById(R.id.tv_introduce);
        tv_member_count = (TextView) findViewById(R.id.tv_member_count);
        tv_edit = (TextView) findViewById(R.id.title_btn_right);
        role_item = findViewById(R.id.role_item);
        title_btn_left = (ImageView) findViewById(R.id.title_btn_left);
        iv_doc_photo = (ImageView) findViewById(R.id.iv_doc_photo);
        rv_other_member = (RecyclerView) findViewById(R.id.rv_other_member);
        tv_show = (TextView) findViewById(R.id.tv_show);
        adapter = new AskDoctorInfoRVAdapter(getContext());
        adapter.setOnItemClickListeners(this);
        rv_other_member.setAdapter(adapter);
        presenter.initRecycleView(rv_other_member);
        introduce_item = findViewById(R.id.introduce_item);
        list = new ArrayList<>();
        showList=new ArrayList<>();
        title_btn_left.setOnClickListener(this);
        introduce_item.setOnClickListener(this);
        tv_edit.setOnClickListener(this);
        role_item.setOnClickListener(this);
        // The dialog is built only when roles were passed; without it the role row does nothing.
        if (mRoles != null && mRoles.size() > 0) {
            dialogI = new MemberEditRoleDialog(getContext(), R.style.HavaStudioDialog, mRoles);
            dialogI.setListen(this);
        }
        // This is only the starting state; when roles exist, setData overrides it per member.
        if (!isCanEdit) {
            tv_edit.setVisibility(View.GONE);
            findViewById(R.id.img_show).setVisibility(View.GONE);
            tv_show.setVisibility(View.GONE);
        }else{
            tv_edit.setVisibility(View.VISIBLE);
            findViewById(R.id.img_show).setVisibility(View.VISIBLE);
            tv_show.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Copies every member into list, finds the one matching currentDoctorId, shows it with size
     * minus one as the count, removes it from the passed list, and hands that list to the adapter.
     * For example, 5 members give a header reading 4 others and 4 rows.
     */
    public void initData(List<AskDoctorInfoModel.DoctorListBean> doctorList) {
        list.clear();
        list.addAll(doctorList);
        for (int i = 0; i < doctorList.size(); i++) {
            if (currentDoctorId.equals(doctorList.get(i).getDoctorId())) {
                setData(doctorList.get(i), doctorList.size() - 1);
                doctorList.remove(i);
            }
        }
        adapter.setData(doctorList);
    }

    /**
     * Clearing mRoleId keeps a role picked for the previous member from being saved against this
     * one.
     */
    public void setData(AskDoctorInfoModel.DoctorListBean bean, int memberCount) {
        currentDoctorId=bean.getDoctorId();
        mRoleId=null;
        title_name.setText(bean.getDoctorName());
        Glide.with(getContext()).load(bean.getPhotoUrl()).placeholder(R.drawable.icon_doctor_head).into(iv_doc_photo);
        tv_doctor_name.setText(bean.getDoctorName() + "  " + bean.getPositionName());
        if ("1".equals(bean.getSex())) {
            tv_sex.setText("男");
        } else if ("2".equals(bean.getSex())) {
            tv_sex.setText("女");
        } else {
            tv_sex.setText("未填写");
        }
        if (!TextUtils.isEmpty(bean.getRoleName())) {
            String roleName=bean.getRoleName();
            // Several roles come joined by "^$%"; the header shows only the first, and split keeps
            // all of them to preselect in the dialog. For example, "A^$%B" shows "A", and split is
            // {"A","B"}. Because split works on commas, a role name that contains a comma is also
            // cut there.
            if(roleName.contains("^$%")){
                int index=roleName.indexOf("^$%");
                roleName=roleName.substring(0,index);
                split=bean.getRoleName().replace("^$%",",").split(",");
            }else{
                split=new String[]{roleName.trim()};
            }
            tv_role.setText(roleName + " ");
        }else {
            split=null;
            tv_role.setText("未填写");
        }

        if(!TextUtils.isEmpty(bean.getIntroduction())){
            tv_introduce.setText(bean.getIntroduction());
        }else {
            tv_introduce.setText("未填写");
        }
        if (memberCount == 0) {
            tv_member_count.setVisibility(View.GONE);
        } else {
            tv_member_count.setText("其他团队成员（" + memberCount + "人）");
        }
        tv_phone_number.setText(bean.getMobilePhone());

        // When roles are known, the studio owner (isOwner 1) cannot be edited, so the controls are
        // hidden and isCanEdit is cleared. For any other member they are shown and the button is
        // reset to 编辑. This replaces the flag from the bundle.
        if (mRoles != null && mRoles.size() > 0) {
            if (bean.getIsOwner() == 1) {
                isCanEdit=false;
                tv_edit.setVisibility(View.GONE);
                tv_show.setVisibility(View.GONE);
                findViewById(R.id.img_show).setVisibility(View.GONE);
            } else {
                isCanEdit=true;
                tv_edit.setText("编辑");
                tv_edit.setVisibility(View.VISIBLE);
                findViewById(R.id.img_show).setVisibility(View.VISIBLE);
                tv_show.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_btn_left:
                onBackPress();
                break;
            case R.id.title_btn_right:
                // The title button cycles through states. 编辑 becomes 保存. 保存 with no role picked
                // goes back to 编辑. 保存 with a role picked uploads it, and onCallBack later resets
                // the label.
                if(isCanEdit){
                    if("编辑".equals(tv_edit.getText().toString())){
                        tv_edit.setText("保存");
                    }else if(mRoleId==null){
                        tv_edit.setText("编辑");
                    }else{
                        showProgressDialog("角色修改中...");
                        DaoFactory.uploadDoctorStudioMemberMessage(ConfigThreadId.DOCTOR_STUDIO_MEMBER_UPDATE,getApplicationContext(),currentDoctorId,mRoleId,this);
                    }
                }
                break;
            case R.id.role_item:
                if(isCanEdit){
                    // The dialog opens only in save mode. Before it shows, each role's isSelect is
                    // worked out again by exact name match against split, so the member's current
                    // roles appear ticked. When split is null, all roles start unticked.
                    if("保存".equals(tv_edit.getText().toString())){
                        if(dialogI!=null){
                            for(int i=0;i<mRoles.size();i++){
                                mRoles.get(i).setIsSelect(0);
                                for (int j=0;split!=null&&j<split.length;j++){
                                    if(mRoles.get(i).getDictName().equals(split[j])){
                                        mRoles.get(i).setIsSelect(1);
                                        break;
                                    }else{
                                        mRoles.get(i).setIsSelect(0);
                                    }
                                }
                            }
                            dialogI.show();
                        }
                    }
                }
                break;
            case R.id.introduce_item:
                // Reads the introduction from the clicked row; the placeholder 未填写 means there is
                // nothing to open.
                TextView intro=(TextView)v.findViewById(R.id.tv_introduce);
                if(!"未填写".equals(intro.getText().toString())){
                    Bundle bundle=new Bundle();
                    bundle.putString("introduce",intro.getText().toString());
                    FragmentMrg.toFragment(getActivity(),AskDoctorIntroduceFragment.class,bundle,true);
                }
                break;
        }
    }

    @Override
    public boolean onBackPress() {
        // Back always sends isFromEdit true to the previous screen and returns true, so the press
        // is consumed here.
        Bundle bundle=new Bundle();
        bundle.putBoolean("isFromEdit",true);
        FragmentMrg.toBack(getActivity(),bundle);
        return true;
    }

    @Override
    public void onClicks(AskDoctorInfoModel.DoctorListBean bean) {
        setData(bean,list.size()-1);
        showList.clear();
        showList.addAll(list);
        showList.remove(bean);
        adapter.setData(showList);
    }
    /**
     * Role names of the header member, or null when it has none; read when the role dialog opens.
     */
    String[] split;

    @Override
    public void savePlayerClick(String roleName, String roleId) {
        // Only updates the label and the pending role id; nothing is sent until the title button
        // is tapped again.
        isHaveShow=true;
        tv_role.setText(roleName);
        mRoleId=roleId;
    }

    @Override
    public void onCallBack(int what, int status, Object... obj) throws Exception {
        cancelProgressDialog();
        // 100 is treated as success, which reloads the studio; any other status takes obj[0] as
        // the message text. The label goes back to 编辑 either way, but mRoleId stays set until the
        // next setData.
        if (status == 100) {
            Toast.makeText(getContext(),"角色修改成功",Toast.LENGTH_SHORT).show();
            presenter.loadData(studioId);
        }else{
            String str=(String)obj[0];
            showToast(str);
        }
        tv_edit.setText("编辑");
    }
}

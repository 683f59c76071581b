/*
 * Shows a consultation's contact details (doctor name, job title, phone) from a ServerAnswerModel
 * passed under the "data" argument, and lets the user edit and save them. onLaunch binds the
 * views, reads the argument, fills the read-only form in initView, then loadData fetches the list
 * of job titles that feeds the title picker. The right title button's text doubles as the mode
 * flag: "编辑" means read-only and "保存" means editing, and both onClick and the title-list callback
 * read it. Saving posts sid, doctor_name, tel and job, then the form returns to read-only.
 */
package com.cyrevel.ui.inform;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.privano.frame.FragmentMrg;
import com.comveealert.PrivanoAlertDialog;
import com.cyrevel.R;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.model.DoctorTitleModel;
import com.cyrevel.model.ServerAnswerModel;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.BaseFragment;

import java.util.ArrayList;

/**
 * 处理 咨询列表中的 联系方式的编辑页面的情况1
 *
 */

public class ServerAnswerFragment extends BaseFragment implements View.OnClickListener {

    @BindView(R.id.title_btn_left)
    ImageView titleBtnLeft;
    @BindView(R.id.title_name)
    TextView titleName;
    @BindView(R.id.tv_title_right)
    TextView tvTitleRight;
    @BindView(R.id.tv_consult_doctor)
    EditText tvConsultDoctor;
    @BindView(R.id.tv_doctor_position)
    TextView tvDoctorPosition;
    @BindView(R.id.tv_phone_number)
    EditText tvPhoneNumber;

    /**
     * Stays null when the fragment has no arguments, in which case the fields start blank and sid
     * stays null.
     */
    private ServerAnswerModel model;
    private String sid;
    /**
     * titleList and titleTypeArr are parallel: titleTypeArr[i] is the display name of
     * titleList.get(i). Both stay null until the title request succeeds.
     */
    private ArrayList<DoctorTitleModel> titleList;
    private String[] titleTypeArr;
    /**
     * Seeded from the saved model's job, so saving without reopening the picker keeps the current
     * title, and it is what saveData posts as "job".
     */
    private String choiceCode; //选择的职称的编码
    //选择类别的弹出框
    private DialogInterface.OnClickListener onItemClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The picker lists titleTypeArr, so which indexes both arrays; for example, picking
            // the third entry shows titleTypeArr[2] and stores titleList.get(2)'s code.
            tvDoctorPosition.setText(titleTypeArr[which]);
            choiceCode = titleList.get(which).getDictCode();
            dialog.dismiss();
        }
    };

    @Override
    public int getViewLayoutId() {
        return R.layout.server_answer_fragment;
    }

    @Override
    public void onLaunch(Bundle dataBundle) {
        super.onLaunch(dataBundle);
        // The binding fills the @BindView fields, so it has to run before initView and loadData
        // touch them.
        ButterKnife.bind(this, mRoot);
        if (getArguments() != null) {
            model = (ServerAnswerModel) getArguments().getSerializable("data");
        }
        initView();
        loadData();
    }

    private void initView() {
        titleName.setText("联系方式");
        tvTitleRight.setText("编辑");
        tvTitleRight.setVisibility(View.VISIBLE);
        // The form opens read-only; only the "编辑" press in onClick enables these fields.
        tvPhoneNumber.setEnabled(false);
        tvConsultDoctor.setEnabled(false);
        titleBtnLeft.setOnClickListener(this);
        tvTitleRight.setOnClickListener(this);
        if (model != null) {
            tvConsultDoctor.setText(model.getDoctor_name());
            tvDoctorPosition.setText(model.getJob_name());
            tvPhoneNumber.setText(model.getTel());
            sid = model.getId();
            choiceCode = model.getJob();
        }
    }

    /**
     * 加载职称
     */
    private void loadData() {
        ObjectLoader<DoctorTitleModel> loader = new ObjectLoader<>();
        loader.setCommon();
        // The callback runs after the request returns, possibly after the user has already pressed
        // edit.
        loader.loadArray(DoctorTitleModel.class, ConfigUrlManager.GET_DOCTOR_TITLE_LIST, loader.new CallBack() {
            @Override
            public void onBodyArraySuccess(boolean isFromCache, ArrayList<DoctorTitleModel> list) {
                titleList = list;
                titleTypeArr = new String[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    titleTypeArr[i] = list.get(i).getDictName();
                }
                //当没加载到数据之前 让职称这一个view点击无效
                tvDoctorPosition.setOnClickListener(ServerAnswerFragment.this);
                tvDoctorPosition.setClickable(tvTitleRight.getText().toString().equals("保存"));
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_doctor_position: //职称的选择框
                PrivanoAlertDialog.Builder typeDialog = new PrivanoAlertDialog.Builder(getActivity());
                // The preselected item is always index 0, whatever title is currently shown.
                typeDialog.setSingleChoiceItems(titleTypeArr, 0, onItemClickListener).create().show();
                break;

            case R.id.title_btn_left:
                FragmentMrg.toBack(getActivity());
                break;
            case R.id.tv_title_right: //保存操作
                // "编辑" means the form is read-only, so this press switches to editing; any other
                // text means the form is being edited and the press saves.
                if (tvTitleRight.getText().toString().equals("编辑")) {
                    tvTitleRight.setText("保存");
                    tvPhoneNumber.setEnabled(true);
                    tvConsultDoctor.setEnabled(true);
                    // Until loadData has attached the listener, a click here still opens no
                    // picker.
                    tvDoctorPosition.setClickable(true);
                    Util.openInputKeyboard(tvConsultDoctor);
                    tvConsultDoctor.setFocusable(true);
                } else {
                    saveData();
                }
                break;
            default:
                break;
        }

    }

    /**
     * 保存操作
     */
    public void saveData() {
        // Checks run in order (phone, title code, contact name); the first empty one shows its
        // toast and nothing is sent.
        if (Util.checkEmpty(tvPhoneNumber.getText().toString())) {
            showToast("电话号码不能为空...");
        } else if (Util.checkEmpty(choiceCode)) {
            showToast("职称不能为空...");
        } else if (Util.checkEmpty(tvConsultDoctor.getText().toString())) {
            showToast("接听人不能为空...");
        } else {
            // Both the success and the failure callbacks close this progress dialog.
            showProgressDialog("数据提交中....");
            ObjectLoader<String> loader = new ObjectLoader<>();
            loader.setCommon();
            loader.putPostValue("sid", sid);
            loader.putPostValue("doctor_name", tvConsultDoctor.getText().toString());
            loader.putPostValue("tel", tvPhoneNumber.getText().toString());
            loader.putPostValue("job", choiceCode);
            loader.loadObject(String.class,
                    ConfigUrlManager.UPDATE_ANSWER_DOCTOR_INFO, loader.new CallBack() {
                        @Override
                        public void onBodyObjectSuccess(boolean isFromCache, String obj) {
                            // On success the server's reply string is shown as a toast, and the
                            // form goes back to the same read-only state initView sets up.
                            cancelProgressDialog();
                            showToast(obj);
                            tvTitleRight.setText("编辑");

                            tvPhoneNumber.setEnabled(false);
                            tvConsultDoctor.setEnabled(false);
                            tvDoctorPosition.setClickable(false);
                            Util.closeInputKeyboard(getActivity());
                        }

                        @Override
                        public boolean onFail(int r) {
                            cancelProgressDialog();
                            // Closes the dialog first, then leaves the result and any further
                            // failure handling to the loader's default.
                            return super.onFail(r);
                        }
                    });
        }
    }
}

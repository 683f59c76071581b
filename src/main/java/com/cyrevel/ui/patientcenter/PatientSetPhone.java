/*
 * Lets the user type an 11-character phone number for a patient, save it, and then choose whether
 * to start a call. onLaunch binds the views, reads memberId and memberName from the bundle, and
 * keeps the title-right save button greyed and unclickable until the field holds exactly 11
 * characters. Saving posts the number inside a one-element JSON array. On success, a dialog either
 * starts PatientMakePhoneCallActivity with that number or leaves this screen, and coming back from
 * the call screen leaves this screen as well.
 */
package com.cyrevel.ui.patientcenter;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.dialog.SendPlanDialog;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.tool.ToastUtil;
import com.cyrevel.ui.BaseFragment;

public class PatientSetPhone extends BaseFragment implements View.OnClickListener {
    @BindView(R.id.title_btn_left)
    View titleBtnLeft;
    @BindView(R.id.title_name)
    TextView titleName;
    @BindView(R.id.tv_title_right)
    TextView tvTitleRight;
    @BindView(R.id.et_phone)
    EditText etPhone;
    private String memberId;
    private String memberName;

    @Override
    public int getViewLayoutId() {
        return R.layout.patient_set_phone;
    }

    @Override
    public void onLaunch(Bundle dataBundle) {
        super.onLaunch(dataBundle);
        // The views are bound against mRoot before the title, colors and listeners below use them.
        ButterKnife.bind(this, mRoot);
        if (dataBundle != null) {
            memberId = dataBundle.getString("memberId");
            memberName = dataBundle.getString("memberName");
        }
        titleName.setText("完善手机号");
        tvTitleRight.setText("保存");
        tvTitleRight.setTextColor(getResources().getColor(R.color.release_sample_unClick));
        tvTitleRight.setVisibility(View.VISIBLE);
        titleBtnLeft.setOnClickListener(this);
        tvTitleRight.setOnClickListener(this);
        // disabled until an 11-digit number is entered
        tvTitleRight.setClickable(etPhone.getText().length() == 11);
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the length is checked, so any 11 characters enable saving, and the color
                // follows the clickable state: 10 characters grey and unclickable, 11 white and
                // clickable, 12 grey again.
                if (etPhone.getText().length() == 11) {
                    tvTitleRight.setClickable(true);
                    tvTitleRight.setTextColor(getResources().getColor(R.color.white));
                } else {
                    tvTitleRight.setClickable(false);
                    tvTitleRight.setTextColor(getResources().getColor(R.color.release_sample_unClick));
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard whenever the fragment pauses, including when the call screen is
        // started.
        closeInputMethodManager(etPhone.getApplicationWindowToken());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_btn_left:
                FragmentMrg.toBack(getActivity());
                break;
            case R.id.tv_title_right:
                ObjectLoader<String> loader = new ObjectLoader<>();
                loader.setCommon();
                loader.putPostValue("memberId", memberId);
                // escape the value so it stays a single JSON string
                final String phone = etPhone.getText().toString();
                // Backslashes are doubled before quotes are escaped, e.g. input a"b becomes a\"b;
                // escaping the quotes first would turn that into a\\"b, which ends the JSON string
                // early.
                String phoneValue = phone.replace("\\", "\\\\").replace("\"", "\\\"");
                // paramStr carries a single item with code userPhone and an empty pcode.
                loader.putPostValue("paramStr", "[{\"value\":\"" + phoneValue + "\",\"code\":\"userPhone\",\"pcode\":\"\"}]");
                loader.loadObject(String.class, ConfigUrlManager.PATIENTMODIFY, loader.new CallBack() {
                    @Override
                    public void onBodyObjectSuccess(boolean isFromCache, String object) {
                        ToastUtil.show("修改成功");
                        // The dialog gets the number that was sent in the request.
                        showWarnDialog(phone);
                    }

                    @Override
                    public boolean onFail(int requestCode) {
                        // A failure shows a toast and falls back to the loader's default handling,
                        // and the screen stays open for another attempt.
                        ToastUtil.show("修改失败");
                        return super.onFail(requestCode);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * The dialog is shown before its title and listener are set. Its listener dismisses it and
     * then either starts the call screen with request code 0 or goes back.
     */
    public void showWarnDialog(final String phone) {
        SendPlanDialog.Builder builder = new SendPlanDialog.Builder(getContext());
        builder.create().show();
        builder.setTitle("是否与" + memberName + "建立通话 ?");
        builder.setOnSelectChangeListener(new SendPlanDialog.Builder.OnSelectChangeListener() {
            @Override
            public void onChange(Dialog dialog, boolean ischeck) {
                dialog.dismiss();
                if (ischeck) {
                    Intent intent = new Intent(getActivity(), PatientMakePhoneCallActivity.class);
                    intent.putExtra("phoneNumber", phone);
                    startActivityForResult(intent, 0);
                } else {
                    FragmentMrg.toBack(getActivity());
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result, including RESULT_CANCELED from the call screen, closes this fragment too.
        FragmentMrg.toBack(getActivity());
    }
}

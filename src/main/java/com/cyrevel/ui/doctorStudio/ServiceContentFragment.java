/*
 * Shows the details of one consultation booking together with the patient's profile. onLaunch
 * binds the views and reads the booking, member id and cancel flag from the fragment arguments.
 * initView then fills the booking fields at once, and loadDatas requests the patient profile by
 * member id. The reply fills the title, name, avatar and description line. The progress dialog
 * opened before the request is closed on both success and failure. The title-bar back button
 * returns to the previous fragment.
 */
package com.cyrevel.ui.doctorStudio;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.privano.frame.FragmentMrg;
import com.privano.ui.RoundedImageView;
import com.cyrevel.R;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.model.NewAskModel;
import com.cyrevel.model.PatientDatasModel;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.BaseFragment;

/**
 *  团队服务详情
 */
public class ServiceContentFragment extends BaseFragment implements View.OnClickListener {
    @BindView(R.id.title_name)
    TextView titleName;
    @BindView(R.id.title_btn_left)
    ImageView titleBtnLeft;
    @BindView(R.id.patient_head)
    RoundedImageView patientHead;
    @BindView(R.id.tv_patient_name)
    TextView tvPatientName;
    @BindView(R.id.tv_patient_describe)
    TextView tvPatientDescribe;
    @BindView(R.id.tv_subscriber_time)
    TextView tvSubscriberTime;
    @BindView(R.id.tv_consult_times)
    TextView tvConsultTimes;
    @BindView(R.id.tv_consult_doctor)
    TextView tvConsultDoctor;
    @BindView(R.id.tv_phone_number)
    TextView tvPhoneNumber;
    @BindView(R.id.tv_consult_content)
    TextView tvConsultContent;
    /**
     * Booking passed under the "data" argument; when it is absent, initView leaves every booking
     * field unset.
     */
    private NewAskModel askItem;
    private String memberId;
    private boolean isCancel;

    @Override
    public int getViewLayoutId() {
        return R.layout.service_content_fragment;
    }

    @Override
    public void onLaunch(Bundle dataBundle) {
        super.onLaunch(dataBundle);
        // Binding has to come before initView and loadDatas, because both write to the bound
        // views.
        ButterKnife.bind(this, mRoot);

        // Without arguments, isCancel stays false and loadDatas still runs with a null memberId.
        if (getArguments() != null) {
             askItem = getArguments().getParcelable("data");
             memberId = getArguments().getString("memberId");
             isCancel = getArguments().getBoolean("isCancel");
        }
        initView();
        loadDatas();
    }

    private void loadDatas() {
        showProgressDialog("数据加载中...");
        // The request carries one post value, the member id, and the reply is parsed into
        // PatientDatasModel.
        ObjectLoader<PatientDatasModel> loader = new ObjectLoader<>();
        loader.putPostValue("memberId", memberId);
        loader.setThreadId(2);
        loader.loadObject(PatientDatasModel.class, ConfigUrlManager.GET_PATIENT_PERSONAL_MESSAGE, loader.new CallBack() {
            @Override
            public void onBodyObjectSuccess(boolean isOffline, PatientDatasModel body) {
                // Closes the progress dialog first, then fills the views. The description uses the
                // patient_describe_data format with three arguments: the sex text, an age segment
                // that starts with "| ", and a diabetes segment that starts with "| " and is left
                // empty when the sugar type is empty.
                cancelProgressDialog();
                //顶部标题
                titleName.setText(body.getMemberName());
                //病人昵称
                tvPatientName.setText(body.getMemberName());
                //头像
                Glide.with(getContext())
                        .load(body.getPicUrl())
                        .into(patientHead);
                //病人信息描述
                tvPatientDescribe.setText(String.format(Util.getContextRes().getString(R.string.patient_describe_data),
                        Util.returnSexByType(body.getSex()),
                        TextUtils.isEmpty(body.getBirthday() + "") ? "" : ("| " + body.getBirthday() + Util.getContextRes().getString(R.string.patient_status_year_old)),
                        TextUtils.isEmpty(body.getSugarType()) ? "" : ("| " + Util.convertDiabetesCodeToStr(body.getSugarType()))));

            }

            // Closes the progress dialog and leaves error handling and the return value to the
            // base callback.
            @Override
            public boolean onFail(int errorCode) {
                cancelProgressDialog();
                return super.onFail(errorCode);
            }
        });
    }


    private void initView() {
        titleBtnLeft.setOnClickListener(this);
        if (askItem != null) {
            // A cancelled booking shows its time followed by the cancelled marker, with that
            // marker and the red color handed to Util.matcherSearchTitle.
            if (isCancel) {
                tvSubscriberTime.setText(Util.matcherSearchTitle(getResources().getColor(R.color.red), askItem.getDateTime() + "(已取消)","(已取消)"));
            } else {
                tvSubscriberTime.setText(askItem.getDateTime());
            }
            // A remaining count of "-1" is shown as unlimited. The -1 test comes first, so a
            // cancelled unlimited booking shows 0 uses with unlimited remaining. Otherwise the
            // count is shown as given, with 0 uses when cancelled and one use when not; for
            // example, remaining "5" and cancelled gives "0次（剩余5次）".
            if ("-1".equals(askItem.getRemainingTimes()) && isCancel) {
                tvConsultTimes.setText("0次(剩余无限次)");
            } else if ("-1".equals(askItem.getRemainingTimes())) {
                tvConsultTimes.setText("一次(剩余无限次)");
            } else if (isCancel) {
                tvConsultTimes.setText("0次（剩余" + askItem.getRemainingTimes() + "次）");
            } else {
                tvConsultTimes.setText("一次（剩余" + askItem.getRemainingTimes() + "次）");
            }
            tvConsultContent.setText(askItem.getContent());
            tvConsultDoctor.setText(askItem.getDoctorName());
            tvPhoneNumber.setText(askItem.getDoctorPhone());
        }
    }

    @Override
    public void onClick(View view) {
        // Only the title-bar back button is handled; other clicks do nothing.
        switch (view.getId()) {
            case R.id.title_btn_left:
                FragmentMrg.toBack(getActivity());
                break;
        }
    }
}

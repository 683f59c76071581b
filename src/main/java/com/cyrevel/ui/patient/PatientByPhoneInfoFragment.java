/*
 * Shows a patient found by phone lookup, pre-fills an add-patient form from the server, lets the
 * doctor complete it through picker dialogs, and submits it. onStart reads the PatientByPhone
 * argument, and init binds the views and requests the profile, which onCallBack copies into the
 * fields; loadDatas fetches the group list at the same time. Each click stores the view id in
 * clickId and opens a dialog through fillDateText; the shared onItemClickListener and both
 * onResult overloads switch on clickId to decide which field receives the answer. Submitting
 * validates the form, calls DaoFactory.addPatient, and on success loads the new patient's index
 * message and record before navigating away.
 */
package com.cyrevel.ui.patient;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.privano.doctor.dao.BaseDaoAdapter;
import com.privano.doctor.dao.DaoCallBackListener;
import com.privano.doctor.dao.DaoFactory;
import com.privano.frame.FragmentMrg;
import com.privano.util.Trans2PinYin;
import com.comveealert.PrivanoAlertDialog;
import com.cyrevel.R;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.activity.ImageLoaderUtil;
import com.cyrevel.config.ConfigParams;
import com.cyrevel.config.ConfigThreadId;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.db.IndexMessageDao;
import com.cyrevel.db.PatientListDao;
import com.cyrevel.model.GroupInfo;
import com.cyrevel.model.PatientByPhone;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.tool.EventUtil;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.ask.PatientMessageStationFragment;
import com.cyrevel.ui.index.IndexMainFragment;
import com.cyrevel.ui.index.model.IndexModel;
import com.cyrevel.ui.index.model.PatientModel;
import com.cyrevel.widget.numberpicker.DatePicker;
import com.cyrevel.widget.numberpicker.SingleNumberPickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import org.json.JSONObject;

public class PatientByPhoneInfoFragment extends BaseFragment implements View.OnClickListener, DaoCallBackListener, SingleNumberPickerDialog.Builder.OnResultValueListener, DatePicker.Builder.OnResultValueListener {
    /**
     * Patient passed in through the "patientByPhone" argument; supplies the memberId, familyId,
     * name and avatar URL parts used for loading and submitting.
     */
    private PatientByPhone mPatientByPhone;
    private EditText et_pName;

    private TextView tv_pAge;//出生日期
    private TextView tv_pHeight;
    private TextView tv_pWeight;
    private TextView tv_pSex;
    private TextView tv_pDiseaseYear;//确诊日期
    private TextView tv_sugar_type;

    private ImageView iv_pAvatar;

    /**
     * Id of the last clicked view. The dialog listener and both onResult callbacks rely on it to
     * pick the target field, so onClick sets it before any dialog opens.
     */
    private int clickId;

    /**
     * Bare numbers without units; validation and upload use these instead of the TextView text,
     * which has "cm" or "kg" appended.
     */
    private String height;
    private String weight;

    /**
     * Index 0 maps to sex code 1 and index 1 to code 2 through the which + 1 in the sex dialog.
     */
    private String[] sexArr = new String[]{Util.getContextRes().getString(R.string.txt_patient_boy), Util.getContextRes().getString(R.string.txt_patient_girl)};
    /**
     * Parallel arrays: the display label at index i pairs with the upload code at the same index,
     * and the two "Man" arrays pair the same way and are used when sexCodeNum is 1.
     */
    private String[] diseaseTypeArr = Util.getContextRes().getStringArray(R.array.disease_type);
    private String[] diseaseTypeUploadArr = Util.getContextRes().getStringArray(R.array.disease_type_upload);
    private String[] diseaseTypeArrForMan = Util.getContextRes().getStringArray(R.array.disease_type_man);
    private String[] diseaseTypeUploadArrForMan = Util.getContextRes().getStringArray(R.array.disease_type_upload_man);
    /**
     * Disease type code sent to the server; it stays null until chosen in the dialog or matched
     * from the loaded profile, and submission is refused while it is empty.
     */
    private String uploadDiseaseTypeCode;

    /**
     * False while an add request is outstanding, so repeated taps send one request; it is set back
     * to true on every validation failure, on either ADD_PATIENT callback, and in onDestroyView.
     */
    private boolean canClickFlag = true;

    /**
     * -1 means no sex chosen yet. The sex dialog stores index + 1, so the first entry gives 1 and
     * the second gives 2. A profile loaded from the server stores 1 for "1" and 2 for any other
     * value.
     */
    private int sexCodeNum = -1;

    private TextView tv_pGroup;
    /**
     * Group list from the server after reversal; its indexes line up with groupList so a dialog
     * index selects both the label and the group id.
     */
    private ArrayList<GroupInfo> list;
    /**
     * Sent as the group when nothing is picked; it changes only when a group is chosen while list
     * is non-null.
     */
    private String groupId = "0";
    /**
     * Labels for the group dialog; holds one placeholder entry until loadDatas replaces it.
     */
    private String[] groupList = new String[]{"未分组"};
    /**
     * -1 means the group dialog has never been opened; fillDateText turns it into 0 so the first
     * entry is preselected, and later openings preselect the previous choice.
     */
    private int lastCheck = -1;

    /**
     * Packs the patient under the key "patientByPhone", which onStart reads back.
     */
    public static PatientByPhoneInfoFragment newInstance(PatientByPhone patientByPhone) {
        PatientByPhoneInfoFragment fragment = new PatientByPhoneInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("patientByPhone", patientByPhone);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.patient_info_add;
    }

    /**
     * Runs on every start, so the argument read, view binding, profile request and group list load
     * repeat whenever the fragment comes back to the foreground.
     */
    @Override
    public void onStart() {
        super.onStart();

        // Must come before init, which reads the member id from this object to request the
        // profile.
        mPatientByPhone = getArguments().getParcelable("patientByPhone");

        init();
        loadDatas();

        findViewById(R.id.btn_add_by_user).setOnClickListener(this);
        findViewById(R.id.title_btn_left).setOnClickListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        canClickFlag = true;
    }

    private void init() {
        tv_pAge = (TextView) findViewById(R.id.p_age);
        tv_pHeight = (TextView) findViewById(R.id.p_height);
        tv_pWeight = (TextView) findViewById(R.id.p_weight);
        tv_pSex = (TextView) findViewById(R.id.p_sex);
        tv_pDiseaseYear = (TextView) findViewById(R.id.p_diease_year);
        et_pName = (EditText) findViewById(R.id.p_name);
        iv_pAvatar = (ImageView) findViewById(R.id.p_avatar);
        tv_sugar_type = (TextView) findViewById(R.id.edit_service_package);
        tv_pGroup = (TextView) findViewById(R.id.edit_data_group);
        tv_pGroup.setOnClickListener(this);
        tv_pSex.setOnClickListener(this);
        tv_pAge.setOnClickListener(this);
        tv_pHeight.setOnClickListener(this);
        tv_pWeight.setOnClickListener(this);
        tv_pDiseaseYear.setOnClickListener(this);
        tv_sugar_type.setOnClickListener(this);
        // The profile arrives in onCallBack under PATIENT_INFO, which fills height, weight, sex,
        // dates, type, name and avatar.
        DaoFactory.getRequestPatientInfo(ConfigThreadId.PATIENT_INFO, getApplicationContext(), mPatientByPhone.getMemberId(), "", 0, this);
    }

    /**
     * 加载数据
     */
    private void loadDatas() {
        ObjectLoader<GroupInfo> objectLoader = new ObjectLoader<GroupInfo>();
        objectLoader.setThreadId(2);
        objectLoader.loadArray(GroupInfo.class, ConfigUrlManager.LOAD_GROUP_LIST_INFO, objectLoader.new CallBack() {

            @Override
            public void onBodyArraySuccess(boolean isFromCache, ArrayList<GroupInfo> lists) {
                list = lists;

                if (list != null) {
                    Collections.reverse(list);
                    groupList = new String[list.size()];
                    for (int i = 0; i < list.size(); i++) {
                        groupList[i] = list.get(i).getGroupName();
                    }
                } else {
                    groupList = new String[]{"未分组"};
                }
            }
        });
    }

    /**
     * Maps each field to a fillDateText type: 1 height, 2 weight, 3 date, 4 sex, 5 disease type, 6
     * group. Birth date and diagnosis date share type 3 and are told apart later through clickId.
     */
    @Override
    public void onClick(View view) {
        clickId = view.getId();
        switch (view.getId()) {
            case R.id.title_btn_left: {
                FragmentMrg.toBack(this);
                break;
            }
            case R.id.edit_service_package: {
                fillDateText(5);
                break;
            }
            case R.id.edit_data_group: {
                fillDateText(6);
                break;
            }
            case R.id.p_sex: {
                fillDateText(4);
                break;
            }
            case R.id.p_age:
            case R.id.p_diease_year:
                fillDateText(3);
                break;
            case R.id.p_height:
                fillDateText(1);
                break;

            case R.id.p_weight:
                fillDateText(2);
                break;
            case R.id.btn_add_by_user:
                if (canClickFlag) {
                    canClickFlag = false;
                    requestAddPatient();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Checks name, sex, birth date, height, weight, diagnosis date and disease type in that order;
     * the first missing one shows a toast, re-enables the button and stops. The group is not
     * checked, so the default groupId "0" is sent when none was picked.
     */
    private void requestAddPatient() {

        if (TextUtils.isEmpty(et_pName.getText().toString())) {
            showToast("请输入用户名");
            canClickFlag = true;
            return;
        } else if (sexCodeNum == -1) {
            showToast("请选择性别");
            canClickFlag = true;
            return;
        } else if (TextUtils.isEmpty(tv_pAge.getText().toString())) {
            showToast("请选择出生日期");
            canClickFlag = true;
            return;
        } else if (TextUtils.isEmpty(height)) {
            showToast("请选择身高");
            canClickFlag = true;
            return;
        } else if (TextUtils.isEmpty(weight)) {
            showToast("请选择体重");
            canClickFlag = true;
            return;
        } else if (TextUtils.isEmpty(tv_pDiseaseYear.getText().toString())) {
            showToast("请选择患病日期");
            canClickFlag = true;
            return;
        } else if (TextUtils.isEmpty(uploadDiseaseTypeCode)) {
            showToast("请糖尿病类型");
            canClickFlag = true;
            return;
        } else {
            if (mPatientByPhone != null) {
                EventUtil.recordStartCircleEvent("event091", "eventin011");
                showProgressDialog(getResources().getString(R.string.s_loading));
                // Dates go up exactly as shown in the TextViews, such as "1980-1-1", with bare
                // height and weight strings and the numeric sex code.
                DaoFactory.addPatient(ConfigThreadId.ADD_PATIENT, mContext, null, null,
                        mPatientByPhone.getMemberId(), mPatientByPhone.getFamilyId(), et_pName.getText().toString(), sexCodeNum, height, weight, tv_pAge.getText().toString(), tv_pDiseaseYear.getText().toString(), uploadDiseaseTypeCode, groupId, this);
            }
        }
    }

    /**
     * Closes the progress dialog for every callback, including the profile load. On ADD_PATIENT
     * success, obj[0] is the new member id, and the index message and patient record requests
     * start at the same time.
     */
    @Override
    public void onCallBack(int what, int status, Object... obj) throws Exception {
        cancelProgressDialog();
        if (BaseDaoAdapter.MSG_SUCCESS == status) {
            switch (what) {
                case ConfigThreadId.ADD_PATIENT:
                    EventUtil.completeCircleEvent("true");
                    canClickFlag = true;
                    String memberId = obj[0].toString();
                    loadIndexMessage(memberId);
                    loadPatient(memberId);
                    break;

                case ConfigThreadId.PATIENT_INFO:
                    // For PATIENT_INFO, obj[0] is the profile JSON; optString gives "" for absent
                    // keys, which leaves the matching field blank.
                    JSONObject body = (JSONObject) obj[0];
                    tv_pAge.setText(body.optString("birthDayNew"));

                    weight = body.optString("memberWeight");
                    tv_pWeight.setText(TextUtils.isEmpty(weight) ? "" : weight + "kg");

                    // The label is matched against the non-"Man" display array to recover its
                    // upload code. The loop does not break, so the last matching index wins, and
                    // an unmatched label leaves uploadDiseaseTypeCode as it was, which keeps
                    // submission blocked if it was still empty.
                    String sugarType = body.optString("sugarType");
                    tv_sugar_type.setText(body.optString("sugarType"));
                    if (!TextUtils.isEmpty(sugarType)) {
                        for (int i = 0; i < diseaseTypeArr.length; i++) {
                            if (sugarType.equals(diseaseTypeArr[i])) {
                                uploadDiseaseTypeCode = diseaseTypeUploadArr[i];
                            }
                        }
                    }

                    height = body.optString("memberHeight");
                    tv_pHeight.setText(TextUtils.isEmpty(height) ? "" : height + "cm");


                    // "1" gives code 1 and any other non-empty value gives 2; an empty value
                    // leaves sexCodeNum at -1, so the sex must still be picked.
                    if (!TextUtils.isEmpty(body.optString("sex"))) {
                        if (body.optString("sex").equals("1")) {//1：男；2：女
                            sexCodeNum = 1;
                            tv_pSex.setText(Util.getContextRes().getString(R.string.txt_patient_boy));
                        } else {
                            sexCodeNum = 2;
                            tv_pSex.setText(Util.getContextRes().getString(R.string.txt_patient_girl));
                        }
                    }

                    tv_pDiseaseYear.setText(TextUtils.isEmpty(body.optString("hasSuggerTimeAge")) ? "" : body.optString("hasSuggerTimeAge"));

                    // The name and avatar come from the argument object, not the response; the
                    // avatar URL is picUrl and picPath joined directly.
                    et_pName.setText(mPatientByPhone.getMemberName());

                    ImageLoaderUtil.loadImage(this.getContext(), iv_pAvatar, mPatientByPhone.getPicUrl() + mPatientByPhone.getPicPath(), 1);
                    break;
            }
        } else {
            // Only the add request re-enables the button; a failed profile load leaves the form
            // empty for manual entry.
            if (what == ConfigThreadId.ADD_PATIENT) {
                EventUtil.completeCircleEvent("false");
                canClickFlag = true;
            }
        }

    }

    /**
     * 查询某个患者的消息中心
     */
    public void loadIndexMessage(final String memberId) {
        ObjectLoader<IndexModel> loader = new ObjectLoader<IndexModel>();
        loader.setCommon();
        loader.putPostValue("memberId", memberId);
        loader.loadObject(IndexModel.class, ConfigUrlManager.LOAD_INDEX_BY_MEMBER, loader.new CallBack() {
            @Override
            public void onBodyObjectSuccess(boolean isFromCache, IndexModel model) {
                //存储消息
                IndexMessageDao.getInstance().insert(model);
                DoctorApplication.getInstance().sendBroadcast(new Intent("refreshIndexSingle"));
            }
        });
    }

    /**
     * 查询某个患者
     */
    public void loadPatient(final String memberId) {
        ObjectLoader<PatientModel> loader = new ObjectLoader<PatientModel>();
        loader.setCommon();
        loader.putPostValue("memberId", memberId);
        loader.putPostValue("studioId", ConfigParams.CURRENT_STUDIO_ID);
        loader.loadObject(PatientModel.class, ConfigUrlManager.LOAD_MEMBER_BY_MEMBERID, loader.new CallBack() {
            @Override
            public void onBodyObjectSuccess(boolean isFromCache, PatientModel patient) {
                // Display name precedence is remark, then real name, then member name.
                if (!TextUtils.isEmpty(patient.getRemarkContent())) {
                    patient.setShowName(patient.getRemarkContent());
                } else if (!TextUtils.isEmpty(patient.getMemberRealName())) {
                    patient.setShowName(patient.getMemberRealName());
                } else {
                    patient.setShowName(patient.getMemberName());
                }
                // An empty member name falls back to the member id, for example "42"; a remark
                // then overrides the member name, so the pinyin fields are built from the remark
                // when one exists.
                if (patient.getMemberName().length() == 0) {
                    patient.setMemberName("" + patient.getMemberId());
                }
                if (!TextUtils.isEmpty(patient.getRemarkContent())) {
                    patient.setMemberName(patient.getRemarkContent());
                }
                // Pinyin is lowercased before storing; the head letter is taken from the same
                // name.
                String pinyin = Trans2PinYin.trans2PinYin(patient.getMemberName());
                patient.setPinyin(pinyin.toLowerCase());
                String headLetter = com.privano.util.Util.getPinyinHead(patient.getMemberName());
                patient.setPinyinHead(headLetter);
                PatientListDao.getInstance().insert(patient);

                cancelProgressDialog();
                showToast("添加患者成功");
                // The message page gets the member id, the ask-content page constant and
                // isNewPatient set to true.
                Bundle bundle = new Bundle();
                bundle.putString("memberId", memberId);
                bundle.putString("pageTo", PatientMessageStationFragment.PAGE_ASK_CONTENT);
                bundle.putBoolean("isNewPatient", true);
                FragmentMrg.toFragment(getActivity(), PatientMessageStationFragment.class, bundle, true);
            }

            @Override
            public boolean onFail(int resultCode) {
                cancelProgressDialog();
                showToast("添加患者成功");
                FragmentMrg.popBackToFragment(getActivity(), IndexMainFragment.class, null, true);
                return super.onFail(resultCode);
            }
        });
    }

    /**
     * Shared by the sex, disease type and group dialogs; which is an index into the array that
     * fillDateText displayed for the current clickId.
     */
    private DialogInterface.OnClickListener onItemClickListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (clickId) {
                case R.id.edit_service_package: {
                    // This uses the same sexCodeNum test as fillDateText, so the index reads from
                    // the array that was shown. Choosing the type before the sex uses the general
                    // list, and changing the sex later keeps the earlier code.
                    if (sexCodeNum == 1) {
                        tv_sugar_type.setText(diseaseTypeArrForMan[which]);
                        uploadDiseaseTypeCode = diseaseTypeUploadArrForMan[which];
                    } else {
                        tv_sugar_type.setText(diseaseTypeArr[which]);
                        uploadDiseaseTypeCode = diseaseTypeUploadArr[which];
                    }
                    break;
                }
                case R.id.edit_data_group: {
                    // Remembered so reopening the group dialog preselects this entry. With a null
                    // list, only the label changes and groupId stays "0".
                    lastCheck = which;
                    if (list != null) {
                        groupId = list.get(which).getGroupId();
                    }
                    tv_pGroup.setText(groupList[which]);
                    break;
                }
                case R.id.p_sex: {
                    tv_pSex.setText(sexArr[which]);
                    // Converts the dialog index to the sex code: 0 gives 1 and 1 gives 2.
                    sexCodeNum = (which + 1);
                    break;
                }
            }
            dialog.dismiss();
        }
    };

    private void fillDateText(int type) {
        switch (type) {
            case 1: {
                SingleNumberPickerDialog.Builder builder = new SingleNumberPickerDialog.Builder(getContext());
                builder.setTiltle("身高");

                // Sex code 2 starts the height picker at 160; any other code, including -1 when no
                // sex is chosen, starts it at 170. Weight below uses 50 and 60 the same way.
                if (sexCodeNum == 2) {
                    builder.setDefaultValue(160);
                } else {
                    builder.setDefaultValue(170);
                }

                builder.setValue(300, 30);
                builder.setOnResultValueListener(this);
                builder.create().show();
                break;
            }
            case 2: {
                SingleNumberPickerDialog.Builder weightPickDialog = new SingleNumberPickerDialog.Builder(getContext());
                weightPickDialog.setTiltle("体重");

                if (sexCodeNum == 2) {
                    weightPickDialog.setDefaultValue(50);
                } else {
                    weightPickDialog.setDefaultValue(60);
                }
                weightPickDialog.setValue(300, 0);
                weightPickDialog.setOnResultValueListener(this);
                weightPickDialog.create().show();
                break;
            }
            case 3: {
                // The birth date picker starts at 1980-1-1 and the diagnosis picker at January 1
                // of last year; both pass the current year and the year 100 years earlier as the
                // range and limit choices to today.
                int year = Calendar.getInstance().get(Calendar.YEAR);

                DatePicker.Builder datePickDialog = new DatePicker.Builder(getActivity());

                datePickDialog.setNeedLimitToday(true);
                if (clickId == R.id.p_age) {
                    datePickDialog.setTitle("出生日期");
                    datePickDialog.setDefaultDate(1980, 1, 1);
                } else {
                    datePickDialog.setTitle("确诊日期");
                    datePickDialog.setDefaultDate(year - 1, 1, 1);
                }
                datePickDialog.setYearRange(year, year - 100);
                datePickDialog.setOnResultValueListener(this);
                datePickDialog.create().show();
                break;
            }
            case 4: {
                PrivanoAlertDialog.Builder sexDialog = new PrivanoAlertDialog.Builder(getActivity());
                // The sex and type dialogs always preselect index 0, whatever was chosen before.
                sexDialog.setSingleChoiceItems(sexArr, 0, onItemClickListener).create().show();
                break;
            }
            case 5: {
                PrivanoAlertDialog.Builder typeDialog = new PrivanoAlertDialog.Builder(getActivity());
                if (sexCodeNum == 1) {
                    typeDialog.setSingleChoiceItems(diseaseTypeArrForMan, 0, onItemClickListener).create().show();
                } else {
                    typeDialog.setSingleChoiceItems(diseaseTypeArr, 0, onItemClickListener).create().show();
                }
                break;
            }
            case 6: {
                PrivanoAlertDialog.Builder groupDialog = new PrivanoAlertDialog.Builder(getActivity());
                if (lastCheck == -1) {
                    lastCheck = 0;
                }
                groupDialog.setSingleChoiceItems(groupList, lastCheck, onItemClickListener).create().show();
                break;
            }
        }
    }

    @Override
    public void onResult(String value) {
        switch (clickId) {
            case R.id.p_height:
                height = value;
                tv_pHeight.setText(value + "cm");
                break;
            case R.id.p_weight:
                weight = value;
                tv_pWeight.setText(value + "kg");
                break;
        }
    }

    @Override
    public void onResult(int year, int month, int day) {
        switch (clickId) {
            case R.id.p_age:
                tv_pAge.setText(year + "-" + (month + 0) + "-" + day);
                break;
            case R.id.p_diease_year:
                tv_pDiseaseYear.setText(year + "-" + (month + 0) + "-" + day);
                break;
        }
    }

}

/*
 * Shows a patient's target values, lets the user edit some of them with number-picker dialogs, and
 * sends the edited set to the server for that patient. onLaunch binds the views, reads the member
 * id and name from the arguments, wires the clicks, then schedules loadTarget. When the load
 * succeeds, every label is filled and the model is kept in mTarget. A click on an editable label
 * stores its position in currentPosition and opens a one- or two-value picker seeded from
 * getDefaultValue, and the picker's result callback writes the new strings back into mTarget and
 * the label. Confirming the send dialog calls settingTarget, and onCallBack handles the server
 * reply by posting to RxBus and moving to the message-station fragment.
 */
package com.cyrevel.ui.patient;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.privano.ThreadHandler;
import com.privano.doctor.dao.BaseDaoAdapter;
import com.privano.doctor.dao.DaoCallBackListener;
import com.privano.doctor.dao.DaoFactory;
import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.config.ConfigThreadId;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.dialog.SendPlanDialog;
import com.cyrevel.model.PatientTarget;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.tool.EventUtil;
import com.cyrevel.tool.RxBus;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.ask.PatientMessageStationFragment;
import com.cyrevel.widget.numberpicker.NumberPickerDialog;
import com.cyrevel.widget.numberpicker.NumberPickerTwoChoiceDialog;

/**
 * The fragment is the listener for its own clicks, for the save reply and for both picker dialogs,
 * so all result handling lands in this one instance and depends on currentPosition to know which
 * field was edited.
 */
public class PatientTargetFragment extends BaseFragment implements DaoCallBackListener, View.OnClickListener, NumberPickerTwoChoiceDialog.Builder.OnResultValueListener, NumberPickerDialog.Builder.OnResultValueListener {

    /**
     * Model from the server; it stays null until the first load succeeds, and the click handler
     * reloads rather than edit while it is null.
     */
    private PatientTarget mTarget;

    /**
     * Both come from the fragment arguments: memberId is posted with the load and set on the model
     * before saving, and memberName appears in the confirmation text.
     */
    private String memberId;
    private String memberName;

    /**
     * These are filled through the generated binding class when onLaunch calls ButterKnife.bind,
     * which is why they are not private: the binding assigns them directly.
     */
    @BindView(R.id.tv_kongfu_value)
    TextView tvKongfuValue;
    @BindView(R.id.tv_canqian_value)
    TextView tvCanqianValue;
    @BindView(R.id.tv_canhou_value)
    TextView tvCanhouValue;
    @BindView(R.id.tv_shuiqian_value)
    TextView tvShuiqianValue;
    @BindView(R.id.tv_lingchen_value)
    TextView tvLingchenValue;

    @BindView(R.id.tv_tanghua_value)
    TextView tvTanghuaValue;
    @BindView(R.id.tv_shuzhangya_value)
    TextView tvShuzhangyaValue;
    @BindView(R.id.tv_shousuoya_value)
    TextView tvShousuoyaValue;
    @BindView(R.id.tv_zongdangguchunzuidi_value)
    TextView tvZongdangguchunzuidiValue;
    @BindView(R.id.tv_zongdangguchun_value)
    TextView tvZongdangguchunValue;
    @BindView(R.id.tv_sanxianganyou_value)
    TextView tvSanxianganyouValue;
    @BindView(R.id.tv_dimiduzhidanbai_value)
    TextView tvDimiduzhidanbaiValue;
    @BindView(R.id.tv_gaomiduzhidanbai_value)
    TextView tvGaomiduzhidanbaiValue;

    /**
     * The confirm button is not part of the generated binding; initView looks it up by id.
     */
    private View btn_ok;


    /**
     * The argument keys "mId" and "mName" must match the ones read back in onLaunch.
     */
    public static PatientTargetFragment newInstance(String memberId,String memberName) {

        PatientTargetFragment fragment = new PatientTargetFragment();
        Bundle args = new Bundle();
        args.putString("mId",memberId);
        args.putString("mName",memberName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.patient_target_fragment;
    }

    @Override
    public void onLaunch(Bundle dataBundle) {
        super.onLaunch(dataBundle);
        // Binding must come before initView, which attaches listeners to the bound TextView fields
        // and would find them null otherwise.
        ButterKnife.bind(this, mRoot);
        if(getArguments()!=null) {
            memberId = getArguments().getString("mId");
            memberName = getArguments().getString("mName");
        }
        initView();
        initData();
    }

    private void initData() {
        // The load goes through ThreadHandler.postUiThread with a 500 argument instead of running
        // inline, and always uses the memberId read from the arguments.
        ThreadHandler.postUiThread(new Runnable() {
            @Override
            public void run() {
                loadTarget(memberId);
            }
        },500);
    }


    private void initView() {
        findViewById(R.id.title_btn_left).setOnClickListener(this);
        btn_ok = findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(this);

        tvKongfuValue.setOnClickListener(this);
        tvCanqianValue.setOnClickListener(this);
        tvCanhouValue.setOnClickListener(this);
        tvShuiqianValue.setOnClickListener(this);
        tvLingchenValue.setOnClickListener(this);

        tvTanghuaValue.setOnClickListener(this);
        tvShuzhangyaValue.setOnClickListener(this);
        tvShousuoyaValue.setOnClickListener(this);
        tvZongdangguchunzuidiValue.setOnClickListener(this);
        tvZongdangguchunValue.setOnClickListener(this);
        tvSanxianganyouValue.setOnClickListener(this);
        tvDimiduzhidanbaiValue.setOnClickListener(this);
        tvGaomiduzhidanbaiValue.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // The back button works before data arrives; every other click needs mTarget.
        if(view.getId()==R.id.title_btn_left){
            FragmentMrg.toBack(getActivity());
        }else{
            // With no model yet, a click starts another load instead of opening a picker, so
            // getDefaultValue never reads a null mTarget.
            if(mTarget == null){
                showProgressDialog("数据重新拉取中,请稍等");
                loadTarget(memberId);
                return;
            }
            tvId = view.getId();
            switch (view.getId()) {
                case R.id.btn_ok:
                    showDialog();
                    break;

                case R.id.tv_kongfu_value:
                    // Range cases pass type 2. If either bound is empty the picker starts from
                    // four zeros; otherwise it starts from the stored values split by
                    // getDefaultValue. The blood-glucose pickers use max 49.
                    if (TextUtils.isEmpty(mTarget.getBeforebreakfastLow()) || TextUtils.isEmpty(mTarget.getBeforebreakfastHeight())) {
                        showSetValueDialog(2, 0,new int[4], 49);
                    } else {
                        showSetValueDialog(2, 0,getDefaultValue(0), 49);
                    }
                    break;
                case R.id.tv_canqian_value:
                    if (TextUtils.isEmpty(mTarget.getBeforeMealLow()) || TextUtils.isEmpty(mTarget.getBeforeMealHeight())) {
                        showSetValueDialog(2, 1, new int[4], 49);
                    } else {
                        showSetValueDialog(2, 1, getDefaultValue(1), 49);
                    }
                    break;
                case R.id.tv_canhou_value:
                    if (TextUtils.isEmpty(mTarget.getAfterMealLow()) || TextUtils.isEmpty(mTarget.getAfterMealHeight())) {
                        showSetValueDialog(2, 2, new int[4], 49);
                    } else {
                        showSetValueDialog(2, 2, getDefaultValue(2), 49);
                    }
                    break;
                case R.id.tv_shuiqian_value:
                    if (TextUtils.isEmpty(mTarget.getBeforesleepLow()) || TextUtils.isEmpty(mTarget.getBeforesleepHeight())) {
                        showSetValueDialog(2, 3,new int[4], 49);
                    } else {
                        showSetValueDialog(2, 3, getDefaultValue(3), 49);
                    }
                    break;
                case R.id.tv_lingchen_value:
                    if (TextUtils.isEmpty(mTarget.getBeforedawnLow()) || TextUtils.isEmpty(mTarget.getBeforedawnHeight(  ))) {
                        showSetValueDialog(2, 4, new int[4], 49);
                    } else {
                        showSetValueDialog(2, 4, getDefaultValue(4), 49);
                    }
                    break;
                case R.id.tv_tanghua_value:
                    // Position 5 holds one value, so it uses the one-value picker (type 1), and
                    // only limitArray[0] and [1] are read.
                    if (TextUtils.isEmpty(mTarget.getHighHemoglobin())) {
                        showSetValueDialog(1, 5, new int[4], 49);
                    }else{
                        showSetValueDialog(1, 5, getDefaultValue(5), 49);
                    }
                    break;
                case R.id.tv_shuzhangya_value:
                    // The two pressure ranges use max 200 instead of 49.
                    if (TextUtils.isEmpty(mTarget.getLowDiastolicPressure()) || TextUtils.isEmpty(mTarget.getHighDiastolicPressure())) {
                        showSetValueDialog(2, 6,new int[4], 200);
                    } else {
                        showSetValueDialog(2, 6,getDefaultValue(6), 200);
                    }
                    break;
                case R.id.tv_shousuoya_value:
                    if (TextUtils.isEmpty(mTarget.getLowSystolicPressure()) || TextUtils.isEmpty(mTarget.getHighSystolicPressure())) {
                        showSetValueDialog(2, 7, new int[4], 200);
                    } else {
                        showSetValueDialog(2, 7, getDefaultValue(7), 200);
                    }
                    break;
            }
        }
    }

    @Override
    public void onCallBack(int what, int status, Object... obj) throws Exception {
        // The progress dialog is dismissed first so it never stays up, whatever the outcome.
        cancelProgressDialog();
        if (BaseDaoAdapter.MSG_SUCCESS == status) {
            switch (what) {

                case ConfigThreadId.PATIENT_TARGET_SETTING://设置健康管理目标
                    // On success obj[0] is shown as the message and the edited mTarget is posted
                    // on RxBus. The message-station fragment is then reached with
                    // needRefresh=true: popped back to if it is already in the stack, pushed
                    // otherwise.
                    showToast(obj[0].toString());
                    RxBus.getDefault().post(mTarget);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("needRefresh", true);
                    if(FragmentMrg.isContain(PatientMessageStationFragment.class)){
                       FragmentMrg.popBackToFragment(getActivity(),PatientMessageStationFragment.class,bundle,true);
                    }else{
                        FragmentMrg.toFragment(getActivity(), PatientMessageStationFragment.class, bundle, true);
                    }
                    break;
            }
        } else {
            // Failures also rely on obj[0] holding a displayable message.
            showToast(obj[0].toString());
        }
    }

    private void loadTarget(String memberId) {
        showProgressDialog(getResources().getString(R.string.loading_control_target_value));

        // Caching is off, so each load asks the server again; the success callback maps each model
        // getter onto its label with a fixed unit suffix.
        ObjectLoader<PatientTarget> loader = new ObjectLoader<>();
        loader.setNeedCache(false);
        loader.setThreadId(2);
        loader.putPostValue("memberId", memberId);
        loader.loadObject(PatientTarget.class, ConfigUrlManager.PATIENT_TARGET_LOAD, loader.new CallBack() {

            @Override
            public void onBodyObjectSuccess(boolean isFromCache, PatientTarget model) {
                cancelProgressDialog();

                // Labels are built by plain concatenation; for example, low "4.4" and high "7.0"
                // give "4.4-7.0mmol/L".
                tvKongfuValue.setText(model.getBeforebreakfastLow() + "-" + model.getBeforebreakfastHeight() + "mmol/L");
                tvCanqianValue.setText(model.getBeforeMealLow() + "-" + model.getBeforeMealHeight() + "mmol/L");
                tvCanhouValue.setText(model.getAfterMealLow() + "-" + model.getAfterMealHeight() + "mmol/L");
                tvShuiqianValue.setText(model.getBeforesleepLow() + "-" + model.getBeforesleepHeight() + "mmol/L");
                tvLingchenValue.setText(model.getBeforedawnLow() + "-" + model.getBeforedawnHeight() + "mmol/L");

                tvTanghuaValue.setText("<" + model.getHighHemoglobin() + "%");
                tvShuzhangyaValue.setText(model.getLowDiastolicPressure() + "-" + model.getHighDiastolicPressure() + "mmHg");
                tvShousuoyaValue.setText(model.getLowSystolicPressure() + "-" + model.getHighSystolicPressure() + "mmHg");
                tvZongdangguchunzuidiValue.setText(">" + model.getTotalCholesterolMin() + "mmol/L");
                tvZongdangguchunValue.setText(model.getTotalCholesterolMin() + "-" + model.getHighTotalCholesterol() + "mmol/L");
                tvSanxianganyouValue.setText(model.getTriacylglycerolMin() + "-" + model.getTriacylglycerol() + "mmol/L");
                tvDimiduzhidanbaiValue.setText("<" + model.getLowCholesterol() + "mmol/L");
                tvGaomiduzhidanbaiValue.setText(model.getHighCholesterol() + "-" + model.getHighCholesterolMax() + "mmol/L");

                // mTarget is assigned only after all labels are set, so until then clicks keep
                // starting reloads.
                mTarget = model;
            }

            @Override
            public boolean onFail(int code) {
                showToast("数据加载失败...");
                cancelProgressDialog();
                // The return value comes from the loader's default failure handling.
                return super.onFail(code);
            }
        });
    }

    //设置血糖目标
    private void settingTarget(PatientTarget target) {
        // Records a click event whose extra argument depends on the previous page code; for any
        // other code, or when there is no previous model, nothing is recorded.
        if(EventUtil.preModel != null) {
            if ("page029".equals(EventUtil.preModel.currentPageCode)) {
                EventUtil.recordClickEvent("event056");
            } else if ("page030".equals(EventUtil.preModel.currentPageCode)) {
                EventUtil.recordClickEvent("event056", "eventin031");
            }else if("PageTo0".equals(EventUtil.preModel.currentPageCode)){
                EventUtil.recordClickEvent("event056", "page007");
            }
        }
        showProgressDialog(getResources().getString(R.string.saving_control_target_value) );
        // memberId is set on the model just before saving so the request targets this patient; the
        // reply arrives in onCallBack as PATIENT_TARGET_SETTING.
        target.memberId = memberId;
        DaoFactory.patientTargetSetting(ConfigThreadId.PATIENT_TARGET_SETTING, getActivity(), target, this);
    }



    /**
     * Shared by showSetValueDialog and both result callbacks; a result always applies to the
     * position of the most recently opened picker.
     */
    private int currentPosition;
    /**
     * position also indexes item for the title, so it must lie between 0 and 12. limitArray holds
     * the starting digits: two entries for type 1, and four for type 2 (low whole, low fraction,
     * high whole, high fraction).
     */
    public void showSetValueDialog(int type,int position,int[] limitArray , int max) {
        currentPosition = position;
        if(type ==1){//只选一个
            NumberPickerDialog.Builder builder = new NumberPickerDialog.Builder(getContext());
            builder.setTiltle(item[position]);
            builder.setDefaultValue(limitArray[0],limitArray[1]);
            // The one-value picker gets these fixed settings no matter what max is passed.
            builder.setValue(50, 0);
            builder.setSecondValue(100, 0);
            builder.setOnResultValueListener(this);
            NumberPickerDialog sexDialog = builder.create();
            sexDialog.show();
        }else{
            NumberPickerTwoChoiceDialog.Builder builder = new NumberPickerTwoChoiceDialog.Builder(getContext());
            builder.setTiltle(item[position],max);
            builder.setDefaultValue(limitArray[0],limitArray[1],limitArray[2],limitArray[3]);
            builder.setOnResultValueListener(this);
            NumberPickerTwoChoiceDialog sexDialog = builder.create();
            sexDialog.show();
        }

    }


    private int tvId = 0;

    @Override
    public void onResult(String currentValue, int units, int tenths) {
        switch (currentPosition) {

            case 5:
                mTarget.setHighHemoglobin(currentValue);
                tvTanghuaValue.setText("<" + currentValue + "%");
                break;
        }
    }

    public void showDialog() {
        // The confirmation text includes memberName. A confirming choice dismisses the dialog and
        // sends mTarget; the other choice only dismisses it.
        SendPlanDialog.Builder builder = new SendPlanDialog.Builder(getContext());
        builder.create().show();
        builder.setTitle("您设置的健康管理目标将发送给", memberName+",请确认是否发送？");
        builder.setOnSelectChangeListener(new SendPlanDialog.Builder.OnSelectChangeListener() {
            @Override
            public void onChange(Dialog dialog, boolean isCheck) {
                dialog.dismiss();
                if (isCheck) {
                    settingTarget(mTarget);
                }
            }
        });
    }




    /**
     * Picker titles, indexed by the same positions 0 to 12 that onClick, getDefaultValue and the
     * result callbacks use, so their order must stay in step with those switches.
     */
    private String[] item = new String[]{
            "空腹血糖", "餐前血糖", "餐后血糖", "睡前血糖", "凌晨血糖",
            "糖化血红蛋白","舒张压","收缩压","总胆固醇TC最低值","总胆固醇TC","三酰甘油","低密度脂蛋白胆固醇","高密度脂蛋白胆固醇"};


    @Override
    public void onTwoChoiceResult(String currentLowValue, String currentHighValue, int lowUnits, int lowTenths, int highUnits, int highTenths) {
        switch (currentPosition) {
            case 0:
                mTarget.setBeforebreakfastLow(currentLowValue);
                mTarget.setBeforebreakfastHeight(currentHighValue);
                tvKongfuValue.setText(currentLowValue + "-" + currentHighValue + "mmol/L");
                break;
            case 1:
                mTarget.setBeforeMealLow(currentLowValue);
                mTarget.setBeforeMealHeight(currentHighValue);
                tvCanqianValue.setText(currentLowValue + "-" + currentHighValue + "mmol/L");
                break;
            case 2:
                mTarget.setAfterMealLow(currentLowValue);
                mTarget.setAfterMealHeight(currentHighValue);
                tvCanhouValue.setText(currentLowValue + "-" + currentHighValue + "mmol/L");
                break;
            case 3:
                mTarget.setBeforesleepLow(currentLowValue);
                mTarget.setBeforesleepHeight(currentHighValue);
                tvShuiqianValue.setText(currentLowValue + "-" + currentHighValue + "mmol/L");
                break;
            case 4:
                mTarget.setBeforedawnLow(currentLowValue);
                mTarget.setBeforedawnHeight(currentHighValue);
                tvLingchenValue.setText(currentLowValue + "-" + currentHighValue + "mmol/L");
                break;

            case 6:
                mTarget.setLowDiastolicPressure(currentLowValue);
                mTarget.setHighDiastolicPressure(currentHighValue);
                tvShuzhangyaValue.setText(currentLowValue + "-" + currentHighValue + "mmHg");
                break;
            case 7:
                mTarget.setLowSystolicPressure(currentLowValue);
                mTarget.setHighSystolicPressure(currentHighValue);
                tvShousuoyaValue.setText(currentLowValue +"-" +  currentHighValue +"mmHg");
                break;
        }
    }


    /**
     * Turns the stored strings for a position into picker defaults: range positions give four ints
     * through getFourValue, and single-value positions give two through getSaperateValue. A
     * position not listed returns null.
     */
    public int[] getDefaultValue(int position){

        int[] mData = null;
        switch (position) {
            case 0:
                mData = getFourValue(mTarget.getBeforebreakfastLow(),mTarget.getBeforebreakfastHeight());
                break;
            case 1:
                mData = getFourValue(mTarget.getBeforeMealLow(),mTarget.getBeforeMealHeight());
                break;
            case 2:
                mData = getFourValue(mTarget.getAfterMealLow(),mTarget.getAfterMealHeight());
                break;
            case 3:
                mData = getFourValue(mTarget.getBeforesleepLow(),mTarget.getBeforesleepHeight());
                break;
            case 4:
                mData = getFourValue(mTarget.getBeforedawnLow(),mTarget.getBeforedawnHeight());
                break;
            case 5:
                mData = getSaperateValue(mTarget.getHighHemoglobin());
                break;
            case 6:
                mData = getFourValue(mTarget.getLowDiastolicPressure(),mTarget.getHighDiastolicPressure());
                break;
            case 7:
                mData = getFourValue(mTarget.getLowSystolicPressure(),mTarget.getHighSystolicPressure());
                break;
            case 8:
                mData = getSaperateValue(mTarget.getTotalCholesterolMin());
                break;
            case 9:
                mData = getSaperateValue(mTarget.getTotalCholesterol());
                break;
            case 10:
                mData = getSaperateValue(mTarget.getTriacylglycerolMin());
                break;
            case 11:
                mData = getSaperateValue(mTarget.getLowCholesterol());
                break;
            case 12:
                mData = getSaperateValue(mTarget.getHighTotalCholesterol());
                break;
        }

        return mData;
    }

    /**
     * Joins the two splits in order; for example, "4.4" and "7" give [4, 4, 7, 0].
     */
    public int[] getFourValue(String lowValue,String highValue){
        int[] defaultArray = new int[4];
        int[] lowSeparated = getSaperateValue(lowValue);
        defaultArray[0] = lowSeparated[0];
        defaultArray[1] = lowSeparated[1];

        int[] highSeparated = getSaperateValue(highValue);
        defaultArray[2] = highSeparated[0];
        defaultArray[3] = highSeparated[1];
        return defaultArray;
    }

    //value 48.3
    public int[] getSaperateValue(String value){
        int[] arrayValue = new int[2];
        if(value.contains(".")){
            String[] split = value.split("\\.");
            arrayValue[0] = Integer.parseInt(split[0]);
            arrayValue[1] = Integer.parseInt(split[1]);
        }else{
            arrayValue[0] = Integer.parseInt(value);
            arrayValue[1] = 0;
        }
        return arrayValue;
    }

}

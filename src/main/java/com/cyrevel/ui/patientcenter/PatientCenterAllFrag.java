/*
 * Patient center screen: given a member id, it builds two child pages, a patient data page and a
 * data record page that share one argument Bundle, then fetches the patient's personal record and
 * swaps the chosen tab into the fl_replace container. The tab choice lives in chooseTab and
 * selectPosition, which are set by tab taps, by the data page's tab-change callback and by result
 * flags from pages this screen opened. A title-bar menu opens a popup whose items lead to lab
 * entry, task, follow-up, package, plan and device pages. A phone button looks up the patient's
 * number before calling. The static memberName carries the loaded name to the call dialog and to
 * the phone-setting page.
 */
package com.cyrevel.ui.patientcenter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privano.ThreadHandler;
import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.dialog.SendPlanDialog;
import com.cyrevel.http.PrivanoPacket;
import com.cyrevel.model.PatientDatasModel;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.ask.PatientMessageStationFragment;
import com.cyrevel.ui.follow.FollowListFragment;
import com.cyrevel.ui.index.IndexMainFragment;
import com.cyrevel.ui.laboratory.LaboratoryRecordFragment;
import com.cyrevel.ui.task.TaskRecordFrg;

import java.util.ArrayList;

import org.json.JSONException;

public class PatientCenterAllFrag extends BaseFragment implements View.OnClickListener, PatientDatasFrag.OnTabChangeListener {
    /**
     * Child pages in tab order: index 0 is the PatientDatasFrag and index 1 the PatientRecordFrag;
     * chooseTab indexes into this list.
     */
    private ArrayList<BaseFragment> array;
    private String memberId;
    private TextView mTvContent, mTvTime;
    /**
     * Tab to show, 0 or 1; setTitleAndFrag only acts on these two values.
     */
    private int chooseTab = 0;
    /**
     * Set when a result asked for the medicine record; the next back press then returns the data
     * page to its plan list instead of leaving.
     */
    private boolean fromUseMedicineList = false;
    private boolean needChangeTab; //是否要切换到数据记录页
    /**
     * Static, so it is shared by every instance and can be read by other classes; here it is set
     * only by loadDatas.
     */
    public static String memberName; //当前点击的患者名字
    private boolean isNewPatient;
    private PatientDatasModel model;
    /**
     * Page index handed to PatientRecordFrag.scrollToPage when tab 1 is shown; result handling
     * sets 0 for the sugar record and 3 for the medicine record.
     */
    public int selectPosition = 0;
    /**
     * Opens this screen with only memberId, so toSugarRecord and isNewPatient read as false, which
     * is Bundle's default for a missing boolean key.
     */
    public static void toFragment(FragmentActivity act, String memberId) {
        Bundle bundle = new Bundle();
        bundle.putString("memberId", memberId);
        FragmentMrg.toFragment(act, PatientCenterAllFrag.class,bundle, false);
    }

    @Override
    public void onLaunch(Bundle dataBundle) {
        super.onLaunch(dataBundle);

        // toSugarRecord asks for tab 1 once the data arrives; isNewPatient changes where back
        // leads.
        if(dataBundle != null){
            memberId = (String) dataBundle.get("memberId");
            needChangeTab = dataBundle.getBoolean("toSugarRecord");
            isNewPatient = dataBundle.getBoolean("isNewPatient");
        }
        // init must run first, because newFragment reads the height of the title bar view that
        // init finds.
        this.init();

        newFragment();
        // The patient record is requested 400 ms later on the UI thread; no tab is put into the
        // container until that request succeeds or the user taps a tab.
        ThreadHandler.postUiThread(new Runnable() {
            @Override
            public void run() {
                loadDatas();
            }
        }, 400);


    }
    /**
     * 初始化fragment，构建bundle传递相应参数
     */
    private void newFragment(){
        // One Bundle serves both pages, so both get the same memberId, name and title bar height.
        Bundle bundle = new Bundle();
        bundle.putString("memberId", memberId);//传递那个患者的id
        // memberName is only set after loadDatas succeeds, so this carries whatever the static
        // field held at launch, possibly null, until loadDatas puts the loaded name in.
        bundle.putString("memberName",memberName);//传递当前点击的患者名字
        bundle.putInt("hight",title_bar.getHeight());
        array = new ArrayList<BaseFragment>();
        // The data page reports tab switches back through changeToRecord.
        fragment = new PatientDatasFrag();
        fragment.setOnTabChangeListener(this);//用来实现传递　切换选项卡的接口
        array.add(fragment);
        array.get(0).setArguments(bundle);
        recordFrag = new PatientRecordFrag();
        array.add(recordFrag);
        array.get(1).setArguments(bundle);
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.patient_center_frag;
    }

    /**
     * Restyles the two tab labels so the chosen one stands out, then replaces the container
     * content with array[chooseTab]; init and newFragment must have run first.
     */
    private void setTitleAndFrag(){

        FragmentManager fm = this.getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        switch(chooseTab){

            case 0://选择了标题一
                mTvContent.setBackgroundResource(R.drawable.service_title_left_blue);
                mTvTime.setBackgroundResource(R.drawable.service_title_right_white);
                mTvTime.setTextColor(Color.parseColor("#ffffff"));
                mTvContent.setTextColor(Color.parseColor("#3d86ff"));
                ft.replace(R.id.fl_replace, array.get(0));
                break;
            case 1://选择了标题二
                mTvContent.setBackgroundResource(R.drawable.service_title_left_white);
                mTvTime.setBackgroundResource(R.drawable.service_title_right_blue);
                mTvContent.setTextColor(Color.parseColor("#ffffff"));
                mTvTime.setTextColor(Color.parseColor("#3d86ff"));
                ft.replace(R.id.fl_replace, array.get(1));
                // Called right after the replace is queued and before commit, with the page index
                // chosen by the caller.
                recordFrag.scrollToPage(selectPosition);
                break;
        }
        // If chooseTab is outside 0 and 1, the transaction still commits, but with nothing queued.
        ft.commit();
    }

    /**
     * Fetches the patient's personal record by memberId; on success it stores the record for the
     * plan pages, publishes the name and shows the current tab.
     */
    private void loadDatas(){
        ObjectLoader<PatientDatasModel> loader = new ObjectLoader<>();
        loader.putPostValue("memberId",memberId);
        loader.setThreadId(2);
        loader.loadObject(PatientDatasModel.class, ConfigUrlManager.GET_PATIENT_PERSONAL_MESSAGE,loader.new CallBack(){

            @Override
            public void onBodyObjectSuccess(boolean isFromCache,
                                               PatientDatasModel t) {
                model = t;
                memberName = t.getMemberName();
                // array.get(0) and array.get(1) were given one Bundle in newFragment, so the name
                // is written into the arguments both pages received.
                array.get(0).getArguments().putString("memberName", memberName);
                // The sugar-record request is consumed here, so it switches the tab only once.
                if(needChangeTab){
                    chooseTab = 1; //切换到数据记录页
                    needChangeTab = false;
                }
                setTitleAndFrag();
            }

            @Override
            public boolean onFail(int caused) {
                // On failure, any progress dialog is dismissed and this path shows no tab.
                PatientCenterAllFrag.this.cancelProgressDialog();
                return super.onFail(caused);
            }
        });
    }
    View fl_replace;
    private PopupWindow popupWindow;
    private RelativeLayout title_bar;
    /**
     * Finds and wires the title bar views; the phone button is shown and clickable only when the
     * call permission check passes.
     */
    private void init(){
        mTvContent = (TextView) findViewById(R.id.tv_service_setting_content);
        mTvContent.setOnClickListener(this);
        fl_replace = findViewById(R.id.fl_replace);
        title_bar = (RelativeLayout) findViewById(R.id.title_bar);
        mTvTime = (TextView) findViewById(R.id.tv_service_setting_time);
        mTvTime.setOnClickListener(this);
        findViewById(R.id.title_btn_right).setOnClickListener(this);
        findViewById(R.id.title_btn_left).setOnClickListener(this);
        if(ConfigUserManager.getTokePhoneAuthentication()){//判断是否有打电话的权限
            findViewById(R.id.title_btn_take_phone).setVisibility(View.VISIBLE);
            findViewById(R.id.title_btn_take_phone).setOnClickListener(this);
        }else {
            findViewById(R.id.title_btn_take_phone).setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        // Handles both the title bar buttons and the popup menu items, which initPopWindow wires
        // to this listener; each menu item closes the popup first.
        switch (v.getId()) {
            case R.id.title_btn_left:
                this.onBackPress();
                break;
            case R.id.title_btn_right://更多选项的popwindow
                togglePopUpWindow();
                break;
            case R.id.tv_service_setting_content:
                chooseTab = 0;
                this.setTitleAndFrag();
                break;
            case R.id.tv_service_setting_time://数据记录
                chooseTab = 1;
                this.setTitleAndFrag();
                break;
            case R.id.title_btn_take_phone:
            	this.getPatientPhone();
             break;
            case R.id.pc_pw_laboratory: // 化验单录入
                closePopUpWindow(popupWindow);
                toFragment(LaboratoryRecordFragment.newInstance(memberId), true, true);
                break;
            case R.id.pc_pw_task_record: // 任务记录
                closePopUpWindow(popupWindow);
                toFragment(TaskRecordFrg.newInstance(memberId, "patient_center"), true, true);
                break;
            case R.id.pc_pw_followup_record: // 随访记录
                closePopUpWindow(popupWindow);
                // Uses the model the data page already holds; when it has none, loadFamilyId(1)
                // fetches it and opens the follow-up list itself.
                final PatientDatasModel personModel = fragment.getPersonModel();
                if (personModel == null) {
                    loadFamilyId(1);
                    return;
                }
                toFragment(FollowListFragment.newInstance(memberId, personModel.getPicUrl(), "", personModel.getMemberName()), true, true);

                break;
            case R.id.pc_pw_package_record: // 套餐记录
                closePopUpWindow(popupWindow);
                // The package page needs only memberId, but a missing model still routes through
                // loadFamilyId(0), which opens the same page once the fetch succeeds.
                final PatientDatasModel personModel1 = fragment.getPersonModel();
                if (personModel1 == null) {
                    loadFamilyId(0);
                    return;
                }

                Bundle bundle = new Bundle();
                bundle.putString("memberId", memberId);
                bundle.putString("pageTo", PatientMessageStationFragment.PAGE_PACKAGE_LIST);
                FragmentMrg.toFragment(getActivity(), PatientMessageStationFragment.class, bundle, true);
                break;
            case R.id.tv_manager_plan://方案管理
                closePopUpWindow(popupWindow);
                Bundle bundleManager = new Bundle();
                bundleManager.putString("memberId", memberId);
                bundleManager.putString("type", "0");
                // model is the record stored by loadDatas and is null until that request has
                // succeeded; type "0" here and "1" under tv_diabetic_foot are the only difference
                // between the two plan entries.
                bundleManager.putSerializable("model", model);
                FragmentMrg.toFragment(getActivity(), PrescriptionManageFragment.class, bundleManager, true);
                break;
            case R.id.tv_patient_device://患者设备
                closePopUpWindow(popupWindow);
                Bundle bundleDevice = new Bundle();
                bundleDevice.putString("memberId", memberId);
                FragmentMrg.toFragment(getActivity(), PatientDeviceFragment.class, bundleDevice, true);
                break;
            case R.id.tv_diabetic_foot://糖尿病足方案管理
                closePopUpWindow(popupWindow);
                Bundle bundleFoot = new Bundle();
                bundleFoot.putString("memberId", memberId);
                bundleFoot.putString("type", "1");
                bundleFoot.putSerializable("model", model);
                FragmentMrg.toFragment(getActivity(), PrescriptionManageFragment.class, bundleFoot, true);
                break;
            default:
                break;

        }
    }

	/**
	 * Shows a confirm dialog naming the patient; either choice dismisses it, and a positive choice
	 * starts the call activity with the given number.
	 */
	public void showWarnDialog(final String phone){
		SendPlanDialog.Builder builder = new SendPlanDialog.Builder(getContext());
		Dialog dialog = builder.create();
		dialog.show();
		builder.setTitle("是否与" + memberName + "建立通话 ?");
		builder.setOnSelectChangeListener(new SendPlanDialog.Builder.OnSelectChangeListener() {
			@Override
			public void onChange(Dialog dialog, boolean check) {
				dialog.dismiss();
				if (check) {
					Intent intent = new Intent(getActivity(),
							PatientMakePhoneCallActivity.class);
					intent.putExtra("phoneNumber", phone);
					startActivity(intent);
				}
			}
		});
	}
	/**
	 * 获取患者电话
	 */
	public void getPatientPhone(){
		ObjectLoader<String> loader = new ObjectLoader<String>();
		loader.setCommon();
		loader.putPostValue("memberId", memberId);
		loader.loadObject(String.class, ConfigUrlManager.GET_MEMBER_PHONE_BY_ID, loader.new CallBack(){
			@Override
			public void onBodyObjectSuccess(boolean isFromCache, String t) {
				try {
					// The reply body is parsed as JSON; a parse failure only prints the stack
					// trace, so the tap has no visible effect.
					PrivanoPacket pack = PrivanoPacket.fromJsonString(t);
					String phone = pack.optString("userPhone");
					Bundle bundle = new Bundle();
					bundle.putString("memberId", memberId);
					bundle.putString("memberName", memberName);
					// With no stored number, the user is sent to set one, carrying the patient's
					// id and name.
					if(TextUtils.isEmpty(phone)){//更换患者手机号
						FragmentMrg.toFragment(getActivity(), PatientSetPhone.class, bundle, true);
					}else{//给患者打电话
						showWarnDialog(phone);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});		
	}

    /**
     * 重新获取患者资料后跳转，type为0进套餐记录页面，否则进随访记录页面
     */
    public void loadFamilyId(final int type) {
        ObjectLoader<PatientDatasModel> loader = new ObjectLoader<>();
        loader.putPostValue("memberId", memberId);
        loader.setThreadId(2);
        // Caching is turned off for this request, while loadDatas keeps the loader's default.
        loader.setNeedCache(false);
        loader.loadObject(PatientDatasModel.class, ConfigUrlManager.GET_PATIENT_PERSONAL_MESSAGE, loader.new CallBack() {
            @Override
            public void onBodyObjectSuccess(boolean isFromCache, PatientDatasModel personModel) {
                // For type 0 the fetched model is not used; only the successful reply triggers the
                // package page.
                if (type == 0) {
                    Bundle bundle = new Bundle();

                    bundle.putString("memberId", memberId);
                    bundle.putString("pageTo", PatientMessageStationFragment.PAGE_PACKAGE_LIST);
                    FragmentMrg.toFragment(getActivity(), PatientMessageStationFragment.class, bundle, true);
                } else {
                    toFragment(FollowListFragment.newInstance(memberId, personModel.getPicUrl(), "", personModel.getMemberName()), true, true);

                }
            }
        });
    }
    /**
     * 按下回退键
     */
    @Override
    public boolean onBackPress() {
        // Back first undoes a medicine-record jump by restoring the plan list in the data page,
        // and the screen stays open.
        if(fromUseMedicineList){
            fromUseMedicineList = false;
            //恢复界面到用药方案列表界面
            PatientDatasFrag frag = (PatientDatasFrag) array.get(0);
            frag.toUseMedicinePlanListFragment();
        }else{
            // A new patient pops back to IndexMainFragment; otherwise the previous page receives
            // needRefresh=true.
            if(isNewPatient){
                FragmentMrg.popSingleFragment(getActivity(), IndexMainFragment.class, null, true);
            }else{
                Bundle bundle = new Bundle();
                bundle.putBoolean("needRefresh", true);
                FragmentMrg.toBack(getActivity(), bundle);
            }
            // The record page is destroyed only in this branch, where the screen is being left.
            if (array != null && array.size() > 1){
                PatientRecordFrag frag = (PatientRecordFrag) array.get(1);
                frag.destroy();
            }
        }
        // Returns true in every branch, so the back press is always treated as handled here.
        return true;
    }
    private PatientDatasFrag fragment;
    private PatientRecordFrag recordFrag;
    private void togglePopUpWindow(){
        // A showing popup is just dismissed; otherwise a new PopupWindow is built for each
        // opening.
        if(popupWindow!= null && popupWindow.isShowing()){
            popupWindow.dismiss();
        }else{
            initPopWindow();
        }
    }

    @SuppressLint("InflateParams")
    private void initPopWindow(){
        // Dims the activity window to alpha 0.9 while the menu is open; closePopUpWindow restores
        // it to 1.
        WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
        params.alpha = 0.9f;
        getActivity().getWindow().setAttributes(params);
        //加载弹出框的布局
        View popWindowLayout = LayoutInflater.from(getActivity()).inflate(R.layout.patient_center_popupwindow,null);
        // The popup is 145 by 336 dp and focusable, so it takes touches while it is open.
        popupWindow = new PopupWindow(popWindowLayout,
                Util.dip2Px(getApplicationContext(), 145),
                Util.dip2Px(getApplicationContext(), 336), true);
        PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Any dismissal, including an outside touch, restores the window alpha.
                closePopUpWindow(popupWindow);
            }
        };
        popupWindow.setOnDismissListener(dismissListener);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        popWindowLayout.findViewById(R.id.pc_pw_laboratory).setOnClickListener(this);
        popWindowLayout.findViewById(R.id.pc_pw_followup_record).setOnClickListener(this);
        popWindowLayout.findViewById(R.id.pc_pw_task_record).setOnClickListener(this);
        popWindowLayout.findViewById(R.id.pc_pw_package_record).setOnClickListener(this);
        popWindowLayout.findViewById(R.id.tv_manager_plan).setOnClickListener(this);
        popWindowLayout.findViewById(R.id.tv_patient_device).setOnClickListener(this);
        popWindowLayout.findViewById(R.id.tv_diabetic_foot).setOnClickListener(this);

        this.popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        // Anchored to the top right of the window, 10 px in from the right edge and 70 dp down
        // from the top.
        this.popupWindow.showAtLocation(fl_replace, Gravity.RIGHT | Gravity.TOP,
                10, Util.dipToPx(getApplicationContext(), 70));
        this.popupWindow.setOutsideTouchable(true);
    }

    @Override
    public void onFragmentResult(Bundle data) {
        super.onFragmentResult(data);
        //刷新患者资料
        if(data != null&&data.getBoolean("needRefresh")){
            // needRefresh makes the data page reload its own patient record.
            fragment.requestData();
        }

        if(data != null&&data.getBoolean("toSugarRecord")){
            selectPosition =0;
            chooseTab = 1; //切换到数据记录页

            setTitleAndFrag();
        }

        if(data != null&&data.getBoolean("toUseMedicineRecord")){
            fromUseMedicineList = true;
            // Selects record page index 3 and makes the next back return the data page to its plan
            // list.
            selectPosition = 3;
            chooseTab=1;
            setTitleAndFrag();
        }

        //返回到健康数据界面
        if(data != null&&data.getBoolean("toFirstFragment")){

            chooseTab =0;
            setTitleAndFrag();
        }
    }

    /**
     * 关闭popwindow
     */
    private void closePopUpWindow(PopupWindow pw){
        // Accepts null or an already dismissed window; the dismiss listener calls this again, and
        // that second pass finds isShowing false and only resets the alpha to 1.
        if (pw != null) {
            if (pw.isShowing()) {
                pw.dismiss();
            }
        }
        WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
        params.alpha = 1f;
        getActivity().getWindow().setAttributes(params);
    }

    @Override
    public void changeToRecord() {
        // Callback from PatientDatasFrag; the current selectPosition is kept.
        chooseTab =1;
        setTitleAndFrag();
    }
}

/*
 * Presenter behind the workbench fragment: it switches the active studio, loads the studio list,
 * the workbench figures and the discover items, shows the first-entry studio popup, and routes the
 * service-package entry. The static studioList is the state shared across this flow.
 * loadStudioInfo fills studioList. swicthStudioOperate reads it to build the picker dialog.
 * changed() rewrites its checked flags once SwitchStudioLoader reports back. Because the list
 * starts empty, opening the picker before a successful load only shows the "no other studio"
 * toast.
 */
package com.cyrevel.ui.index.presenter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.privano.BaseApplication;
import com.privano.ThreadHandler;
import com.privano.doctor.dao.DaoCallBackListener;
import com.privano.doctor.dao.LogoutNetRequestAdapter;
import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.activity.ActivityMain;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.adapter.IndexMainSwitchStudioAdapter;
import com.cyrevel.config.ConfigOnLineManager;
import com.cyrevel.config.ConfigParams;
import com.cyrevel.config.ConfigThreadId;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.dialog.CustomDialog;
import com.cyrevel.dialog.DoctorStudioCreateDialog;
import com.cyrevel.dialog.DoctorStudioFirstLoginDialog;
import com.cyrevel.dialog.SwitchStudioDialog;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.network.SwitchStudioLoader;
import com.cyrevel.tool.EventUtil;
import com.cyrevel.tool.LogoutUtil;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.doctorStudio.DoctorStudioPopModel;
import com.cyrevel.ui.doctorStudio.ServiceInfoFragment;
import com.cyrevel.ui.doctorStudio.model.CreateDoctorStudioModel;
import com.cyrevel.ui.index.BaseDataLoadUtil;
import com.cyrevel.ui.index.IndexWorkbenchFragment;
import com.cyrevel.ui.index.model.StudioInfoModel;
import com.cyrevel.ui.index.model.WorkBenchDataModel;
import com.cyrevel.ui.index.model.WorkBenchDiscoverInfo;
import com.cyrevel.ui.inform.ServiceSettingContentFrag;
import com.cyrevel.ui.more.WebFragment;
import com.cyrevel.ui.user.UserLoginFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives studio-switch results through changed() and logout results through onCallBack, which is
 * empty, so the logout response is ignored.
 */
public class IndexWorkBenchPresenter implements SwitchStudioLoader.OnChangeSuccessListener, DaoCallBackListener{


    /**
     * Studio picker dialog; the item click listener and changed() both dismiss it, so changed()
     * expects swicthStudioOperate to have created it first.
     */
    private CustomDialog dialog;
    private IndexWorkbenchFragment fragment ;
    private Context context;
    /**
     * Incremented once per switch request so that only the most recent 10-second fallback timer
     * re-enables the switch icon.
     */
    private int switchSeq;
    public  IndexMainSwitchStudioAdapter switchStudioAdapter;
    /**
     * Static, so every presenter instance shares it; it starts empty, is replaced by the server
     * rows in loadStudioInfo, and becomes null if the response has no rows.
     */
    public static List<StudioInfoModel.RowsEntity> studioList = new ArrayList<>();

    /**
     * The cast throws ClassCastException unless an IndexWorkbenchFragment is passed, since later
     * calls use its switch_icons, pagerAdapter and naviAutoView.
     */
    public IndexWorkBenchPresenter(BaseFragment fragment,Context context){
        this.fragment = (IndexWorkbenchFragment)fragment;
        this.context = context;
    }

    /**
     * 切换工作室操作
     */
    public void swicthStudioOperate(){
        // Null only after a load returned no rows; this call just retries the load and shows no
        // dialog, so the user must tap again.
        if(studioList == null){
            loadStudioInfo();

        }else if(studioList != null && studioList.size() == 0){
            Toast.makeText(context,"暂无其他工作室",Toast.LENGTH_SHORT).show();
        }else{



            // A fresh adapter is built on each open and kept in the field so changed() can refresh
            // its checked marks.
            switchStudioAdapter = new IndexMainSwitchStudioAdapter(context,true);
            switchStudioAdapter.setDatas(studioList);
            switchStudioAdapter.notifyDataSetChanged();
            SwitchStudioDialog.Builder builder = new SwitchStudioDialog.Builder(context,switchStudioAdapter,SwitchStudioDialog.LEFT_OF_WINDOW);
            dialog = builder.create(30,150); // 在左侧出现
            // Tapping the studio that is already checked does nothing and leaves the dialog open.
            builder.setOnItemClickListenner(new SwitchStudioDialog.Builder.ItemClickListenner() {
                @Override
                public void onItemClick(int position) {
                    if (!studioList.get(position).isChecked()) {
                        dialog.dismiss();
                        operateChangeStudio(studioList.get(position).getStudioId());
                    }

                }
            });
            dialog.show();
        }
    }
    /**
     * 切换工作室操作
     */
    public void operateChangeStudio(final String studioId){
        // Blocks repeated taps until changed() runs or the fallback timer below fires.
        fragment.switch_icons.setClickable(false);
        // Example: two switches in a row get seq 1 and 2; when the first timer wakes, switchSeq is
        // 2, so only the second timer re-enables the icon.
        final int seq = ++switchSeq;

        // Fallback: a worker thread sleeps 10 seconds, then posts to the view's thread, so the
        // icon becomes clickable again even if changed() is never called.
        ThreadHandler.postWorkThread(new Runnable(){

            @Override
            public void run() {

                try {

                    Thread.sleep(10000);
                    fragment.switch_icons.post(new Runnable() {
                        @Override
                        public void run() {
                            // changed() re-enables the icon too, whatever the sequence value.
                            if (seq == switchSeq) {
                                fragment.switch_icons.setClickable(true);
                            }
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        });
        fragment.showProgressDialog("工作室切换中...",false);

        SwitchStudioLoader loader = new SwitchStudioLoader();
        // The outcome arrives in changed() through this listener; the progress dialog shown above
        // is closed there.
        loader.switchStudio(studioId,context,this);
    }

    @Override
    public void changed(int result,final String studioId){
        fragment.cancelProgressDialog();
        dialog.dismiss();

        if (result == 0) {
            if(switchStudioAdapter!=null){
                // The loop runs to the adapter's count but indexes studioList, so it relies on
                // both holding the same number of rows.
                for(int i=0;i<switchStudioAdapter.getCount();i++){
                    if(studioList.get(i).getStudioId().equals(studioId)){
                        studioList.get(i).setChecked(true);
                        ConfigParams.CURRENT_STUDIO_ID = studioList.get(i).getStudioId();
                        ConfigParams.CURRENT_STUDIO_NAME = studioList.get(i).getStudioName();

                        ConfigUserManager.setCurrentStudioNameAndId(ConfigParams.CURRENT_STUDIO_NAME, ConfigParams.CURRENT_STUDIO_ID);
                        BaseDataLoadUtil.loadBaseData();

                    }else{

                        studioList.get(i).setChecked(false);
                    }
                }
                switchStudioAdapter.notifyDataSetChanged();
            }
            EventUtil.recordClickEvent("event031", "eventin010");
            fragment.initData();

        }
        // Runs whatever the result, so a failed switch does not leave the icon disabled.
        fragment.switch_icons.setClickable(true);
    }
    /**
     * 获取工作室信息数据
     */
    public void loadStudioInfo(){
        // Nothing is requested when no latest studio id is stored, and studioList keeps its
        // previous value.
        if(!TextUtils.isEmpty(ConfigUserManager.getLatestStudioId())){
            ObjectLoader<StudioInfoModel> loader = new ObjectLoader<StudioInfoModel>();

            loader.setThreadId(2);
            loader.loadObject(StudioInfoModel.class, ConfigUrlManager.ALL_STUDIO_INFO, loader.new CallBack() {

                @Override
                public void onBodyObjectSuccess(boolean isRecycle, StudioInfoModel obj) {
                    // Overwrites the shared list; with null rows it returns before the studio
                    // count and icon visibility are updated.
                    studioList = obj.getRows();
                    if(studioList == null){
                        return;
                    }
                    // Only sets the flag on the row matching the current studio id; no row is
                    // marked when that id is empty.
                    if(!TextUtils.isEmpty(ConfigParams.CURRENT_STUDIO_ID)){
                        for(int i = 0;i < studioList.size() ; i++){
                            StudioInfoModel.RowsEntity rowsEntity = studioList.get(i);
                            if(rowsEntity.getStudioId().equals(ConfigParams.CURRENT_STUDIO_ID)){
                                rowsEntity.setChecked(true);
                            }
                        }
                    }

                    // The switch icon is shown only for two or more studios; nothing here hides it
                    // again.
                    ConfigUserManager.setStudioCount(studioList.size());
                    if(studioList.size() > 1){
                        fragment.switch_icons.setVisibility(View.VISIBLE);
                    }
                }


                @Override
                public boolean onFail(int code) {
                    // Code 100001 is reported as handled; every other code goes to the default
                    // failure handling.
                    return code == 100001 ? true : super.onFail(code);
                }
            });
        }
    }

    /**
     * The popup title is saved before branching. An isShow of "1" shows a dialog and clears the
     * guide flag to 0; any other value sets the flag to 1. A null popType or isShow would throw
     * here.
     */
    public void processData(final DoctorStudioPopModel obj){
        obj.getPid();
        final String popType = obj.getPopType();
        final String title = obj.getTitle();
        ConfigUserManager.setGoLookPopTitle(title);
        final String content = obj.getContent();

        // The GO_LOOK type opens an H5 guide dialog; every other type opens the create-studio
        // dialog with a logout option.
        if(popType.equals(fragment.GO_LOOK)){
            if(obj.getIsShow().equals("1")){
                ConfigUserManager.setHasEnterStudioGuide(0);
                DoctorStudioFirstLoginDialog dialog = new DoctorStudioFirstLoginDialog();
                // Built from the online config value with a fixed client_time_stamp query
                // appended.
                String gotoLookUrl = ConfigOnLineManager.getConfig(DoctorApplication.getInstance(), "doctor_add_workspace_message")+"?client_time_stamp=2016-07-18 00:00:00";
                dialog.setH5Url(gotoLookUrl);
                dialog.setTitle(title);
                dialog.show(fragment.getFragmentManager(),null);
            }else{
                ConfigUserManager.setHasEnterStudioGuide(1);
            }

        }else {
            if(obj.getIsShow().equals("1")){
                ConfigUserManager.setHasEnterStudioGuide(0);
                // One listener serves both buttons; which is compared with the button view ids,
                // not DialogInterface button constants.
                DialogInterface.OnClickListener btnClick = new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case R.id.btn_ok://创建工作室
                                ObjectLoader<CreateDoctorStudioModel> loaderStudio = new ObjectLoader<CreateDoctorStudioModel>();
                                // Posts the popup's pid and isShow "0" when the studio is created.
                                loaderStudio.putPostValue("pid", obj.getPid());
                                loaderStudio.putPostValue("isShow", "0");

                                loaderStudio.setThreadId(2);
                                loaderStudio.setNeedCache(false);
                                loaderStudio.loadObject(CreateDoctorStudioModel.class, ConfigUrlManager.CREATE_DOCTOR_STUDIO, loaderStudio.new CallBack() {

                                    @Override
                                    public boolean onFail(int code) {
                                        // Failures are treated as handled while no latest studio
                                        // id is stored; otherwise the default handling runs.
                                        if(TextUtils.isEmpty(ConfigUserManager.getLatestStudioId())){
                                            return true;
                                        }else{
                                            return super.onFail(code);
                                        }


                                    }

                                    @Override
                                    public void onBodyObjectSuccess(boolean isRecycle, CreateDoctorStudioModel obj) {
                                        // On success the user is marked as lead, the studio guide
                                        // page opens, and the new studio id becomes both the
                                        // current and the latest id.
                                        super.onBodyObjectSuccess(isRecycle, obj);
                                        ConfigUserManager.setIsLead(context,1);
                                        String gotoLookUrl = ConfigOnLineManager.getConfig(DoctorApplication.getInstance(), "doctor_add_workspace_message")+"?client_time_stamp=2016-07-18 00:00:00";
                                        WebFragment.toDoctorStudioGuideFragment(ActivityMain.staticAcitivity, gotoLookUrl,  Util.getContextRes().getString(R.string.title_studio));
                                        ConfigParams.CURRENT_STUDIO_ID = obj.getDetail().getStudioId();
                                        ConfigUserManager.setLatestStudioId(obj.getDetail().getStudioId());


                                    }


                                });

                                break;

                            case R.id.btn_no://取消 退出登录
                                // The server logout is sent only when the network is available,
                                // but userExit below runs either way, so the local logout happens
                                // offline too.
                                if(Util.isNetWorkStatus(DoctorApplication.getInstance())){
                                    LogoutNetRequestAdapter mLogoutNetAdapter = new LogoutNetRequestAdapter();
                                    mLogoutNetAdapter.startNetRequest(ConfigThreadId.USER_LOGOUT, IndexWorkBenchPresenter.this);

                                }
                                userExit();
                                break;
                            default:
                                break;
                        }
                    }
                };
                DoctorStudioCreateDialog.Builder builder = new DoctorStudioCreateDialog.Builder(ActivityMain.staticAcitivity);
                builder.setTitle(title);

                builder.setMessage(content);
                builder.setNegativeButton(context.getResources().getString(R.string.temporary_not), btnClick);
                builder.setPositiveButton(context.getResources().getString(R.string.create_studio), btnClick);

                final Dialog dialog = builder.create();
                // Not cancelable, so the user must either create a studio or log out.
                dialog.setCancelable(false);
                dialog.show();
            }else{
                ConfigUserManager.setHasEnterStudioGuide(1);
            }
        }
    }
    /**
     * Clears the local login state first, then navigates to the login screen.
     */
    private void userExit() {
        LogoutUtil.logout();
        fragment.toFragment(UserLoginFragment.class,null,false);
    }

    /**
     * Logout responses from LogoutNetRequestAdapter are accepted and discarded.
     */
    @Override
    public void onCallBack(int mark, int result, Object... arg) throws Exception {

    }

    /**
     * 加载工作台首页发现条目数据
     */
    public void loadIndexInformations(){
        // Loads the discover items as an array with no cache; on success they go into the pager
        // and the indicator is reset with obj.size() pages.
        ObjectLoader<WorkBenchDiscoverInfo> loader = new ObjectLoader<WorkBenchDiscoverInfo>();
        loader.setNeedCache(false);
        loader.setThreadId(2);
        loader.loadArray(WorkBenchDiscoverInfo.class, ConfigUrlManager.LOAD_INDEX_INFOR, loader.new CallBack() {
            @Override
            public void onBodyArraySuccess(boolean isRecycle, ArrayList<WorkBenchDiscoverInfo> obj) {
                fragment.pagerAdapter.setData(obj);
                fragment.naviAutoView.setValue(0, 0, obj.size());
            }

            @Override
            public boolean onFail(int code) {
                return code==100001?true:super.onFail(code);
            }
        });

    }


    public void loadWorkbenchData(){
        // Fetches the workbench figures without cache and hands the model straight to the
        // fragment; failures use the same 100001 rule as the other loaders.
        ObjectLoader<WorkBenchDataModel> loader = new ObjectLoader<WorkBenchDataModel>();
        loader.setNeedCache(false);
        loader.setThreadId(2);
        loader.loadObject(WorkBenchDataModel.class, ConfigUrlManager.GET_WORKBENCH_DATA, loader.new CallBack() {
            @Override
            public void onBodyObjectSuccess(boolean isRecycle, WorkBenchDataModel obj) {
                fragment.setData(obj);
            }

            @Override
            public boolean onFail(int code) {
                return code==100001?true:super.onFail(code);
            }
        });
    }

    /**
     * Leads are routed by verify status; everyone else gets the read-only settings page (canEdit
     * false). Example: status 3 opens the unverified package web page and records a click event,
     * while status 1 with a listed package opens editable settings. A status outside 0 to 4 does
     * nothing.
     */
    public void jumpToPackageService(){
        if(ConfigUserManager.getIsLead(BaseApplication.getInstance())==1){
            int verifyStatus = ConfigUserManager.getDoctorVerifyStatus(DoctorApplication.getInstance());

            if((verifyStatus == 4) || (verifyStatus == 0) || (verifyStatus == 3)){ //"审核失败"
                EventUtil.recordClickEvent("event004","eventin006");
                fragment.toFragment(WebFragment.newInstance(Util.getContextRes().getString(R.string.personal_service_package),ConfigOnLineManager.getConfig(DoctorApplication.getInstance(), "set_package_unattestation")+"?appType=android"),true,true);
            }else if(verifyStatus == 2){//"审核中"
                fragment.toFragment(WebFragment.newInstance(Util.getContextRes().getString(R.string.personal_service_package),ConfigOnLineManager.getConfig(DoctorApplication.getInstance(), "set_package_attestationing")+"?appType=android"),true,true);
            }else if(verifyStatus == 1&&ConfigUserManager.getDocdorServerPackageStatus(ConfigUserManager.getDoctorId(context))){// 已经上架服务包
                Bundle bd = new Bundle();
                bd.putBoolean("canEdit", true);
                fragment.toFragment(ServiceSettingContentFrag.class, bd, true);
            }else if(verifyStatus == 1&&(!ConfigUserManager.getDocdorServerPackageStatus(ConfigUserManager.getDoctorId(context)))){

                // Doctors who have not read the service notice see ServiceInfoFragment first;
                // after reading it they go to editable settings.
                if(!ConfigUserManager.getDoctorHasReadServiceInfo(ConfigUserManager.getDoctorId(context))){//没看过服务包须知
                    Bundle bd = new Bundle();
                    bd.putString("from", "IndexWorkbenchFragment");
                    fragment.toFragment(ServiceInfoFragment.class, bd, true);

                }else{//未上架服务包
                    Bundle bd = new Bundle();
                    bd.putBoolean("canEdit", true);
                    fragment.toFragment(ServiceSettingContentFrag.class, bd, true);

                }
            }

        }else{
            Bundle bundle = new Bundle();
            bundle.putBoolean("canEdit", false);
            // Opened through FragmentMrg on the main activity rather than through the fragment,
            // unlike the lead branches.
            FragmentMrg.toFragment(ActivityMain.staticAcitivity, ServiceSettingContentFrag.class, bundle, true);

        }
    }
}

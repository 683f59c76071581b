/*
 * Shows the doctor's workbench home page: patient totals split into paid, free, abnormal, normal
 * and unmeasured counts, a three-page looping banner, and tiles that open other fragments.
 * onLaunch builds the presenter and views once. Every onResume calls initData, which first paints
 * the cached model for the current studio and login and then asks the presenter to reload; setData
 * writes each result back to that cache. onResume also checks whether a newer privacy agreement
 * must be accepted, and onStart uploads the push registration id until one upload succeeds. The
 * visibility of the studio-switch button depends on the lead flag and the studio count.
 */
package com.cyrevel.ui.index;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.privano.ThreadHandler;
import com.privano.doctor.dao.DaoCallBackListener;
import com.privano.doctor.dao.DaoFactory;
import com.privano.frame.BaseFragmentActivity;
import com.privano.frame.FragmentMrg;
import com.privano.util.CacheUtil;
import com.cyrevel.R;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigOnLineManager;
import com.cyrevel.config.ConfigParams;
import com.cyrevel.config.ConfigThreadId;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.dialog.PrivacyUpdateDialog;
import com.cyrevel.model.RxBusCrossModel;
import com.cyrevel.model.Version;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.tool.EventUtil;
import com.cyrevel.tool.RxBus;
import com.cyrevel.tool.SharedPreferencesUtils;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.discover.LoopViewPager;
import com.cyrevel.ui.discover.NaviAutoView;
import com.cyrevel.ui.doctorStudio.DoctorStudioPopModel;
import com.cyrevel.ui.index.model.WorkBenchDataModel;
import com.cyrevel.ui.index.presenter.IndexWorkBenchPresenter;
import com.cyrevel.ui.more.WebFragment;
import com.cyrevel.ui.tim.TIMPresenter;
import com.cyrevel.ui.workbench.AbnormalGlucoseFragment;
import com.cyrevel.ui.workbench.MedicineSearchingFragment;
import com.cyrevel.ui.workbench.NormalGlucoseFragment;
import com.cyrevel.ui.workbench.UnMeasureGlucoseFragment;
import com.cyrevel.widget.CircleDataBigView;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.umeng.message.PushAgent;

/*
 * 首页 - 工作台
 */
public class IndexWorkbenchFragment extends BaseFragment implements LoopViewPager.OnPageChangeListener, View.OnClickListener {
    private static final String TAG = "IndexWorkbenchFragment";
    private TextView tv_total_patient, tv_abnormal_count, tv_normal_count, tv_unmeasure_count;
    private TextView tv_pay_num, tv_free_num;
    private CircleDataBigView circle_data;
    private LoopViewPager loop_pager;
    public NaviAutoView naviAutoView;
    private int low, normal, high;
    public LoopPagerAdapter pagerAdapter;
    private BottomBarListener bottomBarListener;
    public String GO_LOOK = "1";
    /**
     * Anything still queued on this handler is removed in onDestroy.
     */
    public Handler handler = new Handler();
    private IndexWorkBenchPresenter presenter;
    public View switch_icons;
    /**
     * Holds the untreated message count from the last non-null model given to setData; -1 means
     * none has arrived yet.
     */
    int lastUntreatCount = -1;

    /**
     * Preference key whose value is read with a default of true. While true, each resume queries
     * the server for an agreement update; only confirming the update dialog sets it to false.
     */
    private static final String CHECK_AGREEMENT_NEW = "CHECK_AGREEMENT_NEW";

    /*
     * Fragment布局
     */
    @Override
    public int getViewLayoutId() {
        boolean pad = Util.isPad(getContext());
        boolean aBoolean = Util.isPadWithLength(getContext());
        Log.d(TAG, "getViewLayoutId() returned:1 " + pad);
        Log.d(TAG, "getViewLayoutId() returned:2 " + aBoolean);
        // The tablet layout is chosen when either check holds. Both checks run again here instead
        // of reusing the values that were just logged.
        if (Util.isPad(getContext()) || Util.isPadWithLength(getContext())) {
            return R.layout.index_workbench_frg_for_pad;
        }
        return R.layout.index_workbench_frg;
    }

    /*
     * Fragment创建
     */
    @Override
    public void onLaunch(Bundle bundle) {
        super.onLaunch(bundle);
        // The listener is bound here and bound again on each onResume, so it refers to this
        // fragment again after the user comes back from other pages.
        bottomBarListener = new BottomBarListener();
        bottomBarListener.bindFragment(this);
        RxBus.getDefault().post(new RxBusCrossModel("STATUS_OK"));
        // Login for the messaging session starts only when the static flag reports no login yet.
        if (!TIMPresenter.isLogined) {
            TIMPresenter.applyUserInfoAndLogin();
        }
		/* 清除本地陈旧数据变量 */
        if (ConfigUserManager.getLocalDBVersion(getContext()) < 38) {
            // When the stored local version is below 38, saved paging positions for the index and
            // the patient list are reset to 0. The version is then raised to 38, so later launches
            // skip this reset.
            ConfigUserManager.setIndexLoadPageNum(getApplicationContext(), ConfigParams.CURRENT_STUDIO_ID, 0);
            ConfigUserManager.setPatientsLoadPageNum(getContext(), 0);
            ConfigUserManager.setLocalDBVersion(getContext(), 38);
        }
        // The presenter must exist before initView runs, because initView ends by calling
        // presenter.loadStudioInfo.
        presenter = new IndexWorkBenchPresenter(this, getContext());
        initView();
        ConfigParams.CURRENT_DOCTOR_LIST.clear();//清除机构医生对象
        BaseDataLoadUtil.loadBaseData();
    }

    @Override
    public void onStart() {
        // The push token upload is attempted before the base onStart runs, and again on every
        // start until the uploaded mark is set.
        initPush();
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // initData runs on each resume, so the counts refresh whenever the page is shown again,
        // not only at launch.
        initData();
        if (bottomBarListener != null) {
            bottomBarListener.bindFragment(this);
        }
        // Lead flag 0 shows the switch button only when there is more than one studio, and it
        // reloads studio info. Flag 1 or a single studio hides the button. Any other flag with
        // several studios leaves the visibility as initView set it.
        if (ConfigUserManager.getIsLead(getContext()) == 0) {
            if (ConfigUserManager.getStudioCount() > 1) {
                switch_icons.setVisibility(View.VISIBLE);
            } else {
                switch_icons.setVisibility(View.GONE);
            }
            presenter.loadStudioInfo();
        } else if (ConfigUserManager.getIsLead(getContext()) == 1 || ConfigUserManager.getStudioCount() <= 1) {
            switch_icons.setVisibility(View.GONE);
        }
        checkNewAgreement();
    }

    public void checkNewAgreement() {
        // The stored value is cast to boolean, and the default of true means the check runs until
        // the user confirms.
        boolean checkVersion = (boolean) SharedPreferencesUtils.getParam(getActivity(), CHECK_AGREEMENT_NEW, true);
        if (checkVersion) {//尚未确认新协议时检查协议是否更新
            // The server version is requested against a fixed reference time. The update dialog
            // appears only when the agreement field equals "1".
            DaoFactory.clientVersion(ConfigThreadId.VERSION_UPDATE, getApplicationContext(), "2020-11-30 00:00:00", new DaoCallBackListener() {
                @Override
                public void onCallBack(int what, int status, Object... obj) throws Exception {
                    try {
                        Version version = (Version) obj[0];
                        if (!TextUtils.isEmpty(version.getAgreement()) && "1".equals(version.getAgreement())) {
                            showPrivacyUpdateDialog();
                        }
                    } catch (Exception e) {
                        // Any failure while reading the result, such as an empty argument array or
                        // another object type, is printed and swallowed, so no dialog appears.
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            });
        }
    }

    //显示隐私政策更新弹窗
    private void showPrivacyUpdateDialog() {
        PrivacyUpdateDialog dialog = PrivacyUpdateDialog.newInstance();
        // The dialog goes through the activity's fragment manager, so the fragment must still be
        // attached when the version callback arrives.
        dialog.show(getActivity().getSupportFragmentManager(), "privacyUpdateDialog");
        dialog.setOnClickListener(new PrivacyUpdateDialog.OnClickListener() {
            @Override
            public void onIRead(Dialog dialog) {
                // Confirming stores false, which stops checkNewAgreement from querying on later
                // resumes.
                SharedPreferencesUtils.setParam(getActivity(), CHECK_AGREEMENT_NEW, false);
            }

            @Override
            public void onIExit(Dialog dialog) {
                // Declining ends the whole process at once.
                System.exit(0);
            }
        });
    }

    /*
     * 页面初始化
     */
    private void initView() {
        tv_total_patient = ((TextView) findViewById(R.id.tv_total_patient));
        tv_abnormal_count = ((TextView) findViewById(R.id.tv_abnormal_count));
        tv_normal_count = ((TextView) findViewById(R.id.tv_normal_count));
        tv_unmeasure_count = ((TextView) findViewById(R.id.tv_unmeasure_count));
        tv_pay_num = ((TextView) findViewById(R.id.tv_pay_num));
        tv_free_num = ((TextView) findViewById(R.id.tv_free_num));
        circle_data = (CircleDataBigView) findViewById(R.id.circle_data);
        // Marks the workbench tab as selected, both its icon and its label colour.
        findViewById(R.id.img_workbench).setBackgroundResource(R.drawable.gzt_select);
        //套餐
        findViewById(R.id.service_package_item).setOnClickListener(this);
        //药物搜索
        findViewById(R.id.medicine_search_item).setOnClickListener(this);
        //医学计算
        findViewById(R.id.medicine_calculate_item).setOnClickListener(this);
        //体征正常
        findViewById(R.id.item_normal).setOnClickListener(this);
        //未测血糖
        findViewById(R.id.item_unmeasure).setOnClickListener(this);
        ((TextView) findViewById(R.id.txt_workbench)).setTextColor(getActivity().getResources().getColor(R.color.color_blue));
        //banner初始化
        loop_pager = (LoopViewPager) findViewById(R.id.vp_banner);
        naviAutoView = (NaviAutoView) findViewById(R.id.navi_auto_view);
        naviAutoView.setDotColor(getResources().getColor(R.color.color_blue),
                getResources().getColor(R.color.auto_view_gray));
        pagerAdapter = new LoopPagerAdapter(getApplicationContext(), getActivity());
        loop_pager.setAdapter(pagerAdapter);
        // This fragment receives page changes so it can keep the dot indicator in step with the
        // banner.
        loop_pager.setOnPageChangeListener(this);
        loop_pager.setLoopEnable(true);
        findViewById(R.id.item_sugar_data).setOnClickListener(this);
        //跳转到异常血糖页面
        findViewById(R.id.item_abnormal_glucose).setOnClickListener(this);
        switch_icons = findViewById(R.id.title_btn_switch_studio);
        switch_icons.setOnClickListener(this);
        // The first visibility setting looks only at the lead flag; onResume then refines it using
        // the studio count.
        if (ConfigUserManager.getIsLead(getContext()) == 0) {
            switch_icons.setVisibility(View.VISIBLE);
        } else {
            switch_icons.setVisibility(View.GONE);
        }
        presenter.loadStudioInfo();
    }

    public void initData() {
        // Recreates the presenter if initData runs before onLaunch has set it.
        if (presenter == null) {
            presenter = new IndexWorkBenchPresenter(this, getContext());
        }
        //加载缓存数据
        WorkBenchDataModel workBenchDataModel = (WorkBenchDataModel) CacheUtil.getInstance().getObjectById("workbench_model:" + ConfigParams.CURRENT_STUDIO_ID + ConfigUserManager.getLoginName());
        // Cached data, when present, is painted first so the counts are not blank while the
        // presenter reloads. The key joins the studio id and login name, so each studio and
        // account keeps its own cache entry.
        if (workBenchDataModel != null) {
            setData(workBenchDataModel);
        }
        presenter.loadIndexInformations();
        presenter.loadWorkbenchData();
        // The popup model is requested 350 ms later on the UI thread, after both presenter loads
        // have been started.
        ThreadHandler.postUiThread(new Runnable() {
            @Override
            public void run() {
                initPopDialog();
            }
        }, 350);
    }

    /**
     * The paid and free counts also drive the circle chart. A non-null model is written back under
     * the same key that initData reads, so the next resume starts from the newest values. A null
     * model clears every count to empty text, keeps only the unit suffix on the total, and leaves
     * lastUntreatCount and the cache unchanged.
     */
    public void setData(WorkBenchDataModel dataModel) {
        if (dataModel != null) {
            lastUntreatCount = dataModel.getMessageCountForUntreated();
            tv_total_patient.setText(dataModel.getMemberCountForStudio() + "人");
            circle_data.setDatas(dataModel.getMemberCountForPay(), dataModel.getMemberCountForFree());
            tv_free_num.setText(dataModel.getMemberCountForFree() + "");
            tv_pay_num.setText(dataModel.getMemberCountForPay() + "");
            tv_abnormal_count.setText(dataModel.getMemberCountForAbnormal() + "");
            tv_normal_count.setText(dataModel.getMemberCountForNormal() + "");
            tv_unmeasure_count.setText(dataModel.getMemberCountForUnmeasured() + "");
            CacheUtil.getInstance().putObjectById("workbench_model:" + ConfigParams.CURRENT_STUDIO_ID + ConfigUserManager.getLoginName(), dataModel);
        } else {
            tv_total_patient.setText("人");
            circle_data.setDatas(0, 0);
            tv_free_num.setText("");
            tv_pay_num.setText("");
            tv_abnormal_count.setText("");
            tv_normal_count.setText("");
            tv_unmeasure_count.setText("");
        }
    }

    public void initPopDialog() {
        ObjectLoader<DoctorStudioPopModel> objectLoader = new ObjectLoader<>();
        // Caching is off, so each call fetches fresh popup data, and only a non-null result
        // reaches presenter.processData.
        objectLoader.setNeedCache(false);
        objectLoader.loadObject(DoctorStudioPopModel.class, ConfigUrlManager.DOCTOR_STUDIO_LOAD_POP_MODEL, objectLoader.new CallBack() {
            @Override
            public void onBodyObjectSuccess(boolean isSuccessByCache, DoctorStudioPopModel newObject) {
                super.onBodyObjectSuccess(isSuccessByCache, newObject);
                if (newObject != null) {
                    presenter.processData(newObject);
                }
            }

            @Override
            public boolean onFail(int errCode) {
                // When no latest studio id is stored, a failure returns true without the base
                // handling; otherwise the base onFail decides.
                if (TextUtils.isEmpty(ConfigUserManager.getLatestStudioId())) return true;
                else return super.onFail(errCode);
            }
        });
    }

    /**
     * This method will be invoked when the current page is scrolled, either as part
     * of a programmatically initiated smooth scroll or a user initiated touch scroll.
     *
     * @param position             Position index of the first page currently being displayed.
     *                             Page position+1 will be visible if positionOffset is nonzero.
     * @param positionOffset       Value from [0, 1) indicating the offset from the page at position.
     * @param positionOffsetPixels Value in pixels indicating the offset from position.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * This method will be invoked when a new page becomes selected. Animation is not
     * necessarily complete.
     *
     * @param position Position index of the new selected page.
     */
    @Override
    public void onPageSelected(int position) {
        // Folds any position, negative ones included, into 0..2 for the three dots. For example, 7
        // gives (1 + 3) % 3 = 1, and -1 gives (-1 + 3) % 3 = 2.
        int toIndex = (position % 3 + 3) % 3;
        naviAutoView.setValue(toIndex, 0, 3);
    }

    /**
     * Called when the scroll state changes. Useful for discovering when the user
     * begins dragging, when the pager is automatically settling to the current page,
     * or when it is fully stopped/idle.
     *
     * @param state The new scroll state.
     */
    @Override
    public void onPageScrollStateChanged(int state) {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_btn_switch_studio:
                presenter.swicthStudioOperate();
                break;
            case R.id.item_sugar_data://患者列表
                // The patient list opens with false as the last argument, while the other tiles
                // pass true.
                FragmentMrg.toFragment(getActivity(), IndexPatientsFragmentNew.class, null, false);
                break;
            case R.id.item_abnormal_glucose://异常血糖
                // Each tracked tile records its click event before it navigates.
                EventUtil.recordClickEvent("event006", "eventin012");
                FragmentMrg.toFragment(getActivity(), AbnormalGlucoseFragment.class, null, true);
                break;
            case R.id.item_normal://体征正常
                EventUtil.recordClickEvent("event013", "eventin019");
                FragmentMrg.toFragment(getActivity(), NormalGlucoseFragment.class, null, true);
                break;
            case R.id.item_unmeasure://未测血糖处理
                EventUtil.recordClickEvent("event016", "eventin021");
                FragmentMrg.toFragment(getActivity(), UnMeasureGlucoseFragment.class, null, true);
                break;
            case R.id.service_package_item://套餐服务
                presenter.jumpToPackageService();
                break;
            case R.id.medicine_search_item://药物搜索
                EventUtil.recordClickEvent("event024", "eventin026");
                FragmentMrg.toFragment(getActivity(), MedicineSearchingFragment.class, null, true);
                break;
            case R.id.medicine_calculate_item://医学计算
                // The window is switched to pan mode for the soft keyboard before the web page
                // opens.
                this.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                Bundle bundle = new Bundle();
                // The URL comes from online config under body_index_formula. The title and the
                // caller's class name travel in the same bundle.
                bundle.putString("url", ConfigOnLineManager.getConfig(DoctorApplication.getInstance(), "body_index_formula"));
                bundle.putString("title", "医学计算");
                bundle.putString("isFrom", IndexWorkbenchFragment.class.getSimpleName());
                FragmentMrg.toFragment(getActivity(), WebFragment.class, bundle, true);
                break;
            default:
                break;
        }
    }

    //初始化友盟推送
    public void initPush() {
        // The upload happens only when a registration id exists and has not been marked as
        // uploaded. The callback sets that mark whatever status it receives, so later starts skip
        // the upload; it also casts obj[0] to String for the log.
        if (!TextUtils.isEmpty(PushAgent.getInstance(getContext()).getRegistrationId()) && !ConfigUserManager.getIsUploadDeviceToken(getContext())) {
            Log.d("umeng_test", "initPush() returned: " + PushAgent.getInstance(getContext()).getRegistrationId());
            DaoFactory.pushTokenKey(ConfigThreadId.SUBMIT_PUSHTOKENKET, getActivity(), PushAgent.getInstance(getContext()).getRegistrationId(), new DaoCallBackListener() {
                @Override
                public void onCallBack(int what, int status, Object... obj) throws Exception {
                    com.privano.util.Log.e("submit pushTokenKey--" + (String) obj[0]);
                    ConfigUserManager.setIsUploadDeviceToken(getApplicationContext(), true);
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears this handler's queued callbacks and messages once the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onBackPress() {
        // Back asks the host activity to try exiting, and the method always reports the press as
        // consumed.
        if (this.getActivity() != null) {
            ((BaseFragmentActivity) this.getActivity()).tryExit();
        }
        return true;
    }
}

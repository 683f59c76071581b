/*
 * Hosts one patient's screen as a three-page ViewPager (profile data, chat, package list), with a
 * tab strip and a sliding indicator line. onLaunch binds views, reads the arguments into fields,
 * sets up listeners and an RxBus subscription, then loadData. loadData takes the profile model
 * from PatientInfoDao or fetches it from the server, and then createPage builds the child
 * fragments and the adapter. Until createPage has filled fragList, tab clicks, result forwarding,
 * resume refresh and child recycling are all skipped. A phone-call flow fetches the patient's
 * number and either opens the set-phone page or a confirm dialog; back navigation also clears the
 * patient's unread dot.
 */
package com.cyrevel.ui.ask;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.privano.ThreadHandler;
import com.privano.frame.FragmentMrg;
import com.privano.voiceinteraction.MediaPlayerUtils;
import com.cyrevel.R;
import com.cyrevel.activity.ActivityMain;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.db.IndexMessageDao;
import com.cyrevel.db.PatientInfoDao;
import com.cyrevel.db.PatientListDao;
import com.cyrevel.dialog.SendPlanDialog;
import com.cyrevel.http.PrivanoPacket;
import com.cyrevel.model.Patient;
import com.cyrevel.model.PatientDatasModel;
import com.cyrevel.model.RxBusCrossModel;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.tool.EventUtil;
import com.cyrevel.tool.RxBus;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.imui.TimChatFragment;
import com.cyrevel.ui.index.IndexMainFragment;
import com.cyrevel.ui.inform.PackageListFragment;
import com.cyrevel.ui.patient.PatientRemarkEditFragment;
import com.cyrevel.ui.patientcenter.PatientDatasFrag;
import com.cyrevel.ui.patientcenter.PatientMakePhoneCallActivity;
import com.cyrevel.ui.patientcenter.PatientSetPhone;
import com.cyrevel.ui.patientcenter.UseMedicinePlanEditFragment;

import java.util.ArrayList;

import org.json.JSONException;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 患者资料主Fragment
 */
public class PatientMessageStationFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Filled by ButterKnife in onLaunch and set back to null by the unbind in onRceycle, so these
     * views are only usable between those two points.
     */
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.title_name)
    TextView title_name;
    @BindView(R.id.title_btn_left)
    View title_btn_left;
    @BindView(R.id.tab_one)
    TextView tabOne;
    @BindView(R.id.tab_two)
    TextView tabTwo;
    @BindView(R.id.tab_three)
    TextView tabThree;
    @BindView(R.id.tab_line)
    ImageView tabLine;
    /**
     * Child pages in fixed order, which must match the tab indices and onPageSelected: 0
     * PatientDatasFrag, 1 TimChatFragment, 2 PackageListFragment. It stays null until createPage
     * runs, which is why callers check size > 2.
     */
    private ArrayList<com.privano.frame.BaseFragment> fragList;
    /**
     * Comes either from the local cache or from the server response, and must be non-null before
     * createPage, which reads getFamilyId from it.
     */
    private PatientDatasModel model;
    private String memberId;
    /**
     * Static, so its value is shared by every instance. The title, the call dialog, the set-phone
     * bundle and the remark-change path all read it from here.
     */
    public static String memberName;//显示在上面的患者名称
    private String memberAvatar;
    private String newsId;
    private String sexStr;
    // 来源页面
    private String isFrom = "";
    private String imGroupId;
    private String identify;
    /**
     * The "pageTo" values from arguments and results are compared against these to choose the tab.
     */
    public static String PAGE_PATIENT_CENTER = "center";//患者资料
    public static String PAGE_ASK_CONTENT = "ask";//聊天
    public static String PAGE_PACKAGE_LIST = "packageList";//套餐列表
    /**
     * Index of the page shown once the adapter is set, kept in the range 0..2.
     */
    private int selectTab = 0;
    /**
     * True only from onLaunch until the first onResume. This lets onResume skip the package-list
     * refresh on first display and do it on every later resume.
     */
    private boolean isCreate = false;
    private boolean isNewPatient;
    private Unbinder bind;
    /**
     * Set to true by the RxBus "make_phone_call" event and to false by the title phone button.
     * showWarnDialog uses it to choose which click event to record.
     */
    public boolean isThreeTime = false;//是否由外部事件触发呼叫

    /**
     * Created in initView and unsubscribed in onRceycle.
     */
    private Subscription mSub;

    @Override
    public int getViewLayoutId() {
        return R.layout.patient_message_station_layout;
    }

    @Override
    public void onLaunch(Bundle dataBundle) {
        super.onLaunch(dataBundle);
        // Binding must come first, because initDefaultConfig writes to title_name and initView
        // uses the bound tabs.
        bind = ButterKnife.bind(this, mRoot);
        isCreate = true;
        // Arguments are read before initView and loadData, since both depend on memberId and on
        // the title text set here.
        initDefaultConfig();
        initView();
        loadData();
    }


    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // Only when the content first-init flag is set are two overlay layers added; the first one
        // uses the chat intro background. The same flag also suppresses the progress dialog in
        // loadBaseData.
        if (ConfigUserManager.getContentFirstInit(DoctorApplication.getInstance())) {
            View recordMask = LayoutInflater.from(context).inflate(R.layout.content_mask_layer_layout, null);
            recordMask.setBackgroundResource(R.drawable.chat_intro_mask);
            Util.initMaskLayer(context, recordMask, 2);

            LayoutInflater inflater = LayoutInflater.from(context);
            View mask = inflater.inflate(R.layout.content_mask_layer_layout, null);
            Util.initMaskLayer(context, mask, 2);
        }
    }

    private void initView() {
        ImageView title_btn_take_phone = (ImageView) findViewById(R.id.title_btn_menu);
        // The phone button is shown and clickable only when the phone-authentication config is
        // true; otherwise it is removed from the layout.
        if (ConfigUserManager.getTokePhoneAuthentication()) {
            title_btn_take_phone.setImageResource(R.drawable.icon_take_phone);
            title_btn_take_phone.setVisibility(View.VISIBLE);
            title_btn_take_phone.setOnClickListener(this);
        } else {
            title_btn_take_phone.setVisibility(View.GONE);
        }
        title_btn_left.setOnClickListener(this);
        findViewById(R.id.tab_one).setOnClickListener(this);
        findViewById(R.id.tab_two).setOnClickListener(this);
        findViewById(R.id.tab_three).setOnClickListener(this);
        int screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();

        // screenWidth / 9 is integer division done before the widening to float, so 1080 gives 120
        // and 1000 gives 111. Each tab covers three ninths of the width, and the indicator is one
        // ninth wide.
        final float itemWidth = screenWidth / 9;
        final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabLine.getLayoutParams();
        lp.width = (int) itemWidth;
        tabLine.setLayoutParams(lp);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The left margin is itemWidth × (3·position + 1 + 3·offset), which keeps the
                // indicator in the middle ninth of each tab. With itemWidth 120: page 0 at rest
                // gives 120, halfway to page 1 gives 120 × 2.5 = 300, and page 1 at rest gives
                // 480.
                lp.setMargins((int) (itemWidth * (position * 3 + 1 + 3.0f * positionOffset)), 0, 0, 0);
                tabLine.setLayoutParams(lp);
                Util.closeInputKeyboard(getActivity());
            }

            @Override
            public void onPageSelected(int position) {
                // Maps the position to an analytics page id and name; any position other than 0 or
                // 1 is treated as the package list. The previous page event is stopped before the
                // new one starts, so the timings do not overlap.
                String curPageId = "";
                String currentPageName = "";
                if (position == 0) {
                    curPageId = "page030";
                    currentPageName = "PatientDatasFrag";
                } else if (position == 1) {
                    curPageId = "page029";
                    currentPageName = "TimChatFragment";
                } else {
                    curPageId = "page031";
                    currentPageName = "PackageListFragment";
                }
                EventUtil.currentPageName = currentPageName;
                Log.d("eventTest", "toFragment() returned:stopTime " + Util.getCurDateStr("yyyy-MM-dd HH:mm:ss"));
                EventUtil.stopPageEvent();
                Log.d("eventTest", "toFragment() returned:createTime " + Util.getCurDateStr("yyyy-MM-dd HH:mm:ss"));
                EventUtil.startPageEvent(curPageId, currentPageName);
                setColor(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Reacts only to events named "make_phone_call", marking the call as externally triggered
        // before looking up the phone number.
        mSub = RxBus.getDefault().toObserverable(RxBusCrossModel.class).subscribe(new Action1<RxBusCrossModel>() {
            @Override
            public void call(RxBusCrossModel rxBusCrossModel) {
                if ("make_phone_call".equals(rxBusCrossModel.name)) {
                    isThreeTime = true;
                    getPatientPhone();
                }
            }
        });
    }

    /**
     * 设置被点击的颜色
     *
     * @param position
     */
    private void setColor(int position) {
        // All three tabs are reset to black and then the tab at position is highlighted. A
        // position outside 0..2 leaves every tab black.
        tabOne.setTextColor(Color.parseColor("#000000"));
        tabTwo.setTextColor(Color.parseColor("#000000"));
        tabThree.setTextColor(Color.parseColor("#000000"));
        switch (position) {
            case 0:
                tabOne.setTextColor(Color.parseColor("#3d86ff"));
                break;
            case 1:
                tabTwo.setTextColor(Color.parseColor("#3d86ff"));
                break;
            case 2:
                tabThree.setTextColor(Color.parseColor("#3d86ff"));
                break;
            default:
                break;
        }
    }

    private void initDefaultConfig() {
        // Each string field is overwritten only when its argument is non-empty, so defaults such
        // as isFrom = "" survive. imGroupId and identify below are read unconditionally and may be
        // null.
        if (!TextUtils.isEmpty(getArgument().getString("memberId"))) {
            memberId = getArgument().getString("memberId");
        }
        if (!TextUtils.isEmpty(getArgument().getString("memberName"))) {
            memberName = getArgument().getString("memberName");
            title_name.setText(memberName);
        }
        if (!TextUtils.isEmpty(getArgument().getString("memberAvatar"))) {
            memberAvatar = getArgument().getString("memberAvatar");
        }
        if (!TextUtils.isEmpty(getArgument().getString("newsId"))) {
            newsId = getArgument().getString("newsId");
        }
        if (!TextUtils.isEmpty(getArgument().getString("sex"))) {
            sexStr = getArgument().getString("sex");
        }
        if (!TextUtils.isEmpty(getArgument().getString("isFrom"))) {
            isFrom = getArgument().getString("isFrom");
        }
        imGroupId = getArgument().getString("imGroupId");
        identify = getArgument().getString("identify");
        isNewPatient = getArgument().getBoolean("isNewPatient");
        // "ask" selects 1, "packageList" selects 2, and any other non-empty value selects 0. When
        // the argument is absent, selectTab keeps its default of 0.
        if (!TextUtils.isEmpty(getArgument().getString("pageTo"))) {
            if (PAGE_ASK_CONTENT.equals(getArgument().getString("pageTo"))) {
                selectTab = 1;
            } else if (PAGE_PACKAGE_LIST.equals(getArgument().getString("pageTo"))) {
                selectTab = 2;
            } else {
                selectTab = 0;
            }
        }
    }

    public void loadData() {
        // Falls back to the patient list's display name only when no memberName argument set the
        // title.
        if (TextUtils.isEmpty(title_name.getText().toString())) {
            Patient patient = PatientListDao.getInstance().getPatientByMemberId(memberId);
            if (null != patient) {
                title_name.setText(patient.getShowName());
            }
        }
        PatientInfoDao patientInfoDao = PatientInfoDao.getInstance();
        // A cached record goes straight to createPage(null); a cache miss triggers the network
        // fetch instead.
        PatientDatasModel patientDatasModel = patientInfoDao.getPatientInfoById(memberId);
        if (patientDatasModel == null) {
            loadBaseData();
        } else {
            model = patientDatasModel;
            createPage(null);
        }
    }

    public void loadBaseData() {
        final PatientInfoDao patientInfoDao = PatientInfoDao.getInstance();
        // The progress dialog appears only when the first-init flag is off.
        if (!ConfigUserManager.getContentFirstInit(DoctorApplication.getInstance()))
            ActivityMain.staticAcitivity.showProgressDialog("数据加载中...");
        ObjectLoader<PatientDatasModel> mPatientInfoModelLoader = new ObjectLoader<>();
        mPatientInfoModelLoader.putPostValue("memberId", memberId);
        mPatientInfoModelLoader.setThreadId(2);
        // Caching is turned off for this request; the response is instead stored by insertOrUpdata
        // in the success callback.
        mPatientInfoModelLoader.setNeedCache(false);
        mPatientInfoModelLoader.loadObject(PatientDatasModel.class, ConfigUrlManager.GET_PATIENT_PERSONAL_MESSAGE, mPatientInfoModelLoader.new CallBack() {
            @Override
            public void onBodyObjectSuccess(boolean isCacheData, PatientDatasModel object) {
                cancelProgressDialog();
                // Storing the response means the next open of this patient takes the cached path
                // in loadData.
                patientInfoDao.insertOrUpdata(object);
                model = object;
                createPage(object);
            }

            @Override
            public boolean onFail(int status) {
                // On failure, the toast is shown and the page leaves by going back, so no pages
                // are built.
                cancelProgressDialog();
                showToast("数据加载失败，请重试...");
                FragmentMrg.toBack(PatientMessageStationFragment.this.getActivity());
                return super.onFail(status);
            }
        });
    }

    /**
     * A non-null page means a fresh server response, and "isFullModel" is set only in that case;
     * when page is null, the cached model is passed instead.
     */
    private void createPage(PatientDatasModel page) {
        // A limit of 3 with three pages keeps every page alive, so none is destroyed while
        // swiping.
        viewPager.setOffscreenPageLimit(3);
        fragList = new ArrayList<>();

        Bundle patientInfoBundle = new Bundle();
        patientInfoBundle.putString("memberId", memberId);
        patientInfoBundle.putString("memberName", title_name.getText().toString());
        if (null != page) {
            patientInfoBundle.putBoolean("isFullModel", true);
            patientInfoBundle.putSerializable("data", page);
        } else {
            patientInfoBundle.putSerializable("data", model);
        }
        PatientDatasFrag patientDatasFrag = new PatientDatasFrag();
        patientDatasFrag.setArguments(patientInfoBundle);

        Bundle askContentBundle = new Bundle();
        askContentBundle.putString("memberId", memberId);
        askContentBundle.putString("memberName", title_name.getText().toString());
        askContentBundle.putString("memberAvatar", memberAvatar);
        askContentBundle.putString("newsId", newsId);
        // When no imGroupId was passed, both imGroupId and identify are taken from the
        // patient-list record, overwriting any identify argument.
        if (TextUtils.isEmpty(imGroupId)) {
            Patient patient = PatientListDao.getInstance().getPatientByMemberId(memberId);
            if (null != patient) {
                identify = patient.getIdentifier();
                imGroupId = patient.getImGroupId();
            }
        }
        askContentBundle.putString("identify", identify);
        askContentBundle.putString("imGroupId", imGroupId);
        TimChatFragment askContentFragment = new TimChatFragment();
        askContentFragment.setArguments(askContentBundle);

        Bundle packageBundle = new Bundle();
        packageBundle.putString("mId", memberId);
        // familyId is turned into a string with + "", which would throw if model were null.
        packageBundle.putString("familyId", model.getFamilyId() + "");
        PackageListFragment packageListFragment = new PackageListFragment();
        packageListFragment.setArguments(packageBundle);

        fragList.add(patientDatasFrag);
        fragList.add(askContentFragment);
        fragList.add(packageListFragment);

        MessageSationVpAdapter adapter = new MessageSationVpAdapter(getFragmentManager(), fragList);
        viewPager.setAdapter(adapter);
        // setColor is called directly so the highlighted tab matches selectTab without relying on
        // the page listener.
        viewPager.setCurrentItem(selectTab);
        setColor(selectTab);
        // The indicator is made visible only here, once the pages exist.
        tabLine.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStart() {
        super.onStart();
        //软键盘弹出时调整窗口大小
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

    }

    @Override
    public void onRceycle() {
        super.onRceycle();
        // Cleanup drops the RxBus subscription and the bindings, then recycles each child page;
        // the children are recycled only if all three were created.
        if (mSub != null) {
            mSub.unsubscribe();
        }
        if (bind != null) {
            bind.unbind();
        }
        //手动回收各子Fragment
        if (null != fragList && fragList.size() > 2) {
            for (int i = 0; i < fragList.size(); i++) {
                fragList.get(i).onRceycle();
            }
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Any media playback is released every time this page pauses.
        MediaPlayerUtils.getInstance(getContext()).release();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {

        // The tab cases do nothing until createPage has populated fragList.
        switch (v.getId()) {
            case R.id.title_btn_left://返回按钮
                onBackPress();
                break;
            case R.id.tab_one://患者资料
                if (null != fragList && fragList.size() > 2) {
                    viewPager.setCurrentItem(0);
                }
                break;
            case R.id.tab_two://聊天
                if (null != fragList && fragList.size() > 2) {
                    viewPager.setCurrentItem(1);
                }
                break;
            case R.id.title_btn_menu:
                // A manual tap marks the call as not externally triggered before the same lookup
                // runs.
                isThreeTime = false;
                getPatientPhone();
                break;
            case R.id.tab_three://套餐列表
                if (null != fragList && fragList.size() > 2) {
                    viewPager.setCurrentItem(2);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Posts memberId to the server and reads "userPhone" from the JSON reply. An empty number
     * opens PatientSetPhone with memberId and memberName, while a non-empty number opens the
     * confirm dialog. A JSON parse error is only printed, and nothing is shown.
     */
    public void getPatientPhone() {
        ObjectLoader<String> mObjectLoader = new ObjectLoader<>();
        mObjectLoader.setCommon();
        mObjectLoader.putPostValue("memberId", memberId);
        mObjectLoader.loadObject(String.class, ConfigUrlManager.GET_MEMBER_PHONE_BY_ID, mObjectLoader.new CallBack() {
            @Override
            public void onBodyObjectSuccess(boolean isCacheData, String object) {
                try {
                    PrivanoPacket privanoPacket = PrivanoPacket.fromJsonString(object);
                    String phone = privanoPacket.optString("userPhone");
                    Bundle mBundle = new Bundle();
                    mBundle.putString("memberId", memberId);
                    mBundle.putString("memberName", memberName);
                    if (TextUtils.isEmpty(phone)) {
                        FragmentMrg.toFragment(getActivity(), PatientSetPhone.class, mBundle, true);
                    } else {
                        showWarnDialog(phone);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    public void showWarnDialog(final String phone) {
        // The dialog is shown before its title and listener are set. The title uses the static
        // memberName.
        SendPlanDialog.Builder mSendPlanDialog = new SendPlanDialog.Builder(getContext());
        mSendPlanDialog.create().show();
        mSendPlanDialog.setTitle("是否与" + memberName + "建立通话 ?");
        mSendPlanDialog.setOnSelectChangeListener(new SendPlanDialog.Builder.OnSelectChangeListener() {
            @Override
            public void onChange(Dialog dialog, boolean isSelect) {
                // The dialog closes on either choice; only a confirmation records the click event
                // and starts the call activity with the number.
                dialog.dismiss();
                if (isSelect) {
                    if (isThreeTime) {
                        EventUtil.recordClickEvent("event012", "eventin014");
                    } else {
                        EventUtil.recordClickEvent("event012", "eventin017");
                    }
                    Intent mIntent = new Intent(getActivity(), PatientMakePhoneCallActivity.class);
                    mIntent.putExtra("phoneNumber", phone);
                    startActivity(mIntent);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the package list on every resume after the first one, once the pages exist.
        if (!isCreate && null != fragList && fragList.size() > 2) {
            PackageListFragment packageListFragment = (PackageListFragment) fragList.get(2);
            packageListFragment.initData();
        }
        isCreate = false;
    }

    /** 页面事件按当前的栏记录，与 onPageSelected 相同 */
    @Override
    public String getTitle() {
        // Uses the same position-to-name mapping as onPageSelected.
        int position = viewPager.getCurrentItem();
        return position == 0 ? "PatientDatasFrag" : position == 1 ? "TimChatFragment" : "PackageListFragment";
    }

    @Override
    public void onFragmentResult(Bundle bundle) {
        super.onFragmentResult(bundle);
        // Same mapping as initDefaultConfig, except that an unrecognised pageTo leaves selectTab
        // unchanged. The switch runs on the UI thread after 300 ms and without animation.
        if (null != bundle && !TextUtils.isEmpty(bundle.getString("pageTo"))) {
            if (PAGE_ASK_CONTENT.equals(bundle.getString("pageTo"))) {
                selectTab = 1;
            } else if (PAGE_PACKAGE_LIST.equals(bundle.getString("pageTo"))) {
                selectTab = 2;
            } else if (PAGE_PATIENT_CENTER.equals(bundle.getString("pageTo"))) {
                selectTab = 0;
            }
            if (null != fragList && fragList.size() > 2) {
                ThreadHandler.postUiThread(new Runnable() {
                    @Override
                    public void run() {
                        viewPager.setCurrentItem(selectTab, false);
                    }
                }, 300);
            }
        }
        // After a remark-name change, the title, the profile page title and TimChatFragment's
        // static name are all refreshed from the static memberName.
        if (null != bundle && bundle.getBoolean(PatientRemarkEditFragment.REMARK_NAME_CHANGE)) {
            title_name.setText(memberName);
            if (null != fragList && fragList.size() > 2) {
                TimChatFragment chatFragment = (TimChatFragment) fragList.get(1);
                PatientDatasFrag patientDatasFrag = (PatientDatasFrag) fragList.get(0);
                patientDatasFrag.setTitleName();
                TimChatFragment.memberName = memberName;
            }
        }
        // Every result, including a null bundle, is forwarded to the chat page, and the profile
        // page reloads its data each time.
        if (null != fragList && fragList.size() > 2) {
            TimChatFragment chatFragment = (TimChatFragment) fragList.get(1);
            chatFragment.onFragmentResult(bundle);
        }
        if (null != fragList && fragList.size() > 2) {
            PatientDatasFrag datasFrag = (PatientDatasFrag) fragList.get(0);
            datasFrag.requestData();
        }
    }

    @Override
    public boolean onBackPress() {
        // A new patient, or entry from "prescription_web" or UseMedicinePlanEditFragment, goes
        // straight home; otherwise the page goes back, or home if the back stack is empty. In
        // every case the unread dot is cleared and true is returned.
        if (isNewPatient) {
            // 直接回到主页
            toMainFragment();
        } else if (isFrom.equals("prescription_web") || isFrom.equals(UseMedicinePlanEditFragment.class.getSimpleName())) {
            // 直接回到主页
            toMainFragment();
        } else {
            // 判断能不能返回上一个Fragment
            if (FragmentMrg.hasBackFragment()) {
                FragmentMrg.toBack(getActivity());
            } else {
                FragmentMrg.toFragment(getActivity(), IndexMainFragment.class, null, true);
            }
        }
        clearAppDot();
        return true;
    }

    public void clearAppDot() {
        // The local dot count is set to 0 first and then the server is told; the reply is ignored.
        IndexMessageDao.getInstance().updateAppDot(memberId, 0);
        ObjectLoader<String> mObjectLoader = new ObjectLoader<>();
        mObjectLoader.setCommon();
        mObjectLoader.putPostValue("memberId", memberId);
        mObjectLoader.loadObject(String.class, ConfigUrlManager.REMOVE_HOME_COUNT, mObjectLoader.new CallBack() {
            @Override
            public void onBodyObjectSuccess(boolean isCacheData, String object) {

            }
        });
    }

    public void toMainFragment() {
        // Returns to the existing home instance if it is already in the stack; otherwise a new one
        // is opened.
        if (FragmentMrg.isContain(IndexMainFragment.class)) {
            FragmentMrg.popBackToFragment(getActivity(), IndexMainFragment.class, null, true);
        } else {
            FragmentMrg.toFragment(getActivity(), IndexMainFragment.class, null, true);
        }
    }

}

package com.cyrevel.ui.workbench;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.activity.ActivityMain;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.dialog.ThumbUpNotifyDialog;
import com.cyrevel.model.PatientTarget;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.tool.RxBus;
import com.cyrevel.tool.Util;
import com.cyrevel.tool.XListViewLoadMoreUtil;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.patientcenter.PatientRecordFrag;
import com.cyrevel.ui.workbench.model.AbnormalGlucoseVpAdapter;
import com.cyrevel.ui.workbench.model.NotifyContentModel;
import com.cyrevel.ui.workbench.model.UnMeasureDataAdapter;
import com.cyrevel.ui.workbench.model.UnmeasureSugarDataModel;
import com.cyrevel.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 未测账号
 */


public class UnMeasureGlucoseFragment extends BaseFragment implements View.OnClickListener {

    protected XListView lv_data1, lv_data2;
    private UnMeasureDataAdapter adapter1, adapter2;
    private TextView tv_thumb_up_count1, tv_thumb_up_count2;
    private View item_check_tab1, item_check_tab2;
    private Subscription mSub;
    private View empty_view1, empty_view2;

    @BindView(R.id.tab_one)
    TextView tabOne;

    @BindView(R.id.tab_two)
    TextView tabTwo;

    @BindView(R.id.tab_line)
    ImageView tabLine;
    @BindView(R.id.view_pager)
    ViewPager viewPager;

    private List<UnmeasureSugarDataModel.RowsBean> totalData1, totalData2;
    private TextView title_name, tab_one, tab_two;
    private ImageView iv_arrow;
    private View title_bar, iv_check_1, iv_check_2, iv_check_3;
    private PopupWindow mPopWindow;
    private int currentTab;

    public static boolean currentCheckStatus = false;
    private String current_type;
    int currentPage1, currentPage2, totalPage1, totalPage2;
    /**
     * These date types are sent as dateType. The title texts pair "1" with 7 days, "2" with 15
     * days and "3" with 30 days.
     */
    private static final String ONE_WEEK = "1";
    private static final String TWO_WEEK = "2";
    private static final String ONE_MONTH = "3";
    private String howDay = "1";
    private int current_check = 1;

    @Override
    public int getViewLayoutId() {
        return R.layout.unmeasure_glucose_frg;
    }


    @Override
    public void onLaunch(Bundle dataBundle) {
        super.onLaunch(dataBundle);
        ButterKnife.bind(this, mRoot);
        // Any PatientTarget event reloads both lists with the date range currently selected. The
        // subscription is dropped in onBackPress or onRceycle.
        mSub = RxBus.getDefault().toObserverable(PatientTarget.class).subscribe(new Action1<PatientTarget>() {
            @Override
            public void call(PatientTarget patientTarget) {
                //刷新数据
                initData(current_type);
            }
        });
        initView();
        initData(ONE_WEEK);
        loadNotifyContent();
    }

    private void initView() {
        // This is static, so it outlives the fragment and is reset on every launch.
        currentCheckStatus = false;
        findViewById(R.id.title_btn_left).setOnClickListener(this);
        findViewById(R.id.title_btn_right).setOnClickListener(this);
        tab_one = (TextView) findViewById(R.id.tab_one);
        tab_two = (TextView) findViewById(R.id.tab_two);
        tab_one.setOnClickListener(this);
        tab_two.setOnClickListener(this);
        title_name = (TextView) findViewById(R.id.title_name);
        iv_arrow = (ImageView) findViewById(R.id.iv_arrow);
        title_bar = findViewById(R.id.title_bar);
        title_name.setOnClickListener(this);
        iv_arrow.setOnClickListener(this);

        int screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        // Each eighth of the screen is one unit and the tab underline is two units wide. With a
        // 1080px screen, itemWidth is 135 and the line is 270px, centred under a 540px tab half.
        float itemWidth = screenWidth/8;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabLine.getLayoutParams();
        lp.width = (int) itemWidth*2;
        tabLine.setLayoutParams(lp);
        tabLine.setLayoutParams(lp);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The left margin follows the swipe: itemWidth * (4 * position + 1 + 4 * offset).
                // With 135px units, page 0 gives 135, page 1 gives 675, and halfway (position 0,
                // offset 0.5) gives 405. The leading +1 keeps the line centred under its tab.
                lp.setMargins((int) (itemWidth*(position*4+1+4*positionOffset)), 0, 0, 0);
                tabLine.setLayoutParams(lp);
                Util.closeInputKeyboard(getActivity());
            }

            @Override
            public void onPageSelected(int position) {
                // The first-entry reminder for the free tab shows on swiping to it, because its
                // load only shows the dialog while that tab is already current.
                if (position == 1 && adapter2 != null && adapter2.getCount() > 0 && ConfigUserManager.getIsFirstInUnmeasure()) {
                    showDialog();
                }
                currentTab = position;
                setColor(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        createPage();
    }

    /**
     * Both tabs reload from page 1 for the given date type under a single progress dialog. Each
     * reply or failure cancels the dialog, so the first response to arrive dismisses it.
     */
    private void initData(String type) {
        // This must be set before the loads, because both loaders read current_type when they
        // build the request.
        current_type = type;
        if (getActivity() != null) {
            showProgressDialog("数据加载中...");
        }
        loadLv1Data(1);
        loadLv2Data(1);
    }

    public void loadNotifyContent() {
        ObjectLoader<NotifyContentModel> loader = new ObjectLoader<>();
        loader.setCommon();
        loader.loadObject(NotifyContentModel.class, ConfigUrlManager.GET_NOTIFY_CONTENT, loader.new CallBack() {
            @Override
            public void onBodyObjectSuccess(boolean isCache, NotifyContentModel data) {
                ConfigUserManager.setNotifyContent(data.getContent());
                // The first-notify flag is set only when the studio id is "-1".
                ConfigUserManager.setIsFirstGiveNotify("-1".equals(data.getStudioId()));
            }

            @Override
            public boolean onFail(int code) {
                return super.onFail(code);
            }
        });
    }

    private void setColor(int position) {
        tabOne.setTextColor(Color.parseColor("#000000"));
        tabTwo.setTextColor(Color.parseColor("#000000"));
        switch (position) {
            case 0:
                tabOne.setTextColor(Color.parseColor("#3d86ff"));
                break;
            case 1:
                tabTwo.setTextColor(Color.parseColor("#3d86ff"));
                break;
        }
    }

    public void createPage() {
        //模板
        View view1 = LayoutInflater.from(getContext()).inflate(R.layout.list_layout_with_checkbox, null);
        View view2 = LayoutInflater.from(getContext()).inflate(R.layout.list_layout_with_checkbox, null);
        // These lists do not use the thumb-up row.
        view1.findViewById(R.id.item_thumb_up).setVisibility(View.GONE);
        view2.findViewById(R.id.item_thumb_up).setVisibility(View.GONE);
        item_check_tab1 = view1.findViewById(R.id.item_check_tab);
        item_check_tab2 = view2.findViewById(R.id.item_check_tab);
        empty_view1 = view1.findViewById(R.id.empty_view);
        empty_view2 = view2.findViewById(R.id.empty_view);
        ((TextView)empty_view1.findViewById(R.id.tv_center)).setText("暂无患者");
        empty_view2 = view2.findViewById(R.id.empty_view);
        ((TextView)empty_view2.findViewById(R.id.tv_center)).setText("暂无患者");
        tv_thumb_up_count1 = (TextView) view1.findViewById(R.id.tv_thumb_up_count);
        tv_thumb_up_count2 = (TextView) view2.findViewById(R.id.tv_thumb_up_count);

        Drawable drawable = getContext().getResources().getDrawable(R.drawable.un_notify_icon);
        tv_thumb_up_count1.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        tv_thumb_up_count2.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

        // The leading spaces separate the count from the icon drawn on its left. The adapters
        // receive these views for later counts.
        tv_thumb_up_count1.setText("    0");
        tv_thumb_up_count2.setText("    0");

        lv_data1 = (XListView) view1.findViewById(R.id.lv_data);
        lv_data2 = (XListView) view2.findViewById(R.id.lv_data);
        adapter1 = new UnMeasureDataAdapter(getContext(), tv_thumb_up_count1, true);
        adapter2 = new UnMeasureDataAdapter(getContext(), tv_thumb_up_count2, false);
        lv_data1.setAdapter(adapter1);
        lv_data2.setAdapter(adapter2);
        setListView();

        tv_thumb_up_count1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter1.memberIdList.size() == 0) {
                    showToast("请选择需要提醒的患者！");
                } else {
                    String memberId = adapter1.memberIdList.toString();
                    // This strips the first and last character of the list's string form, so a
                    // standard collection "[12, 34]" becomes "12, 34". The guard above is what
                    // keeps this from running on an empty selection.
                    adapter1.sendNotify(memberId.substring(1, memberId.length() - 1));
                }
            }
        });
        tv_thumb_up_count2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter2.memberIdList.size() == 0) {
                    showToast("请选择需要提醒的患者！");
                } else {
                    String memberId = adapter2.memberIdList.toString();
                    // Same bracket stripping as the first tab: "[12, 34]" is sent as "12, 34".
                    adapter2.sendNotify(memberId.substring(1, memberId.length() - 1));
                }
            }
        });
        lv_data1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UnmeasureSugarDataModel.RowsBean bean = (UnmeasureSugarDataModel.RowsBean) parent.getAdapter().getItem(position);
                Bundle b = new Bundle();
                b.putString("memberId", bean.getMemberId() + "");
                b.putString("memberName", bean.getMemberName());
                FragmentMrg.toFragment(getActivity(), PatientRecordFrag.class, b, true);
            }
        });
        lv_data2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UnmeasureSugarDataModel.RowsBean bean = (UnmeasureSugarDataModel.RowsBean) parent.getAdapter().getItem(position);
                Bundle b = new Bundle();
                b.putString("memberId", bean.getMemberId() + "");
                b.putString("memberName", bean.getMemberName());
                FragmentMrg.toFragment(getActivity(), PatientRecordFrag.class, b, true);
            }
        });
        // The view order sets the page indexes: index 0 is the paid list and index 1 is the free
        // list. setColor and the tab clicks rely on this order.
        ArrayList<View> fragList = new ArrayList<>();
        fragList.add(view1);
        fragList.add(view2);
        AbnormalGlucoseVpAdapter adapter = new AbnormalGlucoseVpAdapter(fragList);
        viewPager.setAdapter(adapter);
        tabLine.setVisibility(View.VISIBLE);
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_btn_left:
                onBackPress();
                break;
            case R.id.title_name:
            case R.id.iv_arrow:
                setPopWindow2();
                break;
            case R.id.tab_one:
                viewPager.setCurrentItem(0);
                break;
            case R.id.tab_two:
                viewPager.setCurrentItem(1);
                break;
            case R.id.title_btn_right:
                Bundle bundle = new Bundle();
                // The current tab and date type are passed on so the notify-all screen opens on
                // the same list and range.
                bundle.putInt("tab", currentTab);
                bundle.putString("current_type", current_type);
                FragmentMrg.toFragment(getActivity(), UnMeasureGlucoseAllNotifyFragment.class, bundle, true);
                break;
            case R.id.item_1:
                iv_check_1.setVisibility(View.VISIBLE);
                iv_check_2.setVisibility(View.INVISIBLE);
                iv_check_3.setVisibility(View.INVISIBLE);
                // The check index, the reload and the title must all change together so the popup,
                // the data and the header agree.
                current_check = 1;
                mPopWindow.dismiss();
                initData(ONE_WEEK);
                howDay = "1";
                title_name.setText("血糖记录(7天)");
                break;
            case R.id.item_2:
                iv_check_1.setVisibility(View.INVISIBLE);
                iv_check_2.setVisibility(View.VISIBLE);
                iv_check_3.setVisibility(View.INVISIBLE);
                current_check = 2;
                mPopWindow.dismiss();
                initData(TWO_WEEK);
                howDay = "2";
                title_name.setText("血糖记录(15天)");
                break;
            case R.id.item_3:
                iv_check_1.setVisibility(View.INVISIBLE);
                iv_check_2.setVisibility(View.INVISIBLE);
                iv_check_3.setVisibility(View.VISIBLE);
                current_check = 3;
                mPopWindow.dismiss();
                initData(ONE_MONTH);
                howDay = "3";
                title_name.setText("血糖记录(30天)");
                break;
        }
    }

    public void setListView() {
        lv_data1.setPullRefreshEnable(false);
        lv_data2.setPullRefreshEnable(false);
        lv_data1.setPullLoadEnable(false);
        lv_data2.setPullLoadEnable(false);
        lv_data1.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // The next page is requested without advancing the counter. A reply then
                // overwrites it with the server's current page.
                if (currentPage1 < totalPage1) {
                    loadLv1Data(currentPage1 + 1);

                } else {
                    lv_data1.stopLoadMore();
                    lv_data1.setmFootViewText();
                }
            }
        });
        lv_data2.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // Same paging rule as the first tab: request the next page, then let the reply set
                // the real page.
                if (currentPage2 < totalPage2) {
                    loadLv2Data(currentPage2 + 1);

                } else {
                    lv_data2.stopLoadMore();
                    lv_data2.setmFootViewText();
                }
            }
        });
    }

    private void setPopWindow2() {
        //设置弹框出现时的透明度
        Util.setScreenAlpha(getActivity(), 0.9f);
        int windowWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        View popView = LayoutInflater.from(getActivity()).inflate(R.layout.switch_date_layout, null);
        View itemWeek = popView.findViewById(R.id.item_1);
        View itemHalfMonth = popView.findViewById(R.id.item_2);
        View itemMonth = popView.findViewById(R.id.item_3);
        iv_check_1 = popView.findViewById(R.id.iv_check_1);
        iv_check_2 = popView.findViewById(R.id.iv_check_2);
        iv_check_3 = popView.findViewById(R.id.iv_check_3);
        // The popup view is inflated fresh each time, so the tick shown is rebuilt from
        // current_check.
        if (current_check == 1) {
            iv_check_1.setVisibility(View.VISIBLE);
        }
        if (current_check == 2) {
            iv_check_2.setVisibility(View.VISIBLE);
        }
        if (current_check == 3) {
            iv_check_3.setVisibility(View.VISIBLE);
        }
        itemWeek.setOnClickListener(this);
        itemHalfMonth.setOnClickListener(this);
        itemMonth.setOnClickListener(this);
        // The popup is full screen width and 135dp high. Its focusable flag lets it take touches
        // and the back key.
        mPopWindow = new PopupWindow(popView, windowWidth, Util.dip2Px(getApplicationContext(), 135), true);
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //设置弹框消失时的透明度
                Util.setScreenAlpha(ActivityMain.staticAcitivity, 1f);
                iv_arrow.setImageResource(R.drawable.xiala_white);
            }
        });
        // A transparent background is set so that outside touches can dismiss the popup.
        mPopWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        mPopWindow.showAsDropDown(title_bar, windowWidth / 2, 0);
        mPopWindow.setAnimationStyle(R.style.popwin_anim_style);
        mPopWindow.setFocusable(true);
        mPopWindow.setOutsideTouchable(true);
        // update() applies the focus and outside-touch settings to the window that is already
        // showing.
        mPopWindow.update();
        iv_arrow.setImageResource(R.drawable.shangla_white);
    }

    public void loadLv1Data(final int currentPage) {
        ObjectLoader<UnmeasureSugarDataModel> loader = new ObjectLoader<>();
        loader.setNeedCache(false);
        loader.setThreadId(2);
        loader.putPostValue("dateType", current_type);
        // payStatus "1" fills the first tab (paid patients), with 50 rows per page.
        loader.putPostValue("payStatus", "1");
        loader.putPostValue("page", currentPage + "");
        loader.putPostValue("rows", 50 + "");
        loader.loadObject(UnmeasureSugarDataModel.class, ConfigUrlManager.GET_STATISTICS_UNMEASURE_DATA, loader.new CallBack() {
            @Override
            public void onBodyObjectSuccess(boolean isCache, UnmeasureSugarDataModel data) {
                cancelProgressDialog();
                UnmeasureSugarDataModel.PagerBean pager = data.getPager();
                // Paging state is taken from the server's reply, not from the page that was
                // requested.
                currentPage1 = pager.getCurrentPage();
                totalPage1 = pager.getTotalPages();
                // Rows are applied only when onLoadFinishLogical returns false.
                if (!XListViewLoadMoreUtil.onLoadFinishLogical(currentPage1, totalPage1, lv_data1, empty_view1)) {
                    // Page 1 replaces the list and hands it to adapter1. Later pages append to
                    // that same totalData1 object, so the adapter is not given a new list for
                    // them.
                    if (currentPage1 == 1) {
                        totalData1 = data.getRows();
                        adapter1.setDatas(totalData1);
                    } else {
                        totalData1.addAll(data.getRows());
                    }
                    tab_one.setText("付费患者（" + data.getPager().getTotalRows() + "人)");
                    if (adapter1.getCount() > 0 && ConfigUserManager.getIsFirstInUnmeasure()) {
                        showDialog();
                    }
                    adapter1.notifyDataSetChanged();
                }
            }

            @Override
            public boolean onFail(int code) {
                cancelProgressDialog();
                lv_data1.stopLoadMore();
                return super.onFail(code);
            }
        });
    }

    public void loadLv2Data(final int currentPage) {
        ObjectLoader<UnmeasureSugarDataModel> loader2 = new ObjectLoader<>();
        loader2.setNeedCache(false);
        loader2.setThreadId(2);
        loader2.putPostValue("dateType", current_type);
        // payStatus "0" fills the second tab (free patients), with 50 rows per page.
        loader2.putPostValue("payStatus", "0");
        loader2.putPostValue("page", currentPage + "");
        loader2.putPostValue("rows", 50 + "");
        loader2.loadObject(UnmeasureSugarDataModel.class, ConfigUrlManager.GET_STATISTICS_UNMEASURE_DATA, loader2.new CallBack() {
            @Override
            public void onBodyObjectSuccess(boolean isCache, UnmeasureSugarDataModel data) {
                cancelProgressDialog();
                UnmeasureSugarDataModel.PagerBean pager = data.getPager();
                currentPage2 = pager.getCurrentPage();
                totalPage2 = pager.getTotalPages();
                if (!XListViewLoadMoreUtil.onLoadFinishLogical(currentPage2, totalPage2, lv_data2, empty_view2)) {
                    // Page 1 replaces totalData2 and hands it to adapter2. Later pages append to
                    // that same list.
                    if (currentPage2 == 1) {
                        totalData2 = data.getRows();
                        adapter2.setDatas(totalData2);
                    } else {
                        totalData2.addAll(data.getRows());
                    }
                    tab_two.setText("免费患者（" + data.getPager().getTotalRows() + "人)");
                    // The currentTab == 1 check keeps the free-tab reminder from popping up while
                    // the paid tab is on screen. The paid-tab load has no such check because tab 0
                    // is the default page.
                    if (adapter2.getCount() > 0 && currentTab == 1 && ConfigUserManager.getIsFirstInUnmeasure()) {
                        showDialog();
                    }
                    adapter2.notifyDataSetChanged();
                }
            }

            @Override
            public boolean onFail(int code) {
                cancelProgressDialog();
                lv_data2.stopLoadMore();
                return super.onFail(code);
            }
        });
    }

    public void showDialog() {
        ThumbUpNotifyDialog.Builder builder = new ThumbUpNotifyDialog.Builder(getContext());
        ThumbUpNotifyDialog dialog = builder.setTitle1("您的患者最近有点懒哦，没有测量血糖")
                .setTitle2("给ta们提个醒吧").setTopImage(R.drawable.notify_dialog_icon).create();
        dialog.show();
    }

    @Override
    public boolean onBackPress() {
        // The event subscription is dropped before leaving. Returning true marks the back press as
        // handled.
        if (mSub != null) {
            mSub.unsubscribe();
        }
        FragmentMrg.toBack(getActivity());

        return true;
    }

    @Override
    public void onRceycle() {
        super.onRceycle();
        if (mSub != null) {
            mSub.unsubscribe();
        }
    }

    @Override
    public void onFragmentResult(Bundle data) {
        // The lists reload for the current range only when the returning screen sets needRefresh.
        if (data != null) {
            if (data.getBoolean("needRefresh")) {
                initData(current_type);
            }
        }
    }
}

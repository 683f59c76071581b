/*
 * Shows two swipeable lists of patients who have not measured blood glucose and have not yet been
 * reminded: paid patients (payStatus "1") on page 0 and free patients (payStatus "0") on page 1.
 * Both lists come from the same endpoint, 50 rows per page, for the period held in current_type,
 * which is chosen from a popup under the title and reloads both lists when changed. Each page has
 * a select-all row and a send button that passes the adapter's selected member ids either to a
 * first-time dialog or straight to the adapter's sendNotify. onLaunch must bind the views and
 * build the pages before the first load, because the load callbacks write into the list views and
 * adapters that createPage creates. A PatientTarget bus event or a fragment result carrying
 * needRefresh reloads both lists for the current period.
 */
package com.cyrevel.ui.workbench;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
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
import com.cyrevel.dialog.GiveNotifyDialog;
import com.cyrevel.model.PatientTarget;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.tool.EventUtil;
import com.cyrevel.tool.RxBus;
import com.cyrevel.tool.Util;
import com.cyrevel.tool.XListViewLoadMoreUtil;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.patientcenter.PatientRecordFrag;
import com.cyrevel.ui.workbench.model.AbnormalGlucoseVpAdapter;
import com.cyrevel.ui.workbench.model.UnMeasureDataAllNotifyAdapter;
import com.cyrevel.ui.workbench.model.UnmeasureSugarDataModel;
import com.cyrevel.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 未测血糖数据统计,复选框模式
 */


public class UnMeasureGlucoseAllNotifyFragment extends BaseFragment implements View.OnClickListener {

    //1代表7天 2代表15天 3代表30天
    private static final String ONE_WEEK = "1";
    private static final String TWO_WEEK = "2";
    private static final String ONE_MONTH = "3";
    /**
     * adapter1, empty_view1, lv_data1, totalData1 and the other "1" fields belong to the paid page
     * (ViewPager index 0); the "2" fields belong to the free page (index 1).
     */
    private UnMeasureDataAllNotifyAdapter adapter1;
    private UnMeasureDataAllNotifyAdapter adapter2;
    private View empty_view1;
    private View empty_view2;
    private XListView lv_data1;
    private XListView lv_data2;
    private TextView title_name;
    private ImageView iv_arrow;
    /**
     * Holds the rows of page 1 as handed to adapter1; later pages are appended to this same list
     * before adapter1.notifyDataSetChanged is called. It stays null until a first page has been
     * applied.
     */
    private List<UnmeasureSugarDataModel.RowsBean> totalData1;
    private List<UnmeasureSugarDataModel.RowsBean> totalData2;
    /**
     * Set from the server's pager on every successful load, not when a request is sent; onLoadMore
     * compares current against total to decide whether another page exists.
     */
    int currentPage1;
    int currentPage2;
    int totalPage1;
    int totalPage2;
    private PopupWindow mPopWindow;
    /**
     * Mirrors the period as 1, 2 or 3 and decides which tick is shown when the period popup opens.
     */
    private int current_check = 1;
    private View title_bar;
    private View iv_check_1;
    private View iv_check_2;
    private View iv_check_3;
    private TextView tab_one;
    private TextView tab_two;
    /**
     * The same view ids are also looked up by hand into tab_one and tab_two; setColor uses these
     * bound fields, and the loaders write the tab labels through the hand-found ones.
     */
    @BindView(R.id.tab_one)
    TextView tabOne;
    @BindView(R.id.tab_two)
    TextView tabTwo;
    @BindView(R.id.tab_line)
    ImageView tabLine;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    /**
     * Page index to show first, read from the launch bundle key "tab"; it stays 0 when no bundle
     * is given.
     */
    private int selectTab;
    /**
     * Sent as dateType by both loaders, and read when each request is built, so it must be updated
     * before a load starts.
     */
    private String current_type = ONE_WEEK;
    private String howDay = ONE_WEEK;
    private View item_check_tab1;
    private View item_check_tab2;
    private TextView total_checkbox1;
    private TextView total_checkbox2;
    /**
     * Select-all state for each page; toggled by that page's select-all row and checked again when
     * a further page is appended.
     */
    private boolean totalCheck1;
    private boolean totalCheck2;
    private boolean checkBox1IsCheck;
    private boolean checkBox2IsCheck;
    public static boolean currentCheckStatus=true;
    private TextView tv_thumb_up_count1;
    private TextView tv_thumb_up_count2;
    /**
     * Bus subscription made in onLaunch; it is released on back navigation and in onRceycle.
     */
    private Subscription mSub;

    @Override
    public int getViewLayoutId() {
        return R.layout.unmeasure_glucose_frg;
    }

    @Override
    public void onLaunch(Bundle dataBundle) {
        super.onLaunch(dataBundle);
        if (dataBundle != null) {
            selectTab = dataBundle.getInt("tab");
            if (!TextUtils.isEmpty(dataBundle.getString("current_type"))) {
                current_type = dataBundle.getString("current_type");
            } else {
                current_type = "1";
            }
        }
        // Binding must happen before initView, which uses tabLine and viewPager right away.
        ButterKnife.bind(this, mRoot);
        // Any PatientTarget event on the bus reloads both lists for the current period. The
        // subscription is released in onBackPress or onRceycle.
        mSub = RxBus.getDefault().toObserverable
                (PatientTarget.class)
                .subscribe(new Action1<PatientTarget>() {
                    @Override
                    public void call(PatientTarget andRefreshLisener) {
                        initData(current_type);
                    }
                });
        // initView (through createPage) creates the list views and adapters that the load
        // callbacks of initData write into, so it must run first.
        initView();
        initData(current_type);
    }

    /**
     * Wires the title and tab clicks, sizes and moves the tab indicator with the pager, sets the
     * title from current_type, then builds both pages.
     */
    private void initView() {
        findViewById(R.id.title_btn_left).setOnClickListener(this);
        TextView title_btn_right = (TextView) findViewById(R.id.title_btn_right);
        title_btn_right.setText("取消");

        title_btn_right.setOnClickListener(this);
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

        // The screen is split into 8 slots, and screenWidth / 8 is integer division done before
        // the float conversion. For a 1080 px screen each slot is 135 px and the indicator is 2
        // slots, 270 px wide.
        float itemWidth = screenWidth / 8;
        final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabLine.getLayoutParams();
        lp.width = (int) itemWidth * 2;
        tabLine.setLayoutParams(lp);
        tabLine.setLayoutParams(lp);
        //设置vp 滑动事件监听
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Each tab spans 4 slots, and the indicator starts one slot into its tab so it
                // sits in the middle. With 135 px slots, page 0 gives margin 135 (indicator at 135
                // to 405 inside 0 to 540), page 1 gives 675, and half a swipe from page 0 (offset
                // 0.5) gives 405.
                lp.setMargins((int) (itemWidth * (4 * position + 1 + 4 * positionOffset)), 0, 0, 0);
                tabLine.setLayoutParams(lp);
                // Hides the soft keyboard on every scroll callback while the pages move.
                Util.closeInputKeyboard(getActivity());
            }

            @Override
            public void onPageSelected(int position) {
                setColor(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Only "1", "2" and "3" are matched; any other value leaves current_check at 1 and the
        // title text as it was.
        if (current_type.equals("1")) {
            current_check = 1;
            title_name.setText("血糖记录(7天)");
        } else if (current_type.equals("2")) {
            current_check = 2;
            title_name.setText("血糖记录(15天)");
        } else if (current_type.equals("3")) {
            current_check = 3;
            title_name.setText("血糖记录(30天)");
        }
        createPage();
    }

    /**
     * Shows the progress dialog only while attached to an activity, then requests page 1 of both
     * lists. Both success and failure callbacks cancel the dialog, so whichever request finishes
     * first closes it.
     */
    private void initData(String type) {
        current_type = type;
        //显示一个对话框
        if (getActivity() != null) {
            showProgressDialog("数据加载中...");
        }
        loadLv1Data(1);
        loadLv2Data(1);
    }

    /**
     * Resets both tabs to black and then highlights the selected one; a position other than 0 or 1
     * leaves both black.
     */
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

    /**
     * Inflates two copies of the same checkbox list layout, one per page. Each copy gets its own
     * empty view, select-all row, send counter, list and adapter, and the two copies are then
     * added to the ViewPager in the order paid, free.
     */
    public void createPage() {
        View view1 = LayoutInflater.from(getContext()).inflate(R.layout.list_layout_with_checkbox, null);
        View view2 = LayoutInflater.from(getContext()).inflate(R.layout.list_layout_with_checkbox, null);
        view1.findViewById(R.id.item_thumb_up).setVisibility(View.GONE);
        view2.findViewById(R.id.item_thumb_up).setVisibility(View.GONE);
        item_check_tab1 = view1.findViewById(R.id.item_check_tab);
        item_check_tab2 = view2.findViewById(R.id.item_check_tab);

        item_check_tab1.setVisibility(View.VISIBLE);
        item_check_tab2.setVisibility(View.VISIBLE);


        empty_view1 = view1.findViewById(R.id.empty_view);
        empty_view2 = view2.findViewById(R.id.empty_view);
        ((TextView) empty_view1.findViewById(R.id.tv_center)).setText("暂无患者");
        ((TextView) empty_view2.findViewById(R.id.tv_center)).setText("暂无患者");

        total_checkbox1 = (TextView) view1.findViewById(R.id.cb_member_check);
        View item_check_box1 = view1.findViewById(R.id.item_check_box);

        total_checkbox2 = (TextView) view2.findViewById(R.id.cb_member_check);
        View item_check_box2 = view2.findViewById(R.id.item_check_box);

        tv_thumb_up_count1 = (TextView) view1.findViewById(R.id.tv_thumb_up_count);
        tv_thumb_up_count2 = (TextView) view2.findViewById(R.id.tv_thumb_up_count);

        Drawable drawable = getContext().getResources().getDrawable(R.drawable.un_notify_icon);
        Drawable right_drawable = getContext().getResources().getDrawable(R.drawable.notify_icon);
        tv_thumb_up_count1.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        tv_thumb_up_count2.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        // The counter starts at zero, with leading spaces as padding beside the icon; each adapter
        // receives its counter view when it is constructed.
        tv_thumb_up_count1.setText("    0");
        tv_thumb_up_count2.setText("    0");
        //LisView
        lv_data1 = (XListView) view1.findViewById(R.id.lv_data);
        lv_data2 = (XListView) view2.findViewById(R.id.lv_data);

        // The same adapter class serves both pages; only the last constructor argument differs,
        // true for the paid list and false for the free list.
        adapter1 = new UnMeasureDataAllNotifyAdapter(getContext(), tv_thumb_up_count1, true);
        adapter2 = new UnMeasureDataAllNotifyAdapter(getContext(), tv_thumb_up_count2, false);

        lv_data1.setAdapter(adapter1);
        lv_data2.setAdapter(adapter2);
        setListView();


        // Sends reminders for the rows selected on the paid page. With no ids selected, only a
        // toast is shown. Otherwise the list's toString gives a form like "[12, 34]". The dialog
        // path passes that string as it is, while the direct path strips the first and last
        // characters to send "12, 34".
        tv_thumb_up_count1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adapter1.memberIdList.size() == 0) {
                    showToast("请选择需要提醒的患者！");
                } else {
                    String membersId = adapter1.memberIdList.toString();
                    // While ConfigUserManager reports a first-time reminder, the dialog is shown
                    // instead of sending at once.
                    if (ConfigUserManager.getIsFirstGiveNotify()) {
                        showDialog(membersId);
                    } else {
                        adapter1.sendNotify(membersId.substring(1, membersId.length() - 1));
                    }
                }
            }
        });
        // Same send logic as the paid page, using the free page's adapter and counter.
        tv_thumb_up_count2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adapter2.memberIdList.size() == 0) {
                    showToast("请选择需要提醒的患者！");
                } else {
                    String membersId = adapter2.memberIdList.toString();
                    if (ConfigUserManager.getIsFirstGiveNotify()) {
                        showDialog(membersId);
                    } else {
                        adapter2.sendNotify(membersId.substring(1, membersId.length() - 1));
                    }
                }
            }
        });

        // Toggles select-all for the paid page: the flag, the adapter's needTotalCheck and
        // setTotal state, and the checkbox drawable are flipped together, and then the list is
        // redrawn.
        item_check_box1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!totalCheck1) {
                    totalCheck1 = true;
                    adapter1.needTotalCheck = true;
                    checkBox1IsCheck = true;
                    adapter1.setTotal(true);
                    total_checkbox1.setBackgroundResource(R.drawable.check_box_checked);
                } else {
                    totalCheck1 = false;
                    adapter1.needTotalCheck = false;
                    checkBox1IsCheck = false;
                    adapter1.setTotal(false);
                    total_checkbox1.setBackgroundResource(R.drawable.check_box_uncheck);
                }
                adapter1.notifyDataSetChanged();
            }
        });

        // Same select-all toggle as the paid page, applied to the free page's adapter and
        // checkbox.
        item_check_box2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!totalCheck2) {
                    totalCheck2 = true;
                    adapter2.needTotalCheck = true;
                    checkBox2IsCheck = true;
                    adapter2.setTotal(true);
                    total_checkbox2.setBackgroundResource(R.drawable.check_box_checked);
                } else {
                    totalCheck2 = false;
                    adapter2.needTotalCheck = false;
                    checkBox2IsCheck = false;
                    adapter2.setTotal(false);
                    total_checkbox2.setBackgroundResource(R.drawable.check_box_uncheck);
                }
                adapter2.notifyDataSetChanged();
            }
        });

        // Opens the patient record for the tapped row, passing memberId as a string together with
        // the member name. The row is resolved through the adapter that the list view itself
        // reports, so the position is counted the same way the list counts it, including any
        // header rows.
        lv_data1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                UnmeasureSugarDataModel.RowsBean bean = (UnmeasureSugarDataModel.RowsBean) adapterView.getAdapter().getItem(position);
                Bundle b = new Bundle();
                b.putString("memberId", bean.getMemberId() + "");
                b.putString("memberName", bean.getMemberName());
                FragmentMrg.toFragment(getActivity(), PatientRecordFrag.class, b, true);
            }
        });

        lv_data2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                UnmeasureSugarDataModel.RowsBean bean = (UnmeasureSugarDataModel.RowsBean) adapterView.getAdapter().getItem(position);
                Bundle b = new Bundle();
                b.putString("memberId", bean.getMemberId() + "");
                b.putString("memberName", bean.getMemberName());
                FragmentMrg.toFragment(getActivity(), PatientRecordFrag.class, b, true);
            }
        });

        // Page order here fixes the indices used by tab clicks and by selectTab; setCurrentItem
        // with false jumps to the starting page without animation.
        ArrayList<View> fragList = new ArrayList<>();
        fragList.add(view1);
        fragList.add(view2);
        AbnormalGlucoseVpAdapter adapter = new AbnormalGlucoseVpAdapter(fragList);
        viewPager.setAdapter(adapter);
        tabLine.setVisibility(View.VISIBLE);
        viewPager.setCurrentItem(selectTab, false);
    }

    /**
     * Handles clicks for the title buttons, the two tabs and the three period items in the popup;
     * both title buttons navigate back.
     */
    @SuppressWarnings("deprecation")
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
                onBackPress();
                break;
            // The iv_check views and mPopWindow exist only after setPopWindow2 has run, and item_1
            // to item_3 are reachable only from that popup. Each item moves the tick, records the
            // period, closes the popup, reloads both lists for that period from page 1 and updates
            // the title.
            case R.id.item_1:
                iv_check_1.setVisibility(View.VISIBLE);
                iv_check_2.setVisibility(View.INVISIBLE);
                iv_check_3.setVisibility(View.INVISIBLE);
                current_check = 1;
                // Dismissing runs the popup's dismiss listener, which restores the screen alpha
                // and the down arrow before the reload starts.
                mPopWindow.dismiss();
                initData(ONE_WEEK);
                howDay = ONE_WEEK;
                title_name.setText("血糖记录(7天)");
                break;
            case R.id.item_2:
                iv_check_1.setVisibility(View.INVISIBLE);
                iv_check_2.setVisibility(View.VISIBLE);
                iv_check_3.setVisibility(View.INVISIBLE);
                current_check = 2;
                mPopWindow.dismiss();
                initData(TWO_WEEK);
                howDay = TWO_WEEK;
                title_name.setText("血糖记录(15天)");
                break;
            case R.id.item_3:
                iv_check_1.setVisibility(View.INVISIBLE);
                iv_check_2.setVisibility(View.INVISIBLE);
                iv_check_3.setVisibility(View.VISIBLE);
                current_check = 3;
                mPopWindow.dismiss();
                initData(ONE_MONTH);
                howDay = ONE_MONTH;
                title_name.setText("血糖记录(30天)");
                break;

        }
    }


    /**
     * Pull-to-refresh stays off. Load-more is off until each list's first successful response
     * turns it on.
     */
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
                // The next page is requested without changing the page number. On success it is
                // overwritten with the page the server reports.
                if (currentPage1 < totalPage1) {
                    loadLv1Data(currentPage1 + 1);
                } else {
                    // No further page exists, so the footer spinner is stopped and the footer text
                    // is set instead of sending a request.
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
                // Same paging rule as the paid list, using the free list's page counters.
                if (currentPage2 < totalPage2) {
                    loadLv2Data(currentPage2 + 1);
                } else {
                    lv_data2.stopLoadMore();
                    lv_data2.setmFootViewText();
                }
            }
        });
    }

    /**
     * 设置popwindow2
     */
    private void setPopWindow2() {
        // Dims the screen to 0.9 alpha and builds a new full-width, 135 dp high period popup on
        // every call, reassigning the iv_check fields. The tick matching current_check is made
        // visible, and the items send their clicks to this fragment's onClick.
        Util.setScreenAlpha(getActivity(), 0.9f);
        int windowWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        View popView = LayoutInflater.from(getActivity()).inflate(R.layout.switch_date_layout, null);
        View item_1 = popView.findViewById(R.id.item_1);
        View item_2 = popView.findViewById(R.id.item_2);
        View item_3 = popView.findViewById(R.id.item_3);
        iv_check_1 = popView.findViewById(R.id.iv_check_1);
        iv_check_2 = popView.findViewById(R.id.iv_check_2);
        iv_check_3 = popView.findViewById(R.id.iv_check_3);
        if (current_check == 1) {
            iv_check_1.setVisibility(View.VISIBLE);
        }
        if (current_check == 2) {
            iv_check_2.setVisibility(View.VISIBLE);
        }
        if (current_check == 3) {
            iv_check_3.setVisibility(View.VISIBLE);
        }
        item_1.setOnClickListener(this);
        item_2.setOnClickListener(this);
        item_3.setOnClickListener(this);
        mPopWindow = new PopupWindow(popView, windowWidth, Util.dip2Px(getApplicationContext(), 135), true);
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                Util.setScreenAlpha(getActivity(), 1f);
                iv_arrow.setImageResource(R.drawable.xiala_white);
            }
        });
        // A transparent background, together with outside-touchable, lets a touch outside the
        // popup dismiss it.
        mPopWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));

        mPopWindow.showAsDropDown(title_bar, windowWidth / 2, 0);
        mPopWindow.setAnimationStyle(R.style.popwin_anim_style);
        mPopWindow.setFocusable(true);
        mPopWindow.setOutsideTouchable(true);
        mPopWindow.update();
        // Switches the arrow to its up image while the popup is open; the dismiss listener
        // switches it back.
        iv_arrow.setImageResource(R.drawable.shangla_white);
    }


    //加载数据
    public void loadLv1Data(int page) {
        ObjectLoader<UnmeasureSugarDataModel> loader = new ObjectLoader<>();
        loader.setNeedCache(false);
        loader.setThreadId(2);
        loader.putPostValue("dateType", current_type);
        loader.putPostValue("payStatus", "1");
        loader.putPostValue("page", page + "");
        loader.putPostValue("rows", 50 + "");
        loader.putPostValue("remind", "0");//表示未提醒的
        loader.loadObject(UnmeasureSugarDataModel.class, ConfigUrlManager.GET_STATISTICS_UNMEASURE_DATA, loader.new CallBack() {
            @Override
            public void onBodyObjectSuccess(boolean isFromCache, UnmeasureSugarDataModel model) {
                // Called on every success, even though the free list's request may still be
                // running.
                cancelProgressDialog();
                UnmeasureSugarDataModel.PagerBean bean = model.getPager();
                currentPage1 = bean.getCurrentPage();
                totalPage1 = bean.getTotalPages();
                // Enables load-more once any page has arrived. Paging decisions then rest on the
                // pager values just stored.
                lv_data1.setPullLoadEnable(true);

                // When this helper returns true, the rows are not applied, and the tab label and
                // adapter are left as they were.
                if (XListViewLoadMoreUtil.onLoadFinishLogical(currentPage1, totalPage1, lv_data1, empty_view1)) {
                    return;
                }
                // Page 1 replaces totalData1 and is given to the adapter without the select-all
                // flag; the flag is applied only to appended pages below.
                if (currentPage1 == 1) {
                    totalData1 = model.getRows();
                    adapter1.setDatas(totalData1);
                } else {
                    // Appended pages follow this tab's own select-all state. Rows on new pages
                    // are pre-checked before they are added.
                    if (totalCheck1) {
                        for (int i = 0; i < model.getRows().size(); i++) {
                            model.getRows().get(i).isChecked = true;
                        }
                    }
                    totalData1.addAll(model.getRows());
                    if (totalCheck1) {
                        adapter1.setTotal(true);
                    }

                }
                // The label shows the server's total row count, not the number of rows loaded so
                // far; for example, 120 total rows with only page 1 of 50 loaded still shows 120.
                tab_one.setText("付费患者（" + model.getPager().getTotalRows() + "人)");
                adapter1.notifyDataSetChanged();
            }

            @Override
            public boolean onFail(int code) {
                // Stops the footer spinner so the list can request again, then returns whatever
                // the base callback decides for this error code.
                cancelProgressDialog();
                lv_data1.stopLoadMore();
                return super.onFail(code);
            }
        });
    }


    //加载数据
    public void loadLv2Data(int page) {
        ObjectLoader<UnmeasureSugarDataModel> loader2 = new ObjectLoader<>();
        loader2.setNeedCache(false);
        loader2.setThreadId(2);
        loader2.putPostValue("dateType", current_type);
        loader2.putPostValue("payStatus", "0");
        loader2.putPostValue("page", page + "");
        loader2.putPostValue("rows", 50 + "");
        loader2.putPostValue("remind", "0");//表示未提醒的
        loader2.loadObject(UnmeasureSugarDataModel.class, ConfigUrlManager.GET_STATISTICS_UNMEASURE_DATA, loader2.new CallBack() {
            @Override
            public void onBodyObjectSuccess(boolean isFromCache, UnmeasureSugarDataModel model) {
                cancelProgressDialog();
                UnmeasureSugarDataModel.PagerBean bean = model.getPager();
                currentPage2 = bean.getCurrentPage();
                totalPage2 = bean.getTotalPages();
                lv_data2.setPullLoadEnable(true);

                if (XListViewLoadMoreUtil.onLoadFinishLogical(currentPage2, totalPage2, lv_data2, empty_view2)) {
                    return;
                }
                if (currentPage2 == 1) {
                    totalData2 = model.getRows();
                    adapter2.setDatas(totalData2);
                } else {
                    if (totalCheck2) {
                        for (int i = 0; i < model.getRows().size(); i++) {
                            model.getRows().get(i).isChecked = true;
                        }
                    }
                    totalData2.addAll(model.getRows());
                    if (totalCheck2) {
                        adapter2.setTotal(true);
                    }

                }
                tab_two.setText("免费患者（" + model.getPager().getTotalRows() + "人)");
                adapter2.notifyDataSetChanged();
            }

            @Override
            public boolean onFail(int code) {
                cancelProgressDialog();
                lv_data2.stopLoadMore();
                return super.onFail(code);
            }
        });
    }

    @Override
    public boolean onBackPress() {
        //取消监听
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

    /**
     * Shows the first-time reminder dialog; the listener is attached after the dialog is shown.
     * Any choice dismisses the dialog; only a checked choice records the click event and opens
     * CustomNotifyContentFragment with the ids under "memberId", launched from
     * ActivityMain.staticAcitivity.
     */
    public void showDialog(final String memberId) {
        GiveNotifyDialog.Builder builder = new GiveNotifyDialog.Builder(getContext());
        builder.create().show();
        builder.setOnSelectChangeListener(new GiveNotifyDialog.Builder.OnSelectChangeListener() {
            @Override
            public void onChange(Dialog dialog, boolean isCheck) {
                dialog.dismiss();
                if (isCheck) {
                    EventUtil.recordClickEvent("event019","eventin023");
                    Bundle bundle = new Bundle();
                    bundle.putString("memberId", memberId);
                    FragmentMrg.toFragment(ActivityMain.staticAcitivity, CustomNotifyContentFragment.class, bundle, true);
                }
            }
        });
    }

    @Override
    public void onFragmentResult(Bundle data) {
        if (data != null) {
            if (data.getBoolean("needRefresh")) {
                initData(current_type);
            }
        }
    }
}

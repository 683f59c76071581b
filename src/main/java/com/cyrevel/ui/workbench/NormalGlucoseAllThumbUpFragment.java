/*
 * Shows patients' glucose records for a chosen date range on two swipeable pages: one list for
 * paid patients (payStatus "1") and one for free patients (payStatus "0"). onLaunch reads the
 * start tab and range from its bundle, binds views and calls initView, which builds the title, the
 * sliding tab indicator and both pages through createPage. initData then requests page 1 for both
 * lists. Each response records the server's page counters and either replaces its list or appends
 * to it, and it relabels its tab with the total count. A per-page select-all toggle and a
 * date-range popup on the title share fields with those callbacks, and the popup reloads both
 * lists when a range is picked.
 */
package com.cyrevel.ui.workbench;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.dialog.ThumbUpNotifyDialog;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.tool.Util;
import com.cyrevel.tool.XListViewLoadMoreUtil;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.patientcenter.PatientRecordFrag;
import com.cyrevel.ui.workbench.model.AbnormalGlucoseVpAdapter;
import com.cyrevel.ui.workbench.model.NormalDataAllThumbUpAdapter;
import com.cyrevel.ui.workbench.model.NormalSugarDataModel;
import com.cyrevel.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles its own clicks for the title buttons, the tabs and the popup's range items, all through
 * onClick.
 */
public class NormalGlucoseAllThumbUpFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Range code sent as dateType on every request and matched against the three constants below.
     * initData overwrites it before each pair of loads.
     */
    private String current_type = "1";
    private static final String ONE_WEEK = "1";
    private static final String TWO_WEEK = "2";
    private static final String ONE_MONTH = "3";


    public static boolean currentCheckStatus = true; // 总checkbox按钮的当前状态（是否选中）
    private String howDay = "1";

    // 当前被选中的筛选时间框的位置
    private int current_check = 1;
    private TextView title_name;
    private ImageView iv_arrow;
    private View title_bar;
    @BindView(R.id.tab_one)
    TextView tabOne;
    @BindView(R.id.tab_two)
    TextView tabTwo;
    @BindView(R.id.tab_line)
    ImageView tabLine;
    @BindView(R.id.view_pager)
    ViewPager viewPager;

    private List<NormalSugarDataModel.RowsBean> unThumbUpData1 = new ArrayList<>();
    private List<NormalSugarDataModel.RowsBean> unThumbUpData2 = new ArrayList<>();

    /**
     * A new popup is created on each setPopWindow2 call. The item cases in onClick dismiss it,
     * which is safe because those items exist only inside the shown popup.
     */
    private PopupWindow mPopWindow;
    /**
     * Checkmark views inside the current popup. They are reassigned each time the popup is built.
     */
    private View iv_check_1, iv_check_2, iv_check_3;

    private TextView total_checkbox1, total_checkbox2;

    // adapter的isCheck标志  true : 被选中,  false : 没有被选中
    private boolean totalCheck1;
    private boolean checkBox1IsCheck;
    private boolean totalCheck2;
    private boolean checkBox2IsCheck;

    //获赞数量总数
    private TextView tv_thumb_up_count1, tv_thumb_up_count2;


    private XListView lv_data1, lv_data2;
    private NormalDataAllThumbUpAdapter adapter1, adapter2;

    private View empty_view1, empty_view2;
    /**
     * Each holds the row list from a page-1 response and is handed to its adapter. Rows from later
     * pages are appended to this same list object.
     */
    private List<NormalSugarDataModel.RowsBean> totalData1, totalData2;
    /**
     * Page counters copied from the server's pager in each response. onLoadMore compares them to
     * decide whether another page exists.
     */
    int currentPage1, currentPage2, totalPage1, totalPage2;
    private View item_check_tab1, item_check_tab2;
    private TextView tab_one,tab_two;
    /**
     * ViewPager index read from the bundle's "tab" key. Bundle.getInt yields 0 when the key is
     * absent, so the paid list is shown by default.
     */
    private int selectTab;

    @Override
    public int getViewLayoutId() {
        return R.layout.normal_glucose_frg;
    }

    @Override
    public void onLaunch(Bundle dataBundle) {
        // Bundle fields must be read before initView, because initView picks the title and
        // indicator from current_type and createPage uses selectTab.
        super.onLaunch(dataBundle);
        // With a null bundle, current_type stays "1" and selectTab stays 0.
        if (dataBundle != null) {
            selectTab = dataBundle.getInt("tab");

            // A missing or empty "current_type" falls back to "1".
            if(!TextUtils.isEmpty(dataBundle.getString("current_type"))){
                current_type = dataBundle.getString("current_type");
            }else {
                current_type = "1";
            }

        }

        // Binding must come before initView, which uses the bound tabLine and viewPager. initData
        // comes last because its callbacks touch the lists and adapters that createPage makes.
        ButterKnife.bind(this, mRoot);
        initView();

        // 默认
        initData(current_type);
    }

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


        //底部tab显示的宽度
        int screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        // The screen is split into eighths, and the integer division happens before the float
        // conversion. Example: width 1080 gives itemWidth 135, so the indicator below is 270 px
        // wide.
        final float itemWidth = screenWidth / 8;
        final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabLine.getLayoutParams();
        lp.width = (int) itemWidth * 2;
        tabLine.setLayoutParams(lp);
        tabLine.setLayoutParams(lp);
        //处理滑动
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                //一个页面滑动到底部偏移量 positionOffset从0.0-1.0增加
                //position：当前页面的下标
                positionOffset = position * 4 + 1 + positionOffset * 4;
                int w = (int) (itemWidth * positionOffset);
                lp.setMargins(w, 0, 0, 0);
                tabLine.setLayoutParams(lp);
                // The soft keyboard is closed on every scroll callback, not only once the page
                // settles.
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

        // current_check keeps the popup's checkmark in step with the loaded range. Any other type
        // value leaves current_check at 1 and the title text unchanged.
        if (current_type.equals(ONE_WEEK)) {
            current_check = 1;
            title_name.setText("血糖记录(7天)");
        } else if (current_type.equals(TWO_WEEK)) {
            current_check = 2;
            title_name.setText("血糖记录(15天)");
        } else if (current_type.equals(ONE_MONTH)) {
            current_check = 3;
            title_name.setText("血糖记录(30天)");
        }
        createPage();
    }

    private void initData(String type) {
        // current_type has to be set before the loads, since both requests read it as dateType.
        this.current_type = type;
        showProgressDialog("数据加载中...");
        // Both lists restart at page 1, so a range change replaces their rows through the
        // currentPage == 1 branch. The progress dialog is cancelled by whichever callback runs
        // first.
        loadLv1Data(1);
        loadLv2Data(1);
    }

    //高亮显示
    private void setColor(int position) {
        // Both tabs are reset to black first, so only the selected one is highlighted. A position
        // other than 0 or 1 leaves both black.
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
     * Inflates the same layout twice, giving each page its own list, empty view, select-all box
     * and thumb-up views. The adapters differ only in the final boolean passed to them.
     */
    public void createPage() {
        View view1 = LayoutInflater.from(getContext()).inflate(R.layout.list_layout_with_checkbox, null);
        View view2 = LayoutInflater.from(getContext()).inflate(R.layout.list_layout_with_checkbox, null);

        ImageView iv_thumb_up1 = (ImageView) view1.findViewById(R.id.iv_thumb_up);
        ImageView iv_thumb_up2 = (ImageView) view2.findViewById(R.id.iv_thumb_up);
        ImageView iv_gif_thumb_up1 = (ImageView) view1.findViewById(R.id.iv_gif_thumb_up);
        ImageView iv_gif_thumb_up2 = (ImageView) view2.findViewById(R.id.iv_gif_thumb_up);


        item_check_tab1 = view1.findViewById(R.id.item_check_tab);
        item_check_tab2 = view2.findViewById(R.id.item_check_tab);
        // The select-all row is hidden unless it is made visible here.
        item_check_tab1.setVisibility(View.VISIBLE);
        item_check_tab2.setVisibility(View.VISIBLE);

        empty_view1 = view1.findViewById(R.id.empty_view);
        TextView tv_center1=(TextView)empty_view1.findViewById(R.id.tv_center);
        tv_center1.setText("暂无患者");

        empty_view2 = view2.findViewById(R.id.empty_view);
        TextView tv_center2=(TextView)empty_view2.findViewById(R.id.tv_center);
        tv_center2.setText("暂无患者");

        total_checkbox1 = (TextView) view1.findViewById(R.id.cb_member_check);
        final View item_check_box1 = view1.findViewById(R.id.item_check_box);
        total_checkbox2 = (TextView) view2.findViewById(R.id.cb_member_check);
        final View item_check_box2 = view2.findViewById(R.id.item_check_box);

        tv_thumb_up_count1 = (TextView) view1.findViewById(R.id.tv_thumb_up_count);
        tv_thumb_up_count2 = (TextView) view2.findViewById(R.id.tv_thumb_up_count);

        lv_data1 = (XListView) view1.findViewById(R.id.lv_data);
        lv_data2 = (XListView) view2.findViewById(R.id.lv_data);


        adapter1 = new NormalDataAllThumbUpAdapter(getContext(),tv_thumb_up_count1, iv_thumb_up1,iv_gif_thumb_up1,true);
        adapter2 = new NormalDataAllThumbUpAdapter(getContext(),tv_thumb_up_count2, iv_thumb_up2,iv_gif_thumb_up2,false);

        lv_data1.setAdapter(adapter1);
        lv_data2.setAdapter(adapter2);

        // This must run after lv_data1 and lv_data2 are assigned above.
        setListView();

        //checkBox全选按钮的点击事件
        item_check_box1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!totalCheck1) { // 之前是没有被选中
                    totalCheck1 = true; // 更改状态为选中
                    adapter1.needTotalCheck = true;
                    checkBox1IsCheck = true;
                    adapter1.setTotal(true);
                    total_checkbox1.setBackgroundResource(R.drawable.check_box_checked);
                } else { // 之前是被选中的

                    totalCheck1 = false; // 更改状态为没有被选中
                    adapter1.needTotalCheck = false;
                    checkBox1IsCheck = false;
                    adapter1.setTotal(false);
                    total_checkbox1.setBackgroundResource(R.drawable.check_box_uncheck);
                }
                adapter1.notifyDataSetChanged();
            }
        });

        item_check_box2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!totalCheck2) { // 之前是没有被选中
                    totalCheck2 = true; // 更改状态为选中
                    adapter2.needTotalCheck = true;
                    checkBox2IsCheck = true;
                    adapter2.setTotal(true);
                    total_checkbox2.setBackgroundResource(R.drawable.check_box_checked);
                } else { // 之前是被选中的

                    totalCheck2 = false; // 更改状态为没有被选中
                    adapter2.needTotalCheck = false;
                    checkBox2IsCheck = false;
                    adapter2.setTotal(false);
                    total_checkbox2.setBackgroundResource(R.drawable.check_box_uncheck);
                }

                adapter2.notifyDataSetChanged();
            }
        });
        lv_data1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The item is read through the view's own adapter, and its memberId is passed on
                // as a string, together with memberName, to open the patient record screen.
                NormalSugarDataModel.RowsBean bean = (NormalSugarDataModel.RowsBean)adapterView.getAdapter().getItem(i);
                Bundle b = new Bundle();
                b.putString("memberId",bean.getMemberId()+"");
                b.putString("memberName",bean.getMemberName());
                FragmentMrg.toFragment(getActivity(),PatientRecordFrag.class,b,true);
            }
        });
        lv_data2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                NormalSugarDataModel.RowsBean bean = (NormalSugarDataModel.RowsBean)adapterView.getAdapter().getItem(i);
                Bundle b = new Bundle();
                b.putString("memberId",bean.getMemberId()+"");
                b.putString("memberName",bean.getMemberName());
                FragmentMrg.toFragment(getActivity(),PatientRecordFrag.class,b,true);
            }
        });
        // List order fixes the page indices: 0 is the paid list and 1 is the free list, matching
        // the tab_one and tab_two labels set in the callbacks.
        ArrayList<View> fragList = new ArrayList<>();
        fragList.add(view1);
        fragList.add(view2);


        AbnormalGlucoseVpAdapter adapter = new AbnormalGlucoseVpAdapter(fragList);
        //绑定适配器
        viewPager.setAdapter(adapter);
        tabLine.setVisibility(View.VISIBLE);
        //前往指定页面
        viewPager.setCurrentItem(selectTab,false);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_btn_left:
                onBackPress();
                break;
            case R.id.title_name:
            case R.id.iv_arrow:
                setPopWindow2();
                break;
            case R.id.tab_one:
                // Tapping a tab only moves the pager. Highlighting follows from onPageSelected.
                viewPager.setCurrentItem(0);
                break;
            case R.id.tab_two:
                viewPager.setCurrentItem(1);
                break;
            case R.id.title_btn_right:
                FragmentMrg.toBack(getActivity());
                break;
            // The three range items share one pattern: move the checkmark, record current_check,
            // dismiss the popup, reload both lists with the new type and retitle. For example,
            // item_2 sends dateType "2" and shows the 15-day title.
            case R.id.item_1:
                iv_check_1.setVisibility(View.VISIBLE);
                iv_check_2.setVisibility(View.INVISIBLE);
                iv_check_3.setVisibility(View.INVISIBLE);
                current_check = 1;
                mPopWindow.dismiss();
                initData("1");
                howDay = "1";
                title_name.setText("血糖记录(7天)");
                break;
            case R.id.item_2:
                iv_check_1.setVisibility(View.INVISIBLE);
                iv_check_2.setVisibility(View.VISIBLE);
                iv_check_3.setVisibility(View.INVISIBLE);
                current_check = 2;
                mPopWindow.dismiss();
                initData("2");
                howDay = "2";
                title_name.setText("血糖记录(15天)");
                break;
            case R.id.item_3:

                iv_check_1.setVisibility(View.INVISIBLE);
                iv_check_2.setVisibility(View.INVISIBLE);
                iv_check_3.setVisibility(View.VISIBLE);
                current_check = 3;
                mPopWindow.dismiss();
                initData("3");
                howDay = "3";
                title_name.setText("血糖记录(30天)");
                break;
        }
    }

    public void setListView() {
        // Pull-to-refresh stays off. Load-more starts off and is turned on by the first successful
        // response for each list.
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
                // The next page is requested without changing currentPage1. The response then
                // overwrites it with the page number the server reports.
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
                // Same paging check as list one, driven by currentPage2 and totalPage2.
                if (currentPage2 < totalPage2) {
                    loadLv2Data(currentPage2 + 1);
                } else {
                    lv_data2.stopLoadMore();
                    lv_data2.setmFootViewText();
                }
            }
        });
    }

    // 时间筛选框
    private void setPopWindow2() {

        // Dims the screen while the popup is open. The dismiss listener restores full alpha.
        Util.setScreenAlpha(getActivity(), 0.9f);
        int windowWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();


        View popView = LayoutInflater.from(getActivity()).inflate(R.layout.switch_date_layout, null);
        View itemWeek = popView.findViewById(R.id.item_1);
        View itemHalfMonth = popView.findViewById(R.id.item_2);
        View itemMonth = popView.findViewById(R.id.item_3);
        iv_check_1 = popView.findViewById(R.id.iv_check_1);
        iv_check_2 = popView.findViewById(R.id.iv_check_2);
        iv_check_3 = popView.findViewById(R.id.iv_check_3);

        // 判断当前的状态 --> 选中 或 取消选中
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


        // Full window width, 135 dp high, and focusable from construction, so it takes touch focus
        // while shown.
        mPopWindow = new PopupWindow(popView, windowWidth, Util.dip2Px(getApplicationContext(), 135), true);
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Util.setScreenAlpha(getActivity(), 1.0f);
                iv_arrow.setImageResource(R.drawable.xiala_white);
            }
        });

        // Gives the popup a transparent background drawable, which PopupWindow relies on on older
        // platforms for outside-touch dismissal.
        mPopWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));

        // Anchored below the title bar and shifted right by half the window width.
        mPopWindow.showAsDropDown(title_bar, windowWidth / 2, 0);
        //设置Popupwindow出现的动画
        mPopWindow.setAnimationStyle(R.style.popwin_anim_style);
        mPopWindow.setFocusable(true);
        mPopWindow.setOutsideTouchable(true);
        // update() applies the animation, focus and outside-touch settings made after the popup
        // was already showing.
        mPopWindow.update();
        // The arrow shows its up state while the popup is open. onDismiss switches it back.
        iv_arrow.setImageResource(R.drawable.shangla_white);

    }

    public void showDialog() {
        // Builds and shows the thumb-up notice dialog with default builder settings.
        ThumbUpNotifyDialog.Builder builder = new ThumbUpNotifyDialog.Builder(getContext());
        builder.create().show();
    }

    public void loadLv1Data(int page) {
        // Requests one uncached page of up to 50 paid-patient rows with thumb "0" for the current
        // range. The callback updates list one and the paid tab label.
        ObjectLoader<NormalSugarDataModel> loader = new ObjectLoader<>();
        loader.setNeedCache(false);
        loader.setThreadId(2);
        loader.putPostValue("dateType", current_type);// 数据类型，1：最近7天，2：最近2周，3：最近1个月
        loader.putPostValue("payStatus", "1");// 是否付费,1是,0否
        loader.putPostValue("page", page + "");// 当前页
        loader.putPostValue("rows", 50 + "");// 数据笔数

        //点赞状态
        loader.putPostValue("thumb", "0");
        loader.loadObject(NormalSugarDataModel.class,
                ConfigUrlManager.GET_NORMAL_DATA_BY_DATETYPE,
                loader.new CallBack() {
                    @Override
                    public void onBodyObjectSuccess(boolean isFromCache, NormalSugarDataModel model) {


                        cancelProgressDialog();
                        NormalSugarDataModel.PagerBean pager = model.getPager();
                        // The counters take the server's page numbers, not the requested page, so
                        // the next onLoadMore starts from what the server reports.
                        currentPage1 = pager.getCurrentPage();
                        totalPage1 = pager.getTotalPages();
                        lv_data1.setPullLoadEnable(true);
                        // When this helper returns true, the callback stops before any rows or
                        // labels change. It is given the page counters, the list and the empty
                        // view.
                        if (XListViewLoadMoreUtil.onLoadFinishLogical(currentPage1, totalPage1, lv_data1, empty_view1)) {
                            return;
                        }
                        // Page 1 replaces the adapter's data. Later pages are appended to
                        // totalData1.
                        if (currentPage1 == 1) {
                            totalData1 = model.getRows();
                            adapter1.setDatas(totalData1);
                        } else {
                            // While select-all is on, each new row is marked isChecked and
                            // setTotal(true) is reapplied, so rows appended after the toggle also
                            // show as selected.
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
                        // The label uses the pager's total row count, not the rows loaded so far.
                        // Example: totalRows 120 gives "付费患者（120人)".
                        tab_one.setText("付费患者（"+model.getPager().getTotalRows()+"人)");
                        adapter1.notifyDataSetChanged();
                    }

                    @Override
                    public boolean onFail(int code) {
                        // On failure the progress dialog and the load-more footer are cleared
                        // before the base handling decides the result.
                        cancelProgressDialog();
                        lv_data1.stopLoadMore();
                        return super.onFail(code);
                    }
                });
    }

    public void loadLv2Data(int page) {
        // Mirrors loadLv1Data for free patients (payStatus "0"), updating list two, totalData2,
        // its page counters and the second tab label.
        ObjectLoader<NormalSugarDataModel> loader2 = new ObjectLoader<>();
        loader2.setNeedCache(false);
        loader2.setThreadId(2);
        loader2.putPostValue("dateType", current_type);// 数据类型，1：最近7天，2：最近2周，3：最近1个月
        loader2.putPostValue("payStatus", "0");// 是否付费,1是,0否
        loader2.putPostValue("page", page + "");// 当前页
        loader2.putPostValue("rows", 50 + "");// 数据笔数

        //点赞状态
        loader2.putPostValue("thumb", "0");
        loader2.loadObject(NormalSugarDataModel.class,
                ConfigUrlManager.GET_NORMAL_DATA_BY_DATETYPE,
                loader2.new CallBack() {
                    @Override
                    public void onBodyObjectSuccess(boolean isFromCache, NormalSugarDataModel model) {

                        cancelProgressDialog();
                        NormalSugarDataModel.PagerBean pager = model.getPager();
                        currentPage2 = pager.getCurrentPage();
                        totalPage2 = pager.getTotalPages();
                        lv_data2.setPullLoadEnable(true);
                        if (XListViewLoadMoreUtil.onLoadFinishLogical(currentPage2, totalPage2, lv_data2, empty_view2)) {
                            return;
                        }
                        if (currentPage2 == 1) {
                            totalData2 = model.getRows();
                            adapter2.setDatas(totalData2);
                        } else {
                            // Rows appended while select-all is on for page two are pre-checked,
                            // as on page one.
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
                        // Label with the free-patient total from the pager.
                        tab_two.setText("免费患者（"+model.getPager().getTotalRows()+"人)");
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
        FragmentMrg.toBack(getActivity());
        return true;
    }


}

/*
 * Shows two paged lists of patients' normal blood-glucose records, paid patients (payStatus "1")
 * and free patients (payStatus "0"), as two pages of a ViewPager with tab titles and a sliding
 * underline. onLaunch binds views, then initView builds both pages, adapters and listeners through
 * createPage, and only then initData sends page-1 requests, because the request callbacks write
 * into those adapters and list views. Both requests share current_type, the date window (7, 15 or
 * 30 days) picked in a drop-down popup. Each list keeps its own page counters for load-more and
 * rolls them back on failure. Checked members can be sent a thumb-up, and tapping a row opens that
 * patient's record.
 */
package com.cyrevel.ui.workbench;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.tool.Util;
import com.cyrevel.tool.XListViewLoadMoreUtil;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.patientcenter.PatientRecordFrag;
import com.cyrevel.ui.workbench.model.AbnormalGlucoseVpAdapter;
import com.cyrevel.ui.workbench.model.NormalDataAdapter;
import com.cyrevel.ui.workbench.model.NormalSugarDataModel;
import com.cyrevel.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

public class NormalGlucoseFragment extends BaseFragment implements View.OnClickListener {
    public static boolean currentCheckStatus ;
    @BindView(R.id.tab_line)
    ImageView tabLine;
    @BindView(R.id.tab_one)
    TextView tabOne;
    @BindView(R.id.tab_two)
    TextView tabTwo;
    private TextView tab_one;
    private TextView tab_two;

    private TextView title_name;
    private ImageView iv_arrow;
    private View title_bar;
    private PopupWindow mPopWindow;
    private View iv_check_1;
    private View iv_check_2;
    private View iv_check_3;
    private static final String ONE_WEEK = "1";
    private static final String TWO_WEEK = "2";
    private static final String ONE_MONTH = "3";
    /**
     * Set in onClick after a window is picked. Requests read current_type instead.
     */
    private String howDay = ONE_WEEK;//查几天的记录
    /**
     * Which popup check mark (1 to 3) is visible. The popup is rebuilt on every open, so this
     * value restores the mark.
     */
    private int current_check = 1;//这个是用于显示对勾的

    private XListView lv_data1;
    private XListView lv_data2;
    private View empty_view1;
    private View empty_view2;
    private TextView tv_thumb_up_count1,tv_thumb_up_count2;

    private NormalDataAdapter adapter1;
    private NormalDataAdapter adapter2;
    /**
     * dateType value sent by both loaders. It is also passed to the thumb-up record screen and
     * reused when a child screen asks for a refresh.
     */
    private String current_type;//需要展示的几天的数据
    /**
     * ViewPager position (0 paid, 1 free), updated in onPageSelected. It gates the free-list
     * dialog in loadLv2Data.
     */
    private int currentTab;//当前选中的标签页

    private View item_check_tab1;

    private View item_check_tab2;

    /**
     * On page 1 this is replaced with the response rows and handed to adapter1. Later pages are
     * appended to this same list.
     */
    private List<NormalSugarDataModel.RowsBean> totalData1;//付费患者数据

    private List<NormalSugarDataModel.RowsBean> totalData2;//免费患者数据

    /**
     * Both counters hold the page the server reports back, not the page requested. onLoadMore
     * pre-increments them, and onFail rolls them back.
     */
    int currentPage1;//当前页码，付费
    int currentPage2;//当前页码，免费
    int totalPage1;//总页码，付费
    int totalPage2;//总页码，免费

    private List<NormalSugarDataModel.RowsBean> unThumbUpData1 = new ArrayList<>();//暂时没用到
    private List<NormalSugarDataModel.RowsBean> unThumbUpData2 = new ArrayList<>();//暂时没用到

    @BindView(R.id.view_pager)
    ViewPager viewPager;

    @Override
    public int getViewLayoutId() {
        return R.layout.normal_glucose_frg;
    }

    @Override
    public void onLaunch(Bundle dataBundle) {
        super.onLaunch(dataBundle);
        ButterKnife.bind(this,mRoot);
        initView();
        initData(ONE_WEEK);
    }

    private void initView() {
        findViewById(R.id.title_btn_left).setOnClickListener(this);
        findViewById(R.id.title_btn_right).setOnClickListener(this);
        tab_one = (TextView) findViewById(R.id.tab_one);
        tab_two = (TextView) findViewById(R.id.tab_two);
        tab_one.setOnClickListener(this);
        tab_two.setOnClickListener(this);
        title_name = (TextView) findViewById(R.id.title_name);
        iv_arrow = (ImageView) findViewById(R.id.iv_arrow);
        title_bar =  findViewById(R.id.title_bar);
        title_name.setOnClickListener(this);
        iv_arrow.setOnClickListener(this);

        // Each tab fills half the screen, so the underline is measured in eighths of the width.
        // Integer division comes before the float cast, e.g. a width of 1080 gives 135 and 1081
        // also gives 135.
        int screenWidth = getActivity().getWindowManager().getDefaultDisplay()
                .getWidth();

        final float itemWidth = (float) (screenWidth / 8);

        final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabLine
                .getLayoutParams();

        // tabLine初始化长度
        lp.width = (int) itemWidth*2;
        tabLine.setLayoutParams(lp);
        tabLine.setLayoutParams(lp);


        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The left margin is one eighth plus four eighths per page scrolled, which centres
                // the line under each half. Tracing 1080 px: page 0 gives 135, page 1 gives 5*135
                // = 675, and halfway gives 135 + 270 = 405.
                lp.setMargins((int)( itemWidth * (position*4+1 +4 * positionOffset)), 0, 0, 0);
                tabLine.setLayoutParams(lp);
                Util.closeInputKeyboard(getActivity());//滑动页面和切换标题的时候同时关闭输入法
            }

            @Override
            public void onPageSelected(int position) {
                // The notice dialog for the free list opens only when that page is shown with rows
                // loaded and the first-visit flag still set. The same check runs in loadLv2Data in
                // case the rows arrive after the page switch.
                if(position==1){
                    if(adapter2!=null&&adapter2.getCount()>0&& ConfigUserManager.getIsFirstInNormal()){
                        showDialog();
                    }
                }
                currentTab = position ;
                setColor(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The pages and adapters must exist before initData runs, since both load callbacks touch
        // adapter1/adapter2 and lv_data1/lv_data2.
        createPage();
    }

    /**
     * Changing the window always restarts both lists at page 1. Each success callback closes the
     * progress dialog, so whichever response comes first dismisses it.
     */
    private void initData(String type) {
        current_type = type ;
        showProgressDialog("数据加载中...");
        loadLv1Data(1);
        loadLv2Data(1);//初始化第二个页面的数据
    }

    /**
     * Resets both tab texts to black, then colours only the selected one blue. Positions other
     * than 0 and 1 leave both black.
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

    public void createPage() {
        // Both pages come from the same layout, so every sub-view is looked up per page. view1 is
        // the paid list and view2 is the free list.
        View view1 = LayoutInflater.from(getContext()).inflate(R.layout.list_layout_with_checkbox, null);
        View view2 = LayoutInflater.from(getContext()).inflate(R.layout.list_layout_with_checkbox, null);
        item_check_tab1 = view1.findViewById(R.id.item_check_tab);
        item_check_tab2 = view2.findViewById(R.id.item_check_tab);
        empty_view1 = view1.findViewById(R.id.empty_view);
        ((TextView) (empty_view1.findViewById(R.id.tv_center))).setText("暂无患者");
        empty_view2 = view2.findViewById(R.id.empty_view);
        ((TextView) (empty_view2.findViewById(R.id.tv_center))).setText("暂无患者");
        tv_thumb_up_count1 = (TextView) view1.findViewById(R.id.tv_thumb_up_count);
        tv_thumb_up_count2 = (TextView) view2.findViewById(R.id.tv_thumb_up_count);

        lv_data1=  (XListView) view1.findViewById(R.id.lv_data);
        lv_data2=  (XListView) view2.findViewById(R.id.lv_data);
        // The third argument is true for the paid list and false for the free list. Each adapter
        // is also given its own thumb-up count view.
        adapter1 = new NormalDataAdapter(getContext(),tv_thumb_up_count1,true);
        adapter2 = new NormalDataAdapter(getContext(),tv_thumb_up_count2,false);
        lv_data1.setAdapter(adapter1);
        lv_data2.setAdapter(adapter2);
        setListView();
        tv_thumb_up_count1.setOnClickListener(new View.OnClickListener() {//点赞按钮
            @Override
            public void onClick(View v) {
                // Sends nothing when no member is selected and shows a prompt instead.
                if (adapter1.memberIdList.size()==0){
                    showToast("请选择需要提醒的患者！");
                }else {
                    // Strips the first and last characters of the list's string form, which for
                    // standard Java lists are the enclosing brackets. For example "[12, 34]"
                    // becomes "12, 34".
                    String membersId = adapter1.memberIdList.toString();
                    adapter1.giveThumbUp(membersId.substring(1,membersId.length()-1));
                }
            }
        });
        tv_thumb_up_count2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter2.memberIdList.size()==0){
                    showToast("请选择需要提醒的患者！");
                }else {
                    String membersId = adapter2.memberIdList.toString();
                    adapter2.giveThumbUp(membersId.substring(1,membersId.length()-1));
                }
            }
        });

        //item跳转到他的记录的逻辑
        lv_data1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from parent.getAdapter() rather than adapter1, since XListView
                // may wrap the adapter with header and footer rows. The record screen receives the
                // id as a string and the member name.
                NormalSugarDataModel.RowsBean bean = (NormalSugarDataModel.RowsBean) parent.getAdapter().getItem(position);
                Bundle b = new Bundle();
                b.putString("memberId", "" + bean.getMemberId());
                b.putString("memberName", bean.getMemberName());
                FragmentMrg.toFragment(getActivity(), PatientRecordFrag.class, b, true);
            }
        });
        lv_data2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NormalSugarDataModel.RowsBean bean = (NormalSugarDataModel.RowsBean) parent.getAdapter().getItem(position);
                Bundle b = new Bundle();
                b.putString("memberId", "" + bean.getMemberId());
                b.putString("memberName", bean.getMemberName());
                FragmentMrg.toFragment(getActivity(), PatientRecordFrag.class, b, true);
            }
        });
        ArrayList<View> fragList = new ArrayList<>();
        fragList.add(view1);
        fragList.add(view2);
        AbnormalGlucoseVpAdapter adapter = new AbnormalGlucoseVpAdapter(fragList);
        // Shows page 0 first, and the underline starts at the one-eighth margin set by the first
        // scroll callback.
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
                // Both the title and its arrow open the date-window popup.
                setPopWindow2();
                break;
            case R.id.tab_one:
                viewPager.setCurrentItem(0);
                break ;
            case R.id.tab_two:
                viewPager.setCurrentItem(1);
                break;
            case R.id.title_btn_right://点赞记录
                Bundle bundle = new Bundle();
                // The record screen opens on the same tab and date window currently shown here.
                bundle.putInt("tab",currentTab);
                bundle.putString("current_type",current_type);
                FragmentMrg.toFragment(getActivity(), NormalGlucoseAllThumbUpFragment.class, bundle, true);
                break;
            case R.id.item_1:
                // Only the picked row's check mark is visible. The popup is closed before the
                // reload, and the title states the window in days.
                iv_check_1.setVisibility(View.VISIBLE);
                iv_check_2.setVisibility(View.INVISIBLE);
                iv_check_3.setVisibility(View.INVISIBLE);
                current_check = 1 ;
                mPopWindow.dismiss();
                initData(ONE_WEEK);
                howDay = ONE_WEEK;
                title_name.setText("血糖记录(7天)");
                break;
            case R.id.item_2:
                iv_check_1.setVisibility(View.INVISIBLE);
                iv_check_2.setVisibility(View.VISIBLE);
                iv_check_3.setVisibility(View.INVISIBLE);
                current_check = 2 ;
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
     * Pull-refresh stays off for good. Load-more stays off until the first successful response
     * turns it on, so onLoadMore cannot fire before the total page count is known.
     */
    public void setListView() {//这个方法是为了给lv_data设置监听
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
                // Increments before loading, e.g. on page 2 of 3 it requests page 3. If that
                // request fails, onFail resets the counter to 2 so the next scroll retries page 3.
                if (currentPage1 < totalPage1) {
                    loadLv1Data(++currentPage1);
                } else {
                    // With no pages left, the footer just stops loading and switches to its end
                    // text.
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
                if (currentPage2 < totalPage2) {
                    loadLv2Data(++currentPage2);
                } else {
                    lv_data2.stopLoadMore();
                    lv_data2.setmFootViewText();
                }
            }
        });
    }

    private void setPopWindow2() {
        // Dims the screen while the popup is open. The dismiss listener sets alpha back to 1 and
        // restores the down arrow.
        Util.setScreenAlpha(getActivity(),0.9f);
        int windowWidth = getActivity().getWindowManager().getDefaultDisplay()
                .getWidth();

        View popView = LayoutInflater.from(getActivity()).inflate(
                R.layout.switch_date_layout, null);
        View itemWeek = popView.findViewById(R.id.item_1);
        View itemHalfMonth = popView.findViewById(R.id.item_2);
        View itemMonth = popView.findViewById(R.id.item_3);
        // These fields point into the popup built by the latest call. onClick uses them to move
        // the check mark.
        iv_check_1 = popView.findViewById(R.id.iv_check_1);
        iv_check_2 = popView.findViewById(R.id.iv_check_2);
        iv_check_3 = popView.findViewById(R.id.iv_check_3);

        if (current_check==1) {
            iv_check_1.setVisibility(View.VISIBLE);
        }
        if (current_check==2){
            iv_check_2.setVisibility(View.VISIBLE);
        }
        if (current_check==3){
            iv_check_3.setVisibility(View.VISIBLE);
        }
        itemWeek.setOnClickListener(this);
        itemHalfMonth.setOnClickListener(this);
        itemMonth.setOnClickListener(this);

        // Full screen width and 135 dp tall. The true argument makes the popup focusable, so it
        // takes key and touch focus while shown.
        mPopWindow = new PopupWindow(popView, windowWidth,
                Util.dip2Px(getApplicationContext(), 135), true);
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Util.setScreenAlpha(ActivityMain.staticAcitivity,1f);
                iv_arrow.setImageResource(R.drawable.xiala_white);
            }
        });

        // A background drawable is set so touches outside the popup and the back key can dismiss
        // it. It is fully transparent, so nothing shows behind the popup.
        mPopWindow.setBackgroundDrawable(new ColorDrawable(Color
                .parseColor("#00000000")));
        mPopWindow.showAsDropDown(title_bar, windowWidth / 2, 0);
        mPopWindow.setAnimationStyle(R.style.popwin_anim_style);
        mPopWindow.setFocusable(true);
        mPopWindow.setOutsideTouchable(true);
        mPopWindow.update();
        iv_arrow.setImageResource(R.drawable.shangla_white);
    }

    public void showDialog() {
        ThumbUpNotifyDialog.Builder builder = new ThumbUpNotifyDialog.Builder(getContext());
        builder.create().show();
    }

    /**
     * Requests one page of 50 paid-patient rows for the current date window. page is final so
     * onFail can roll back the counter.
     */
    public void loadLv1Data(final int page) {
        ObjectLoader<NormalSugarDataModel> loader = new ObjectLoader<>();
        loader.setNeedCache(false);
        loader.setThreadId(2);
        loader.putPostValue("dateType", current_type);
        loader.putPostValue("payStatus", "1");
        loader.putPostValue("page", "" + page);
        loader.putPostValue("rows", "50");//每次请求返回50个数据
        loader.loadObject(NormalSugarDataModel.class, ConfigUrlManager.GET_NORMAL_DATA_BY_DATETYPE,loader. new CallBack() {
            @Override
            public void onBodyObjectSuccess(boolean isFromCache, NormalSugarDataModel model) {
                cancelProgressDialog();
                NormalSugarDataModel.PagerBean pager = model.getPager();
                // The page state comes from the server response, so a repeated or reordered reply
                // resets the counters to what the server says.
                currentPage1 = pager.getCurrentPage();
                totalPage1 = pager.getTotalPages();
                lv_data1.setPullLoadEnable(true);
                // When the helper returns true, this response's rows are not applied to the
                // adapter or the tab title. The helper gets the empty view, so it can handle the
                // no-data case.
                if (XListViewLoadMoreUtil.onLoadFinishLogical(currentPage1, totalPage1, lv_data1, empty_view1)) {
                    return;
                }
                // Page 1 replaces the data set, e.g. after a date-window change. Any other page is
                // appended to the rows already shown.
                if (currentPage1 == 1) {
                    totalData1 = model.getRows();
                    adapter1.setDatas(totalData1);
                } else {
                    totalData1.addAll(model.getRows());
                }
                // The tab shows the server's total row count, not the number of rows loaded so
                // far.
                tab_one.setText("付费患者（" + model.getPager().getTotalRows() + "人)");
                if (adapter1.getCount()>0&& ConfigUserManager.getIsFirstInNormal()){
                    showDialog();
                }
                adapter1.notifyDataSetChanged();
            }

            @Override
            public boolean onFail(int code) {
                cancelProgressDialog();
                // Page 1 has nothing to roll back. A failed later page restores the counter to the
                // page before it.
                if (page > 1) {
                    currentPage1 = page - 1;
                }
                lv_data1.stopLoadMore();
                return super.onFail(code);
            }
        });
    }

    /**
     * Same flow as loadLv1Data for the free list. Its notice dialog also requires the free tab to
     * be the one in view.
     */
    public void loadLv2Data(final int page) {
        ObjectLoader<NormalSugarDataModel> loader = new ObjectLoader<>();
        loader.setNeedCache(false);
        loader.setThreadId(2);
        loader.putPostValue("dateType",current_type);//返回天数
        loader.putPostValue("payStatus", "0");
        loader.putPostValue("page", "" + page);//当前页码
        loader.putPostValue("rows", "50");//每张页面50条数据
        loader.loadObject(NormalSugarDataModel.class, ConfigUrlManager.GET_NORMAL_DATA_BY_DATETYPE,loader. new CallBack() {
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
                    totalData2.addAll(model.getRows());
                }
                tab_two.setText("免费患者（" + model.getPager().getTotalRows() + "人)");
                if (adapter2.getCount()>0&&currentTab==1&& ConfigUserManager.getIsFirstInNormal()){
                    showDialog();
                }
                adapter2.notifyDataSetChanged();
            }

            @Override
            public boolean onFail(int code) {
                cancelProgressDialog();
                if (page > 1) {
                    currentPage2 = page - 1;
                }
                lv_data2.stopLoadMore();
                return super.onFail(code);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closing the popup here also runs its dismiss listener, which restores full screen
        // brightness before the fragment leaves.
        if(mPopWindow!=null){
            mPopWindow.dismiss() ;
        }
    }

    @Override
    public boolean onBackPress() {
        // Always reports the back press as handled, after moving back in the fragment stack.
        FragmentMrg.toBack(getActivity());
        return true;
    }

    @Override
    public void onFragmentResult(Bundle data) {
        // Reloads both lists from page 1 with the same date window, but only when the returning
        // screen sets needRefresh.
        if(data != null&&data.getBoolean("needRefresh")){
                initData(current_type);
        }
    }
}

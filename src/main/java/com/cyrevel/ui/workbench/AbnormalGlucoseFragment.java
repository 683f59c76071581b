/*
 * Shows abnormal blood-glucose records for a chosen period, split into paid and unpaid patients on
 * two swipeable list pages. onLaunch binds the views, builds the tab indicator and both pages,
 * then calls initData. initData sends two requests with the same dateType, one with payStatus 1
 * and one with payStatus 0, and each reply fills its tab title and its list. Tapping the title
 * opens a popup that picks a 7, 15 or 30 day period; this reruns initData and updates howDay and
 * current_check. Tapping a row opens BloodSugarAbnormalitiesList with howDay, the row model and
 * that page's pay flag.
 */
package com.cyrevel.ui.workbench;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.workbench.model.AbnormalDataAdapter;
import com.cyrevel.ui.workbench.model.AbnormalDataModel;
import com.cyrevel.ui.workbench.model.AbnormalGlucoseVpAdapter;

import java.util.ArrayList;

public class AbnormalGlucoseFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Holds the period popup last built by setPopWindow2; the item click cases dismiss it, so they
     * rely on it being set.
     */
    private PopupWindow mPopWindow;
    private TextView title_name;
    private ImageView iv_arrow;
    private View title_bar;
    /**
     * These check marks belong to the latest popup. The click cases show only the one that matches
     * current_check.
     */
    private View iv_check_1;
    private View iv_check_2;
    private View iv_check_3;

    /**
     * Period code passed on to BloodSugarAbnormalitiesList. The click cases set it to the dateType
     * of the latest initData call, so it is 1, 2 or 3.
     */
    private String howDay = "1";
    /**
     * Which popup item (1 to 3) gets its check mark when setPopWindow2 builds the popup again.
     */
    private int current_check = 1;

    @BindView(R.id.tab_one)
    TextView tabOne;
    @BindView(R.id.tab_two)
    TextView tabTwo;
    @BindView(R.id.tab_line)
    ImageView tabLine;
    @BindView(R.id.view_pager)
    ViewPager viewPager;

    private ListView lv_data1;
    private ListView lv_data2;
    private AbnormalDataAdapter adapter1;
    private AbnormalDataAdapter adapter2;

    /**
     * Values sent as dateType. The title text pairs 1, 2 and 3 with 7, 15 and 30 days.
     */
    private static final String ONE_WEEK = "1";
    private static final String TWO_WEEK = "2";
    private static final String ONE_MONTH = "3";


    @Override
    public int getViewLayoutId() {
        return R.layout.abnormal_glucose_frg;
    }

    @Override
    public void onLaunch(Bundle dataBundle) {
        super.onLaunch(dataBundle);
        // Binds the @BindView fields to the root before initView reads them. initView must run
        // before initData, because the loader callbacks write into adapter1 and adapter2, which
        // createPage creates.
        ButterKnife.bind(this, mRoot);
        initView();
        initData(ONE_WEEK);

    }

    private void initView() {

        findViewById(R.id.title_btn_left).setOnClickListener(this);
        title_name = (TextView) findViewById(R.id.title_name);
        iv_arrow = (ImageView) findViewById(R.id.iv_arrow);
        title_bar = findViewById(R.id.title_bar);

        title_name.setOnClickListener(this);
        iv_arrow.setOnClickListener(this);
        tabOne.setOnClickListener(this);
        tabTwo.setOnClickListener(this);

        int screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        // The division is done on ints, so any remainder is dropped before the value becomes a
        // float; a 1080 px screen gives 135.
        final float itemWidth = screenWidth / 8;

        final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabLine.getLayoutParams();
        // The indicator is two eighths wide, half of each tab's four-eighth column; on a 1080 px
        // screen that is 270 px.
        lp.width = (int) itemWidth * 2;
        tabLine.setLayoutParams(lp);
        tabLine.setLayoutParams(lp);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The left margin is one eighth plus four eighths per page scrolled, which keeps
                // the line centred under its tab. With itemWidth 135, page 0 gives 135 (the line
                // spans 135 to 405) and page 1 gives 675. Halfway between, position 0 with offset
                // 0.5 gives 405.
                lp.setMargins((int) (itemWidth * (1 + position * 4 + 4 * positionOffset)), 0, 0, 0);
                tabLine.setLayoutParams(lp);
                // Hides the soft keyboard whenever the pages move.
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

        createPage();
    }

    //request data
    private void initData(String type) {
        // One dialog covers both requests; whichever callback runs first cancels it.
        showProgressDialog("数据加载中...");
        ObjectLoader<AbnormalDataModel> loader = new ObjectLoader<>();
        loader.setNeedCache(false);
        loader.setThreadId(2);
        // Both requests use this dateType and the same URL, and differ only in payStatus.
        loader.putPostValue("dateType", type);
        //第一页 已付费
        loader.putPostValue("payStatus", "1");
        loader.loadArray(AbnormalDataModel.class, ConfigUrlManager.GET_STATISTICS_ABNORMAL_DATA, loader.new CallBack() {
            @Override
            public void onBodyArraySuccess(boolean isFromCache, ArrayList<AbnormalDataModel> data) {
                cancelProgressDialog();

                //已付费第一个删除 text  放到标题
                for (int i = 0; i < data.size(); i++) {
                    if ("付费患者".equals(data.get(i).getText())) {
                        tabOne.setText("付费患者（" + data.get(i).getNumber() + "人)");
                        data.remove(i);
                    }
                }

                // setDatas replaces the page's rows, and notifyDataSetChanged redraws the
                // ListView.
                adapter1.setDatas(data);
                adapter1.notifyDataSetChanged();
            }

            @Override
            public boolean onFail(int code) {
                cancelProgressDialog();
                return super.onFail(code);
            }
        });

        ObjectLoader<AbnormalDataModel> loader2 = new ObjectLoader<>();
        loader2.setNeedCache(false);
        loader2.setThreadId(2);
        loader2.putPostValue("dateType", type);
        //第二页 未付费
        loader2.putPostValue("payStatus", "0");
        // Same flow as the first request but for payStatus 0, filling tabTwo and adapter2.
        loader2.loadArray(AbnormalDataModel.class, ConfigUrlManager.GET_STATISTICS_ABNORMAL_DATA, loader.new CallBack() {
            @Override
            public void onBodyArraySuccess(boolean isFromCache, ArrayList<AbnormalDataModel> data) {
                cancelProgressDialog();
                //未付费第一个删除 text  放到标题
                for (int i = 0; i < data.size(); i++) {
                    if ("免费患者".equals(data.get(i).getText())) {
                        tabTwo.setText("免费患者（" + data.get(i).getNumber() + "人)");
                        data.remove(i);
                    }
                }

                adapter2.setDatas(data);
                adapter2.notifyDataSetChanged();
            }

            @Override
            public boolean onFail(int code) {
                cancelProgressDialog();
                return super.onFail(code);
            }
        });
    }

    /**
     * 设置选中tab
     */
    private void setColor(int position) {
        // Resets both tabs to black, then marks the selected page in blue. A position other than 0
        // or 1 leaves both tabs black.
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

    // 创建page
    public void createPage() {
        // Builds two pages from the same list layout, each with its own adapter; the adapters
        // start empty until initData fills them.
        adapter1 = new AbnormalDataAdapter(getContext());
        adapter2 = new AbnormalDataAdapter(getContext());

        View view_one = LayoutInflater.from(getContext()).inflate(R.layout.list_layout, null);
        View view_two = LayoutInflater.from(getContext()).inflate(R.layout.list_layout, null);

        lv_data1 = (ListView) view_one.findViewById(R.id.lv_data);
        lv_data2 = (ListView) view_two.findViewById(R.id.lv_data);

        lv_data1.setAdapter(adapter1);
        lv_data2.setAdapter(adapter2);

        lv_data1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Passes howDay as it is at the moment of the tap, the tapped row from this page's
                // adapter and pay flag 1.
                BloodSugarAbnormalitiesList.toFragment(AbnormalGlucoseFragment.this.getActivity(),howDay,(AbnormalDataModel) parent.getAdapter().getItem(position),"1");
            }
        });
        lv_data2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same as the first page but with pay flag 0.
                BloodSugarAbnormalitiesList.toFragment(AbnormalGlucoseFragment.this.getActivity(),howDay,(AbnormalDataModel) parent.getAdapter().getItem(position),"0");
            }
        });


        ArrayList<View> fragList = new ArrayList<>();
        fragList.add(view_one);
        fragList.add(view_two);
        // The order of this list sets the ViewPager positions that the tab clicks, setColor and
        // the indicator margin rely on: 0 is paid, 1 is unpaid.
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
            case R.id.tab_one:
                viewPager.setCurrentItem(0);
                break;
            case R.id.tab_two:
                viewPager.setCurrentItem(1);
                break;
            case R.id.title_name:
            case R.id.iv_arrow:
                // The title and the arrow both open the period popup.
                setPopWindow2();
                break;

            case R.id.item_1:
                // iv_check_* and mPopWindow refer to the popup built most recently; these item
                // ids only exist inside that popup, so they are set whenever these cases run.
                iv_check_1.setVisibility(View.VISIBLE);
                iv_check_2.setVisibility(View.INVISIBLE);
                iv_check_3.setVisibility(View.INVISIBLE);
                current_check = 1;
                mPopWindow.dismiss();
                // Reloads both pages for the new period. howDay and the title change right after
                // the requests are sent, before any reply arrives.
                initData(ONE_WEEK);
                howDay = "1";
                title_name.setText("血糖异常(7天)");

                break;
            case R.id.item_2:
                iv_check_1.setVisibility(View.INVISIBLE);
                iv_check_2.setVisibility(View.VISIBLE);
                iv_check_3.setVisibility(View.INVISIBLE);
                current_check = 2;
                mPopWindow.dismiss();
                initData(TWO_WEEK);
                howDay = "2";
                title_name.setText("血糖异常(15天)");

                break;
            case R.id.item_3:
                iv_check_1.setVisibility(View.INVISIBLE);
                iv_check_2.setVisibility(View.INVISIBLE);
                iv_check_3.setVisibility(View.VISIBLE);
                current_check = 3;
                mPopWindow.dismiss();
                initData(ONE_MONTH);
                howDay = "3";
                title_name.setText("血糖异常(30天)");
                break;
        }
    }

    private void setPopWindow2() {
        // Dims the screen while the popup is open; the dismiss listener restores alpha 1 and the
        // down arrow.
        Util.setScreenAlpha(getActivity(), 0.9f);//设置屏幕透明度
        int windowWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();// 窗口宽度
        View popView = LayoutInflater.from(getActivity()).inflate(R.layout.switch_date_layout, null);

        View item_one = popView.findViewById(R.id.item_1);
        View item_two = popView.findViewById(R.id.item_2);
        View item_three = popView.findViewById(R.id.item_3);

        // Each call inflates a new popup view, so the check fields are rebound here to the views
        // the item click cases will toggle.
        iv_check_1 = popView.findViewById(R.id.iv_check_1);
        iv_check_2 = popView.findViewById(R.id.iv_check_2);
        iv_check_3 = popView.findViewById(R.id.iv_check_3);

        // Only the current period's mark is made visible; the others keep the visibility set in
        // the layout.
        if (current_check == 1) iv_check_1.setVisibility(View.VISIBLE);
        if (current_check == 2) iv_check_2.setVisibility(View.VISIBLE);
        if (current_check == 3) iv_check_3.setVisibility(View.VISIBLE);

        item_one.setOnClickListener(this);
        item_two.setOnClickListener(this);
        item_three.setOnClickListener(this);

        // The popup spans the full window width and is 135 dp high; the last argument makes it
        // focusable.
        mPopWindow = new PopupWindow(popView, windowWidth, Util.dip2Px(getApplicationContext(), 135), true);

        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Util.setScreenAlpha(getActivity(), 1f);//设置屏幕透明度
                iv_arrow.setImageResource(R.drawable.xiala_white);
            }
        });
        // 设置背景为透明
        mPopWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        // Anchored below the title bar and shifted right by half the window width, for example 540
        // px on a 1080 px screen.
        mPopWindow.showAsDropDown(title_bar, windowWidth / 2, 0);
        mPopWindow.setAnimationStyle(R.style.popwin_anim_style);   //设置加载动画
        mPopWindow.setFocusable(true);
        mPopWindow.setOutsideTouchable(true);
        // 刷新状态
        mPopWindow.update();

        // The arrow points up while the popup is open; the dismiss listener switches it back.
        iv_arrow.setImageResource(R.drawable.shangla_white);


    }

    @Override
    public boolean onBackPress() {
        // Always consumes the back press and leaves through FragmentMrg.
        FragmentMrg.toBack(getActivity());
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds the @BindView fields to the view returned by BaseFragment; onLaunch binds again
        // against mRoot.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, view);
        return view;
    }
}

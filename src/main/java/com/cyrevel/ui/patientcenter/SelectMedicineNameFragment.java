/*
 * Lets the user choose a medicine for one patient, either from five category pages in a ViewPager
 * or from a text search, and sends the choice back to the earlier screen. onLaunch binds the views
 * and reads memberId and position from the arguments. initView then wires the tabs, the search bar
 * and a sliding indicator one fifth of the screen wide, and initData builds one MedicineNameView
 * per TYPE_ constant. Typed text reaches textChange, which loads matching drugs into the search
 * list. A pick from either source goes through toBack, which returns the drug's fields and the
 * position unchanged.
 */
package com.cyrevel.ui.patientcenter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.privano.ThreadHandler;
import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.adapter.MedicineNameAdapter;
import com.cyrevel.adapter.MedicineNameVpAdapter;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.model.MedicineNameListModel;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.discover.SearchTitleBarNew;
import com.privano.ui.widget.zoom.ViewPagerFixed;
import com.cyrevel.widget.SearchItem;

import java.util.ArrayList;

/**
 * 选择药品名称
 */

public class SelectMedicineNameFragment extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener, SearchTitleBarNew.SearchTextChangeListener, SearchItem.SearchResultItemClickListener, MedicineNameView.OnSelectMedicineListener {


    /**
     * Category codes given to the page views; their order 0 to 4 matches the page index and the
     * tab index used in onClick.
     */
    public static int TYPE_NORMAL = 0;
    public static int TYPE_JIANG_TANG = 1;
    public static int TYPE_YI_DAO = 2;
    public static int TYPE_JIANG_YA = 3;
    public static int TYPE_JIANG_ZHI = 4;
    @BindView(R.id.tv_normal_medicine)
    TextView tvNormalMedicine;
    @BindView(R.id.tv_jiangtang_medicine)
    TextView tvJiangtangMedicine;
    @BindView(R.id.tv_yidao_medicine)
    TextView tvYidaoMedicine;
    @BindView(R.id.tv_jiangya_medicine)
    TextView tvJiangyaMedicine;
    @BindView(R.id.tv_jiangzhi_medicine)
    TextView tvJiangzhiMedicine;
    @BindView(R.id.slide_bar)
    TextView slideBar;
    @BindView(R.id.vp_medicine_data)
    ViewPagerFixed viewPager;
    @BindView(R.id.btn_add_medicine)
    LinearLayout btnAddMedicine;
    @BindView(R.id.title_bar)
    SearchTitleBarNew titleBar;
    @BindView(R.id.search_result_item)
    SearchItem searchResultItem;

    /**
     * Passed to every page view and sent with each search request.
     */
    private String memberId;
    private MedicineNameVpAdapter adapter;
    private MedicineNameView changYongView;
    private MedicineNameView jiangTangView;
    private MedicineNameView yiDaoView;
    private MedicineNameView jiangYaView;
    private MedicineNameView jiangZhiView;
    private MedicineNameAdapter searchAdapter;
    /**
     * Index received from the caller. It goes back unchanged with the result and is passed on to
     * AddMedicineFragment.
     */
    private int position;
    /**
     * Shared layout params of slideBar: width is set once in initView, and leftMargin is updated
     * on every scroll.
     */
    private RelativeLayout.LayoutParams params;

    @Override
    public int getViewLayoutId() {
        return R.layout.select_medicine_name_frag;
    }

    @Override
    public void onLaunch(Bundle dataBundle) {
        super.onLaunch(dataBundle);
        // Binding against mRoot here sets every @BindView field before initView uses them.
        ButterKnife.bind(this, mRoot);

        if (getArguments() != null) {
            memberId = getArguments().getString("memberId");
            position = getArguments().getInt("position");
        }
        initView();
        initData();
    }

    private void initView() {
        titleBar.setTitle("药品名称", true);

        searchAdapter = new MedicineNameAdapter(getContext());
        searchResultItem.setAdapter(searchAdapter);
        searchResultItem.setOnSearchTextChangeListener(this);
        // The title bar drives searchResultItem, and both report typed text to textChange.
        titleBar.bindSearchItem(searchResultItem);//绑定搜索的监听
        titleBar.setOnSearchTextChangeListener(this);//监听顶部搜索所输入的文字
        viewPager.addOnPageChangeListener(this);//监听滑动的方向
        // With five pages, a limit of five keeps every other page alive, so switching tabs does
        // not rebuild them.
        viewPager.setOffscreenPageLimit(5);
        tvNormalMedicine.setOnClickListener(this);
        tvJiangtangMedicine.setOnClickListener(this);
        tvJiangyaMedicine.setOnClickListener(this);
        tvJiangzhiMedicine.setOnClickListener(this);
        tvYidaoMedicine.setOnClickListener(this);
        btnAddMedicine.setOnClickListener(this);

        // The indicator gets one tab's width; for example, a 1080-pixel-wide screen gives 1080 / 5
        // = 216 pixels.
        params= (RelativeLayout.LayoutParams) slideBar.getLayoutParams();
        WindowManager mWindowManager = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = mWindowManager.getDefaultDisplay().getWidth();
        params.width=screenWidth/5;
        slideBar.setLayoutParams(params);
    }

    private void initData() {
        // The five pages are built in the same order as the tabs in onClick, and each reports
        // picks to onSelect.
        changYongView = new MedicineNameView(getActivity(), TYPE_NORMAL, memberId);
        jiangTangView = new MedicineNameView(getActivity(), TYPE_JIANG_TANG, memberId);
        yiDaoView = new MedicineNameView(getActivity(), TYPE_YI_DAO, memberId);
        jiangYaView = new MedicineNameView(getActivity(), TYPE_JIANG_YA, memberId);
        jiangZhiView = new MedicineNameView(getActivity(), TYPE_JIANG_ZHI, memberId);
        changYongView.setOnSelectMedicineListener(this);
        jiangTangView.setOnSelectMedicineListener(this);
        yiDaoView.setOnSelectMedicineListener(this);
        jiangYaView.setOnSelectMedicineListener(this);
        jiangZhiView.setOnSelectMedicineListener(this);

        ArrayList<MedicineNameView> list = new ArrayList<>();
        list.add(changYongView);
        list.add(jiangTangView);
        list.add(yiDaoView);
        list.add(jiangYaView);
        list.add(jiangZhiView);

        adapter = new MedicineNameVpAdapter(list);

        // The adapter is attached on the UI thread 400 ms later, so until then the pager has no
        // pages.
        ThreadHandler.postUiThread(new Runnable() {
            @Override
            public void run() {
                viewPager.setAdapter(adapter);
            }
        }, 400);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_normal_medicine:
                // Tab i selects page i, and onPageScrolled moves the indicator to match.
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_jiangtang_medicine:
                viewPager.setCurrentItem(1);
                break;
            case R.id.tv_yidao_medicine:
                viewPager.setCurrentItem(2);
                break;
            case R.id.tv_jiangya_medicine:
                viewPager.setCurrentItem(3);
                break;
            case R.id.tv_jiangzhi_medicine:
                viewPager.setCurrentItem(4);
                break;
            case R.id.btn_add_medicine:
                // Opens AddMedicineFragment and passes position on as it came in.
                Bundle bundle = new Bundle();
                bundle.putInt("position", position);
                FragmentMrg.toFragment(getActivity(), AddMedicineFragment.class, bundle, true);
                break;
        }
    }

    @Override
    public boolean onBackPress() {
        boolean flag;
        // While the search bar is open, back closes it and consumes the press; only after that
        // does the base class decide.
        if (titleBar.isShow) {
            titleBar.hideSearchBar();
            flag = true;
        }else {
            flag = super.onBackPress();
        }
        return flag;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The indicator's left edge follows the drag: at page 1, offset 0.5 and a 216-pixel bar,
        // it sits at (1 + 0.5) * 216 = 324 pixels. The parameter position shadows the field, and
        // the field is not touched here.
        params.leftMargin = (int) ((position+positionOffset)*slideBar.getWidth());
        slideBar.setLayoutParams(params);
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void textChange(final String drugsName) {
        // Each text change sends a new uncached request for page 1 with up to 300 rows, filtered
        // by drugsName and memberId.
        ObjectLoader<MedicineNameListModel> loader = new ObjectLoader<>();
        loader.setNeedCache(false);
        loader.setThreadId(2);
        loader.putPostValue("drugsName", drugsName);
        loader.putPostValue("memberId", memberId);
        loader.putPostValue("rows", "300");
        loader.putPostValue("page", "1");
        //工具包请求数据
        loader.loadObject(MedicineNameListModel.class, ConfigUrlManager.LOAD_DRUGS_LIST, loader.new CallBack() {
            @Override
            public void onBodyObjectSuccess(boolean isFromCache, MedicineNameListModel obj) {
                ArrayList<String> arr = new ArrayList<>();
                arr.add(drugsName);
                // The returned rows replace the search list's data in full, and the typed text is
                // written back into searchResultItem.
                ArrayList<MedicineNameListModel.RowsBean> lists = ((ArrayList<MedicineNameListModel.RowsBean>) obj.getRows());
                searchAdapter.setDatas(lists);
                searchAdapter.notifyDataSetChanged();
                searchResultItem.setSearchText(drugsName);
            }
        });
    }

    @Override
    public void itemClick(Object obj) {
        // Search rows arrive as Object and are cast back to the bean class that searchAdapter was
        // filled with.
        MedicineNameListModel.RowsBean rowsBean = (MedicineNameListModel.RowsBean) obj;
        toBack(rowsBean);
    }

    @Override
    public void onSelect(MedicineNameListModel.RowsBean rowsBean) {
        toBack(rowsBean);
    }

    /**
     * Both pick paths end here. id and dose are turned into strings by concatenation, and position
     * goes back as received, so the earlier screen gets five values under fixed keys.
     */
    public void toBack(MedicineNameListModel.RowsBean rowsBean) {
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putString("drugName", rowsBean.getDrugName());
        bundle.putString("unit", rowsBean.getUnit());
        bundle.putString("id", rowsBean.getId() + "");
        bundle.putString("dose", rowsBean.getDose() + "");
        FragmentMrg.toBack(getActivity(), bundle);
    }
}

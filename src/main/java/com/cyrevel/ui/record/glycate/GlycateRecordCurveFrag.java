/*
 * A fragment that shows a pager of trend chart pages, one TendencyMainPageView per
 * TendencyInputModel from TendencyInputMrg, above a three-button tab bar whose selected index is
 * passed to every page. onStart first wires the tabs and back buttons, then init reads memberId
 * from the arguments, builds the page list and attaches the adapter. A tap on a tab stores
 * oldTabIndex and calls updateAllPage, which refreshes each cached page through updateData with
 * that index and a count of 4 or 10. A data callback with status 100 posts message 1, which
 * refreshes all pages and closes the progress dialog.
 */
package com.cyrevel.ui.record.glycate;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privano.doctor.dao.DaoCallBackListener;
import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.adapter.PrivanoPageAdapter;
import com.cyrevel.model.TendencyInputModel;
import com.cyrevel.model.TendencyInputModelItem;
import com.cyrevel.tool.TendencyInputMrg;
import com.cyrevel.ui.BaseFragment;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;
import java.util.HashMap;

public class GlycateRecordCurveFrag extends BaseFragment implements View.OnClickListener, DaoCallBackListener {

    private MyPageAdapter mAdapter;
    private CustomViewpager mViewPage;
    // 存放 每个子标签的button
    private ViewGroup layoutTab;

    /**
     * Currently selected tab (1 to 3), passed to each page as its first updateData argument; it
     * starts at 1 like tabIndex.
     */
    private int oldTabIndex = 1;
    private int pageIndex;


    private String memberId;

    // 不同界面进入折线图
    private int fromFragment = 0;
    private HashMap<String, ArrayList<TendencyInputModelItem>> maps;
    private ArrayList<TendencyInputModel> infos;

    private int tabIndex = 1;


    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    /**
     * 当前标签 下标
     *
     */
    public int getCurrentIndex() {
        return pageIndex;
    }

    public void setCurrentInex(int index) {
        this.pageIndex = index;
    }

    public void setFromFragment(int fromFragment) {
        this.fromFragment = fromFragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Tabs are styled first; initTabLayout calls selectTab with true, so no page refresh is
        // attempted before init builds the list and adapter.
        initViews();
        init();
    }

    /**
     * 初始化数据
     *
     */
    private void init() {
        // Requires arguments; a fragment not created through newInstance has none, and this line
        // throws.
        memberId = getArguments().getString("memberId");

        if (maps == null) {
            this.maps = new HashMap<String, ArrayList<TendencyInputModelItem>>();
        } else {
            maps.clear();
        }

        // The page list is built once per fragment instance. The list is cloned so the removals
        // below do not change the manager's list; with more than 4 models the first three are
        // dropped, so 6 models give 3 pages, while 4 or fewer are all kept.
        if (infos == null) {
            ArrayList<TendencyInputModel> list = (ArrayList<TendencyInputModel>) TendencyInputMrg.getInstance(getApplicationContext()).getArrayDisplay().clone();
            if (list.size() > 4) {
                list.remove(0);
                list.remove(0);
                list.remove(0);
            }
            infos = list;
        }

        // The adapter is reused across onStart calls but is attached to the freshly found pager
        // each time.
        if (mAdapter == null) {
            mAdapter = new MyPageAdapter();
        }
        mViewPage = (CustomViewpager) findViewById(R.id.vPager);
        mViewPage.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    public static GlycateRecordCurveFrag newInstance(String memberId) {
        GlycateRecordCurveFrag fragment = new GlycateRecordCurveFrag();
        Bundle bundle = new Bundle();
        bundle.putString("memberId", memberId);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }


    public void onUpdate(int index) {
        // Any exception, such as a cast failure when the cached view is not a
        // TendencyMainPageView, is printed and ignored, so updateAllPage still reaches the
        // remaining pages.
        try {
            if (mAdapter != null && infos != null) {
                TendencyMainPageView view = (TendencyMainPageView) mAdapter.getCacheView(index);
                onUpdate(view);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    class MyPageAdapter extends PrivanoPageAdapter {
        @Override
        public View getView(int position) {
            // Each call builds a new page. When the label has no key in maps, null items are
            // passed, and onUpdate then applies the current tab.
            TendencyMainPageView view = new TendencyMainPageView(getApplicationContext());
            TendencyInputModel info = infos.get(position);
            view.setTendencyInputModel(info);
            ArrayList<TendencyInputModelItem> items = null;
            if (maps.containsKey(info.label)) {
                items = maps.get(info.label);
            }
            view.setTendencyInputModelItem(items);
            view.init();
            onUpdate(view);
            return view;
        }

        @Override
        public int getCount() {
            return infos.size();
        }
    }


    /**
     * 更新曲线图
     *
     */
    public void onUpdate(TendencyMainPageView view) {
        if (view != null) {
            // fromFragment 0 gives a count of 4 and any other value gives 10.
            view.updateData(oldTabIndex, fromFragment == 0 ? 4 : 10);
        }
    }

    public final void choiceTabUI(int index) {
        this.oldTabIndex = index;
        updateAllPage();
    }

    public void updateAllPage() {
        if (infos != null) {
            for (int i = 0; i < infos.size(); i++) {
                onUpdate(i);
            }
        }
    }

    @Override
    public boolean onBackPress() {
        return false;
    }

    private void initViews() {
        layoutTab = (ViewGroup) findViewById(R.id.glycate_bottom_menu_item_tendency);
        initTabLayout();
        findViewById(R.id.listview_btn).setOnClickListener(this);
        findViewById(R.id.title_btn_left).setOnClickListener(this);
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.fragment_tendency;
    }

    /**
     * 初始化子标签按钮和事件
     *
     */
    private final void initTabLayout() {
        // tabIndex must be set through setTabIndex before onStart to take effect; true skips
        // choiceTabUI, because the pages do not exist yet.
        selectTab(tabIndex, true);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = (Integer) v.getTag();
                // A tap on the tab already selected does nothing.
                if (index == oldTabIndex || index <= 0) {
                    return;
                }
                selectTab(index, false);

            }
        };
        ViewGroup layout = layoutTab;
        int size = layout.getChildCount();
        // Child 0 is not a tab, so tags start at 1. selectTab styles only children 1 to 3, so
        // the layout needs at least four children.
        for (int i = 1; i < size; i++) {
            View item = layout.getChildAt(i);
            item.setTag(i);
            item.setOnClickListener(listener);
        }
    }

    private final void selectTab(int index, boolean isFromHistroyFrag) {
        // The old tab turns green and the chosen one white. For index 1 to 3 the switch then
        // overrides all three: the chosen tab gets the pressed background and white text, and the
        // others get normal backgrounds and blue text.
        TextView oldView = (TextView) layoutTab.getChildAt(oldTabIndex);
        TextView choiceView = (TextView) layoutTab.getChildAt(index);
        oldView.setTextColor(getResources().getColor(R.color.green_default));
        choiceView.setTextColor(getResources().getColor(R.color.white));
        switch (index) {
            case 1:
                layoutTab.getChildAt(1).setBackgroundResource(R.drawable.sugar_history_left_press);
                layoutTab.getChildAt(2).setBackgroundResource(R.drawable.sugar_history_center_normal);
                layoutTab.getChildAt(3).setBackgroundResource(R.drawable.sugar_history_right_normal);
                ((TextView) layoutTab.getChildAt(1)).setTextColor(getResources().getColor(R.color.white));
                ((TextView) layoutTab.getChildAt(2)).setTextColor(getResources().getColor(R.color.color_blue));
                ((TextView) layoutTab.getChildAt(3)).setTextColor(getResources().getColor(R.color.color_blue));
                break;
            case 2:
                layoutTab.getChildAt(1).setBackgroundResource(R.drawable.sugar_history_left_normal);
                layoutTab.getChildAt(2).setBackgroundResource(R.drawable.sugar_history_center_press);
                layoutTab.getChildAt(3).setBackgroundResource(R.drawable.sugar_history_right_normal);
                ((TextView) layoutTab.getChildAt(1)).setTextColor(getResources().getColor(R.color.color_blue));
                ((TextView) layoutTab.getChildAt(2)).setTextColor(getResources().getColor(R.color.white));
                ((TextView) layoutTab.getChildAt(3)).setTextColor(getResources().getColor(R.color.color_blue));

                break;
            case 3:
                layoutTab.getChildAt(1).setBackgroundResource(R.drawable.sugar_history_left_normal);
                layoutTab.getChildAt(2).setBackgroundResource(R.drawable.sugar_history_center_normal);
                layoutTab.getChildAt(3).setBackgroundResource(R.drawable.sugar_history_right_press);
                ((TextView) layoutTab.getChildAt(1)).setTextColor(getResources().getColor(R.color.color_blue));
                ((TextView) layoutTab.getChildAt(2)).setTextColor(getResources().getColor(R.color.color_blue));
                ((TextView) layoutTab.getChildAt(3)).setTextColor(getResources().getColor(R.color.white));
                break;
        }
        oldTabIndex = index;
        // Only a user tap reaches choiceTabUI, which sets the same index again and refreshes every
        // page.
        if (!isFromHistroyFrag) {
            choiceTabUI(index);
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_btn_left:
            case R.id.listview_btn:
                // Both the title back button and the list button leave this fragment.
                FragmentMrg.toBack(this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCallBack(int what, int status, Object... obj) throws Exception {
        // Only status 100 matters, and what and obj are ignored; posting to mHandler keeps the
        // page refresh and the dialog dismissal on the handler's looper thread.
        if (status == 100) {
            mHandler.sendEmptyMessage(1);
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    updateAllPage();
                    cancelProgressDialog();
                    break;

                default:
                    break;
            }
        }

    };

}

/*
 * Shows the doctor's own case articles in a paged list with load-more, opens an article's detail
 * page on tap, and shares an article through a popup. onLaunch builds the views and requests page
 * 1. Each response updates page and totalPage from the server's pager, replaces the adapter data
 * for page 1 and appends it otherwise, and sets the footer state. onLoadMore advances page while
 * it is below totalPage. A share tap in a row stores that article's title, summary, URL, image and
 * sid in fields and opens the popup, whose buttons call onClick, which reads those fields.
 */
package com.cyrevel.ui.patientCase;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.privano.frame.FragmentMrg;
import com.privano.network.BaseObjectLoader;
import com.cyrevel.R;
import com.cyrevel.activity.ActivityMain;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.adapter.DiscoverySampleItemAdapter;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.log.PrivanoLog;
import com.cyrevel.model.DiscoverSampleModel;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.tool.FragmentBundleUtil;
import com.cyrevel.tool.LoadFailView;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.discover.DiscoverDetailFrag;
import com.cyrevel.ui.share.ShareManager;
import com.cyrevel.widget.SharePopupWindow;
import com.cyrevel.widget.xlistview.XListView;

public class MyPatientCaseFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, XListView.IXListViewListener {
    private LoadFailView load_fail_view;
    private View emptyDataView;
    private XListView listView;
    private DiscoverySampleItemAdapter sampleItemAdapter;
    /**
     * Current page as last reported by the server; onLoadMore also raises it before its request
     * goes out.
     */
    private int page;
    /**
     * Total pages from the last response; it is 0 until the first response arrives, so before then
     * onLoadMore only stops loading.
     */
    private int totalPage;
    SharePopupWindow sharePopupWindow;
    /**
     * Share data of the last row whose share button was tapped; onClick reads these, so they must
     * be set before the popup opens.
     */
    String mTitle, mSummary, mUrl, mSid, mShareImage;

    public MyPatientCaseFragment() {
    }

    public static void toFragment(FragmentActivity activity) {
        FragmentMrg.toFragment(activity, MyPatientCaseFragment.class, null, true);

    }

    @Override
    public void onLaunch(Bundle dataBundle) {
        super.onLaunch(dataBundle);
        initViews();
        loadData(1);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();

    }

    @Override
    public boolean onBackPress() {
        FragmentMrg.toBack(getActivity());
        return true;
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.my_patient_case_fragment;
    }

    private void initViews() {
        emptyDataView = findViewById(R.id.no_data);
        // The empty view starts visible and is hidden only once a response brings rows.
        emptyDataView.setVisibility(View.VISIBLE);
        listView = (XListView) findViewById(R.id.id_case_listview);
        initLoadFailView();
        findViewById(R.id.title_btn_left).setOnClickListener(this);
        listView.setOnItemClickListener(this);
        // Only load-more is enabled, which is why onRefresh is empty; the load view stays hidden
        // until a response shows more pages.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        listView.setPullLoadViewInvisible();
        // Created once per fragment instance and reused on later initViews calls.
        if (sampleItemAdapter == null) {
            sampleItemAdapter = new DiscoverySampleItemAdapter(getActivity(), new DiscoverySampleItemAdapter.OnShareClickListener() {
                @Override
                public void share(String title, String summary, String url, String shareImage, String sid) {
                    mTitle = title;
                    mSummary = summary;
                    mUrl = url;
                    mShareImage = shareImage;
                    mSid = sid;
                    showShareWindow();
                }
            });
        }
        listView.setAdapter(sampleItemAdapter);
    }

    public void initLoadFailView() {
        load_fail_view = (LoadFailView) findViewById(R.id.load_fail_view);
        // The fail view appears only when the network is down at launch; loadData(1) in onLaunch
        // still runs either way.
        if (!Util.isNetWorkAvalible(getContext())) {
            load_fail_view.addReLoadListen(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry does nothing while the network is still down; once it is up, page 1 is
                    // requested and the fail view is hidden.
                    if (Util.isNetWorkAvalible(getContext())) {
                        loadData(1);
                        load_fail_view.setVisibility(View.GONE);
                    }

                }
            });
            load_fail_view.setVisibility(View.VISIBLE);
        }

    }

    private void showShareWindow() {
        sharePopupWindow = new SharePopupWindow(DoctorApplication.getInstance(), this, true);
        sharePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Util.setScreenAlpha(getActivity(), 1.0f);
            }
        });
        // The screen is dimmed to 0.9 while the popup is open; the dismiss listener restores full
        // alpha however the popup closes.
        Util.setScreenAlpha(getActivity(), 0.9f);
        sharePopupWindow.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
    }

    private void closeShareMenu() {
        // Requires showShareWindow to have run first, since sharePopupWindow is null before that.
        if (sharePopupWindow.isShowing()) {
            sharePopupWindow.dismiss();
            Util.setScreenAlpha(getActivity(), 1.0f);
        }
    }

    /**
     * 加载frag数据
     */
    private void loadData(int page) {
        ObjectLoader<DiscoverSampleModel> loader = new ObjectLoader<>();
        loader.setCommon();
        // Requests 15 rows per page, with informationType 3.
        loader.putPostValue("page", page + "");
        loader.putPostValue("rows", "15");
        loader.putPostValue("informationType", "3");
        loader.loadObject(DiscoverSampleModel.class, ConfigUrlManager.DOCTOR_MY_CASE_INFO, loader.new CallBack() {

            @Override
            public void onBodyObjectSuccess(boolean isFromCache, DiscoverSampleModel model) {
                DiscoverSampleModel.PagerBean pagerBean = model.getPager();
                // The page comes from the server's reply, not from the page requested, so it
                // overwrites the value set in onLoadMore.
                MyPatientCaseFragment.this.page = pagerBean.getCurrentPage();
                totalPage = pagerBean.getTotalPages();
                // For example, with totalPages 3, pages 1 and 2 show the load view and page 3 sets
                // the footer text; a single page disables load-more.
                if (totalPage <= 1) {
                    listView.setPullLoadEnable(false);
                } else {
                    if (MyPatientCaseFragment.this.page == totalPage) {
                        listView.setmFootViewText();
                    } else {
                        listView.setPullLoadViewVisible();
                    }
                }
                // Page 1 replaces the adapter's rows, so reloading page 1 does not duplicate them;
                // later pages are appended.
                if (MyPatientCaseFragment.this.page == 1) {
                    sampleItemAdapter.setData(model.getRows());
                } else {
                    sampleItemAdapter.addData(model.getRows());
                }
                // The load-more indicator is stopped on every successful response.
                listView.stopLoadMore();
                if (sampleItemAdapter.getCount() <= 0) {
                    emptyDataView.setVisibility(View.VISIBLE);
                } else {
                    emptyDataView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_btn_left:
                onBackPress();
                break;
            case R.id.share_weibo:
                PrivanoLog.onEvent("10037", mSid);
                // The Weibo share puts the URL after the summary in the text and also passes it
                // separately.
                ShareManager.getInstance(getActivity()).shareArticle(ShareManager.WEIBO_SHARE, mTitle, mSummary + mUrl, mUrl, mShareImage);
                closeShareMenu();
                break;
            case R.id.share_wx_friend:
                PrivanoLog.onEvent("10037", mSid);
                Log.d("content", "onClick() returned: " + mSummary);
                Log.d("content", "onClick() returned: " + mTitle);
                Log.d("content", "onClick() returned: " + mUrl);
                ShareManager.getInstance(getActivity()).shareArticle("wxFriend", mTitle, mSummary, mUrl, mShareImage);
                closeShareMenu();
                break;
            case R.id.share_wx_circle:
                PrivanoLog.onEvent("10037", mSid);
                ShareManager.getInstance(getActivity()).shareArticle("wxMoments", mTitle, mSummary, mUrl, mShareImage);
                closeShareMenu();
                break;
            case R.id.share_save_local:
                PrivanoLog.onEvent("10037", mSid);
                ShareManager.getInstance(getActivity()).shareArticle(ShareManager.QQ_SHARE, mTitle, mSummary, mUrl, mShareImage);
                closeShareMenu();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Subtracts one, so list position 1 maps to adapter item 0.
        DiscoverSampleModel.RowsBean info = (DiscoverSampleModel.RowsBean) sampleItemAdapter.getItem(position - 1);
        // The session id and doctor id are appended with "&", so the article URL is expected to
        // carry a query string already.
        String url = info.getUrl() + "&" + "sessionId=" + ConfigUserManager.getSessionId(getApplicationContext()) + "&sessionDoctorId=" + ConfigUserManager.getSessionDoctorID(getApplicationContext());
        // The article counts as collected only when isCollect is exactly "1".
        Bundle bundle = FragmentBundleUtil.DiscoverDetailFragBundle(getActivity(), url, info.getSid(), info.getTitle(), info.getSummary(), info.getCoverImgThumb(), info.getIsCollect().equals("1"), true);
        FragmentMrg.toFragment(ActivityMain.staticAcitivity, DiscoverDetailFrag.class, bundle, true);

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // Below the last page, it requests the next one; otherwise it stops loading and sets the
        // footer text.
        if (page < totalPage) {
            page++;
            loadData(page);
        } else {
            listView.stopLoadMore();
            listView.setmFootViewText();
        }
    }

}

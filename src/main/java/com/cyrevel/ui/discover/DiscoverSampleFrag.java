/*
 * Shows a paged list of case items (informationType 3, 50 rows per request) and lets the user
 * open, share or publish a case. onLaunch binds the title bar and list, then posts initSample to
 * run 500 ms later; initSample binds the adapter and calls loadData(1) when the adapter is empty.
 * Each response's pager values are stored in page and totalPage, which onLoadMore reads to request
 * the next page. Sharing runs in two steps: the adapter's callback copies the chosen item into the
 * m* fields and opens a SharePopupWindow, and that popup's buttons report back to onClick, which
 * reads those fields. The add-case button goes through checkDoctorVerify, which allows publishing
 * only at verify status 1.
 */
package com.cyrevel.ui.discover;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.privano.BaseApplication;
import com.privano.ThreadHandler;
import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.activity.ActivityMain;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.adapter.DiscoverySampleItemAdapter;
import com.cyrevel.config.ConfigOnLineManager;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.log.PrivanoLog;
import com.cyrevel.model.DiscoverSampleModel;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.tool.EventUtil;
import com.cyrevel.tool.FragmentBundleUtil;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.more.WebFragment;
import com.cyrevel.ui.share.ShareManager;
import com.cyrevel.widget.SharePopupWindow;
import com.cyrevel.widget.xlistview.XListView;

/**
 * 发现-病例二级列表页
 */

public class DiscoverSampleFrag extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, XListView.IXListViewListener {
    private XListView mListView;
    /**
     * page and totalPage are taken from the latest successful response, not from the page that was
     * requested, and onLoadMore compares them to decide whether another request is needed.
     */
    private int totalPage;
    private DiscoverySampleItemAdapter sampleItemAdapter;
    private View showNodata = null;
    private boolean isRefresh = false;
    private SharePopupWindow sharePopupWindow;
    /**
     * These five fields hold the item last passed to the share callback; every share case in
     * onClick reads them, so they are set before the popup is shown.
     */
    private String mSummary;
    private String mTitle;
    private String mUrl;
    private String mShareImage;
    private String mSid;
    private int page;
    private LinearLayout empty_view;
    TextView tvNoneNotice;


    @Override
    public int getViewLayoutId() {
        return R.layout.discover_sample_frag;
    }


    @Override
    public void onLaunch(Bundle dataBundle) {
        super.onLaunch(dataBundle);
        empty_view = (LinearLayout) findViewById(R.id.empty_view);
        tvNoneNotice= (TextView) empty_view.findViewById(R.id.tv_none_notice);
        tvNoneNotice.setText("暂无任何数据哦~ ");
        showNodata = findViewById(R.id.no_data);
        findViewById(R.id.title_btn_left).setOnClickListener(this);
        TextView ivAddSample = (TextView) findViewById(R.id.title_btn_add_sample);
        ivAddSample.setVisibility(ConfigUserManager.getIsLead(BaseApplication.getInstance()) == 0 ? View.GONE : View.VISIBLE);
        ivAddSample.setOnClickListener(this);
        mListView = (XListView) findViewById(R.id.listview);
        mListView.setOnItemClickListener(this);
        // Pull-to-refresh is off and onRefresh is empty; load-more is on, but its footer stays
        // hidden until a response shows there are more pages.
        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);
        mListView.setPullLoadViewInvisible();

        ((TextView) findViewById(R.id.title_name)).setText(R.string.discover_sample);
        if (ConfigUserManager.getIsLead(BaseApplication.getInstance()) == 1) {
            ivAddSample.setVisibility(View.VISIBLE);
        }


        // initSample runs on the UI thread half a second after launch, not directly from onLaunch.
        ThreadHandler.postUiThread(new Runnable() {
            @Override
            public void run() {
                initSample();
            }
        }, 500);
    }

    private void initSample() {
        // The adapter is created only once and kept, so a later call rebinds the same rows instead
        // of starting over.
        if (sampleItemAdapter == null) {
            sampleItemAdapter = new DiscoverySampleItemAdapter(getActivity(), new DiscoverySampleItemAdapter.OnShareClickListener() {
                @Override
                public void share(String title, String summary, String url, String coverImgThumb, String sid) {
                    mTitle = title;
                    mSummary = summary;
                    mUrl = url;
                    mShareImage = coverImgThumb;
                    mSid = sid;
                    showShareWindow();
                }
            });
        }
        mListView.setAdapter(sampleItemAdapter);

        // A request is made only when the adapter holds no rows; otherwise the existing rows are
        // shown and the no-data view is hidden.
        if (sampleItemAdapter.getCount() == 0) {
            if (isRefresh) {
                loadData(1);
            } else {
                loadData(1);
            }
        } else {
            showNodata.setVisibility(View.GONE);
        }

    }

    public void loadData(int mPage) {
        showProgressDialog("数据加载中...");
        ObjectLoader<DiscoverSampleModel> loader = new ObjectLoader<>();
        loader.setCommon();
        loader.putPostValue("page", mPage + "");
        loader.putPostValue("rows", "50");
        loader.putPostValue("informationType", "3");
        loader.putPostValue("columnType", "");
        loader.loadObject(DiscoverSampleModel.class, ConfigUrlManager.DISCOVERY_SAMPLE_INFO, loader.new CallBack() {
            @Override
            public void onBodyObjectSuccess(boolean isFromCache, DiscoverSampleModel bodyObject) {
                cancelProgressDialog();
                DiscoverSampleModel.PagerBean pager = bodyObject.getPager();
                page = pager.getCurrentPage();
                totalPage = pager.getTotalPages();
                // A totalPage of 0 means there are no results: the empty view is shown, the
                // adapter is left unchanged and stopLoadMore is not called.
                if (totalPage == 0) {
                    empty_view.setVisibility(View.VISIBLE);
                } else {
                    // Footer state, for example: totalPage 1 disables load-more; totalPage 3 with
                    // page 3 shows the end text; totalPage 3 with page 2 shows the load-more
                    // footer.
                    if (totalPage <= 1) {
                        mListView.setPullLoadEnable(false);
                    } else if (page == totalPage) {
                        mListView.setmFootViewText();
                    } else {
                        mListView.setPullLoadViewVisible();
                    }
                    // The server-reported page decides the update: page 1 replaces the adapter's
                    // rows, and any later page is appended to them.
                    if (page == 1) {
                        sampleItemAdapter.setData(bodyObject.getRows());
                    } else {
                        sampleItemAdapter.addData(bodyObject.getRows());
                    }
                    mListView.stopLoadMore();
                }
            }

            @Override
            public boolean onFail(int failType) {
                // On failure the progress dialog is dismissed, the footer stops loading, and the
                // decision is left to the base callback.
                cancelProgressDialog();
                mListView.stopLoadMore();
                return super.onFail(failType);
            }
        });
    }

    private void showShareWindow() {
        // A new popup is built on each share, with this fragment as its click listener, so its
        // share buttons are handled by onClick.
        sharePopupWindow = new SharePopupWindow(DoctorApplication.getInstance(), this, true);
        sharePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Util.setScreenAlpha(getActivity(), 1f);
            }
        });
        // The screen is dimmed to 0.9 while the popup is open, and the dismiss listener restores
        // it to 1.
        Util.setScreenAlpha(getActivity(), 0.9f);
        sharePopupWindow.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_btn_left:
                FragmentMrg.toBack(getActivity());
                break;
            case R.id.title_btn_add_sample:// 发病例
                checkDoctorVerify();
                break;
            case R.id.share_weibo:// 分享到微博
                // Only the Weibo case sends mSummary + mUrl as the text; the other share targets
                // get the summary alone and the URL as a separate argument.
                PrivanoLog.onEvent("10037", mSid);
                EventUtil.recordStartCircleEvent("event103", "eventin066");
                ShareManager.getInstance(getActivity()).shareArticle(ShareManager.WEIBO_SHARE, mTitle, mSummary + mUrl, mUrl, mShareImage);
                closeShareMenu();
                break;
            case R.id.share_wx_friend:// 分享给微信好友
                EventUtil.recordStartCircleEvent("event103", "eventin066");
                PrivanoLog.onEvent("10037", mSid);
                Log.d("content", "onClick() returned: " + mSummary);
                Log.d("content", "onClick() returned: " + mTitle);
                Log.d("content", "onClick() returned: " + mUrl);
                ShareManager.getInstance(getActivity()).shareArticle("wxFriend", mTitle, mSummary, mUrl, mShareImage);
                closeShareMenu();
                break;
            case R.id.share_wx_circle:// 分享到微信朋友圈
                EventUtil.recordStartCircleEvent("event103", "eventin066");
                PrivanoLog.onEvent("10037", mSid);
                ShareManager.getInstance(getActivity()).shareArticle("wxMoments", mTitle, mSummary, mUrl, mShareImage);
                closeShareMenu();
                break;
            case R.id.share_save_local:// 分享到QQ
                EventUtil.recordStartCircleEvent("event103", "eventin066");
                PrivanoLog.onEvent("10037", mSid);
                ShareManager.getInstance(getActivity()).shareArticle(ShareManager.QQ_SHARE, mTitle, mSummary, mUrl, mShareImage);
                closeShareMenu();
                break;
        }
    }

    /**
     * 点击事件
     *
     * @param position
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        EventUtil.recordClickEvent("event107", "eventin065");

        // The position is reduced by one before lookup, so list position 1 maps to adapter item 0.
        DiscoverSampleModel.RowsBean info = sampleItemAdapter.getItem(--position);
        String url = info.getUrl() + "&sessionDoctorId=" + ConfigUserManager.getSessionDoctorID(getApplicationContext());
        Log.d("content", "onClick() returned:frag " + info.getCoverImgThumb());
        // The collected flag is true only when getIsCollect equals "1"; the final true argument
        // differs from the news list, which passes false.
        Bundle bundle = FragmentBundleUtil.DiscoverDetailFragBundle(getActivity(), url, info.getSid(), info.getTitle(), info.getBodyText(), info.getCoverImgThumb(), info.getIsCollect().equals("1"), true);
        bundle.putString("from", "medicineCase");
        FragmentMrg.toFragment(ActivityMain.staticAcitivity, DiscoverDetailFrag.class, bundle, true);
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        // Requests the next page; page itself is updated only when the response arrives. Once
        // page reaches totalPage, the footer shows the end text instead.
        if (page < totalPage) {
            loadData(page + 1);
        } else {
            mListView.stopLoadMore();
            mListView.setmFootViewText();
        }
    }

    private void closeShareMenu() {
        // The popup is dismissed, the screen alpha restored and the click event recorded only if
        // the popup is still showing.
        if (sharePopupWindow.isShowing()) {
            sharePopupWindow.dismiss();
            Util.setScreenAlpha(getActivity(), 1f);
            EventUtil.recordClickEvent("event110", "eventin066");
        }
    }


    /**
     * The notice and its cover are kept in fields so the click listeners made in checkDoctorVerify
     * can hide them again.
     */
    private View cover;
    private View notice;

    public void checkDoctorVerify() {
        // Any verify status other than 1 shows the certification notice over a cover, and only
        // status 1 opens the release page.
        if (ConfigUserManager.getDoctorVerifyStatus(getActivity()) != 1) {
            notice = findViewById(R.id.certify_notice);
            cover = findViewById(R.id.layout_cover);
            TextView title = (TextView) notice.findViewById(R.id.notice_title);
            TextView content = (TextView) notice.findViewById(R.id.notice_content);
            TextView toCertify = (TextView) notice.findViewById(R.id.to_certify);
            title.setText("您尚未进行身份认证");
            content.setText("认证通过方可发布病例，还能获取积分，赶快行动吧!");
            notice.setVisibility(View.VISIBLE);
            cover.setVisibility(View.VISIBLE);
            toCertify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notice.setVisibility(View.GONE);
                    cover.setVisibility(View.GONE);
                    // The certification page URL is the online config value "doctor_attestation"
                    // with "?appType=android" appended, and both notice views are hidden before
                    // navigating.
                    toFragment(WebFragment.newInstance(Util.getContextRes().getString(R.string.doctor_certification_web_title),
                            ConfigOnLineManager.getConfig(DoctorApplication.getInstance(), "doctor_attestation") + "?appType=android"), true, true);
                }
            });
            // A tap on the cover closes the notice without navigating anywhere.
            cover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notice.setVisibility(View.GONE);
                    cover.setVisibility(View.GONE);
                }
            });
        } else {
            EventUtil.recordClickEvent("event111", "eventin066");
            DiscoverReleaseSampleFrag.toFragment(getActivity());
        }
    }




}

package com.cyrevel.ui.discover;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privano.doctor.dao.DaoCallBackListener;
import com.privano.doctor.dao.DiscoverCollectDaoAdapter;
import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.tool.ToastUtil;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.share.ShareManager;
import com.cyrevel.widget.SharePopupWindow;

import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.FileDownloader;
import org.wlf.filedownloader.listener.OnDetectBigUrlFileListener;

/**
 * 资讯 / 指南 / 病例详情：网页内容，可收藏、分享；指南带附件（PDF）时可下载并查看。
 * 参数见 FragmentBundleUtil.DiscoverDetailFragBundle，仅有 "url" 时只显示网页。
 */
public class DiscoverDetailFrag extends BaseFragment implements View.OnClickListener {

    /** 下载状态：4 下载中，5 下载完成 */
    private static final int STATUS_DOWNLOADING = 4, STATUS_COMPLETED = 5;

    private WebView webView;
    private ProgressBar progressBar;
    private TextView tvTitle, tvCollect, tvDown;
    private SharePopupWindow sharePopupWindow;

    private String url, id, title, summary, shareImage, urlDown;
    private boolean collected, isSample;
    private int titleType;

    @Override
    public int getViewLayoutId() {
        return R.layout.feature_discover_detail;
    }

    @Override
    public void onLaunch(Bundle dataBundle) {
        super.onLaunch(dataBundle);
        if (dataBundle != null) {
            url = dataBundle.getString("url");
            id = dataBundle.getString("id");
            title = dataBundle.getString("title");
            summary = dataBundle.getString("summary");
            shareImage = dataBundle.getString("shareImage");
            collected = dataBundle.getBoolean("collect");
            isSample = dataBundle.getBoolean("isSample");
            titleType = dataBundle.getInt("titleType");
            urlDown = dataBundle.getString("urlDown");
        }
        initView();
    }

    private void initView() {
        findViewById(R.id.title_btn_left).setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.title_name);
        tvCollect = (TextView) findViewById(R.id.feature_detail_collect);
        TextView tvShare = (TextView) findViewById(R.id.feature_detail_share);
        tvDown = (TextView) findViewById(R.id.feature_detail_down);
        progressBar = (ProgressBar) findViewById(R.id.feature_detail_progress);
        webView = (WebView) findViewById(R.id.feature_detail_web);

        if (isSample) {
            tvTitle.setText("病例详情");
        } else if (titleType == 1) {
            tvTitle.setText("指南详情");
        } else if (!TextUtils.isEmpty(id)) {
            tvTitle.setText("资讯详情");
        }
        // 只有网址时（如使用帮助）没有收藏和分享
        boolean hasArticle = !TextUtils.isEmpty(id);
        tvCollect.setVisibility(hasArticle ? View.VISIBLE : View.GONE);
        tvShare.setVisibility(hasArticle ? View.VISIBLE : View.GONE);
        tvCollect.setOnClickListener(this);
        tvShare.setOnClickListener(this);
        showCollect();

        tvDown.setVisibility(TextUtils.isEmpty(urlDown) ? View.GONE : View.VISIBLE);
        tvDown.setOnClickListener(this);
        showDownState();

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                if (TextUtils.isEmpty(tvTitle.getText()) && !TextUtils.isEmpty(pageTitle)) {
                    tvTitle.setText(pageTitle);
                }
            }
        });
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    private void showCollect() {
        tvCollect.setText(collected ? "已收藏" : "收藏");
    }

    private DownloadFileInfo getDownFile() {
        return TextUtils.isEmpty(urlDown) ? null : FileDownloader.getDownloadFile(urlDown);
    }

    private void showDownState() {
        if (TextUtils.isEmpty(urlDown)) {
            return;
        }
        DownloadFileInfo info = getDownFile();
        if (info == null) {
            tvDown.setText("下载指南");
        } else if (info.getStatus() == STATUS_COMPLETED) {
            tvDown.setText("查看指南");
        } else if (info.getStatus() == STATUS_DOWNLOADING) {
            tvDown.setText("下载中");
        } else {
            tvDown.setText("重新下载");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_btn_left:
                onBackPress();
                break;
            case R.id.feature_detail_collect:
                addCollect();
                break;
            case R.id.feature_detail_share:
                sharePopupWindow = new SharePopupWindow(DoctorApplication.getInstance(), this, true);
                sharePopupWindow.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
                break;
            case R.id.feature_detail_down:
                download();
                break;
            case R.id.share_weibo:
                share(ShareManager.WEIBO_SHARE);
                break;
            case R.id.share_wx_friend:
                share(ShareManager.WX_CHAT_FRIEND);
                break;
            case R.id.share_wx_circle:
                share(ShareManager.WX_MOMENTS);
                break;
            case R.id.share_save_local:
                share(ShareManager.QQ_SHARE);
                break;
        }
    }

    private void share(String platform) {
        String content = TextUtils.isEmpty(summary) ? title : summary;
        ShareManager.getInstance(getActivity()).shareArticle(platform, title, content == null ? "" : content, url, shareImage);
        if (sharePopupWindow != null && sharePopupWindow.isShowing()) {
            sharePopupWindow.dismiss();
        }
    }

    /**
     * 收藏（ADD_COLLECT，参数 sid）；已收藏时不再提交
     */
    private void addCollect() {
        if (collected) {
            ToastUtil.show("已收藏，可在我的收藏中管理");
            return;
        }
        new DiscoverCollectDaoAdapter().addCollect(id, new DaoCallBackListener() {
            @Override
            public void onCallBack(int what, int status, Object... obj) throws Exception {
                if (status == 100) {
                    collected = true;
                    showCollect();
                    ToastUtil.show("收藏成功");
                } else {
                    ToastUtil.show("收藏失败");
                }
            }
        });
    }

    /**
     * 指南附件：已下载则用外部程序打开 PDF，否则开始下载并记入我的下载
     */
    private void download() {
        DownloadFileInfo info = getDownFile();
        if (info != null && info.getStatus() == STATUS_COMPLETED) {
            Intent intent = Util.getPdfFileIntent(info.getFilePath());
            startActivity(intent);
            return;
        }
        if (info != null && info.getStatus() == STATUS_DOWNLOADING) {
            ToastUtil.show("正在下载");
            return;
        }
        FileDownloader.detect(urlDown, new OnDetectBigUrlFileListener() {
            @Override
            public void onDetectUrlFileExist(String url) {
                FileDownloader.start(url);
            }

            @Override
            public void onDetectUrlFileFailed(String url, DetectBigUrlFileFailReason failReason) {
                ToastUtil.show("下载失败");
            }

            @Override
            public void onDetectNewDownloadFile(String url, String fileName, String saveDir, long fileSize) {
                FileDownloader.createAndStart(url, saveDir, fileName);
            }
        });
        if (!TextUtils.isEmpty(id)) {
            ObjectLoader<String> loader = new ObjectLoader<>();
            loader.putPostValue("sid", id);
            loader.loadObject(String.class, ConfigUrlManager.ADD_MY_DOWNLOAD, loader.new CallBack() {
                @Override
                public void onBodyObjectSuccess(boolean isFromCache, String obj) {
                }
            });
        }
        tvDown.setText("下载中");
    }

    @Override
    public boolean onBackPress() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        FragmentMrg.toBack(getActivity());
        return true;
    }

    @Override
    public void onRceycle() {
        super.onRceycle();
        if (webView != null) {
            webView.destroy();
        }
    }
}

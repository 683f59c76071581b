/*
 * Shows a titled web page, usually with media, in a WebView and drives playback through the page's
 * own startPlay and stopPlay script functions. toFragment opens it with a url and title, onLaunch
 * turns on hardware acceleration and attaches the AndroidBug5497Workaround helper, and init sets
 * up and loads the WebView. Every finished page load calls startPlay, while the back key, the
 * title back button and onStop call stopPlay. Full-screen video from the page is moved by
 * xWebChromeClient into the video_view container while the WebView is hidden, and moved back on
 * hide. Leaving destroys the WebView 500 ms after stopPlay, and onRceycle destroys it too.
 */
package com.cyrevel.ui.more;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.privano.ThreadHandler;
import com.privano.frame.FragmentMrg;
import com.privano.util.Log;
import com.cyrevel.R;
import com.cyrevel.ui.BaseFragment;

public class SplashWebFragment extends BaseFragment implements View.OnClickListener {

    private FragmentActivity activity;
    private FrameLayout videoview;
    private WebView webview;
    private TextView title_view;
    /**
     * The full-screen view now shown and its callback; a non-null xCustomView means full screen is
     * active.
     */
    private View xCustomView;
    private WebChromeClient.CustomViewCallback xCustomViewCallback;
    private String mUrl;
    /**
     * Helper returned by assistActivity; its layout listener is removed in onStop.
     */
    AndroidBug5497Workaround debugUtil;

    @Override
    public int getViewLayoutId() {
        return R.layout.splash_web_frg;
    }

    /**
     * Puts url and title in the bundle under the keys init reads back.
     */
    public static void toFragment(FragmentActivity fragmentActivity, String title, String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        FragmentMrg.toFragment(fragmentActivity, SplashWebFragment.class, bundle, true);
    }

    @Override
    public void onLaunch(Bundle dataBundle) {
        super.onLaunch(dataBundle);

        // Turns on hardware acceleration for the host window, which WebView video playback needs.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        debugUtil = AndroidBug5497Workaround.assistActivity(getActivity());
        // Kept for onProgressChanged, which updates this activity's window progress.
        activity = getActivity();
        init();
    }


    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        findViewById(R.id.title_btn_left).setOnClickListener(this);
        // The right title button reloads the starting url.
        findViewById(R.id.title_btn_right).setOnClickListener(this);
        mUrl = getArgument().getString("url");
        String title = getArgument().getString("title");
        Log.v("doc--" + mUrl);

        title_view = (TextView) findViewById(R.id.title_name);
        title_view.setText(title);

        videoview = (FrameLayout) findViewById(R.id.video_view);
        webview = (WebView) findViewById(R.id.webview);
        webview.setVisibility(View.VISIBLE);
        webview.setWebViewClient(new CustomWebViewClient());
        webview.setWebChromeClient(new xWebChromeClient());
        WebSettings settings = webview.getSettings();
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // 设置可以支持缩放
        settings.setSupportZoom(true);
        // 设置出现缩放工具
        settings.setBuiltInZoomControls(true);
        if (Build.VERSION.SDK_INT < 19) {
            String dir = webview.getContext().getDir("database", Context.MODE_PRIVATE).getPath();
            settings.setGeolocationDatabasePath(dir);
        }
        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(true);
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        settings.setAppCachePath(appCachePath);
        settings.setAllowFileAccess(true);
        settings.setJavaScriptEnabled(true);
        webview.loadUrl(mUrl);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_btn_left:
                // stopPlay runs first; destroy and back navigation follow 500 ms later on the UI
                // thread, after the script has had time to run.
                webview.loadUrl("javascript:stopPlay()");
                ThreadHandler.postUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webview.destroy();
                        FragmentMrg.toBack(getActivity());
                    }
                }, 500);

                break;
            case R.id.title_btn_right:
                // Loads mUrl instead of reload(), so it returns to the first page even after the
                // user followed links.
                webview.loadUrl(mUrl);
                break;
            default:
                break;
        }

    }

    /**
     * Without an override of shouldOverrideUrlLoading, link handling is the WebViewClient default,
     * which loads links in this WebView.
     */
    private final class CustomWebViewClient extends WebViewClient {


        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @SuppressLint("NewApi")
        @TargetApi(11)
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // Runs after every finished load, including reloads from the right button and
            // back-stack navigation.
            webview.loadUrl("javascript:startPlay()");
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }
    }


    public class xWebChromeClient extends WebChromeClient {
        private Bitmap xdefaltvideo;
        private View xprogressvideo;

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // The WebView is hidden so only the video container is visible while full screen.
            if (webview != null) {
                webview.setVisibility(View.GONE);
            }

            // if a view already exists then immediately terminate the new one
            if (xCustomView != null && callback != null) {
                callback.onCustomViewHidden();
                return;
            }

            // The new view goes into video_view and becomes xCustomView, which onHideCustomView
            // later removes.
            if (view != null && videoview != null) {
                videoview.addView(view);
                xCustomView = view;
            }

            if (videoview != null) {
                videoview.setVisibility(View.VISIBLE);
            }

            // Kept so onHideCustomView can tell the WebView the full-screen view has gone.
            if (callback != null) {
                xCustomViewCallback = callback;
            }
        }

        @SuppressLint("NewApi")
        @Override
        public void onHideCustomView() {

            // Nothing is shown in full screen, so there is nothing to undo.
            if (xCustomView == null || videoview == null) {
                return;
            }

            videoview.removeView(xCustomView);
            xCustomView.setVisibility(View.GONE);
            xCustomView = null;

            videoview.setVisibility(View.GONE);
            if (webview != null) {
                webview.setVisibility(View.VISIBLE);
            }

            // Lets the WebView know it can resume inline display.
            if (xCustomViewCallback != null) {
                xCustomViewCallback.onCustomViewHidden();
            }

            // After leaving full screen, the page is laid out with NARROW_COLUMNS.
            WebSettings setting = webview.getSettings();
            if (setting != null)
                setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Scales WebView progress 0–100 to the window progress range 0–10000; for example, 50
            // becomes 5000.
            activity.getWindow().setFeatureInt(Window.FEATURE_PROGRESS, newProgress * 100);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The stopPlay call is wrapped so an exception from the WebView here is only logged and
        // onStop continues.
        try {
            webview.loadUrl("javascript:stopPlay()");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Removes the layout listener that assistActivity added in onLaunch.
        debugUtil.removeGlobalLayoutListener();
    }

    @Override
    public void onRceycle() {
        super.onRceycle();
        try {
            // An exception from destroy is caught and logged, so recycling goes on.
            webview.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public boolean onBackPress() {
        webview.loadUrl("javascript:stopPlay()");
        // Back walks the WebView history first; only when there is none is the WebView destroyed
        // and the fragment left after the 500 ms delay. Both branches return true.
        if (webview.canGoBack()) {
            webview.goBack();
        } else {
            ThreadHandler.postUiThread(new Runnable() {
                @Override
                public void run() {
                    webview.destroy();
                    FragmentMrg.toBack(getActivity());
                }
            }, 500);

        }
        return true;
    }

}

/*
 * Shows a web page whose address comes from the launch bundle's "url" entry, with a progress bar
 * while it loads and followed links loaded in the same WebView. The system back key and the
 * title's left button both go through onBackPress, which walks the WebView history before leaving
 * the fragment. A JSClient is registered as the page object "js" on API 17 and later. Its methods
 * open the call and messaging intents, show toasts and alerts, read telephony identifiers and can
 * pop the fragment through FragmentMrg.
 */
package com.cyrevel.ui.littlesugar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.privano.frame.FragmentMrg;
import com.comveealert.PrivanoAlertDialog;
import com.cyrevel.R;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.discover.DiscoverDetailFrag;

import java.lang.reflect.Method;

/**
 * 使用帮助Fragment
 *
 */
public class UseHelpDetailFrag extends BaseFragment implements OnClickListener {

    /**
     * Read from the launch bundle in onLaunch and loaded once, as its last step.
     */
    private String mUrl;
    private ProgressBar mBar;
    private WebView mWebView;

    public static void toFragment(FragmentActivity act, String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        FragmentMrg.toFragment(act, DiscoverDetailFrag.class, bundle, true);
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.little_sugar_use_help;
    }

    /**
     * Needs a non-null dataBundle. The bar, the bridge and both clients are set up before the
     * final loadUrl, so the first load already reports progress and keeps its links in this view.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onLaunch(Bundle dataBundle) {
        super.onLaunch();
        mUrl = dataBundle.getString("url");
        mWebView = (WebView) findViewById(R.id.web);
        findViewById(R.id.title_btn_left).setOnClickListener(this);
        mBar = (ProgressBar) findViewById(R.id.pro_loading);
        mBar.setProgress(0);
        mWebView.setVisibility(View.VISIBLE);
        WebSettings setings = mWebView.getSettings();
        setings.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // On API 17 and later WebView exposes only methods marked @JavascriptInterface, so
            // page script reaches js.commitParam and no other JSClient method. Below API 17 no
            // bridge is added at all.
            mWebView.addJavascriptInterface(new JSClient(), "js");
        }
        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // Any Throwable from this reflective call is swallowed, so setup always goes on to the
        // clients and the page load.
        try {
            Class<?> z = Class.forName("android.webkit.CacheManager");
            Method m = z.getDeclaredMethod("setCacheDisabled\u200c\u200b", Boolean.TYPE);
            m.setAccessible(true);
            m.invoke(null, true);
        } catch (Throwable localThrowable) {
        }
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Below 100 the bar is shown and at exactly 100 it is hidden; the value is set in
                // both cases. For example, 40 shows the bar at 40, and 100 hides it.
                if (newProgress < 100) {
                    mBar.setVisibility(View.VISIBLE);
                } else if (newProgress == 100) {
                    mBar.setVisibility(View.GONE);
                }
                mBar.setProgress(newProgress);
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            // Loading the URL here and returning true keeps navigation inside this WebView instead
            // of handing it to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                mWebView.loadUrl(url);
                return true;
            }
        });
        mWebView.loadUrl(mUrl);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Routed through onBackPress, so the title button also steps back through page history
            // first.
            case R.id.title_btn_left:
                this.onBackPress();
                break;
        }
    }

    /**
     * Steps back one page while the WebView has history and pops the fragment only when it has
     * none. Returning true marks the back event as handled in both cases.
     */
    @Override
    public boolean onBackPress() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            FragmentMrg.toBack(getActivity());
        }
        return true;
    }

    /**
     * 请求页面的分享参数,JS页面必须提供getShareParam写法
     */
    private void requestJSShareParams() {
        // The javascript: URL runs the page's global getShareParam(); loadUrl returns no value
        // from it.
        mWebView.loadUrl("javascript:getShareParam()");
    }

    /**
     * 请求页面的分享参数,JS页面必须提供getShareParam写法
     */
    private void requestJSCommitComment() {
        mWebView.loadUrl("javascript:getShareParam()");
    }

    /**
     * The bridge object registered as "js"; it reaches the fragment through the enclosing
     * instance, for example getActivity and startActivity.
     */
    class JSClient {

        private static final int RESULT_RREFRUSH = 1;

        /**
         * h5传递分享数据
         *
         * @param summary 分享的内容
         * @param picUrl  图片的链接
         */
        @JavascriptInterface
        public void commitParam(String summary, String picUrl) {

        }


        public String getIMEI() {
            TelephonyManager tm = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            String szImei = tm.getDeviceId();
            return szImei;
        }

        public String getIMSI() {
            TelephonyManager tm = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            String szImsi = tm.getSubscriberId();
            return szImsi;
        }

        /**
         * 发送短信
         *
         * @param phoneNum
         * @param content
         */
        public void sendSMS(String phoneNum, String content) {
            // With phoneNum 123 the URI is smsto:123. ACTION_SENDTO opens a messaging app with the
            // text prefilled under sms_body instead of sending it directly.
            Uri uri = Uri.parse(String.format("smsto:%s", phoneNum));
            Intent it = new Intent(Intent.ACTION_SENDTO, uri);
            it.putExtra("sms_body", content);
            startActivity(it);
        }

        /**
         * js界面回调
         * @param statusCode 状态
         * @param bodyData 请求数据
         */
        public void callbackSucces(String statusCode, String bodyData) {

        }

        /**
         * js界面回调
         * @param statusCode 状态
         * @param bodyData 请求数据
         */
        public void callbackFail(String statusCode, String bodyData) {

        }


        public void showAlert(String title, String msg) {
            new PrivanoAlertDialog.Builder(getActivity()).setMessage(msg).setPositiveButton("提示", null).create().show();
        }

        /**
         * 拨打电话
         *
         * @param phoneNum
         */
        public void callPhone(String phoneNum) {

            // ACTION_CALL places the call directly instead of opening the dialer, which the
            // platform allows only with the CALL_PHONE permission.
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNum));

            getActivity().startActivity(intent);

        }

        public void showToast(String time, String msg) {
            // time goes through getInt, which prints a stack trace instead of throwing on
            // non-numeric input. The toast itself is always LENGTH_SHORT.
            int timeInt = getInt(time);
            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        }

        public void close(String resulteCode) {
            System.out.println("---->close<-----");
            int result = getInt(resulteCode);
            // close("1") leaves the fragment open. Any other code pops it through FragmentMrg,
            // including text getInt cannot parse, which becomes -12306.
            switch (result) {
                case RESULT_RREFRUSH:

                    break;

                default:
                    FragmentMrg.toBack(getActivity());
                    break;
            }
        }

        /**
         * 将请求码转换int
         *
         * @param code
         * @return
         */
        private int getInt(String code) {
            // This value is returned when code is null, is not a decimal int or overflows int. For
            // example, "abc" and "99999999999" both give -12306.
            int result = -12306;
            try {
                result = Integer.valueOf(code);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }


    }
}

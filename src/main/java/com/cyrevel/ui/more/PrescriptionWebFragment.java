/*
 * Shows a prescription or diabetic-foot follow-up page in a WebView and lets the doctor send it to
 * a patient. onLaunch reads the url, member id, prescription id, patient model and a type string
 * from the arguments, then initView sets the title from type and, for the follow-up type, asks the
 * server how many times it was already sent. Both that reply and the page's own script call to
 * sendNum decide the send button: a count of 3 or more hides it, a lower one shows it and makes
 * this fragment its click listener. A click sends by type, and success opens the patient's message
 * station.
 */
package com.cyrevel.ui.more;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.privano.ThreadHandler;
import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.model.DiabeticFootSendNum;
import com.cyrevel.model.PatientDatasModel;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.tool.EventUtil;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.ask.PatientMessageStationFragment;

public class PrescriptionWebFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Argument keys; MEMBERID is also the POST field name in both send requests, and
     * PRESCRIPTION_ID is the POST field name in sendPrescription.
     */
    public static String URL = "url";
    public static String MEMBERID = "memberId";
    public static String PRESCRIPTION_ID = "prescriptId";

    @Override
    public int getViewLayoutId() {
        return R.layout.prescription_web_frg;
    }

    @BindView(R.id.title_btn_left)
    ImageView titleBtnLeft;
    @BindView(R.id.title_name)
    TextView titleName;
    @BindView(R.id.webview)
    WebView webview;
    @BindView(R.id.btn_send_prescription)
    LinearLayout btnSendPrescription;

    /**
     * Patient whose name and avatar are passed on by toAskContent.
     */
    private PatientDatasModel model;
    /**
     * A type of "0" selects the prescription path; any other value selects the diabetic-foot
     * follow-up path, in the title, the count request and the click handler alike.
     */
    private String mUrl, memberId, prescriptionId, type;

    @Override
    public void onLaunch(Bundle dataBundle) {
        super.onLaunch(dataBundle);
        // Binding has to come before initView, which uses every bound view.
        ButterKnife.bind(this, mRoot);
        if (getArguments() != null) {
            mUrl = getArguments().getString(URL);
            memberId = getArguments().getString(MEMBERID);
            prescriptionId = getArguments().getString(PRESCRIPTION_ID);
            // The model and type keys are literal strings, unlike the three public key constants.
            model = (PatientDatasModel) getArguments().getSerializable("model");
            type = getArguments().getString("type");

        }
        initView();
    }

    private void initView() {
        titleBtnLeft.setOnClickListener(this);
        if (type.equals("0")) {
            titleName.setText("管理处方详情");
        } else {
            titleName.setText("病足随诊详情");
            // The count request is made only in follow-up mode; in prescription mode the button is
            // changed only through the page calling sendNum.
            final ObjectLoader<DiabeticFootSendNum> loader = new ObjectLoader<>();
            loader.setNeedCache(false);
            loader.setThreadId(2);
            loader.putPostValue("followId", prescriptionId);
            loader.loadObject(DiabeticFootSendNum.class, ConfigUrlManager.LOAD_DIABETIC_FOOT_NUM, loader.new CallBack() {
                @Override
                public void onBodyObjectSuccess(boolean isFromCache, DiabeticFootSendNum model) {
                    // For example, a sendNum of "2" shows the button and "3" hides it; the
                    // listener is set only in the showing branch, here and in JSClient.
                    if (Integer.parseInt(model.getSendNum()) >= 3) {
                        btnSendPrescription.setVisibility(View.GONE);
                    } else {
                        btnSendPrescription.setVisibility(View.VISIBLE);
                        btnSendPrescription.setOnClickListener(PrescriptionWebFragment.this);
                    }
                }
            });
        }
        // Registered before loadUrl so the first page can already call js.sendNum.
        webview.addJavascriptInterface(new JSClient(), "js");
        webview.setWebViewClient(new CustomWebViewClient());
        WebSettings settings = webview.getSettings();
        // Wide viewport with overview mode lays the page out at its own width and zooms it out to
        // fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // 设置可以支持缩放
        settings.setSupportZoom(true);
        // 设置出现缩放工具
        settings.setBuiltInZoomControls(true);
        // Below API 19 the geolocation database goes into the app's private "database" directory.
        if (Build.VERSION.SDK_INT < 19) {
            String dir = webview.getContext().getDir("database", Context.MODE_PRIVATE).getPath();
            settings.setGeolocationDatabasePath(dir);
        }
        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(true);
        // The HTML application cache lives in the app's cache directory.
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        settings.setAppCachePath(appCachePath);
        settings.setAllowFileAccess(true);
        // Enabled before loadUrl so the page's scripts run on the first load.
        settings.setJavaScriptEnabled(true);
        webview.loadUrl(mUrl);
    }


    /**
     * Keeps every link inside this WebView: shouldOverrideUrlLoading loads the url itself and
     * returns true; the other callbacks only defer to WebViewClient.
     */
    private final class CustomWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            webview.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @SuppressLint("NewApi")
        @TargetApi(11)
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }
    }

    /**
     * Object exposed to page script as "js"; its methods run off the UI thread, so view changes
     * are posted to the UI thread.
     */
    class JSClient {
        /**
         * js调用，根据已下发次数显示或隐藏下发按钮
         */
        @JavascriptInterface
        public void sendNum(String msg) {
            try {
                // A non-numeric msg throws NumberFormatException, which the catch below logs,
                // leaving the button as it was.
                final int num = Integer.parseInt(msg);
                ThreadHandler.postUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (num >= 3) {
                            btnSendPrescription.setVisibility(View.GONE);
                        } else {
                            btnSendPrescription.setVisibility(View.VISIBLE);
                            btnSendPrescription.setOnClickListener(PrescriptionWebFragment.this);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_btn_left:
                FragmentMrg.toBack(getActivity());
                break;
            case R.id.btn_send_prescription:
                // Same type test as in initView, so the button sends what the title shows.
                if (type.equals("0")) {
                    sendPrescription();
                } else {
                    sendDiabeticfoot();
                }
                break;
        }
    }

    /**
     * 下发病足随诊
     */
    public void sendDiabeticfoot() {
        // The second event code depends on whether the previous page code is "page030";
        // sendPrescription follows the same pattern with its own event code.
        if ("page030".equals(EventUtil.preModel.previouPageCode)) {
            EventUtil.recordClickEvent("event073", "eventin045");
        } else {
            EventUtil.recordClickEvent("event073", "eventin046");
        }
        final ObjectLoader<String> loader = new ObjectLoader<>();
        loader.setNeedCache(false);
        loader.setThreadId(2);
        loader.putPostValue(MEMBERID, memberId);
        // The follow-up id is the same prescriptionId used for the count request in initView.
        loader.putPostValue("followId", prescriptionId);
        loader.loadObject(String.class, ConfigUrlManager.SEND_DIABETIC_FOOT, loader.new CallBack() {
            @Override
            public void onBodyObjectSuccess(boolean isFromCache, String obj) {
                // Success shows a toast and then leaves for the message station; onFail only
                // defers to the superclass.
                PrescriptionWebFragment.this.showToast("下发成功");
                toAskContent();
            }

            @Override
            public boolean onFail(int errorCode) {
                return super.onFail(errorCode);
            }
        });
    }

    /**
     * 下发处方
     */
    public void sendPrescription() {
        if ("page030".equals(EventUtil.preModel.previouPageCode)) {
            EventUtil.recordClickEvent("event072", "eventin045");
        } else {
            EventUtil.recordClickEvent("event072", "eventin046");
        }
        final ObjectLoader<String> loader = new ObjectLoader<>();
        loader.setNeedCache(false);
        loader.setThreadId(2);
        loader.putPostValue(MEMBERID, memberId);
        // The prescription id goes out under the field name prescriptId.
        loader.putPostValue(PRESCRIPTION_ID, prescriptionId);
        loader.loadObject(String.class, ConfigUrlManager.SEND_PRESCRIPTION, loader.new CallBack() {
            @Override
            public void onBodyObjectSuccess(boolean isFromCache, String obj) {
                PrescriptionWebFragment.this.showToast("下发成功");
                toAskContent();
            }

            @Override
            public boolean onFail(int errorCode) {
                return super.onFail(errorCode);
            }
        });
    }

    /**
     * 跳转到咨询
     */
    public void toAskContent() {
        // Arguments for PatientMessageStationFragment; isFrom marks that the patient chat was
        // opened from this page.
        Bundle b = new Bundle();
        b.putString("memberId", memberId);
        b.putString("memberName", model.getMemberName());
        b.putString("memberAvatar", model.getPicUrl());
        b.putString("isFrom", "prescription_web");

        // If the message station is already on the back stack, the stack is popped back to it with
        // the bundle; otherwise a new one is pushed, and pageTo asks it to open its ask-content
        // page.
        if (FragmentMrg.isContain(PatientMessageStationFragment.class)) {
            FragmentMrg.popBackToFragment(getActivity(), PatientMessageStationFragment.class, b, true);
        } else {
            b.putString("pageTo", PatientMessageStationFragment.PAGE_ASK_CONTENT);
            FragmentMrg.toFragment(getActivity(), PatientMessageStationFragment.class, b, true);
        }
    }

    /**
     * Returns the title initView chose from type.
     */
    public String getTitle() {
        return titleName.getText().toString();
    }

}

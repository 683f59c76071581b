/*
 * Shows the doctor's studio QR code for patients to scan, and lets the doctor add patients by
 * phone or share the card through the WeChat SDK. onStart registers the WeChat API object, wires
 * the title and add buttons, and calls initData. initData's network callback fills the name,
 * position, title and QR image, and stores qrCodeUrl and studioName for later use. onResume posts
 * an image reload half a second later, which acts only once qrCodeUrl has been set. The right
 * title button opens a SharePopupWindow whose buttons route back into onClick, where chat and
 * timeline shares go through shareWX and saving writes the QR view as a PNG that the media scanner
 * is then asked to index.
 */
package com.cyrevel.ui.patient;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.privano.ThreadHandler;
import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.activity.ImageLoaderUtil;
import com.cyrevel.config.ConfigOnLineManager;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.tool.EventUtil;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.patient.model.QrCodeModel;
import com.cyrevel.widget.SharePopupWindow;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileNotFoundException;

public class PatientQRCodeScanFragment extends BaseFragment implements View.OnClickListener {

    private String doctorName;
    private String qrCodeUrl;
    private String doctorPosition;
    private String studioName;
    private IWXAPI wxApi;
    /**
     * Read from the "isPersonalJump" bundle key in onLaunch.
     */
    private boolean isPersonalJump;
    /**
     * Created anew on each showShareMenu call; closeShareMenu dismisses whichever instance is
     * current.
     */
    private SharePopupWindow sharePopupWindow;


    public PatientQRCodeScanFragment() {
    }

    public static PatientQRCodeScanFragment newInstance() {
        PatientQRCodeScanFragment fragment = new PatientQRCodeScanFragment();
        return fragment;
    }

    /**
     * Stores the flag under the "isPersonalJump" key, the same key onLaunch reads back, so the two
     * must stay in step.
     */
    public static void toFragment(FragmentActivity from, boolean isPersonalJump) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isPersonalJump", isPersonalJump);
        FragmentMrg.toFragment(from, PatientQRCodeScanFragment.class, bundle, true);
    }


    @Override
    public void onLaunch(Bundle dataBundle) {
        super.onLaunch(dataBundle);
        // Without a bundle the flag keeps its default of false.
        if (dataBundle != null) {
            isPersonalJump = dataBundle.getBoolean("isPersonalJump");
        }
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.patients_add_qrcodescan;
    }

    //信息初始化
    @Override
    public void onStart() {
        super.onStart();
        // Created on every onStart, so returning to this fragment replaces the API object that
        // shareWX later sends through.
        this.wxApi = WXAPIFactory.createWXAPI(DoctorApplication.getInstance(), "YOUR_WX_APP_ID");
        this.wxApi.registerApp("YOUR_WX_APP_ID");
        findViewById(R.id.title_btn_left).setOnClickListener(this);
        findViewById(R.id.btn_add_for_phone).setOnClickListener(this);
        findViewById(R.id.title_btn_right).setOnClickListener(this);
        // initData runs on each onStart, so the QR info is fetched again every time the fragment
        // starts.
        initData();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initData() {
        ObjectLoader<QrCodeModel> loader = new ObjectLoader<>();
        // Caching is off, so onBodyObjectSuccess gets the server's reply rather than a stored
        // copy.
        loader.setNeedCache(false);
        loader.setThreadId(2);
        loader.loadObject(QrCodeModel.class, ConfigUrlManager.LOAD_QRCODE_INFO,
                loader.new CallBack() {
                    @Override
                    public void onBodyObjectSuccess(boolean isFromCache, final QrCodeModel qrCodeModel) {
                        doctorName = qrCodeModel.getDoctorName();
                        doctorPosition = qrCodeModel.getRoleName();
                        studioName = qrCodeModel.getStudioName();
                        qrCodeUrl = qrCodeModel.getStudioQrcodeUrl();
                        ((TextView) findViewById(R.id.tv_perName)).setText(doctorName);
                        ((TextView) findViewById(R.id.tv_positionText)).setText(doctorPosition);
                        ((TextView) findViewById(R.id.qr_code_scan_title)).setText("微信扫一扫加入" + studioName);
                        ImageLoaderUtil.loadImage(getContext(), ((ImageView) findViewById(R.id.iv_qr_code)), qrCodeUrl, -1);

                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();

        //延时重新加载二维码图片
        ThreadHandler.postUiThread(new Runnable() {
            @Override
            public void run() {
                ImageView IvQr = ((ImageView) findViewById(R.id.iv_qr_code));
                // The null check covers the view no longer being found when the delayed task runs.
                if (!TextUtils.isEmpty(qrCodeUrl) && IvQr != null) {
                    ImageLoaderUtil.loadImage(getContext(), IvQr, qrCodeUrl, -1);
                }
            }


        }, 500);

    }


    @Override
    public void onClick(View v) {

        // This listener also receives clicks from the share popup, because showShareMenu passes
        // this to SharePopupWindow, which is why the share ids are handled here.
        int vId = v.getId();
        switch (vId) {
            case R.id.title_btn_left:
                onBackPress();
                break;
            case R.id.title_btn_right:
                showShareMenu();
                break;
            case R.id.btn_add_for_phone:

                // Records the add-by-phone click with a source code that depends on the previous
                // page: "eventin028" when it was "page28", "eventin052" otherwise; nothing is
                // recorded if no previous page is known.
                if(EventUtil.preModel!=null){
                    if ("page28".equals(EventUtil.preModel.previouPageCode)) {
                        EventUtil.recordClickEvent("event091","eventin028");
                    }else{
                        EventUtil.recordClickEvent("event091","eventin052");
                    }
                }
                toFragment(PatientAddForPhoneFragment.newInstance(), true);
                break;
            case R.id.share_wx_friend:
                // 0 selects a one-to-one chat and 1 the timeline, as mapped in shareWX.
                shareWX(0);
                closeShareMenu();
                break;
            case R.id.share_wx_circle:
                shareWX(1);
                closeShareMenu();
                break;
            case R.id.share_save_local:
                try {
                    // tempPath must equal the directory plus file name given to saveBitmap, since
                    // refreshPicture scans exactly this path.
                    String tempPath = Environment.getExternalStorageDirectory() + "/cyrevel/doctor.png";
                    // Renders the on-screen QR ImageView to a bitmap, so what is saved is the
                    // image as displayed, written to cyrevel/doctor.png on external storage.
                    org.chenai.util.Util.saveBitmap(Util.convertViewToBitmap(mRoot.findViewById(R.id.iv_qr_code)), Environment.getExternalStorageDirectory() + "/cyrevel/", "doctor.png");
                    refreshPicture(tempPath);
                    showToast(Util.getContextRes().getString(R.string.doctor_qr_save_local_success));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    showToast("二维码保存失败");
                }
                closeShareMenu();
                break;
            default:
                break;
        }

    }


    @Override
    public boolean onBackPress() {
        // Returns true so the back press counts as handled after the fragment stack steps back.
        FragmentMrg.toBack(getActivity());
        return true;
    }

    private void showShareMenu() {
        sharePopupWindow = new SharePopupWindow(getActivity(), this, false);
        sharePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Hides the cover view on any dismissal, so it is not left showing when the popup
                // closes without a share button being used.
                findViewById(R.id.layout_cover).setVisibility(View.GONE);
            }
        });
        // The cover is shown before the popup and hidden again by the dismiss listener or by
        // closeShareMenu.
        findViewById(R.id.layout_cover).setVisibility(View.VISIBLE);
        sharePopupWindow.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
    }

    private void refreshPicture(String imageFile) {
        Uri fileUri = Uri.fromFile(new File(imageFile));
        // Broadcasts a media scan request for the saved file so gallery apps can list it without
        // waiting for a full rescan.
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri);
        DoctorApplication.getInstance().sendBroadcast(scanIntent);
    }

    private void closeShareMenu() {
        // Checking isShowing makes a second close do nothing; the cover is hidden here as well as
        // in the dismiss listener.
        if (sharePopupWindow.isShowing()) {
            sharePopupWindow.dismiss();
            findViewById(R.id.layout_cover).setVisibility(View.GONE);
        }
    }

    private void shareWX(int flag) {
        WXWebpageObject webPage = new WXWebpageObject();
        // The shared link is the online-configured "doctor_share" base URL with the latest studio
        // id appended, e.g. base plus "?docId=42" for studio 42.
        webPage.webpageUrl = ConfigOnLineManager.getConfig(DoctorApplication.getInstance(), "doctor_share") + "?docId=" + ConfigUserManager.getLatestStudioId();
        WXMediaMessage msg = new WXMediaMessage(webPage);
        // Falls back to the current studio name from the user config when the QR request has not
        // filled studioName.
        if (!TextUtils.isEmpty(studioName)) {
            msg.title = studioName + "名片";
        } else {
            msg.title = ConfigUserManager.getCurrentStudioName();
        }
        msg.description = ConfigOnLineManager.getConfig(DoctorApplication.getInstance(), "doctor_share_text");
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.icon_share_qr_code);
        msg.setThumbImage(thumb);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds gives each request its own transaction id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // Any flag other than 0 goes to the timeline.
        req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        this.wxApi.sendReq(req);
    }


}

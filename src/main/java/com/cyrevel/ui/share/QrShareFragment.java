/*
 * Shows a doctor's name, position text, hospital, photo and QR code image, all read from
 * ConfigPersonalManager, and offers a share popup. onLaunch binds the two title buttons and calls
 * loadData. loadData draws at once when the four cached values it checks are all non-empty;
 * otherwise it requests the doctor detail. onCallBack writes that detail into
 * ConfigPersonalManager and then draws, so initData always reads the store and never the reply
 * itself. The right title button builds the share title, text and URL and opens the popup, whose
 * share buttons are handled in onClick.
 */
package com.cyrevel.ui.share;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.privano.doctor.dao.DaoCallBackListener;
import com.privano.doctor.dao.DaoFactory;
import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.activity.ImageLoaderUtil;
import com.cyrevel.config.ConfigOnLineManager;
import com.cyrevel.config.ConfigPersonalManager;
import com.cyrevel.config.ConfigThreadId;
import com.cyrevel.model.DoctorPersonInfo;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.widget.SharePopupWindow;

import java.io.File;

/**
 * 医生微信二维码
 */
public class QrShareFragment extends BaseFragment implements DaoCallBackListener, View.OnClickListener {

    private ImageView shareQrImg;
    /**
     * The three share fields are set only in initShare, which runs just before the popup opens, so
     * the share cases read the values from the latest opening.
     */
    private String shareContent;
    private String shareUrl;
    private String shareTitle;
    private SharePopupWindow sharePopupWindow;

    /**
     * Navigates to this class through FragmentMrg with a null data bundle.
     */
    public static void toFragment(FragmentActivity activity) {
        FragmentMrg.toFragment(activity, QrShareFragment.class, null, true);
    }

    @Override
    public void onLaunch(Bundle dataBundle) {
        super.onLaunch(dataBundle);
        // Views are bound before loadData, because initData loads the QR image into shareQrImg.
        initViews();
        loadData();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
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
    public int getViewLayoutId() {
        return R.layout.doctor_qr_share_fragment;
    }

    private void initViews() {
        shareQrImg = (ImageView) findViewById(R.id.doc_share_qr_picture);
        findViewById(R.id.title_btn_right).setOnClickListener(this);
        findViewById(R.id.title_btn_left).setOnClickListener(this);
    }

    private void loadData() {

        // QR path, QR id, name and post text must all be non-empty to skip the request. Photo and
        // hospital name are not checked, so they may be empty when initData draws.
        if (!TextUtils.isEmpty(ConfigPersonalManager.getQrcodePath(DoctorApplication.getInstance()))
                && !TextUtils.isEmpty(ConfigPersonalManager.getQrcodeId(DoctorApplication.getInstance()))
                && !TextUtils.isEmpty(ConfigPersonalManager.getName(DoctorApplication.getInstance()))
                && !TextUtils.isEmpty(ConfigPersonalManager.getPostText(DoctorApplication.getInstance()))) {

            initData();

        } else {

            requestLoadInfo();
        }
    }

    private void initData() {
        TextView tvName = (TextView) findViewById(R.id.doc_share_name);
        TextView tvRank = (TextView) findViewById(R.id.doc_share_rank);
        TextView tvHospital = (TextView) findViewById(R.id.doc_share_hospital);
        ImageView avatar = (ImageView) findViewById(R.id.doc_share_avatar);
        ImageLoaderUtil.loadImage(DoctorApplication.getInstance(), avatar,
                ConfigPersonalManager.getPhoto(DoctorApplication.getInstance()),
                2);
        ImageLoaderUtil.loadImage(DoctorApplication.getInstance(), shareQrImg,
                ConfigPersonalManager.getQrcodePath(DoctorApplication.getInstance()),
                2);
        tvName.setText(ConfigPersonalManager.getName(DoctorApplication.getInstance()));
        tvRank.setText(ConfigPersonalManager.getPostText(DoctorApplication.getInstance()));
        tvHospital.setText(ConfigPersonalManager.getHospitalNameText());
    }

    private void requestLoadInfo() {
        // The dialog is closed at the start of onCallBack for every reply.
        showProgressDialog(getString(R.string.msg_loading));
        DaoFactory.loadDoctorDetail(ConfigThreadId.PERSONALINFO, DoctorApplication.getInstance(), this);
    }

    private void initShare() {

        // The title is the share_wx_title_text format with the doctor's name filled in.
        shareTitle = String.format(Util.getContextRes().getString(R.string.share_wx_title_text),
                ConfigPersonalManager.getName(DoctorApplication.getInstance()));
        shareContent = ConfigOnLineManager.getConfig(DoctorApplication.getInstance(), "doctor_share_text");
        // Example: if the online config value for doctor_share is B and the doc id is 42, shareUrl
        // becomes B?docId=42.
        shareUrl = ConfigOnLineManager.getConfig(DoctorApplication.getInstance(), "doctor_share")
                + "?docId=" + ConfigPersonalManager.getDocId(DoctorApplication.getInstance());

        // A new popup is built on each press of the right title button. The fragment is passed in,
        // and the share ids that onClick handles are not registered in initViews.
        sharePopupWindow = new SharePopupWindow(getActivity(), this, true);
        // The cover layout is shown just before the popup and hidden only by this listener, which
        // also runs when closePopWindow dismisses the popup.
        sharePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                findViewById(R.id.layout_cover).setVisibility(View.GONE);
            }
        });
        findViewById(R.id.layout_cover).setVisibility(View.VISIBLE);
        sharePopupWindow.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * close share pop window
     */
    public void closePopWindow() {
        // Does nothing when the popup was never built or is already hidden, so it can be called
        // from any share case.
        if (sharePopupWindow != null && sharePopupWindow.isShowing()) {
            sharePopupWindow.dismiss();
        }
    }

    @Override
    public void onCallBack(int what, int status, Object... obj) throws Exception {
        cancelProgressDialog();
        // Only status 100 with what equal to PERSONALINFO changes anything; any other reply only
        // closes the progress dialog.
        if (status == 100) {
            switch (what) {
                case ConfigThreadId.PERSONALINFO: {
                    // If the reply has an empty QR path or id, the cached one is kept, so such a
                    // reply does not clear values that loadData checks. initData then redraws from
                    // the store.
                    DoctorPersonInfo info = (DoctorPersonInfo) obj[0];
                    //医生信息
                    ConfigPersonalManager.initPersonal(DoctorApplication.getInstance(),
                            info.getDoctorId(), //医生id
                            info.getPerName(),  //医生姓名
                            info.getPerRealPhotos(), //照片
                            info.getPerSex(), //性别
                            info.getBirthday(), //出生年月时间
                            info.getHospitalName(), //医院名称id
                            info.getDepartmentNameText(), //科室
                            info.getPosition(), //职位
                            info.getPerSpacil(), //专长
                            info.getProvince(), //省
                            info.getCity(),//市
                            info.getSignature(), //签名
                            info.getPositionText(), //职称
                            TextUtils.isEmpty(info.getQrcodePath()) ? ConfigPersonalManager
                                    .getQrcodePath(DoctorApplication.getInstance()) : info.getQrcodePath(),
                            TextUtils.isEmpty(info.getQrcodeId()) ? ConfigPersonalManager
                                    .getQrcodeId(DoctorApplication.getInstance()) : info.getQrcodeId(),
                            info.getHospitalNameText()); //医院名称
                    initData();
                }
                break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_btn_left:
                onBackPress();
                break;
            case R.id.title_btn_right:
                initShare();
                break;
            // Weibo gets the cached QR image path as its picture, while the WeChat and QQ cases
            // pass the drawable icon_share_qr_code.
            case R.id.share_weibo: //微博
                ShareManager.getInstance(getActivity()).shareArticle(ShareManager.WEIBO_SHARE, shareTitle, shareContent, shareUrl,
                        ConfigPersonalManager.getQrcodePath(DoctorApplication.getInstance()));
                closePopWindow();
                break;
            case R.id.share_wx_friend: //微信朋友
                ShareManager.getInstance(getActivity())
                        .shareQrCode("wxFriend", shareTitle, shareContent, shareUrl, R.drawable.icon_share_qr_code);
                closePopWindow();
                break;
            case R.id.share_wx_circle: //微信朋友圈
                ShareManager.getInstance(getActivity())
                        .shareQrCode("wxMoments", shareTitle, shareContent, shareUrl, R.drawable.icon_share_qr_code);
                closePopWindow();
                break;
            // Despite the id's name, this case shares through ShareManager.QQ_SHARE, and unlike
            // the other three cases it does not call closePopWindow.
            case R.id.share_save_local: //QQ
                ShareManager.getInstance(getActivity())
                        .shareQrCode(ShareManager.QQ_SHARE, shareTitle, shareContent, shareUrl, R.drawable.icon_share_qr_code);
                break;
        }
    }

    @Override
    public boolean onBackPress() {
        FragmentMrg.toBack(getActivity());
        // Always reports the back press as handled after FragmentMrg.toBack.
        return true;
    }

    private void refreshPicture(String imageFile) {
        // Sends the media scanner broadcast for the file at the given path, so the media store
        // indexes that file.
        final Uri imageUri = Uri.fromFile(new File(imageFile));
        final Intent scanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", imageUri);
        DoctorApplication.getInstance().sendBroadcast(scanIntent);
    }
}

/*
 * Shows a package's introduction page in a WebView with the sale price appended to its URL, and
 * lets the owner open a price editor or put the package on sale. onLaunch binds the views and
 * reads the package and a read-only flag from the arguments, then initView builds the page.
 * initView runs again when the price editor returns a result. Leaving the page and a successful
 * on-sale request both go back with needRefresh set.
 */
package com.cyrevel.ui.inform;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.model.PersonalPackageInfo;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.BaseFragment;

/**
 * 服务套餐详情界面
 */
public class ServiceDetailsWebFrag extends BaseFragment implements View.OnClickListener {

    @BindView(R.id.title_btn_left)
    ImageView titleBtnLeft;
    @BindView(R.id.title_name)
    TextView titleName;
    @BindView(R.id.tv_title_right)
    TextView tvTitleRight;
    @BindView(R.id.web_view)
    WebView webView;
    @BindView(R.id.pc_send_msg_parent)
    LinearLayout pcSendMsgParent;
    @BindView(R.id.btn_set_package)
    Button btnSetPackage;
    /**
     * When true, the edit button and the on-sale bar are hidden.
     */
    private boolean onlyRead;
    private String url;
    PersonalPackageInfo item;

    @Override
    public int getViewLayoutId() {
        return R.layout.server_detail_web_frg;
    }

    @Override
    public void onLaunch(Bundle data) {
        super.onLaunch(data);
        ButterKnife.bind(this, mRoot);
        if (getArguments() != null) {
            item = (PersonalPackageInfo) getArguments().getSerializable("data");
            onlyRead = getArguments().getBoolean("onlyRead");
        }

        initView();
    }

    private void initView() {
        titleName.setText("服务套餐");
        titleBtnLeft.setOnClickListener(this);
        btnSetPackage.setOnClickListener(this);
        if (onlyRead) {
            tvTitleRight.setVisibility(View.GONE);
        } else {
            tvTitleRight.setText("编辑");
            tvTitleRight.setVisibility(View.VISIBLE);
            tvTitleRight.setOnClickListener(this);
        }

        // The URL is rebuilt from the item on every call, so running initView again does not
        // append the price twice.
        url = item.getIntroduceUrl();
        // The on-sale bar appears only for a package that is off sale and not read-only.
        if (item.getOnSell() == 1 || onlyRead) {
            pcSendMsgParent.setVisibility(View.GONE);
        } else {
            pcSendMsgParent.setVisibility(View.VISIBLE);
        }

        try {
            // feeNumSale is in hundredths, so 12345 becomes 123.45, which is passed with 2 to
            // Util.remain. A URL that already has a "?" gets "&price=" appended; one without gets
            // "?price=".
            String price = Util.remain(item.getFeeNumSale() / 100.0, 2);
            url = url.trim();
            if (url.contains("?")) {
                url = url + ("&price=" + price);
            } else {
                url = url + ("?price=" + price);
            }
        } catch (Exception e) {
            // Any exception here, such as one from a null URL, is printed, and the URL is loaded
            // as it stands.
            e.printStackTrace();
        }
        WebSettings setings = webView.getSettings();
        setings.setJavaScriptEnabled(true);

        webView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_btn_left:
                onBackPress();
                break;
            case R.id.btn_set_package:
                openService();
                break;
            case R.id.tv_title_right:
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", item);
                // ServiceEditPriceFrag's result comes back through onFragmentResult.
                FragmentMrg.toFragment(getActivity(), ServiceEditPriceFrag.class, bundle, true);
                break;
            default:
                break;
        }
    }

    public void openService() {
        showProgressDialog("数据提交中....");
        ObjectLoader<String> load = new ObjectLoader<>();
        load.setThreadId(2);
        load.setNeedCache(false);
        load.putPostValue("packageId", item.getPackageId());
        load.putPostValue("onSell", "1");
        // Multiplying by 10 as a float, truncating to long and dividing by 10 returns an integer
        // price unchanged: 12345 becomes 123450 and then 12345 again. This page sends the price in
        // hundredths.
        load.putPostValue("price", "" + (long) (item.getFeeNumSale() * 10.0F) / 10L);
        load.loadObject(String.class, ConfigUrlManager.MODIFY_PACKAGE, load.new CallBack() {
            @Override
            public void onBodyObjectSuccess(boolean isFromCache, String obj) {
                cancelProgressDialog();
                Bundle bundle = new Bundle();
                bundle.putBoolean("needRefresh", true);
                // needRefresh tells the previous page to reload.
                FragmentMrg.toBack(getActivity(), bundle);
            }

            @Override
            public boolean onFail(int code) {
                cancelProgressDialog();
                return super.onFail(code);
            }
        });
    }


    @Override
    public boolean onBackPress() {
        // Always signals a refresh, whether or not anything changed.
        Bundle bundles = new Bundle();
        bundles.putBoolean("needRefresh", true);
        FragmentMrg.toBack(getActivity(), bundles);
        return true;
    }

    @Override
    public void onFragmentResult(Bundle data) {
        super.onFragmentResult(data);
        if (data != null && data.getBoolean("needRefresh")) {
            // Expects the result bundle to carry "price" as a digit string in hundredths and
            // "isOnsell" as an int.
            item.setFeeNumSale(Long.parseLong(data.getString("price")));
            item.setOnSell(data.getInt("isOnsell"));
            initView();
        }
    }

}

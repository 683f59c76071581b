/*
 * Lets the user change a service package's sale price and its shown/hidden state, then posts both
 * to the server. onLaunch binds the views and reads the package from the "data" argument, and
 * initView fills the guide range, the current price and the toggle from it. The two toggle texts
 * set isOnsell, the TextWatcher caps input at two decimals, and the OK button runs updateData,
 * which checks the range, converts the price to whole hundredths and posts it. On success the
 * fragment goes back and hands the new price and flag to the previous screen.
 */
package com.cyrevel.ui.inform;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.model.PersonalPackageInfo;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.tool.EventUtil;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.BaseFragment;

import java.math.BigDecimal;

/**
 * 编辑价格
 */

public class ServiceEditPriceFrag extends BaseFragment implements View.OnClickListener, TextWatcher {
    @BindView(R.id.title_btn_left)
    ImageView titleBtnLeft;
    @BindView(R.id.title_name)
    TextView titleName;
    @BindView(R.id.tv_price_range)
    TextView tvPriceRange;
    @BindView(R.id.tv_price)
    EditText editPrice;
    @BindView(R.id.tv_show)
    TextView tvShow;
    @BindView(R.id.tv_hide)
    TextView tvHide;
    /**
     * On-sale flag that is sent to the server: 1 when the show option is selected, 0 when hide is
     * selected. It starts from the package and changes with each toggle tap.
     */
    private int isOnsell = 0;
    /**
     * Last price parsed by updateData, in the unit shown as 元. It is compared with rangeLow and
     * rangeHigh in that same unit.
     */
    float price = 0;
    PersonalPackageInfo item;
    /**
     * Lower and upper bounds of the guide price, already divided by 100 so they share price's
     * unit. Both bounds are inclusive in updateData.
     */
    private double rangeLow;
    private double rangeHigh;

    @Override
    public int getViewLayoutId() {
        return R.layout.service_edit_price_frg;
    }

    @Override
    public void onLaunch(Bundle dataBundle) {
        super.onLaunch(dataBundle);
        ButterKnife.bind(this, mRoot);
        if (getArguments() != null) {
            // item supplies the min and max price, the current price and the on-sale flag that
            // initView reads.
            item = (PersonalPackageInfo) getArguments().getSerializable("data");
        }
        initView();
    }



    private void initView() {
        titleName.setText("编辑");
        // The stored prices are in hundredths of the displayed unit, so they are divided by 100
        // for display and for the range check. updateData multiplies by 100 again before sending.
        rangeLow = item.getMinPrice() / 100;
        rangeHigh = item.getMaxPrice() / 100;
        try {
            // Util.remain formats to two places, so the label reads like "10.00-50.00元".
            tvPriceRange.setText(Util.remain(rangeLow, 2) + "-" + Util.remain(rangeHigh, 2) + "元");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The current sale price is shown in the same two-decimal form. For example, 1999 is shown
        // as 19.99.
        editPrice.setText(Util.remain(item.getFeeNumSale() / 100f, 2));
        editPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap moves the cursor to the end so that typed digits append to the shown
                // price.
                editPrice.setSelection(editPrice.getText().length());

            }
        });
        editPrice.addTextChangedListener(this);
        titleBtnLeft.setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        tvShow.setOnClickListener(this);
        tvHide.setOnClickListener(this);
        // The initial toggle state is taken from the package, so pressing OK without touching the
        // toggles resends the existing flag.
        isOnsell = item.getOnSell();
        if (item.getOnSell() == 1) {
            setOnsellView(true);
        } else {
            setOnsellView(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back icon, the OK button and the two toggle texts are registered on this
        // listener.
        switch (v.getId()) {
            case R.id.title_btn_left:
                FragmentMrg.toBack(getActivity());
                break;
            case R.id.tv_show:
                isOnsell = 1;
                setOnsellView(true);
                break;
            case R.id.btn_ok:
                updateData();
                break;
            case R.id.tv_hide:
                isOnsell = 0;
                setOnsellView(false);
                break;
            default:
                break;
        }

    }

    /**
     * Highlights one of the two mutually exclusive options and greys the other. The caller must
     * set isOnsell itself, because this method only changes how the options look.
     */
    public void setOnsellView(boolean isShow) {
        if (isShow) {
            tvShow.setBackgroundResource(R.drawable.shape_sex_checked);
            tvShow.setTextColor(0xffffffff);
            tvHide.setBackgroundResource(R.drawable.shape_sex_uncheck);
            tvHide.setTextColor(getResources().getColor(R.color.text_default));
        } else {
            tvHide.setBackgroundResource(R.drawable.shape_sex_checked);
            tvHide.setTextColor(0xffffffff);
            tvShow.setBackgroundResource(R.drawable.shape_sex_uncheck);
            tvShow.setTextColor(getResources().getColor(R.color.text_default));
        }
    }

    public void updateData() {

        // Empty text and unparsable text both show the same prompt and send nothing.
        if (TextUtils.isEmpty(editPrice.getText().toString())) {
            showToast("请输入服务价格");
        } else {
            try {
                price = Float.parseFloat(editPrice.getText().toString());
            } catch (NumberFormatException e) {
                showToast("请输入服务价格");
                return;
            }
            // Bounds are inclusive: with a range of 10.00-50.00, both 10 and 50 pass and 50.01 is
            // rejected.
            if (price < rangeLow || price > rangeHigh) {
                showToast("请输入在指导价范围内的价格");
            } else {
                showProgressDialog("修改中...");
                ObjectLoader<String> load = new ObjectLoader<>();
                load.setThreadId(2);
                load.setNeedCache(false);
                load.putPostValue("packageId", item.getPackageId());
                load.putPostValue("onSell", "" + isOnsell);

                // The float is converted through its decimal string so the multiplication works on
                // the digits as typed. For example, "19.99" times "100.0" gives 1999.000, and
                // intValue returns 1999. intValue drops any fraction below one hundredth.
                String feeNumSale = Float.toString(price);
                BigDecimal yuan = new BigDecimal(feeNumSale);
                String feeNum = Float.toString(100f);
                BigDecimal hundred = new BigDecimal(feeNum);
                final int resultPrice = yuan.multiply(hundred).intValue();


                load.putPostValue("price", "" + resultPrice);
                // A click event is recorded only when a previous-page model exists. The second
                // event id depends on whether that page code is "page12".
                if (EventUtil.preModel != null) {

                    if ("page12".equals(EventUtil.preModel.previouPageCode)) {
                        EventUtil.recordClickEvent("event022", "eventin025");
                    } else {
                        EventUtil.recordClickEvent("event022", "eventin024");
                    }

                }
                load.loadObject(String.class, ConfigUrlManager.MODIFY_PACKAGE
                        , load.new CallBack() {
                            @Override
                            public void onBodyObjectSuccess(boolean reflush, String jo) {
                                // The previous screen receives needRefresh, the new price in
                                // hundredths as a string, and the chosen on-sale flag.
                                cancelProgressDialog();
                                showToast("修改成功");
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("needRefresh", true);
                                bundle.putString("price", "" + resultPrice);
                                bundle.putInt("isOnsell", isOnsell);
                                FragmentMrg.toBack(getActivity(), bundle);
                            }

                            @Override
                            public boolean onFail(int HttpCode) {
                                // Only the progress dialog is dismissed here; the rest of the
                                // failure handling is left to the base callback.
                                cancelProgressDialog();
                                return super.onFail(HttpCode);
                            }
                        });
            }
        }
    }


    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The cap applies only when a dot follows at least one digit, so text starting with "." is
        // not trimmed. Example: for "12.345", the dot is at index 2 and 6-2-1=3 is greater than 2,
        // so delete(5,6) leaves "12.34".
        String temp = editable.toString();

        // 找到'.'

        int posDot = temp.indexOf(".");

        // 如果小数点后面的位数大于2，则删除编辑框中小数点后面的位数只保留2位

        if (posDot > 0 && temp.length() - posDot - 1 > 2) {

            // Each call removes one character. Editing the Editable fires the watcher again, so a
            // longer pasted tail shrinks one digit at a time until two decimals remain.
            editable.delete(posDot + 3, posDot + 4);

        }
    }


}

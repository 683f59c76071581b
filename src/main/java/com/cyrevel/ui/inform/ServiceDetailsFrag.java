/*
 * Shows one service package's details and lets the owner change its price and its on-sale state,
 * posting each change to MODIFY_PACKAGE through ObjectLoader. onLaunch reads the package and its
 * flags from the arguments, then init fills the views and initCheckBox wires the on-sale switch.
 * The price field holds whole units while PersonalPackageInfo keeps hundredths, so every request
 * multiplies the input by 100. moneyNew holds the last saved price, and back navigation compares
 * it with the field to decide whether to offer a save. The isReturn flag is shared between the
 * switch listener and the dialogs, so changes the code makes to the switch itself are ignored.
 */
package com.cyrevel.ui.inform;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.privano.BaseApplication;
import com.privano.frame.FragmentMrg;
import com.comveealert.PrivanoAlertDialog;
import com.cyrevel.R;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.model.PersonalPackageInfo;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.BaseFragment;

/**
 * 服务套餐详情界面
 */
public class ServiceDetailsFrag extends BaseFragment implements View.OnClickListener {
    /**
     * Created lazily the first time the last on-sale package is refused a switch-off, then reused
     * for later attempts.
     */
    private ServiceLastOneDialog dialog;
    private TextView title_right;
    /**
     * True when the package was on sale at launch; it is only used to narrow isLastOne.
     */
    private boolean isCheckNew;
    /**
     * Set just before code re-checks the switch itself; the listener consumes it on the next
     * callback and clears it, so that reversal sends no request and opens no dialog.
     */
    private boolean isReturn;
    /**
     * When true, turning the switch off is refused with ServiceLastOneDialog instead of sending a
     * request.
     */
    private boolean isLastOne;
    private CheckBox cb_packageVisible;
    private EditText tv_money;
    /**
     * Price in hundredths as last loaded or saved; it is compared with the field times 100 to
     * decide whether leaving needs a save prompt.
     */
    private int moneyNew;
    private PersonalPackageInfo info;


    /**
     * Opens the page with an isLast flag marking the package as the last one on sale, so it cannot
     * be switched off.
     */
    public static void toFragment(FragmentActivity fac, PersonalPackageInfo info, boolean isLast) {
        Bundle b = new Bundle();
        b.putSerializable("personalPackageInfo", info);
        b.putSerializable("isLast", isLast);
        FragmentMrg.toFragment(fac, ServiceDetailsFrag.class, b, true);
    }

    /**
     * Opens the page with an index instead of isLast; any non-zero index hides the edit button and
     * the bottom bar, leaving the page read-only.
     */
    public static void toFragmentNew(FragmentActivity fac, PersonalPackageInfo info, int i) {
        Bundle b = new Bundle();
        b.putSerializable("personalPackageInfo", info);
        b.putSerializable("i", i);
        FragmentMrg.toFragment(fac, ServiceDetailsFrag.class, b, true);
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.service_details_layout;
    }

    @Override
    public void onLaunch(Bundle data) {
        super.onLaunch(data);
        initMask();

        info = (PersonalPackageInfo) data.get("personalPackageInfo");
        try {
            // A page opened through toFragmentNew has no isLast key; unboxing the null throws
            // NullPointerException, the catch swallows it and isLastOne stays false.
            isLastOne = (boolean) data.get("isLast");
        } catch (Exception e) {
        }
        isCheckNew = (info.getOnSell() == 1);
        if (isLastOne) {
            isLastOne = isCheckNew;//只有上架才可以为最后一个
        }
        //记录最新的价格
        moneyNew = info.getFeeNum();

        // Must run before the block below, because init assigns title_right.
        init();


        try {
            // The same pattern in reverse: a page opened through toFragment has no "i" key, the
            // cast throws, and the catch leaves the page editable.
            int i = (int) data.get("i");
            if (i != 0) {
                title_right.setVisibility(View.GONE);
                //底部隐藏
                findViewById(R.id.rl_bottom).setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    private void initMask() {
        // The flag is cleared before the mask is shown, so the cover appears only on the first
        // visit.
        if (ConfigUserManager.getServiceDetailFirstVisit()) {
            ConfigUserManager.setServiceDetailFirstVisit(false);
            Util.showMask(R.drawable.service_detail_cover);
        }
    }


    private void init() {
        title_right = (TextView) findViewById(R.id.title_right);
        title_right.setOnClickListener(this);
        findViewById(R.id.title_btn_left).setOnClickListener(this);
        ImageView img_title_image = (ImageView) findViewById(R.id.img_title_image);
        TextView tv_title_name = (TextView) findViewById(R.id.tv_title_name);
        tv_money = (EditText) findViewById(R.id.tv_money);
        TextView tv_times = (TextView) findViewById(R.id.tv_times);
        //标题
        tv_title_name.setText(info.getPackageName());
        //金额
        tv_money.setText(info.getFeeNum() / 100 + "");
        // The text above is the fee divided by 100 with integer division, so a fee of 5000 shows
        // as "50". The field stays disabled until the 编辑 button enables it.
        tv_money.setEnabled(false);

        //服务周期
        tv_times.setText(info.getServiceCycle());

        //转换蓝色
        TextView tv_color = (TextView) findViewById(R.id.tv_color);
        // Passes the hint's current text, a colour and a digit string to Util.matcherSearchTitle
        // and shows whatever it returns.
        tv_color.setText(Util.matcherSearchTitle(Color.parseColor("#3d86ff"), tv_color.getText().toString(), "4001234567"));
        //设置图片
        Glide.with(BaseApplication.getInstance()).load(info.getPackageImg()).into(img_title_image);
        //附加服务
        LinearLayout ll_addview = (LinearLayout) findViewById(R.id.ll_addview);
        // Adds one ServiceAddLinearLayout per added service, in list order; an empty list adds
        // nothing.
        for (int i = 0; i < info.getList().size(); i++) {
            ServiceAddLinearLayout lin = new ServiceAddLinearLayout(BaseApplication.getInstance());
            lin.initData(info.getList().get(i).getServerTitle(), info.getList().get(i).getMemo(), info.getList().get(i).getServerImgUrl(), info.getList().get(i).getIntroduction());
            ll_addview.addView(lin);
        }
        //上下架
        initCheckBox();
    }

    private void initCheckBox() {
        cb_packageVisible = (CheckBox) findViewById(R.id.package_detail_checkbox);
        // The initial state is set before the listener is attached, so it sends no request.
        cb_packageVisible.setChecked(info.getOnSell() == 1);
        cb_packageVisible.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // This callback comes from code restoring the switch; consume the flag and do
                // nothing else.
                if (isReturn) {
                    isReturn = false;
                } else {
                    // Turning the package on goes straight to onCheckClick, which posts at once
                    // without asking for confirmation.
                    if (isChecked) {
                        //上架
                        onCheckClick(buttonView, isChecked);

                    } else {
                        if (isLastOne) {//如果下架为最后一个 不能下架弹窗
                            if (dialog == null) {
                                dialog = new ServiceLastOneDialog(getContext(), R.style.lastone_dialog);
                            }
                            dialog.show();
                            // isReturn makes the listener skip the callback fired by re-checking.
                            isReturn = true;
                            // The expression is always true here, because this branch only runs
                            // when isChecked is false, so it puts the switch back on.
                            cb_packageVisible.setChecked(!isChecked ? true : false);

                        } else {//不为最后一个可以正常下架弹窗
                            onCheckClick(buttonView, isChecked);
                        }
                    }
                }
            }
        });
        //如果不可以编辑，则上下架按钮不可点
        if (!ServiceSettingContentFrag.canEdit) {
            // ServiceSettingContentFrag.canEdit is a static flag read only during setup; when it
            // is false, the edit button is hidden and the switch is disabled.
            title_right.setVisibility(View.GONE);
            cb_packageVisible.setEnabled(false);
        }
    }

    /**
     * Sends an on-sale change. Turning on posts immediately; turning off first asks for
     * confirmation, and cancelling sets isReturn and flips the switch back.
     */
    private void onCheckClick(final CompoundButton buttonView, final boolean isChecked) {
        String onsell;
        if (isChecked) {
            onsell = "1";
        } else {
            onsell = "0";
        }
        //服务套餐上架
        if ("1".equals(onsell)) {
            if (info != null) {
                ObjectLoader<String> load = new ObjectLoader<>();
                load.putPostValue("packageId", info.getPackageId());
                load.putPostValue("onSell", onsell);
                // The price sent is the field's whole-unit value times 100, not the stored fee;
                // for example, "50" sends "5000".
                load.putPostValue("price", "" + getMoneyInput() * 100);
                load.loadObject(String.class, ConfigUrlManager.MODIFY_PACKAGE, load.new CallBack() {
                    @Override
                    public void onBodyObjectSuccess(boolean isFromCache, String obj) {
                        super.onBodyObjectSuccess(isFromCache, obj);
                    }
                });
                // Local state is updated without waiting for the response, whose callback only
                // runs the base handling. Calling setChecked with the switch's current value fires
                // no listener.
                cb_packageVisible.setChecked(isChecked);
                info.setOnSell(Integer.valueOf(onsell));
            }
        } else {//服务套餐下架，先弹窗确认
            FragmentActivity activity = getActivity();
            PrivanoAlertDialog.Builder alertDialog = new PrivanoAlertDialog.Builder(activity);
            //1已经上架，0未上架
            String format;
            // isChecked is false in this branch, so the hide message is the one used.
            if (isChecked) {
                format = Util.getContextRes().getString(R.string.personal_package_visible);
            } else {
                format = Util.getContextRes().getString(R.string.personal_package_hide);
            }
            String finalOnsell = onsell;
            // The negative button carries the confirm label and performs the change; the positive
            // button carries the cancel label and reverts the switch.
            alertDialog.setMessage(format)
                    .setNegativeButton(Util.getContextRes().getString(R.string.dialog_btn_confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (info != null) {
                                ObjectLoader<String> load = new ObjectLoader<>();
                                load.putPostValue("packageId", info.getPackageId());
                                load.putPostValue("onSell", finalOnsell);
                                load.putPostValue("price", "" + getMoneyInput() * 100);
                                load.loadObject(String.class, ConfigUrlManager.MODIFY_PACKAGE, load.new CallBack() {
                                    @Override
                                    public void onBodyObjectSuccess(boolean isFromCache, String obj) {
                                        super.onBodyObjectSuccess(isFromCache, obj);
                                    }
                                });
                                cb_packageVisible.setChecked(isChecked);
                                info.setOnSell(Integer.valueOf(finalOnsell));
                            }
                        }
                    }).setPositiveButton(Util.getContextRes().getString(R.string.dialog_btn_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The flag is set first so the listener ignores the setChecked call that
                    // follows.
                    isReturn = true;
                    cb_packageVisible.setChecked(!isChecked);
                    dialog.dismiss();
                }
            });
            alertDialog.create().show();
        }
    }

    private int getMoneyInput() {
        String text = tv_money.getText().toString();
        // Empty text counts as 0; any other text must parse as an int, or parseInt throws
        // NumberFormatException.
        return text.length() == 0 ? 0 : Integer.parseInt(text);
    }

    /**
     * Saves the edited price and keeps the current on-sale state. The field is normalised first,
     * so empty text becomes "0" and "007" becomes "7", which keeps the value sent and the value
     * stored later the same.
     */
    private void save() {
        if (tv_money.getText().toString().length() == 0) {
            tv_money.setText("0");
        } else {
            tv_money.setText(Integer.parseInt(tv_money.getText().toString()) + "");
        }
        if (info != null) {
            ObjectLoader<String> load = new ObjectLoader<>();
            load.putPostValue("packageId", info.getPackageId());
            load.putPostValue("onSell", info.getOnSell() + "");
            load.putPostValue("price", "" + Integer.parseInt(tv_money.getText().toString()) * 100);
            load.loadObject(String.class, ConfigUrlManager.MODIFY_PACKAGE, load.new CallBack() {
                @Override
                public void onBodyObjectSuccess(boolean isFromCache, String obj) {
                    super.onBodyObjectSuccess(isFromCache, obj);
                    // feeNum and moneyNew change only after a successful response, so a failed
                    // save leaves back navigation still prompting to save.
                    info.setFeeNum(Integer.parseInt(tv_money.getText().toString()) * 100);
                    //记录最新的价格
                    moneyNew = info.getFeeNum();
                }
            });
        }
    }

    /**
     * Save used when leaving the page. On success it dismisses the progress dialog shown by
     * backToBefore and goes back; on failure it only dismisses that dialog and stays. The argument
     * is not read.
     */
    private void save(final int i) {
        if (tv_money.getText().toString().length() == 0) {
            tv_money.setText("0");
        }
        if (info != null) {
            ObjectLoader<String> load = new ObjectLoader<>();
            load.putPostValue("packageId", info.getPackageId());
            load.putPostValue("onSell", info.getOnSell() + "");
            load.putPostValue("price", "" + Integer.parseInt(tv_money.getText().toString()) * 100);
            load.loadObject(String.class, ConfigUrlManager.MODIFY_PACKAGE, load.new CallBack() {
                @Override
                public void onBodyObjectSuccess(boolean isFromCache, String obj) {
                    super.onBodyObjectSuccess(isFromCache, obj);
                    cancelProgressDialog();
                    info.setFeeNum(Integer.parseInt(tv_money.getText().toString()) * 100);
                    FragmentMrg.toBack(getActivity());
                }

                @Override
                public boolean onFail(int code) {
                    cancelProgressDialog();
                    return super.onFail(code);
                }
            });
        }
    }

    /**
     * Always consumes the back press. It leaves directly when the field times 100 equals moneyNew,
     * for example moneyNew 5000 and field "50"; otherwise it asks whether to save.
     */
    @Override
    public boolean onBackPress() {
        //价格没变，直接退出
        if (moneyNew == getMoneyInput() * 100) {
            FragmentMrg.toBack(getActivity());
        } else {
            backToBefore();
        }

        return true;
    }

    /**
     * Confirm shows a progress dialog and calls save(1), which goes back on success; cancel
     * discards the edit and goes back.
     */
    private void backToBefore() {
        PrivanoAlertDialog.Builder alertDialog = new PrivanoAlertDialog.Builder(getActivity());
        alertDialog.setMessage("您修改了服务设置，是否保存?")
                .setNegativeButton(Util.getContextRes().getString(R.string.dialog_btn_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        showProgressDialog("数据保存中...");
                        save(1);
                    }
                }).setPositiveButton(Util.getContextRes().getString(R.string.dialog_btn_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                FragmentMrg.toBack(getActivity());
            }
        });
        alertDialog.create().show();
    }

    @Override
    public void onClick(View v) {
        if (getActivity() != null) {
            // Hides the keyboard before any click is handled.
            Util.closeInputKeyboard(getActivity());
        }
        switch (v.getId()) {
            case R.id.title_btn_left:
                //如果价格没变，直接退出
                if (moneyNew == getMoneyInput() * 100) {
                    FragmentMrg.toBack(getActivity());
                } else {
                    //弹dialog询问
                    backToBefore();
                }

                break;
            case R.id.title_right:
                // The button's text is its state: "编辑" means not editing, and any other text means
                // an edit is in progress.
                if (title_right.getText().toString().equals("编辑")) {
                    title_right.setText("完成");
                    tv_money.setEnabled(true);

                    // Puts the cursor after the current price, then focuses the field and opens
                    // the soft keyboard.
                    tv_money.setSelection(tv_money.getText().toString().length());
                    tv_money.requestFocus();//获得焦点
                    tv_money.setFocusable(true);
                    tv_money.setFocusableInTouchMode(true);
                    InputMethodManager inputManager = (InputMethodManager) tv_money.getContext().
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(tv_money, 0);
                } else {
                    // save posts asynchronously, and the field is disabled right away whatever the
                    // result.
                    save();
                    title_right.setText("编辑");
                    tv_money.setEnabled(false);
                }
                break;
            default:
                break;
        }
    }
}

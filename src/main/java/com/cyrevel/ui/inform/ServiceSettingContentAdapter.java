/*
 * Renders each service package row with its name, price and image. In edit mode each row also gets
 * a toggle that puts the package on or off sale. A toggle click builds a request holding the
 * package id and an onSell flag. Turning a package off needs confirmation in a dialog first, and
 * toOperate then sends the request. A row's goodState changes only after the server accepts the
 * change, so on failure the icon is put back to match the unchanged state.
 */
package com.cyrevel.ui.inform;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.privano.BaseApplication;
import com.privano.PrivanoBaseAdapter;
import com.comveealert.PrivanoAlertDialog;
import com.cyrevel.R;
import com.cyrevel.activity.ActivityMain;
import com.cyrevel.activity.ImageLoaderUtil;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.model.ServiceSettingModel;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.tool.EventUtil;
import com.cyrevel.tool.ToastUtil;
import com.cyrevel.tool.Util;

public class ServiceSettingContentAdapter extends PrivanoBaseAdapter<ServiceSettingModel.PackageGoodListBean> {

    /**
     * This flag is set once, in the constructor. It decides both the row layout and whether
     * getView touches the toggle and divider views.
     */
    private boolean canEdit;
    public static boolean alreadyChecked = false;

    public ServiceSettingContentAdapter(boolean canEdit) {
        super(BaseApplication.getInstance(), canEdit ? R.layout.service_setting_item : R.layout.service_setting_item_no_edit);
        this.canEdit = canEdit;
    }

    @Override
    protected void getView(ViewHolder viewHolder, final int i) {

        final ServiceSettingModel.PackageGoodListBean item = getItem(i);

        TextView tv_packageName = viewHolder.get(R.id.package_detail_name);
        TextView doc_server_item_money = viewHolder.get(R.id.doc_server_item_money);
        ImageView doc_server_img = viewHolder.get(R.id.doc_server_img);

        if (canEdit) {
            final TextView cb_packageVisible = viewHolder.get(R.id.package_detail_checkbox);

            // goodState "1" means on sale. Any other value, including null, shows the unchecked
            // icon.
            if ("1".equals(item.getGoodState())) {
                cb_packageVisible.setBackgroundResource(R.drawable.check_ok);
            } else {
                cb_packageVisible.setBackgroundResource(R.drawable.check_no);
            }
            cb_packageVisible.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each click builds a fresh loader, and configures it before the post values
                    // are added.
                    ObjectLoader<String> load = new ObjectLoader<String>();
                    load.setThreadId(2);
                    load.setNeedCache(false);
                    load.putPostValue("packageId", getDatas().get(i).getGoodId());
                    // The branch follows the current goodState. A value other than "1" sends
                    // onSell=1 at once. A value of "1" sends onSell=0 only after the dialog is
                    // confirmed.
                    if (!"1".equals(item.getGoodState())) {
                        //开启服务
                        load.putPostValue("onSell", "1");
                        ActivityMain.staticAcitivity.showProgressDialog("服务开启中...");
                        toOperate(load, cb_packageVisible, i, item);
                    } else {
                        //关闭服务
                        load.putPostValue("onSell", "0");
                        // The negative button carries the confirm action and sends the request.
                        // The positive button only dismisses the dialog, leaving the state and
                        // icon as they were.
                        PrivanoAlertDialog.Builder alertDialog = new PrivanoAlertDialog.Builder(ActivityMain.staticAcitivity);
                        alertDialog.setMessage(Util.getContextRes().getString(R.string.notify_close_server))
                                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityMain.staticAcitivity.showProgressDialog("服务关闭中...");
                                toOperate(load, cb_packageVisible, i, item);
                            }
                        })
                                .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        alertDialog.create().show();
                    }
                }
            });
        }
        // goodPrice holds cents, so "1999" becomes 19.99 before Util.remain is applied with 2. A
        // non-numeric price is caught, and this row's money text is then not set.
        try {
            //in cent
            doc_server_item_money.setText("\u00a5" + Util.remain(Integer.parseInt(item.getGoodPrice()) / 100.0, 2));
        } catch (Exception e) {
            e.printStackTrace();
        }

        tv_packageName.setText(item.getPackageName());
        ImageLoaderUtil.loadImage(context, doc_server_img, item.getMaterialUrl(), -1);
        if (canEdit) {
            // The divider is hidden on the last row only. For example, with 5 items it is hidden
            // at index 4.
            viewHolder.get(R.id.tv_line).setVisibility(i == getCount() - 1 ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Records a click event, adds the price and posts to MODIFY_PACKAGE. Both callbacks read
     * goodState as it stood before the request. On success the state and icon are flipped; on
     * failure the icon is reset to the unchanged state. Either way, the progress dialog opened by
     * the caller is closed.
     */
    public void toOperate(ObjectLoader<String> load, final TextView cb_packageVisible, final int i, final ServiceSettingModel.PackageGoodListBean item) {

        // The event id depends on whether EventUtil.currentPageName is "DoctorStudioDetailFrg".
        if ("DoctorStudioDetailFrg".equals(EventUtil.currentPageName)) {
            EventUtil.recordClickEvent("event021", "eventin024");
        } else {
            EventUtil.recordClickEvent("event021", "eventin025");
        }
        // The price is read from the adapter's list at index i.
        load.putPostValue("price", "" + getDatas().get(i).getGoodPrice());
        load.loadObject(String.class, ConfigUrlManager.MODIFY_PACKAGE, load.new CallBack() {
            @Override
            public void onBodyObjectSuccess(boolean isFromCache, String obj) {
                ActivityMain.staticAcitivity.cancelProgressDialog();
                if (!"1".equals(item.getGoodState())) {
                    ToastUtil.show("开启成功");
                    cb_packageVisible.setBackgroundResource(R.drawable.check_ok);
                    item.setGoodState("1");
                } else {
                    ToastUtil.show("关闭成功");
                    cb_packageVisible.setBackgroundResource(R.drawable.check_no);
                    item.setGoodState("0");
                }
            }

            @Override
            public boolean onFail(int code) {
                ActivityMain.staticAcitivity.cancelProgressDialog();
                if (!"1".equals(item.getGoodState())) {
                    ToastUtil.show("开启失败");
                    cb_packageVisible.setBackgroundResource(R.drawable.check_no);
                } else {
                    ToastUtil.show("关闭失败");
                    cb_packageVisible.setBackgroundResource(R.drawable.check_ok);
                }
                // After the local rollback, the failure code is still handed to the base callback,
                // and its return value is passed on.
                return super.onFail(code);
            }
        });
    }
}

/*
 * Lists service package templates that can be added, each with its service items, its sale price
 * and an add control. Tapping the service list opens a read-only web detail page. Tapping the add
 * control on an item that reports hasPhone shows a dialog that can open the service settings
 * screen. Any other non-null item has its template id posted to the save endpoint. On success the
 * row is removed from the adapter data, ServiceSettingAddFragment's static isChange flag is
 * raised, and the empty listener fires once no rows remain. A progress dialog and a tracked event
 * bracket each add request.
 */
package com.cyrevel.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privano.PrivanoBaseAdapter;
import com.privano.frame.FragmentMrg;
import com.comveealert.PrivanoAlertDialog;
import com.cyrevel.R;
import com.cyrevel.activity.ActivityMain;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.model.PersonalPackageInfo;
import com.cyrevel.model.ServiceSettingAddModel;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.tool.EventUtil;
import com.cyrevel.tool.ToastUtil;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.inform.ServiceDetailsWebFrag;
import com.cyrevel.ui.inform.ServiceSettingAddFragment;
import com.cyrevel.ui.inform.ServiceSettingFrag;

public class ServiceSettingAddAdapter extends PrivanoBaseAdapter<ServiceSettingAddModel.RowsBean> {

    /**
     * Optional listener told when an add removes the last row; set through setOnCheckEmptyLisener.
     */
    private CheckEmptyListener checkEmptyListener;

    public ServiceSettingAddAdapter(Context ctx) {
        super(ctx, R.layout.service_setting_content_item);
    }


    @Override
    protected void getView(ViewHolder viewHolder, final int position) {
        final ServiceSettingAddModel.RowsBean item = getItem(position);
        TextView tv_packageName = viewHolder.get(R.id.package_detail_name);
        TextView cb_packageVisible = viewHolder.get(R.id.package_detail_checkbox);
        TextView tv_price = viewHolder.get(R.id.tv_price);
        LinearLayout lv_packageDetail = viewHolder.get(R.id.package_server_list);
        // The container may be bound again for another item, so it is emptied first; without this,
        // service lines would pile up on each bind.
        lv_packageDetail.removeAllViews();

        // One package_detail_item view is inflated per service entry, showing its title and memo;
        // an empty list leaves the container blank.
        for (int j = 0; j < item.getList().size(); j++) {
            ServiceSettingAddModel.RowsBean.ListBean listBean = item.getList().get(j);
            View convertView = (LayoutInflater.from(context)
                    .inflate(R.layout.package_detail_item, null));
            TextView tv_name = (TextView) convertView.findViewById(R.id.package_detail_name);
            TextView tv_count = (TextView) convertView.findViewById(R.id.package_detail_count);
            tv_name.setText(listBean.getServerTitle());
            tv_count.setText(listBean.getMemo());
            lv_packageDetail.addView(convertView);
        }

        tv_packageName.setText(item.getPackageName());

        try {
            // The sale fee is divided by 100, so 9900 becomes 99.0 before Util.remain formats it
            // to two places.
            tv_price.setText("￥" + Util.remain(item.getFeeNumSale() / 100.00, 2));
        } catch (Exception e) {
            e.printStackTrace();
        }


        lv_packageDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toServiceDetailWebFrag(item);
            }
        });

        cb_packageVisible.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position captured at bind time is used on click. A successful add removes a
                // row and calls notifyDataSetChanged, so the rows are rebound with fresh
                // positions.
                onCheckClick(position, cb_packageVisible);
            }
        });
    }

    /**
     * Items flagged hasPhone are not added directly. The dialog's 去设置 button opens
     * ServiceSettingFrag with hasServer and choiceSecondTab set, and 暂时不 only dismisses it. Other
     * non-null items show a progress dialog when the main activity exists, then are added by
     * template id.
     */
    private void onCheckClick(int position, final View view) {
        if (getItem(position).isHasPhone()) {
            PrivanoAlertDialog.Builder alertDialog = new PrivanoAlertDialog.Builder(context);
            alertDialog.setMessage(Util.getContextRes().getString(R.string.notify_set_server_time)).setNegativeButton("去设置", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("hasServer", true);
                    bundle.putBoolean("choiceSecondTab", true);
                    FragmentMrg.toFragment(ActivityMain.staticAcitivity, ServiceSettingFrag.class, bundle, true);
                }
            }).setPositiveButton("暂时不", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertDialog.create().show();
        } else if (getDatas().get(position) != null) {
            if (ActivityMain.staticAcitivity != null)
                ActivityMain.staticAcitivity.showProgressDialog("添加中..");
            // The position is passed along so the success callback removes this exact row.
            addService(getDatas().get(position).getTemplateGoodId(), position);
        }
    }

    //添加服务包
    public void addService(String id, final int position) {

        // The tracked event started here is closed by whichever callback runs, with "true" on
        // success and "false" on failure.
        EventUtil.recordStartCircleEvent("event020", "eventin025");

        ObjectLoader<String> loader = new ObjectLoader<>();
        loader.setCommon();
        loader.putPostValue("templateGoodId", id);
        loader.loadObject(String.class, ConfigUrlManager.SAVE_PACKAGE_BY_ID, loader.new CallBack() {
            @Override
            public void onBodyObjectSuccess(boolean isFromCache, String obj) {
                if (ActivityMain.staticAcitivity != null)
                    ActivityMain.staticAcitivity.cancelProgressDialog();
                EventUtil.completeCircleEvent("true");

                // Removes the row at the captured position, raises the fragment's static change
                // flag and redraws the list.
                getDatas().remove(position);
                ServiceSettingAddFragment.isChange = true;
                notifyDataSetChanged();
                ToastUtil.show("添加成功");
                // The listener is called only when this removal emptied the list and a listener
                // has been set.
                if (getDatas().size() == 0 && checkEmptyListener != null) {
                    checkEmptyListener.toCheckEmpty();
                }
            }

            @Override
            public boolean onFail(int code) {

                if (ActivityMain.staticAcitivity != null) {
                    ActivityMain.staticAcitivity.cancelProgressDialog();
                }
                EventUtil.completeCircleEvent("false");
                ToastUtil.show("添加失败");
                // After closing the dialog and the event, failure handling falls back to the base
                // callback's result.
                return super.onFail(code);
            }
        });
    }

    //跳转Web页
    public void toServiceDetailWebFrag(ServiceSettingAddModel.RowsBean item) {
        // Copies the template's url, sale state, prices and id into a PersonalPackageInfo. It is
        // passed as the serialized "data" argument with onlyRead true to open
        // ServiceDetailsWebFrag for viewing.
        Bundle bundle = new Bundle();
        PersonalPackageInfo info = new PersonalPackageInfo();
        info.setIntroduceUrl(item.getIntroduceUrl());
        info.setOnSell(item.getOnSell());
        info.setFeeNumSale(item.getFeeNumSale());
        info.setFeeNum(item.getFeeNum());
        info.setPackageId(item.getTemplateGoodId());

        bundle.putSerializable("data", info);
        bundle.putBoolean("onlyRead", true);
        FragmentMrg.toFragment(ActivityMain.staticAcitivity, ServiceDetailsWebFrag.class, bundle, true);
    }

    public void setOnCheckEmptyLisener(CheckEmptyListener listener) {
        this.checkEmptyListener = listener;
    }

    //接口回调 判断是否为空
    public interface CheckEmptyListener {
        /**
         * Called after an add has removed the last package from the list.
         */
        void toCheckEmpty();
    }
}

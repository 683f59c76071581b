/*
 * Lists the packages that can be recommended to one member. Each row shows an icon, a name, a
 * price converted from cents, a purchased or expired badge and a recommend button. The button
 * posts goodId and the member id; on success the package is moved to the end of the list and the
 * list redraws after a short delay. The progress dialog and toasts go through the static
 * main-activity reference, not through this adapter's context.
 */
package com.cyrevel.ui.doctorStudio.model;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.privano.PrivanoBaseAdapter;
import com.privano.ThreadHandler;
import com.cyrevel.R;
import com.cyrevel.activity.ActivityMain;
import com.cyrevel.activity.ImageLoaderUtil;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.tool.ToastUtil;
import com.cyrevel.tool.Util;

public class ServiceRecommendAdapter extends PrivanoBaseAdapter<ServiceRecommendModel.PackageGoodListEntity> {

    /**
     * Set once in the constructor and sent with every recommend request from this adapter.
     */
    private String memberId;

    public ServiceRecommendAdapter(Context ctx,String memberId) {
        super(ctx, R.layout.service_recommend_item);
        this.memberId = memberId;
    }


    @Override
    protected void getView(ViewHolder holder, int position) {
       // Declared final so the click listener below can use this row's entity.
       final ServiceRecommendModel.PackageGoodListEntity entity = getItem(position);
        ImageView iv_package_icon = holder.get(R.id.iv_package_icon);
        TextView tv_package_name = holder.get(R.id.tv_package_name);
        TextView tv_package_price = holder.get(R.id.tv_package_price);
        TextView tv_status = holder.get(R.id.tv_status);
        TextView tv_service_recommend = holder.get(R.id.tv_service_recommend);
        ImageLoaderUtil.loadImage(context, iv_package_icon, entity.getMaterialUrl(), -1);
        tv_package_name.setText(entity.getPackageName());

        // price is sent in cents
        if (!TextUtils.isEmpty(entity.getGoodPrice()) && !entity.getGoodPrice().contains(".")) {
            // For example, "1990" becomes 1990 / 100.0 = 19.9, which is passed to Util.remain with
            // 2; an empty price or one containing "." shows "¥ 0.0" instead.
            tv_package_price.setText("¥" + Util.remain(Integer.parseInt(entity.getGoodPrice()) / 100.0, 2));
        } else {
            tv_package_price.setText("¥ 0.0");
        }
        // Purchased takes priority over expired, and a row that is neither hides the badge.
        if (entity.isPurchase()) {
            tv_status.setVisibility(View.VISIBLE);
            tv_status.setText("已购买");
            tv_status.setBackgroundResource(R.drawable.shape_solid_ffa927_circle);
        } else if (entity.isBeOverdue()) {
            tv_status.setVisibility(View.VISIBLE);
            tv_status.setText("已过期");
            tv_status.setBackgroundResource(R.drawable.shape_solid_gray_ccc_circle);
        } else {
            tv_status.setVisibility(View.GONE);
        }

        // Only the last row hides its bottom divider; both branches set visibility because row
        // views are recycled.
        if (getCount() - 1 == position) {
            holder.get(R.id.tv_bottom_line).setVisibility(View.GONE);
        } else {
            holder.get(R.id.tv_bottom_line).setVisibility(View.VISIBLE);
        }

        // A new listener is set on every bind, so a recycled button always acts on its current
        // entity.
        tv_service_recommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityMain.staticAcitivity.showProgressDialog("正在推荐服务");
                ObjectLoader<String> loader = new ObjectLoader<>();
                loader.setCommon();
                loader.putPostValue("goodId",entity.getGoodId());
                loader.putPostValue("memberId",memberId);

                loader.loadObject(String.class, ConfigUrlManager.SEND_SERVICE_RECOMMEND, loader.new CallBack() {
                    @Override
                    public void onBodyObjectSuccess(boolean isFromCache, String bean) {
                        ActivityMain.staticAcitivity.cancelProgressDialog();
                        ToastUtil.show("推荐成功");
                        // move the recommended item to the end of the list
                        if (getCount() > 1) {
                            getDatas().remove(entity);
                            // Adding at index size() is the same as appending, so the entity ends
                            // up last.
                            getDatas().add(getDatas().size(),entity);
                        // The redraw is posted to the UI thread after 300 ms instead of running at
                        // once.
                        ThreadHandler.postUiThread(new Runnable() {
                            @Override
                            public void run() {
                                notifyDataSetChanged();
                            }
                        }, 300);
                        }
                    }

                    @Override
                    public boolean onFail(int errorCode) {
                        // The dialog is closed and a failure toast is shown before the default
                        // failure handling runs; the list order is left unchanged.
                        ActivityMain.staticAcitivity.cancelProgressDialog();
                        ToastUtil.show("推荐失败");
                        return super.onFail(errorCode);
                    }
                });
            }
        });
    }

}

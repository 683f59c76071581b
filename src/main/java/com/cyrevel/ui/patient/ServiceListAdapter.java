/*
 * Binds one row per service package, showing its name, its price, a nested list of details, an
 * expand toggle and a checkbox. Only one package can be chosen at a time. This is kept through the
 * static PatientAddServiceChoiceFragment.pakageId and RxBus: checking a box posts a
 * ServicePostModel, and the subscription of each bound row unchecks that row when the posted id
 * belongs to another package. Each checkbox keeps its own Subscription as a view tag, so a
 * recycled row drops its old subscription before subscribing again.
 */
package com.cyrevel.ui.patient;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.privano.PrivanoBaseAdapter;
import com.cyrevel.R;
import com.cyrevel.tool.RxBus;
import com.cyrevel.ui.patient.model.ServiceModel;

import rx.Subscription;
import rx.functions.Action1;

public class ServiceListAdapter extends PrivanoBaseAdapter<ServiceModel> {

    private String packageId;
    private Drawable iv_up;
    private Drawable iv_down;
    public ServiceListAdapter(Context ctx,String packageId) {
        super(ctx, R.layout.service_item);
        this.packageId = packageId;
        iv_up = context.getResources().getDrawable(R.drawable.shangla);
        // Bounds are set here because setCompoundDrawables draws nothing for a drawable without
        // bounds. The same two drawables are reused for every row.
        iv_up.setBounds(0, 0, iv_up.getMinimumWidth(), iv_up.getMinimumHeight());
        iv_down = context.getResources().getDrawable(R.drawable.xiala);
        iv_down.setBounds(0, 0, iv_down.getMinimumWidth(), iv_down.getMinimumHeight());
    }

    @Override
    protected void getView(PrivanoBaseAdapter.ViewHolder viewHolder, int position) {
        final ServiceModel model = getItem(position);
        TextView tv_service_name = viewHolder.get(R.id.tv_service_name);
        tv_service_name.setText(model.getPackageName());
        TextView tv_price = viewHolder.get(R.id.tv_price);
        // The sale fee is divided by 100 to get the displayed amount. For example, 1990 becomes "¥
        // 19.9".
        tv_price.setText("¥ " + model.getFeeNumSale() /100f);
        final TextView tv_expand = viewHolder.get(R.id.tv_expand);

        final CheckBox cb_service = viewHolder.get(R.id.cb_no_service);
        // The old listener is removed before the reset. Otherwise setChecked(false) on a recycled
        // row would fire the previous row's listener and could clear the static choice.
        cb_service.setOnCheckedChangeListener(null);
        cb_service.setChecked(false);
        // Only the package chosen so far is checked; any other row is left unchecked.
        if (!TextUtils.isEmpty(PatientAddServiceChoiceFragment.pakageId)){
            if (PatientAddServiceChoiceFragment.pakageId.equals(model.getPackageId())){
                cb_service.setChecked(true);
            }
        }

        final ListView lv_detail = viewHolder.get(R.id.lv_detail);
        // A new detail adapter is made on every bind, so each rebind starts collapsed. The
        // toggle's click listener captures this adapter and this ListView.
        final ServiceDetailItemAdapter adapter = new ServiceDetailItemAdapter(context);
        adapter.setDatas(model.getList());
        adapter.notifyDataSetChanged();
        lv_detail.setAdapter(adapter);
        // Called again after each toggle, because the detail adapter's getCount changes with the
        // expand state.
        Utility.setListViewHeightBasedOnChildren(lv_detail);
        // This matches the detail adapter's limit of three rows. Lists with three or fewer items
        // never need a toggle; four or more get one.
        if (model.getList().size()<4){
            tv_expand.setVisibility(View.GONE);
        }else {
            tv_expand.setVisibility(View.VISIBLE);
            tv_expand.setText("展开  ");
            tv_expand.setCompoundDrawables(null,null,iv_down,null);
            tv_expand.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The label text holds the toggle state: the label set at bind time means
                    // collapsed. Clicking switches the adapter, the label and the drawable
                    // together.
                    if ("展开  ".equals(tv_expand.getText())){
                        adapter.setIsExpand(true);
                        adapter.notifyDataSetChanged();
                        tv_expand.setText("收起  ");
                        tv_expand.setCompoundDrawables(null,null,iv_up,null);
                    }else {
                        adapter.setIsExpand(false);
                        adapter.notifyDataSetChanged();
                        tv_expand.setText("展开  ");
                        tv_expand.setCompoundDrawables(null,null,iv_down,null);
                    }
                    Utility.setListViewHeightBasedOnChildren(lv_detail);
                }
            });
        }
        // The subscription is stored under the checkbox's id key. Rebinding a recycled view
        // unsubscribes the earlier row's observer, so stale rows stop reacting to posts.
        Object oldSubscription = cb_service.getTag(R.id.cb_no_service);
        if (oldSubscription instanceof Subscription){
            ((Subscription) oldSubscription).unsubscribe();
        }
        cb_service.setTag(R.id.cb_no_service, RxBus.getDefault().toObserverable(PatientAddServiceChoiceFragment.ServicePostModel.class)
                .subscribe(new Action1<PatientAddServiceChoiceFragment.ServicePostModel>() {
                    @Override
                    public void call(PatientAddServiceChoiceFragment.ServicePostModel servicePostModel) {
                        // A post for a different package unchecks this row. Because the change
                        // listener is attached by then, unchecking runs its false branch. That
                        // branch clears the static choice only if it still equals this row's id.
                        if (!servicePostModel.packageId.equals(model.getPackageId())){
                            if(cb_service.isChecked()){
                                cb_service.setChecked(false);
                            }
                        }
                    }
                }));

        cb_service.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The posted event also reaches this row's own subscriber, which ignores it
                // because the ids match.
                if (isChecked){
                    PatientAddServiceChoiceFragment.ServicePostModel postModel = new PatientAddServiceChoiceFragment.ServicePostModel();
                    postModel.packageId = model.getPackageId();
                    postModel.isCheck = isChecked;
                    postModel.packageName = model.getPackageName();
                    RxBus.getDefault().post(postModel);
                }else {
                    // Unchecking the chosen package clears the static choice. It is reset to ""
                    // rather than null so this equals call stays valid.
                    if (PatientAddServiceChoiceFragment.pakageId.equals(model.getPackageId())){
                        PatientAddServiceChoiceFragment.pakageId = "";
                        PatientAddServiceChoiceFragment.packageName = null;
                    }
                }
            }
        });
    }
}

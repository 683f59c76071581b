/*
 * Lists patients with no recent glucose measurement and lets the user remind them. Selection lives
 * in two places that the checkbox handler keeps in step: each row's isChecked flag and
 * memberIdList. A row's notify area either sends a reminder at once or, on the very first
 * reminder, goes through showDialog. sendNotify posts the reminder, then marks the matching row as
 * reminded and redraws. Row text prefers the locally stored Patient over the row's own fields.
 */
package com.cyrevel.ui.workbench.model;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.privano.PrivanoBaseAdapter;
import com.privano.frame.FragmentMrg;
import com.privano.ui.RoundedImageView;
import com.cyrevel.R;
import com.cyrevel.activity.ActivityMain;
import com.cyrevel.activity.ImageLoaderUtil;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.db.PatientListDao;
import com.cyrevel.dialog.GiveNotifyDialog;
import com.cyrevel.model.Patient;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.tool.EventUtil;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.workbench.CustomNotifyContentFragment;
import com.cyrevel.ui.workbench.UnMeasureGlucoseFragment;

import java.util.ArrayList;

public class UnMeasureDataAdapter extends PrivanoBaseAdapter<UnmeasureSugarDataModel.RowsBean> {
    private TextView tvCount;
    public static boolean needTotalCheck = false;
    /**
     * Holds the selected member ids as decimal strings, e.g. "123" for memberId 123; the click
     * handler keeps duplicates out.
     */
    public ArrayList<String> memberIdList = new ArrayList<>();
    private boolean isPay=false;

    public UnMeasureDataAdapter(Context ctx, TextView tv, boolean isPaystatus) {
        super(ctx, R.layout.unmeasure_data_item);
        this.tvCount = tv;
        isPay=isPaystatus;
    }

    /**
     * Rebuilds the selection from scratch: it clears the id list, then either adds every row's id
     * and checks the row, or unchecks every row. Neither the count label nor the rows are redrawn
     * here.
     */
    public void setTotal(boolean needTotal) {
        memberIdList.clear();
        for (int i = 0; i < getDatas().size(); i++) {
            if (needTotal) {
                memberIdList.add(getDatas().get(i).getMemberId() + "");
                getDatas().get(i).isChecked = true;

            } else {
                getDatas().get(i).isChecked = false;
            }
        }
    }

    public void setCount() {
        // Shows the selection size after three leading spaces, e.g. "   4" for four ids.
        tvCount.setText("   " + memberIdList.size());
    }

    @Override
    protected void getView(PrivanoBaseAdapter.ViewHolder viewHolder, int i) {
        final CheckBox cbMemberCheck = viewHolder.get(R.id.cb_member_check);
        // Hidden first; its visibility is decided again below from the fragment's check mode and
        // the row's remind state.
        cbMemberCheck.setVisibility(View.GONE);
        final ImageView ivThumbUp = viewHolder.get(R.id.iv_thumb_up);
        final View item_notify = viewHolder.get(R.id.item_notify);
        final UnmeasureSugarDataModel.RowsBean model = getItem(i);
        RoundedImageView patientHead = viewHolder.get(R.id.patient_head);
        TextView patientName = viewHolder.get(R.id.patient_name);
        TextView tvSex = viewHolder.get(R.id.tv_sex);
        TextView tvSugarType = viewHolder.get(R.id.tv_sugar_type);
        ImageView iv_pay_icon = viewHolder.get(R.id.iv_pay_icon);
        TextView idStatusDescribe = viewHolder.get(R.id.id_status_describe);
        // Looked up by memberId in the local patient store; null means the row's own name and
        // photo are used instead.
        Patient patient = PatientListDao.getInstance().getPatientByMemberId(model.getMemberId() + "");
        tvSex.setText(Util.getSex(model.getSex()));
        if(isPay){
            iv_pay_icon.setVisibility(View.VISIBLE);
        }
        if (patient != null) {
            patientName.setText(patient.getShowName());
            if (!TextUtils.isEmpty(patient.getSugarType())) {
                // Removes the word "糖尿病" so only the rest of the type label shows.
                tvSugarType.setText(patient.getSugarType().replace("糖尿病", ""));
                tvSugarType.setVisibility(View.VISIBLE);
            } else {
                tvSugarType.setVisibility(View.GONE);
            }
            ImageLoaderUtil.loadImage(context, patientHead, patient.getPicUrl() + patient.getPicPath(), 1);
        } else {
            patientName.setText(model.getMemberName());
            ImageLoaderUtil.loadImage(context, patientHead, model.getMemberPhoto(), 1);
            tvSugarType.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(model.getLastParamDt())) {
            idStatusDescribe.setText("最近测量时间：" + " -- ");
        } else {
            idStatusDescribe.setText("最近测量时间： " + (model.getLastParamDt()));
        }
        // The checkbox appears only while the fragment's static check mode is on and the row is
        // still at remind "0", so members already reminded cannot be selected.
        cbMemberCheck.setVisibility(UnMeasureGlucoseFragment.currentCheckStatus && "0".equals(model.getRemind()) ? View.VISIBLE : View.GONE);
        // Restores the saved state on a recycled row; setChecked does not fire the click listener
        // below, so memberIdList is left untouched.
        cbMemberCheck.setChecked(model.isChecked);

        cbMemberCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cbMemberCheck.isChecked()) {
                    model.isChecked = true;
                    // The contains test stops an id from being added twice when the same row is
                    // checked again after a redraw.
                    if (!memberIdList.contains(model.getMemberId() + "")) {
                        memberIdList.add(model.getMemberId() + "");
                    }
                } else {
                    model.isChecked = false;
                    memberIdList.remove(model.getMemberId() + "");
                }
            }
        });
        // Only rows not yet reminded get a click listener on the notify area; rows already
        // reminded just show the sent icon.
        if ("0".equals(model.getRemind())) {
            ivThumbUp.setImageResource(R.drawable.un_notify_icon);
            item_notify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked again at click time because an earlier tap may already have set
                    // remind to "1" on this model.
                    if ("0".equals(model.getRemind())) {
                        // The first reminder goes through the dialog; later ones switch the icon
                        // and set remind before the request answers.
                        if (ConfigUserManager.getIsFirstGiveNotify()) {
                            showDialog(model.getMemberId() + "", ivThumbUp, model);
                        } else {
                            ivThumbUp.setImageResource(R.drawable.notify_icon);
                            sendNotify(model.getMemberId() + "");
                            model.setRemind("1");
                        }
                    }
                }
            });
        } else {
            ivThumbUp.setImageResource(R.drawable.notify_icon);
        }
    }

    /**
     * Shows the reminder choice dialog, then registers its listener on the builder; either choice
     * dismisses the dialog first. A checked choice records an event and opens the custom content
     * screen with this memberId. Otherwise the reminder is sent at once and the row is marked
     * reminded.
     */
    public void showDialog(final String memberId, final ImageView ivThumbUp, final UnmeasureSugarDataModel.RowsBean model) {
        GiveNotifyDialog.Builder Builder = new GiveNotifyDialog.Builder(context);
        Builder.create().show();
        Builder.setOnSelectChangeListener(new GiveNotifyDialog.Builder.OnSelectChangeListener() {
            @Override
            public void onChange(Dialog dialog, boolean isCheck) {
                dialog.dismiss();
                if (isCheck) {
                    EventUtil.recordClickEvent("event019", "eventin023");
                    Bundle bundle = new Bundle();
                    bundle.putString("memberId", memberId);
                    FragmentMrg.toFragment(ActivityMain.staticAcitivity, CustomNotifyContentFragment.class, bundle, true);
                } else {
                    ivThumbUp.setImageResource(R.drawable.notify_icon);
                    sendNotify(memberId);
                    model.setRemind("1");
                }
            }
        });
    }

    /**
     * 发送提醒
     *
     * @param memberIds
     */
    public void sendNotify(final String memberIds) {
        // Cleared before the request is sent, so the first-time dialog is not offered again even
        // if this request fails.
        ConfigUserManager.setIsFirstGiveNotify(false);
        ObjectLoader<String> loader = new ObjectLoader<>();
        loader.setNeedCache(false);
        loader.setThreadId(2);
        // Posts the saved notify text, trimmed, together with the id string.
        loader.putPostValue("content", ConfigUserManager.getNotifyContent().trim());
        loader.putPostValue("memberIds", memberIds);
        EventUtil.recordClickEvent("event017", "eventin022");
        loader.loadObject(String.class, ConfigUrlManager.GIVE_NOTIFY, loader.new CallBack() {
            @Override
            public void onBodyObjectSuccess(boolean doCache, String list) {
                // Marks only the first row whose id string equals memberIds, then redraws; e.g.
                // memberIds "123" matches memberId 123 through "" + 123.
                for (int i = 0; i < getDatas().size(); i++) {
                    if (memberIds.equals("" + getDatas().get(i).getMemberId())) {
                        getDatas().get(i).setRemind("1");
                        break;
                    }
                }
                notifyDataSetChanged();
            }
        });
    }
}

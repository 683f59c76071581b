/*
 * Row adapter for the bulk reminder screen. Rows carry only a selection checkbox, and the chosen
 * member ids collect in memberIdList, mirrored in each row's isChecked and counted in tvCount.
 * sendNotify posts one reminder for an id string and swaps the label icon while the request runs.
 * On success it clears the selection, shows a toast and goes back asking the previous screen to
 * refresh; on failure it restores the icon. showDialog only ever leads to the custom content
 * screen.
 */
package com.cyrevel.ui.workbench.model;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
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
import com.cyrevel.tool.ToastUtil;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.workbench.CustomNotifyContentFragment;
import com.cyrevel.ui.workbench.UnMeasureGlucoseAllNotifyFragment;

import java.util.ArrayList;

public class UnMeasureDataAllNotifyAdapter extends PrivanoBaseAdapter<UnmeasureSugarDataModel.RowsBean> {
    private TextView tvCount;
    public static boolean needTotalCheck = false;
    public ArrayList<String> memberIdList = new ArrayList<>();
    private boolean isPay = false;
    /**
     * Both icons are loaded once in the constructor and reused by sendNotify to switch the tvCount
     * label icon.
     */
    private Drawable drawableUnNotify;
    private Drawable drawableNotify;

    public UnMeasureDataAllNotifyAdapter(Context ctx, TextView tv, boolean isPaystatus) {
        super(ctx, R.layout.unmeasure_data_item);
        this.tvCount = tv;
        isPay = isPaystatus;
        drawableUnNotify = ctx.getResources().getDrawable(R.drawable.un_notify_icon);

        drawableNotify = ctx.getResources().getDrawable(R.drawable.notify_icon);
    }

    public void setTotal(boolean needTotal) {
        // Does nothing while no data has been set. Otherwise it clears and rebuilds the selection,
        // either checking every row and collecting every id or unchecking all, and then updates
        // the label.
        if (getDatas() != null) {
            memberIdList.clear();
            for (int i = 0; i < getDatas().size(); i++) {
                if (needTotal) {
                    memberIdList.add(getDatas().get(i).getMemberId() + "");
                    getDatas().get(i).isChecked = true;

                } else {
                    getDatas().get(i).isChecked = false;
                }
            }
            setCount();
        }

    }

    public void setCount() {
        // Three leading spaces come before the count, e.g. "   2" with two ids selected.
        tvCount.setText("   " + memberIdList.size());
    }

    @Override
    protected void getView(PrivanoBaseAdapter.ViewHolder viewHolder, int i) {
        final CheckBox cbMemberCheck = viewHolder.get(R.id.cb_member_check);
        cbMemberCheck.setVisibility(View.GONE);
        final ImageView ivThumbUp = viewHolder.get(R.id.iv_thumb_up);
        final UnmeasureSugarDataModel.RowsBean model = getItem(i);
        RoundedImageView patientHead = viewHolder.get(R.id.patient_head);
        TextView patientName = viewHolder.get(R.id.patient_name);
        TextView tvSex = viewHolder.get(R.id.tv_sex);
        TextView tvSugarType = viewHolder.get(R.id.tv_sugar_type);
        ImageView iv_pay_icon = viewHolder.get(R.id.iv_pay_icon);
        TextView idStatusDescribe = viewHolder.get(R.id.id_status_describe);
        // A local patient record supplies the name, sugar type and avatar; without one, the row's
        // own name and photo are used.
        Patient patient = PatientListDao.getInstance().getPatientByMemberId(model.getMemberId() + "");
        tvSex.setText(Util.getSex(model.getSex()));
        if (isPay) {
            iv_pay_icon.setVisibility(View.VISIBLE);
        }
        if (patient != null) {
            patientName.setText(patient.getShowName());
            if (!TextUtils.isEmpty(patient.getSugarType())) {
                // Drops the word "糖尿病" from the stored type label.
                tvSugarType.setText(patient.getSugarType().replace("糖尿病", ""));
                tvSugarType.setVisibility(View.VISIBLE);
            } else {
                tvSugarType.setVisibility(View.GONE);
            }
            ImageLoaderUtil.loadImage(context, patientHead, patient.getPicUrl() + patient.getPicPath(), 1);
        } else {
            patientName.setText(model.getMemberName());
            tvSugarType.setVisibility(View.GONE);
            ImageLoaderUtil.loadImage(context, patientHead, model.getMemberPhoto(), 1);
        }
        // The dash placeholder depends on lastValue being empty; otherwise lastParamDt is
        // displayed.
        if (TextUtils.isEmpty(model.getLastValue())) {
            idStatusDescribe.setText("最近测量时间：" + " -- ");
        } else {
            idStatusDescribe.setText("最近测量时间： " + (model.getLastParamDt()));
        }
        patientHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // The checkbox shows only in the all-notify fragment's static check mode and only for rows
        // still at remind "0".
        cbMemberCheck.setVisibility(UnMeasureGlucoseAllNotifyFragment.currentCheckStatus && "0".equals(model.getRemind()) ? View.VISIBLE : View.GONE);
        // Calling setChecked on a recycled row does not trigger the click listener, so
        // memberIdList is left as it is.
        cbMemberCheck.setChecked(model.isChecked);
        cbMemberCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cbMemberCheck.isChecked()) {
                    model.isChecked = true;
                    if (!memberIdList.contains(model.getMemberId() + "")) {
                        memberIdList.add(model.getMemberId() + "");
                    }
                } else {
                    model.isChecked = false;
                    memberIdList.remove(model.getMemberId() + "");
                }
                // Updates the label after every tap so it keeps matching memberIdList.
                setCount();
            }
        });
        // This screen never shows the per-row remind button.
        ivThumbUp.setVisibility(View.GONE);
    }

    /**
     * Every dialog outcome, checked or not, dismisses the dialog, logs the event and opens the
     * custom content screen with no arguments; isCheck is not read.
     */
    public void showDialog() {
        GiveNotifyDialog.Builder Builder = new GiveNotifyDialog.Builder(context);
        Builder.create().show();
        Builder.setOnSelectChangeListener(new GiveNotifyDialog.Builder.OnSelectChangeListener() {
            @Override
            public void onChange(Dialog dialog, boolean isCheck) {
                dialog.dismiss();
                EventUtil.recordClickEvent("event019", "eventin023");
                FragmentMrg.toFragment(ActivityMain.staticAcitivity, CustomNotifyContentFragment.class, null, true);
            }
        });
    }

    /**
     * 发送提醒
     *
     * @param memberIds
     */
    public void sendNotify(final String memberIds) {
        // The progress dialog is closed in both callbacks below.
        ActivityMain.staticAcitivity.showProgressDialog("发送提醒中...");
        ObjectLoader<String> loader = new ObjectLoader<>();
        loader.setNeedCache(false);
        loader.setThreadId(2);
        // The saved notify text is posted as stored, without trimming.
        loader.putPostValue("content", ConfigUserManager.getNotifyContent());
        loader.putPostValue("memberIds", memberIds);
        // The label icon switches before the request finishes and is restored if it fails.
        tvCount.setCompoundDrawablesWithIntrinsicBounds(drawableNotify, null, null, null);
        EventUtil.recordStartCircleEvent("event018", "eventin022");
        loader.loadObject(String.class, ConfigUrlManager.GIVE_NOTIFY, loader.new CallBack() {
            @Override
            public void onBodyObjectSuccess(boolean doCache, String list) {
                ActivityMain.staticAcitivity.cancelProgressDialog();
                EventUtil.completeCircleEvent("true");
                // The selection is emptied only on success; a failed send keeps it.
                memberIdList.clear();
                ToastUtil.show("提醒成功");
                Bundle bundle = new Bundle();
                bundle.putBoolean("needRefresh", true);
                // Returns to the previous screen with needRefresh set to true in the bundle.
                FragmentMrg.toBack(ActivityMain.staticAcitivity, bundle);
            }

            @Override
            public boolean onFail(int errorType) {
                EventUtil.completeCircleEvent("false");
                tvCount.setCompoundDrawablesWithIntrinsicBounds(drawableUnNotify, null, null, null);
                ActivityMain.staticAcitivity.cancelProgressDialog();
                // After the icon is restored and the progress dialog is closed, the error goes to
                // the loader's default handling.
                return super.onFail(errorType);
            }
        });
    }
}

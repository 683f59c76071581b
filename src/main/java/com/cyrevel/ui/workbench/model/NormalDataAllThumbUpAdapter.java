/*
 * Binds the same normal-glucose patient rows as a selection screen for a batch thumb-up, with no
 * per-row thumb button. The constructor wires ivIcon so that tapping it joins memberIdList into
 * one comma-separated string, starts the GIF in gifImage and sends a single request. Rows not yet
 * thumbed can be ticked while NormalGlucoseAllThumbUpFragment.currentCheckStatus is on, and
 * setTotal ticks or clears them all. On success the selection is cleared, a toast is shown and the
 * app navigates back with a needRefresh flag.
 */
package com.cyrevel.ui.workbench.model;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.privano.PrivanoBaseAdapter;
import com.privano.ThreadHandler;
import com.privano.frame.FragmentMrg;
import com.privano.ui.RoundedImageView;
import com.cyrevel.R;
import com.cyrevel.activity.ActivityMain;
import com.cyrevel.activity.ImageLoaderUtil;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.db.PatientListDao;
import com.cyrevel.model.Patient;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.tool.EventUtil;
import com.cyrevel.tool.ToastUtil;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.workbench.NormalGlucoseAllThumbUpFragment;

import java.util.ArrayList;

public class NormalDataAllThumbUpAdapter extends PrivanoBaseAdapter<NormalSugarDataModel.RowsBean> {

    public static boolean needTotalCheck;
    /**
     * Ids, as strings, of the ticked rows. The batch click sends this list, and setCount displays
     * its size.
     */
    public ArrayList<String> memberIdList = new ArrayList<>();
    private TextView tvCount;
    /**
     * The send button. Its click handler is attached once in the constructor.
     */
    private ImageView ivIcon;
    private boolean isPay;

    public NormalDataAllThumbUpAdapter(Context ctx, TextView tvCount, final ImageView ivIcon, final ImageView gifImage, boolean isPay) {
        super(ctx, R.layout.normal_data_item);
        this.tvCount = tvCount;
        this.ivIcon = ivIcon;
        this.isPay = isPay;
        ivIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing selected, only a toast is shown and no request is sent.
                if (memberIdList.size() == 0) {
                    ToastUtil.show("请选择需要提醒的患者！");
                } else {
                    // ArrayList.toString wraps the ids in brackets, which substring then strips.
                    // For example, ["12","34"] becomes "[12, 34]" and then "12, 34". The empty
                    // case is already excluded above, so the substring indices are valid.
                    String membersId = memberIdList.toString();
                    // The button hides while the GIF plays. showGifEffect brings it back once the
                    // GIF's duration has passed.
                    ivIcon.setVisibility(View.GONE);
                    gifImage.setVisibility(View.VISIBLE);
                    showGifEffect(gifImage, ivIcon);
                    giveThumbUp(membersId.substring(1, membersId.length() - 1));
                }
            }
        });
    }

    public void setTotal(boolean needTotal) {
        // Before any data is set, this call does nothing, and the count label is left unchanged.
        if (getDatas() != null) {
            memberIdList.clear();
            for (int i = 0; i < getDatas().size(); i++) {
                // Only rows not yet thumbed ("0") are ticked. For example, thumbs "0","0","1" give
                // two ids.
                if (needTotal && "0".equals(getDatas().get(i).getThumb())) {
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
        // Shows the bare selection size, with no padding.
        tvCount.setText(memberIdList.size() + "");
    }

    @Override
    protected void getView(final ViewHolder holder, int position) {
        final ImageView cbMemberCheck = (ImageView) holder.get(R.id.cb_member_check);
        View item_check = holder.get(R.id.item_check);
        // Row views are reused, so the checkbox is hidden here and the select-mode branch below
        // decides whether it shows.
        cbMemberCheck.setVisibility(View.GONE);

        final ImageView ivThumbUp = (ImageView) holder.get(R.id.iv_thumb_up);
        final NormalSugarDataModel.RowsBean model = getItem(position);
        RoundedImageView patientHead = (RoundedImageView) holder.get(R.id.patient_head);
        TextView patientName = (TextView) holder.get(R.id.patient_name);
        TextView tvSex = (TextView) holder.get(R.id.tv_sex);
        TextView tvSugarType = (TextView) holder.get(R.id.tv_sugar_type);
        TextView idStatusDescribe = (TextView) holder.get(R.id.id_status_describe);
        TextView tvLowValue = (TextView) holder.get(R.id.tv_low_value);
        TextView tvHighValue = (TextView) holder.get(R.id.tv_high_value);
        ImageView iv_pay_icon = (ImageView) holder.get(R.id.iv_pay_icon);
        tvSex.setText(Util.getSex(model.getSex()));
        idStatusDescribe.setText("测量" + model.getAllNum() + "次" + "   正常" + model.getNum() + "次");
        tvLowValue.setText(model.getMinValue() + "monl/L");
        tvHighValue.setText(model.getMaxValue() + "monl/L");

        // A local patient record, looked up by id string, supplies name, sugar type and avatar. If
        // it is null, the row's own name and photo are used.
        Patient patient = PatientListDao.getInstance().getPatientByMemberId(model.getMemberId() + "");
        if (isPay) {
            iv_pay_icon.setVisibility(View.VISIBLE);
        }
        if (patient != null) {
            patientName.setText(patient.getShowName());
            if (!TextUtils.isEmpty(patient.getSugarType())) {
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
        // The checkbox shows only in select mode for rows not yet thumbed. All other rows show the
        // thumb icon instead.
        if (NormalGlucoseAllThumbUpFragment.currentCheckStatus && "0".equals(model.getThumb())) {
            cbMemberCheck.setVisibility(View.VISIBLE);
            ivThumbUp.setVisibility(View.GONE);

        } else {
            cbMemberCheck.setVisibility(View.GONE);
            ivThumbUp.setVisibility(View.VISIBLE);
        }
        // The tick state lives on the row bean, so it persists across view reuse.
        if (model.isChecked) {
            cbMemberCheck.setBackgroundResource(R.drawable.check_box_checked);
        } else {
            cbMemberCheck.setBackgroundResource(R.drawable.check_box_uncheck);
        }
        item_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Toggles the tick. The contains check keeps each id once, and remove drops the id
                // string on untick.
                if (!model.isChecked) {
                    model.isChecked = true;
                    if (!memberIdList.contains(model.getMemberId() + "")) {
                        memberIdList.add(model.getMemberId() + "");
                    }
                    cbMemberCheck.setBackgroundResource(R.drawable.check_box_checked);
                } else {
                    model.isChecked = false;
                    memberIdList.remove(model.getMemberId() + "");
                    cbMemberCheck.setBackgroundResource(R.drawable.check_box_uncheck);
                }
                setCount();
            }
        });

    }

    /**
     * Loads the thumb GIF into gifImage for a single loop, then swaps back to imageView with the
     * thumbed icon after the summed frame delays.
     */
    public void showGifEffect(final ImageView gifImage, final ImageView imageView) {
        Glide
                .with(context)
                .load(R.drawable.thumb_up_gif)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE).listener(new RequestListener<Integer, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, Integer model, Target<GlideDrawable> target, boolean b) {
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, Integer model, Target<GlideDrawable> target, boolean b, boolean b1) {
                GifDrawable gifDrawable = (GifDrawable) resource;
                GifDecoder decoder = gifDrawable.getDecoder();
                int totalDuration = 0;

                // Adds up per-frame delays in milliseconds. For example, 4 frames at 50 ms each
                // give 200 ms before the swap.
                for (int i = 0; i < gifDrawable.getFrameCount(); i++) {
                    totalDuration += decoder.getDelay(i);
                }
                ThreadHandler.postUiThread(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setVisibility(View.VISIBLE);
                        gifImage.setVisibility(View.GONE);
                        imageView.setImageResource(R.drawable.thumb_up);
                    }
                }, totalDuration);

                // Returning false lets Glide still deliver the drawable into the target so that it
                // plays.
                return false;
            }
        }).into(new GlideDrawableImageViewTarget(gifImage, 1));
    }

    /**
     * 为选中的患者批量点赞
     */
    public void giveThumbUp(final String memberIds) {
        ObjectLoader<String> loader = new ObjectLoader<String>();
        loader.setCommon();
        loader.putPostValue("content", "最近血糖控制的不错哦，继续保持，期待看到你后续的血糖数据！");
        loader.putPostValue("memberIds", memberIds);
        // Opens a timed event. The success callback closes it with "true" and onFail closes it
        // with "false", so every request ends the event exactly once.
        EventUtil.recordStartCircleEvent("event015", "eventin020");
        loader.loadObject(String.class, ConfigUrlManager.GIVE_THUMB_UP, loader.new CallBack() {
            @Override
            public void onBodyObjectSuccess(boolean isMemory, String data) {
                EventUtil.completeCircleEvent("true");
                // Clears the selection before navigating back. The bundle's needRefresh flag goes
                // to the screen being returned to.
                memberIdList.clear();
                Bundle bundle = new Bundle();
                bundle.putBoolean("needRefresh", true);
                ToastUtil.show("点赞成功");
                FragmentMrg.toBack(ActivityMain.staticAcitivity, bundle);
            }

            @Override
            public boolean onFail(int errorCode) {
                EventUtil.completeCircleEvent("false");
                // After the event is closed, the base class's failure handling decides the return
                // value.
                return super.onFail(errorCode);
            }
        });

    }
}

/*
 * Binds one list row per patient whose glucose readings were normal. Each row shows the patient's
 * stats, plus a name, sugar type and avatar taken from the local patient table when a record
 * exists, or from the row itself otherwise. When NormalGlucoseFragment.currentCheckStatus is on,
 * rows not yet thumbed ("0") show a checkbox instead of the thumb icon. Ticked ids are collected
 * in memberIdList, and tvCount shows how many there are. Outside that mode, tapping a row's thumb
 * icon plays a one-shot GIF, marks the row thumbed locally and posts a single-member thumb-up
 * request.
 */
package com.cyrevel.ui.workbench.model;

import android.content.Context;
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
import com.privano.ui.RoundedImageView;
import com.cyrevel.R;
import com.cyrevel.activity.ImageLoaderUtil;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.db.PatientListDao;
import com.cyrevel.model.Patient;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.tool.EventUtil;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.workbench.NormalGlucoseFragment;

import java.util.ArrayList;

public class NormalDataAdapter extends PrivanoBaseAdapter<NormalSugarDataModel.RowsBean> {

    public static boolean needTotalCheck;
    /**
     * Member ids, as strings, of the ticked rows. setTotal and the check click handler keep this
     * list in step with each row's isChecked, and both refresh the count label afterwards.
     */
    public ArrayList<String> memberIdList = new ArrayList<>();
    /**
     * Label supplied by the caller; setCount writes the selection size into it.
     */
    private TextView tvCount;
    /**
     * When true, every bound row shows the pay icon.
     */
    private boolean isPay;

    public NormalDataAdapter(Context ctx, TextView tvCount, boolean isPay) {
        super(ctx, R.layout.normal_data_item);
        this.tvCount = tvCount;
        this.isPay = isPay;
    }

    /**
     * Rebuilds memberIdList from scratch, so calling it twice never duplicates ids. With needTotal
     * every row not yet thumbed ("0") is ticked.
     */
    public void setTotal(boolean needTotal) {
        memberIdList.clear();
        for (int i = 0; i < getDatas().size(); i++) {
            // A row that is already thumbed is unticked even when needTotal is true, which matches
            // getView hiding its checkbox. For example, thumbs "0","1","0" give two ids and a
            // count of 2.
            if (needTotal && "0".equals(getDatas().get(i).getThumb())) {
                memberIdList.add(getDatas().get(i).getMemberId() + "");
                getDatas().get(i).isChecked = true;

            } else {
                getDatas().get(i).isChecked = false;
            }
        }
        // The label has to follow the rebuilt list, because setTotal bypasses the click handler.
        setCount();
    }

    /**
     * Shows the selection size after three leading spaces. Call it after every change to
     * memberIdList.
     */
    public void setCount() {
        tvCount.setText("   " + memberIdList.size());
    }

    @Override
    protected void getView(final ViewHolder holder, int position) {
        final ImageView cbMemberCheck = (ImageView) holder.get(R.id.cb_member_check);
        final View item_check = holder.get(R.id.item_check);
        // Row views are reused, so the checkbox, thumb icon and GIF view are reset to defaults
        // before the branches below set this row's state.
        cbMemberCheck.setVisibility(View.GONE);

        final ImageView ivThumbUp = (ImageView) holder.get(R.id.iv_thumb_up);
        final ImageView iv_gif_thumb_up = (ImageView) holder.get(R.id.iv_gif_thumb_up);
        ivThumbUp.setVisibility(View.VISIBLE);
        iv_gif_thumb_up.setVisibility(View.GONE);
        final View item_thumb_up = holder.get(R.id.item_thumb_up);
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
        if (isPay) {
            iv_pay_icon.setVisibility(View.VISIBLE);
        }
        // The member id is looked up as a string. A local patient record takes priority for name,
        // sugar type and avatar, and a null result falls back to the row's own name and photo.
        Patient patient = PatientListDao.getInstance().getPatientByMemberId(model.getMemberId() + "");
        if (patient != null) {
            patientName.setText(patient.getShowName());
            if (!TextUtils.isEmpty(patient.getSugarType())) {
                // Removes a fixed word from the stored sugar type, so only the shorter label is
                // shown.
                tvSugarType.setText(patient.getSugarType().replace("糖尿病", ""));
                tvSugarType.setVisibility(View.VISIBLE);
            } else {
                tvSugarType.setVisibility(View.GONE);
            }

            // The avatar address is the patient's base URL followed by the picture path.
            ImageLoaderUtil.loadImage(context, patientHead, patient.getPicUrl() + patient.getPicPath(), 1);

        } else {
            patientName.setText(model.getMemberName());
            tvSugarType.setVisibility(View.GONE);
            ImageLoaderUtil.loadImage(context, patientHead, model.getMemberPhoto(), 1);
        }
        // The checkbox replaces the thumb icon only in select mode and only for rows not yet
        // thumbed. Thumbed rows keep the icon even in select mode.
        if (NormalGlucoseFragment.currentCheckStatus && "0".equals(model.getThumb())) {
            cbMemberCheck.setVisibility(View.VISIBLE);
            ivThumbUp.setVisibility(View.GONE);

        } else {
            cbMemberCheck.setVisibility(View.GONE);
            ivThumbUp.setVisibility(View.VISIBLE);
        }
        // The tick state is kept on the row bean, so it survives scrolling and view reuse.
        if (model.isChecked) {
            cbMemberCheck.setBackgroundResource(R.drawable.check_box_checked);
        } else {
            cbMemberCheck.setBackgroundResource(R.drawable.check_box_uncheck);
        }
        item_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Toggles the tick. The contains check keeps each id in the list only once, and
                // remove drops the matching string when the row is unticked.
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
        // A previous tap on a row that reused this view may have disabled it, so clickability is
        // restored on every bind.
        item_thumb_up.setClickable(true);
        if ("0".equals(model.getThumb())) {

            // "0" means not yet thumbed: the empty thumb icon is shown and the tap handler is
            // armed.
            ivThumbUp.setImageResource(R.drawable.no_thumb_up);
            item_thumb_up.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The view is disabled and the row marked "1" before the request is sent. This
                    // blocks a second tap, and a later rebind draws the row as thumbed without
                    // waiting for the server.
                    item_thumb_up.setClickable(false);
                    model.setThumb("1");
                    ivThumbUp.setVisibility(View.GONE);
                    iv_gif_thumb_up.setVisibility(View.VISIBLE);
                    showGifEffect(iv_gif_thumb_up, ivThumbUp);
                    giveThumbUp(model.getMemberId() + "");
                }
            });
        } else {
            // Thumbed rows drop any listener left on this reused view, so a tap does nothing.
            item_thumb_up.setOnClickListener(null);
            ivThumbUp.setImageResource(R.drawable.thumb_up);
        }
    }

    /**
     * Plays the thumb GIF once in gifImage. After the GIF's full length has passed, it hides
     * gifImage and shows imageView with the thumbed icon.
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
                // The cast assumes the loaded resource decodes as an animated GIF.
                GifDrawable gifDrawable = (GifDrawable) resource;
                GifDecoder decoder = gifDrawable.getDecoder();
                int totalDuration = 0;

                // Adds up the per-frame delays in milliseconds. For example, 3 frames at 100 ms
                // each give 300 ms.
                for (int i = 0; i < gifDrawable.getFrameCount(); i++) {
                    totalDuration += decoder.getDelay(i);
                }
                // The swap back runs on the UI thread once the computed total has elapsed.
                ThreadHandler.postUiThread(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setVisibility(View.VISIBLE);
                        gifImage.setVisibility(View.GONE);
                        imageView.setImageResource(R.drawable.thumb_up);
                    }
                }, totalDuration);

                // Returning false lets Glide still place the drawable into the target, which
                // starts playback.
                return false;
            }
        }).into(new GlideDrawableImageViewTarget(gifImage, 1));
    }

    /**
     * 为血糖正常的患者点赞
     */
    public void giveThumbUp(final String memberIds) {
        // Posts a fixed message together with the id string, and records a click event before the
        // request goes out.
        ObjectLoader<String> loader = new ObjectLoader<String>();
        loader.setCommon();
        loader.putPostValue("content", "最近血糖控制的不错哦，继续保持，期待看到你后续的血糖数据！");
        loader.putPostValue("memberIds", memberIds);
        EventUtil.recordClickEvent("event014", "eventin020");
        loader.loadObject(String.class, ConfigUrlManager.GIVE_THUMB_UP, loader.new CallBack() {
            @Override
            public void onBodyObjectSuccess(boolean isMemory, String data) {
                // On success, the first row with the matching id is set to "1" and the loop stops.
                // The list is not redrawn here, because the click handler already updated the
                // icon.
                for (int i = 0; i < getDatas().size(); i++) {
                    if (memberIds.equals(getDatas().get(i).getMemberId() + "")) {
                        getDatas().get(i).setThumb("1");
                        break;
                    }
                }
            }
        });

    }
}

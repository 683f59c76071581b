/*
 * Binds one watch-record row: every view is cleared, and then the course name and a
 * status-dependent label are set. Meanwhile Glide loads the cover as a bitmap, ThreadHandler blurs
 * it on a worker thread, and the result is handed back to the UI thread. A per-bind token in the
 * image view's tag makes sure the late blur result only reaches the row it was started for.
 */
package com.cyrevel.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.privano.BaseApplication;
import com.privano.PrivanoBaseAdapter;
import com.privano.ThreadHandler;
import com.cyrevel.R;
import com.cyrevel.model.WatchRecordInfo;
import com.cyrevel.tool.GaussianBlur;

/**
 * 我的观看记录
 */

public class WatchRecordAdapter extends PrivanoBaseAdapter<WatchRecordInfo.RowsBean> {


    public WatchRecordAdapter() {
        super(BaseApplication.getInstance(), R.layout.learn_watch_item);
    }

    @Override
    protected void getView(ViewHolder holder, int position) {
        WatchRecordInfo.RowsBean item = getItem(position);
        TextView tv_is_now = holder.get(R.id.tv_is_now);    //立即观看标签
        TextView tv_content = holder.get(R.id.tv_content);  //主题
        TextView tv_video_state = holder.get(R.id.tv_video_state);
        final ImageView img_videoimg = holder.get(R.id.img_videoimg);   //背景虚化图片
        TextView tv_is_end = holder.get(R.id.tv_is_end);    //观看结束

        // Row views are reused, so each one is reset first. Status "1" or an unknown status sets
        // no label, and without this reset the previous item's label, text or cover would stay
        // visible.
        tv_is_now.setVisibility(View.GONE);
        tv_is_end.setVisibility(View.GONE);
        img_videoimg.setImageDrawable(null);
        final Object coverToken = new Object();
        img_videoimg.setTag(R.id.img_videoimg, coverToken);
        tv_content.setText("");
        tv_video_state.setText("");
        // 背景高斯模糊
        Glide.with(context).load(item.getCourseCoverImg()).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(final Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                if (bitmap != null) {
                    // The blur runs off the UI thread because it processes the whole bitmap. Only
                    // the finished drawable is posted back, since views may only be changed on the
                    // UI thread.
                    ThreadHandler.postWorkThread(new Runnable() {
                        @Override
                        public void run() {
                            final Drawable drawable = GaussianBlur.BoxBlurFilter(bitmap);
                            ThreadHandler.postUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // This is an identity check against this bind's token. If the
                                    // view was rebound in the meantime, its tag holds a newer
                                    // token and this stale drawable is dropped.
                                    if (img_videoimg.getTag(R.id.img_videoimg) == coverToken) {
                                        img_videoimg.setImageDrawable(drawable);
                                    }
                                }
                            });

                        }

                    });

                }
            }
        });
        tv_content.setText(item.getCourseName());
        switch (item.getCourseStatus()) {
            case "1":
                break;
            case "2":
                tv_is_now.setVisibility(View.VISIBLE);
                tv_video_state.setText("立即观看");
                break;
            case "3":
                tv_is_end.setVisibility(View.VISIBLE);
                tv_video_state.setText("暂时无法观看");
                break;
            case "4": {
                if (item.getCurrentRecordTime() != null) {
                    // The value is whole seconds, split into minutes and a remainder. For example,
                    // "125" gives 125 / 60 = 2 and 125 % 60 = 5, which shows "上次观看至：2分5秒". A
                    // non-numeric string throws NumberFormatException.
                    int seconds = Integer.parseInt(item.getCurrentRecordTime());
                    tv_video_state.setText("上次观看至：" + seconds / 60 + "分" + seconds % 60 + "秒");
                }
            }
            break;
        }
    }
}

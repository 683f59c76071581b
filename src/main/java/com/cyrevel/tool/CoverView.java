/*
 * Builds the overlay shown on a course video: a blurred copy of the course cover as background,
 * with text lines and a center play image chosen from the course status, the user's apply flag and
 * the remaining time. setDatas does the work: it resets visibilities, loads and blurs the cover,
 * picks texts per status and reports to the AddVideoCallback. setIsApply later counts up from the
 * apply count that setDatas stored.
 */
package com.cyrevel.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.privano.BaseApplication;
import com.privano.ThreadHandler;
import com.cyrevel.R;
import com.cyrevel.model.CourseDetailinfo;
import com.cyrevel.ui.sugarclassroom.SugarClassRoomVideo;

public class CoverView extends LinearLayout {
	View v;
	TextView tv_first;
	TextView tv_isshow;
	TextView tv_second;
	TextView tv_bottom;
	TextView tv_center;
	ImageView img_center;
	ImageView rel_bg;
	/**
	 * Set only in status "1" with non-negative remaining time; otherwise it keeps its earlier
	 * value, and setIsApply counts up from it.
	 */
	private int applyCount = 0;
	public CoverView(Context context) {
		super(context);
		init();
	}

	public CoverView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		v = LayoutInflater.from(BaseApplication.getInstance()).inflate(R.layout.coverview_layout, this);
		tv_first = (TextView) v.findViewById(R.id.tv_first);
		tv_second = (TextView) v.findViewById(R.id.tv_second);
		tv_isshow = (TextView) v.findViewById(R.id.tv_isshow);
		tv_bottom = (TextView) v.findViewById(R.id.tv_bottom);
		img_center = (ImageView) findViewById(R.id.img_center);
		rel_bg = (ImageView) findViewById(R.id.rel_bg);
		tv_center = (TextView) v.findViewById(R.id.tv_center);
	}

	public void showCenterText() {
		tv_center.setVisibility(View.VISIBLE);
	}

	public void dissmissCenterText() {
		tv_center.setVisibility(View.GONE);
	}

	public void noApply() {
		tv_center.setVisibility(View.GONE);
		tv_isshow.setVisibility(View.GONE);
		tv_first.setText("报名已结束");
		tv_second.setText("下次记得先报名哦");
		tv_bottom.setText("您可以先收藏，等视频上传后，再来观看哦~");
	}

	/**
	 * Calls equals on the apply flag in status "1" and "2", so the flag must be non-null there;
	 * any other status value leaves only the reset layout.
	 */
	public void setDatas(CourseDetailinfo info,
			final SugarClassRoomVideo.AddVideoCallback add, long remainingTime) {
		// Reset first so a reused cover keeps nothing from an earlier call; each branch below then
		// changes only what differs.
		tv_first.setVisibility(View.VISIBLE);
		tv_second.setVisibility(View.VISIBLE);
		tv_isshow.setVisibility(View.GONE);
		tv_bottom.setVisibility(View.VISIBLE);

		img_center.setVisibility(View.GONE);
		rel_bg.setVisibility(View.VISIBLE);
		tv_center.setVisibility(View.GONE);
		final CourseDetailinfo.InfoEntity datas = info.getInfo();
		// Blur the cover image off the UI thread, then show it as the background
		Glide.with(getContext()).load(datas.getCourseCoverImg()).asBitmap().into(new SimpleTarget<Bitmap>() {
			@Override
			public void onResourceReady(final Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
				if (bitmap != null) {
					// Only the blur runs on the worker thread; setImageDrawable is posted back
					// because views may only be changed on the UI thread.
					ThreadHandler.postWorkThread(new Runnable() {

						@Override
						public void run() {
							final Drawable drawable =
									GaussianBlur.BoxBlurFilter(bitmap);
							ThreadHandler.postUiThread(new Runnable() {

								@Override
								public void run() {
									rel_bg.setImageDrawable(drawable);
								}
							});
						}
					});
				}

			}
		});
		switch (datas.getCourseStatus()) {
			case "1":
				// With negative remaining time, a user whose flag is "0" gets the noApply texts
				// and add.unOk(); any other user sees only the center text.
				if (remainingTime < 0) {
					if (datas.getIsApply().equals("0")) { //未报名
						noApply();
						add.unOk();
					} else {
						tv_center.setVisibility(View.VISIBLE);
						tv_bottom.setVisibility(View.GONE);
						tv_first.setVisibility(View.GONE);
						tv_second.setVisibility(View.GONE);
						tv_isshow.setVisibility(View.GONE);
					}
				} else {
					tv_first.setText(datas.getCourseName());
					tv_second.setText("报名人数：" + datas.getApplyAmount() + "人");
					applyCount = datas.getApplyAmount();
					tv_bottom.setText("直播时间：" + Util
							.getTimeString3(datas.getLiveStartDt()) + "-" + Util
							.getTimeString2(datas.getLiveEndDt()));
					Log.d("hohoho", "setDatas() returned: coverView" + datas.getIsApply());
					if (!datas.getIsApply().equals("0"))
						tv_isshow.setVisibility(View.VISIBLE);
				}
				break;
			case "2": //直播状态
				if (datas.getIsApply().equals("0")) {
					tv_first.setText("报名已结束，课程已经开播啦...");
					tv_second.setText("下次记得先报名哦");
					tv_bottom.setText("您可以先收藏，等视频上传后，再来观看哦~");
				} else {
					add.dissmissCoverview();
					add.playVideo();
				}
				break;
			case "3": //直播结束
				tv_first.setText("直播已结束");
				tv_second.setVisibility(View.GONE);
				tv_bottom.setVisibility(View.GONE);
				tv_center.setVisibility(View.GONE);
				tv_isshow.setVisibility(View.GONE);
				break;
			case "4":
				img_center.setVisibility(View.VISIBLE);
				tv_first.setText(datas.getCourseName());
				tv_second.setText("浏览人数：" + datas.getScanAmount() + "人");
				tv_bottom.setVisibility(View.GONE);

				break;
		}
		// The empty listener makes the cover clickable, so taps on it are consumed instead of
		// reaching views underneath.
		v.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		// Set for every status, but img_center is only visible in status "4", because it is hidden
		// at the start of this method.
		img_center.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				add.dissmissCoverview();
				add.playVideo();
			}
		});

		add.cancledialog();
	}

	/**
	 * Shows the user as applied and the count one higher, e.g. a stored 12 is shown as 13 and
	 * stays stored.
	 */
	public void setIsApply() {
		tv_isshow.setVisibility(View.VISIBLE);
		tv_second.setText("报名人数：" + ++applyCount + "人");
	}
}

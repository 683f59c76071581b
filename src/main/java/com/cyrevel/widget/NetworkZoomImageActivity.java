/*
 * Full-screen viewer that pages through image URLs from the intent, with one zoomable view per
 * page and a position label at the bottom. onCreate builds a black frame holding the pager and the
 * label, then an adapter makes each page and loads its bitmap with Glide. A page change listener
 * keeps the label in step, and a tap on an image closes the activity.
 */
package com.cyrevel.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.cyrevel.adapter.PrivanoPageAdapter;
import com.privano.ui.widget.zoom.ViewPagerFixed;

import java.util.ArrayList;

/**
 * 网络大图浏览：extra "image_list"为图片地址，"current_img_position"为起始页。可缩放，点一下关闭。
 */
public class NetworkZoomImageActivity extends Activity {

	private ArrayList<String> imageList;
	private TextView tvIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		imageList = getIntent().getStringArrayListExtra("image_list");
		// A missing extra yields an empty list, so the pager has no pages and the label stays
		// blank.
		if (imageList == null) {
			imageList = new ArrayList<String>();
		}
		int position = getIntent().getIntExtra("current_img_position", 0);

		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(Color.BLACK);
		ViewPagerFixed pager = new ViewPagerFixed(this);
		root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		tvIndex = new TextView(this);
		tvIndex.setTextColor(Color.WHITE);
		tvIndex.setPadding(0, 0, 0, 40);
		root.addView(tvIndex, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		setContentView(root);

		pager.setAdapter(new PrivanoPageAdapter() {
			@Override
			public int getCount() {
				return imageList.size();
			}

			@Override
			public View getView(int position) {
				final ZoomImageView image = new ZoomImageView(NetworkZoomImageActivity.this);
				image.setScaleType(ImageView.ScaleType.MATRIX);
				image.setOnQuickClickeListener(new ZoomImageView.OnQuickClickeListener() {
					@Override
					public void onOneClick() {
						finish();
					}
				});
				// Until the bitmap arrives, a plain click closes the view.
				image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				// Each page starts its own load into a SimpleTarget that holds this page's view.
				Glide.with(NetworkZoomImageActivity.this).load(imageList.get(position)).asBitmap()
						.into(new SimpleTarget<Bitmap>() {
							@Override
							public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
								// Dropping the click listener here leaves taps on the loaded image
								// to the quick-click callback above.
								image.setOnClickListener(null);
								image.setBitmap(resource);
							}
						});
				return image;
			}
		});
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		// An out-of-range start index is ignored and the pager stays on its first page.
		if (position >= 0 && position < imageList.size()) {
			pager.setCurrentItem(position);
		}
		// Uses the pager's actual page, so the label is right even when the start index was
		// rejected.
		showIndex(pager.getCurrentItem());
	}

	private void showIndex(int position) {
		// Shows a 1-based position, e.g. index 2 of 5 reads "3/5"; an empty list shows nothing.
		tvIndex.setText(imageList.isEmpty() ? "" : (position + 1) + "/" + imageList.size());
	}
}

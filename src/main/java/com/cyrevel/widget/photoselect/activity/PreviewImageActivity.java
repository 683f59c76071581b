/*
 * Full-screen preview over the album list held in ImageSelectObservable, opened at a given
 * position with a selection cap. A ViewPager shows each image, and each page change updates
 * current and refreshes the counter, the check label and the done button. Toggles go through the
 * shared observable, so the grid screen observing it updates as well. The title button returns
 * RESULT_CANCELED and done returns RESULT_OK, with the picks left in the observable.
 */
package com.cyrevel.widget.photoselect.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cyrevel.R;
import com.cyrevel.adapter.PrivanoPageAdapter;
import com.cyrevel.widget.photoselect.bean.ImageFolderBean;
import com.cyrevel.widget.photoselect.core.ImageSelectObservable;

import java.io.File;
import java.util.List;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * 大图预览：左右翻看相册图片，勾选/取消当前图，“完成”结束选图（RESULT_OK）。
 */
public class PreviewImageActivity extends Activity implements View.OnClickListener {

	@BindView(R.id.title_name)
	TextView titleName;
	@BindView(R.id.title_btn_left)
	ImageView titleBtnLeft;
	@BindView(R.id.ctv_check)
	TextView ctvCheck;
	@BindView(R.id.title_bar)
	RelativeLayout titleBar;
	@BindView(R.id.tv_photo_ok)
	TextView tvPhotoOk;
	@BindView(R.id.rl_check)
	RelativeLayout rlCheck;

	/**
	 * The observable's own list instance, not a copy.
	 */
	private List<ImageFolderBean> images;
	private int maxNum;
	/**
	 * Index of the page shown; it is checked against images.size() before use because the list may
	 * be empty.
	 */
	private int current;

	public static void startPreviewActivity(Activity activity, int position, int maxNum, int requestCode) {
		Intent intent = new Intent(activity, PreviewImageActivity.class);
		intent.putExtra("position", position);
		intent.putExtra("maxNum", maxNum);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preview_image);
		ButterKnife.bind(this);
		// The album list is expected to be loaded already, as TotalImageSelectActivity does before
		// opening this screen.
		images = ImageSelectObservable.getInstance().getFolderImages();
		current = getIntent().getIntExtra("position", 0);
		// Without extras, the position defaults to 0 and maxNum to 9.
		maxNum = getIntent().getIntExtra("maxNum", 9);

		titleBtnLeft.setOnClickListener(this);
		rlCheck.setOnClickListener(this);
		ctvCheck.setOnClickListener(this);
		tvPhotoOk.setOnClickListener(this);

		ViewPager pager = (ViewPager) findViewById(R.id.vp_preview_image);
		pager.setAdapter(new PrivanoPageAdapter() {
			@Override
			public int getCount() {
				return images.size();
			}

			@Override
			public View getView(int position) {
				ImageView iv = new ImageView(PreviewImageActivity.this);
				iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
				Glide.with(PreviewImageActivity.this).load(new File(images.get(position).path)).into(iv);
				return iv;
			}
		});
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				current = position;
				refresh();
			}
		});
		if (current < images.size()) {
			pager.setCurrentItem(current);
		}
		refresh();
	}

	private void refresh() {
		// The counter is 1-based, so current 0 of 12 shows "1/12"; an empty list shows "0/0".
		titleName.setText(images.isEmpty() ? "0/0" : (current + 1) + "/" + images.size());
		boolean selected = current < images.size() && ImageSelectObservable.getInstance().isSelected(images.get(current));
		ctvCheck.setText(selected ? "✓ 已选择" : "选择");
		tvPhotoOk.setText("完成(" + ImageSelectObservable.getInstance().getSelectImages().size() + "/" + maxNum + ")");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_btn_left:
				setResult(RESULT_CANCELED);
				finish();
				break;
			case R.id.rl_check:
			case R.id.ctv_check:
				// toggleSelect returns false only when adding would go past maxNum, which shows
				// the limit toast; a deselect always succeeds.
				if (current < images.size()
						&& !ImageSelectObservable.getInstance().toggleSelect(images.get(current), maxNum)) {
					Toast.makeText(this, "最多选择" + maxNum + "张图片", Toast.LENGTH_SHORT).show();
				}
				// Runs either way so the labels match the shared state.
				refresh();
				break;
			case R.id.tv_photo_ok:
				// Pressing done with nothing picked selects the current image first, so the result
				// holds at least one image whenever there is one to show.
				if (ImageSelectObservable.getInstance().getSelectImages().isEmpty() && current < images.size()) {
					ImageSelectObservable.getInstance().toggleSelect(images.get(current), maxNum);
				}
				// TotalImageSelectActivity completes its own selection when it receives RESULT_OK
				// from this screen.
				setResult(RESULT_OK);
				finish();
				break;
		}
	}
}

/*
 * Loads image paths from MediaStore into the shared ImageSelectObservable, shows them in a
 * three-column grid, and observes the observable so the title count and check marks redraw on
 * every selection change. In single mode a tap selects that one image and completes. In multi mode
 * a tap opens PreviewImageActivity, and the check marks toggle picks while the menu button
 * completes. Completing removes the observer, returns RESULT_OK, finishes and then posts "pickPic"
 * on RxBus. Backing out clears the picks and returns RESULT_CANCELED.
 */
package com.cyrevel.widget.photoselect.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrevel.R;
import com.cyrevel.model.RxBusCrossModel;
import com.cyrevel.tool.RxBus;
import com.cyrevel.widget.photoselect.bean.ImageFolderBean;
import com.cyrevel.widget.photoselect.core.ImageSelectObservable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * 选图网格：列出手机相册的图片，可多选（最多maxNum张）。完成时选中的图片留在ImageSelectObservable里，
 * 并在RxBus上发"pickPic"。
 */
public class TotalImageSelectActivity extends Activity implements View.OnClickListener, Observer {

	/**
	 * Request code for the preview; a RESULT_OK from the preview completes this screen too.
	 */
	private static final int REQUEST_PREVIEW = 100;

	@BindView(R.id.title_name)
	TextView titleName;
	@BindView(R.id.title_btn_left)
	ImageView titleBtnLeft;
	@BindView(R.id.title_btn_menu)
	ImageView titleBtnMenu;

	private boolean isSingle;
	private int maxNum;
	private GridAdapter adapter;

	/**
	 * @param isSingle    单选：点一张即完成
	 * @param maxNum      最多可选几张
	 * @param requestCode startActivityForResult的请求码
	 */
	public static void startPhotoSelectGridActivity(Activity activity, boolean isSingle, int maxNum, int requestCode) {
		Intent intent = new Intent(activity, TotalImageSelectActivity.class);
		intent.putExtra("isSingle", isSingle);
		intent.putExtra("maxNum", maxNum);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_total_image_select);
		ButterKnife.bind(this);
		isSingle = getIntent().getBooleanExtra("isSingle", false);
		maxNum = getIntent().getIntExtra("maxNum", 9);

		titleBtnLeft.setOnClickListener(this);
		titleBtnMenu.setOnClickListener(this);
		// The confirm button exists only in multi mode, since single mode completes on a tap.
		titleBtnMenu.setVisibility(isSingle ? View.GONE : View.VISIBLE);

		ImageSelectObservable observable = ImageSelectObservable.getInstance();
		// The album list is rebuilt on each create, but the selection list is left as it is.
		observable.clearFolderImages();
		observable.addFolderImages(loadImages());
		// From here on, each toggleSelect refreshes this screen through update.
		observable.addObserver(this);

		GridView gridView = (GridView) findViewById(R.id.gv_image_select);
		gridView.setNumColumns(3);
		adapter = new GridAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (isSingle) {
					ImageSelectObservable obs = ImageSelectObservable.getInstance();
					// Clearing first and toggling with a cap of 1 leaves exactly the tapped image
					// selected.
					obs.clearSelectImgs();
					obs.toggleSelect(obs.getFolderImages().get(position), 1);
					complete();
				} else {
					PreviewImageActivity.startPreviewActivity(TotalImageSelectActivity.this, position, maxNum, REQUEST_PREVIEW);
				}
			}
		});
		refreshTitle();
	}

	/** 相册里的图片，新的在前 */
	private List<ImageFolderBean> loadImages() {
		List<ImageFolderBean> list = new ArrayList<ImageFolderBean>();
		Cursor cursor = null;
		try {
			// Queries the id and file path of external images, newest modified first.
			cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA}, null, null,
					MediaStore.Images.Media.DATE_MODIFIED + " desc");
			while (cursor != null && cursor.moveToNext()) {
				String path = cursor.getString(1);
				// Skips rows with no path or with a missing file, so positions count only the
				// images kept.
				if (path == null || !new File(path).exists()) continue;
				ImageFolderBean bean = new ImageFolderBean(path);
				bean._id = cursor.getInt(0);
				bean.fileName = new File(path).getName();
				// position is the index in the returned list, matching the grid and pager
				// positions.
				bean.position = list.size();
				list.add(bean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The cursor is closed whether the query succeeds or fails.
			if (cursor != null) cursor.close();
		}
		return list;
	}

	private void refreshTitle() {
		int n = ImageSelectObservable.getInstance().getSelectImages().size();
		// Single mode shows no count; multi mode shows, for example, "选择图片(2/9)".
		titleName.setText(isSingle ? "选择图片" : "选择图片(" + n + "/" + maxNum + ")");
	}

	/** 完成选择 */
	private void complete() {
		// The observer is removed before finishing so later selection changes no longer refresh
		// this screen.
		ImageSelectObservable.getInstance().deleteObserver(this);
		setResult(RESULT_OK);
		finish();
		// Posted after finish is requested; the picks stay in ImageSelectObservable for whoever
		// handles the event.
		RxBus.getDefault().post(new RxBusCrossModel("pickPic"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_btn_left:
				onBackPressed();
				break;
			case R.id.title_btn_menu:
				// With an empty selection, the button only shows a toast.
				if (ImageSelectObservable.getInstance().getSelectImages().isEmpty()) {
					Toast.makeText(this, "请选择图片", Toast.LENGTH_SHORT).show();
				} else {
					complete();
				}
				break;
		}
	}

	@Override
	public void onBackPressed() {
		ImageSelectObservable.getInstance().deleteObserver(this);
		// Backing out discards the picks held in the shared state.
		ImageSelectObservable.getInstance().clearSelectImgs();
		setResult(RESULT_CANCELED);
		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK from the preview completes; a cancel leaves the grid open with its picks.
		if (requestCode == REQUEST_PREVIEW && resultCode == RESULT_OK) {
			complete();
		}
	}

	@Override
	public void update(Observable o, Object arg) {
		// Runs on each notification from toggleSelect, redrawing the title and every visible check
		// mark.
		refreshTitle();
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		// Also removed here so the singleton does not keep a reference to a destroyed activity.
		ImageSelectObservable.getInstance().deleteObserver(this);
		super.onDestroy();
	}

	private class GridAdapter extends ImageGridAdapter {
		GridAdapter() {
			// WRAP_CONTENT serves as the cell height until the grid has a width.
			super(TotalImageSelectActivity.this, ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		@Override
		public int getCount() {
			return ImageSelectObservable.getInstance().getFolderImages().size();
		}

		@Override
		public ImageFolderBean getItem(int position) {
			return ImageSelectObservable.getInstance().getFolderImages().get(position);
		}

		@Override
		protected String getImagePath(int position) {
			return getItem(position).path;
		}

		@Override
		protected void initCheck(TextView check) {
			check.setGravity(Gravity.CENTER);
			check.setTextColor(Color.WHITE);
			// This padding is in pixels.
			check.setPadding(16, 8, 16, 8);
		}

		@Override
		protected void bindCheck(TextView check, int position) {
			final ImageFolderBean bean = getItem(position);
			boolean selected = ImageSelectObservable.getInstance().isSelected(bean);
			check.setText(selected ? "✓" : "○");
			check.setBackgroundColor(selected ? Color.parseColor("#3d86ff") : Color.parseColor("#66000000"));
			// Hidden in single mode, where tapping the cell itself does the selecting.
			check.setVisibility(isSingle ? View.GONE : View.VISIBLE);
			// A new listener is set on each bind, so a recycled cell toggles the bean now at its
			// position; the resulting notification calls update, which rebinds.
			check.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!ImageSelectObservable.getInstance().toggleSelect(bean, maxNum)) {
						Toast.makeText(TotalImageSelectActivity.this, "最多选择" + maxNum + "张图片", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}
}

/*
 * Lists lab-report folders, each row showing a name, a time and a nested grid of thumbnails.
 * Tapping a row copies that folder's image paths into the shared MyBitmapFactory.tempSelectBitmap
 * list. Tapping a thumbnail opens NetworkZoomImageActivity with every large-image URL of that
 * folder and the tapped index. Each bind builds a new GridViewAdapter, which registers its
 * ImageView list in allSmallImageViewMap under the row position.
 */
package com.cyrevel.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrevel.R;
import com.cyrevel.activity.ActivityMain;
import com.cyrevel.activity.ImageLoaderUtil;
import com.cyrevel.model.ImageItem4LocalImage;
import com.cyrevel.model.LaboratoryInfo;
import com.cyrevel.model.LaboratoryPic;
import com.cyrevel.tool.MyBitmapFactory;
import com.cyrevel.tool.Util;
import com.cyrevel.widget.NetworkZoomImageActivity;

import java.util.ArrayList;
import java.util.List;

/**
 *化验单父项
 */
public class LaboratoryItemAdapter extends LaboratoryBaseAdapter<LaboratoryInfo> {
	/**
	 * Maps an outer row position to the ImageViews bound in that row's grid. Each new
	 * GridViewAdapter puts its list in under its row position, replacing any earlier list for that
	 * row.
	 */
	private final SparseArray<List<ImageView>> allSmallImageViewMap = new SparseArray<List<ImageView>>();
	private List<LaboratoryInfo> datas;
	private ActivityMain activity;

	public LaboratoryItemAdapter(ActivityMain instance, Context context, List<LaboratoryInfo> datas, int res) {
		super(context, datas, res);
		activity=instance;
		this.datas = datas;
	}

	@Override
	protected void bindRow(LaboratoryBaseAdapter.ViewHolder viewHolder, final int position) {
		final LaboratoryInfo info = datas.get(position);
		TextView tv_name = viewHolder.get(R.id.name);
		TextView tv_time = viewHolder.get(R.id.time);
		tv_name.setText(info.getFolderName());
		tv_time.setText(Util.getContextRes().getString(R.string.laboratory_time) + info.getInsertDt());
		viewHolder.get(R.id.rl).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The shared list is cleared first, so it holds just the tapped folder's pictures,
				// in list order, each with its large and small path.
				MyBitmapFactory.tempSelectBitmap.clear();
				final LaboratoryInfo innerInfo = LaboratoryItemAdapter.this.datas.get(position);
				for (int i = 0; i < innerInfo.getLaboratoryLists().size(); i++) {
					ImageItem4LocalImage imageItem = new ImageItem4LocalImage();
					imageItem.sourceImagePath = innerInfo.getLaboratoryLists().get(i).getPicBig();
					imageItem.smallImagePath = innerInfo.getLaboratoryLists().get(i).getPicSmall();
					MyBitmapFactory.tempSelectBitmap.add(imageItem);
				}
			}
		});
		// The view tem6 is set to GONE when this row is the last one in the list.
		if (datas.size() == (position + 1)) {
			viewHolder.get(R.id.tem6).setVisibility(View.GONE);
		}
		GridView gridView = viewHolder.get(R.id.gridview);
		GridViewAdapter gridViewAdapter = new GridViewAdapter(context, info.getLaboratoryLists(), position, R.layout.item_record_input_laboratory_gridview);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int picPosition, long id) {
				try {
					// The viewer gets all large URLs of this folder, and picPosition picks the
					// start image. For example, tapping the second of three thumbnails passes
					// index 1.
					ArrayList<String> listToShow = new ArrayList<>();
					for (int i = 0; i < info.getLaboratoryLists().size(); i++) {
						listToShow.add(info.getLaboratoryLists().get(i).getPicBig());
					}
					Intent intent = new Intent(ActivityMain.staticAcitivity, NetworkZoomImageActivity.class);
					intent.putExtra("image_list", listToShow);
					intent.putExtra(
							"current_img_position", picPosition);
					ActivityMain.staticAcitivity.startActivity(intent);
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		});
		gridView.setAdapter(gridViewAdapter);
	}
	
	private class GridViewAdapter extends LaboratoryBaseAdapter<LaboratoryPic> {

		private List<LaboratoryPic> datas;
		private List<ImageView> imageViews = new ArrayList<ImageView>();

		public GridViewAdapter(Context context, List<LaboratoryPic> datas, int pos, int res) {
			super(context, datas, res);
			this.datas = datas;
			// Registering in the constructor ties this grid's ImageView list to the outer row
			// position pos.
			allSmallImageViewMap.put(pos, imageViews);
		}

		@Override
		protected void bindRow(ViewHolder viewHolder, int position) {
			String smallImage = datas.get(position).getPicSmall();
			ImageView imageView = viewHolder.get(R.id.image);
			// A view is appended only while the list is not longer than position, so each bind
			// adds at most one entry. A view already stored for a covered position is not replaced
			// when that position is bound again.
			if (imageViews.size() <= position) {
				imageViews.add(imageView);
			}
			ImageLoaderUtil.loadImage(context, imageView, smallImage, 0);
		}

	}
}

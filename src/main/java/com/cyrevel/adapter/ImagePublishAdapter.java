/*
 * Backs a grid of picked local images that ends with an "add" cell while there is still room for
 * more. getCount adds that extra cell, isShowAddItem finds it, and getView draws either the add
 * icon or the image at that position. When the list reaches ConfigParams.MAX_IMAGE_SIZE, the extra
 * cell goes away. The list is the caller's own list, so the caller's changes show up on the next
 * redraw.
 */
package com.cyrevel.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cyrevel.R;
import com.cyrevel.activity.ImageLoaderUtil;
import com.cyrevel.config.ConfigParams;
import com.cyrevel.model.ImageItem4LocalImage;
import com.cyrevel.tool.ImageDisplayer;

import java.util.ArrayList;
import java.util.List;

public class ImagePublishAdapter extends BaseAdapter {
	private Context mContext;
	private List<ImageItem4LocalImage> mDataList= new ArrayList<ImageItem4LocalImage>();

	public ImagePublishAdapter(Context context,
			List<ImageItem4LocalImage> dataList) {
		this.mContext = context;
		// This replaces the empty default list, so mDataList may be null. getCount and
		// isShowAddItem both handle that case.
		this.mDataList = dataList;
	}

	@Override
	public int getCount() {
		// A null list still gives one cell, the add button. With 3 images and room for more, the
		// count is 4, and position 3 is the add cell.
		if (mDataList == null) {
			return 1;
		} else if (mDataList.size() == ConfigParams.MAX_IMAGE_SIZE)
			return ConfigParams.MAX_IMAGE_SIZE;
		else { // 未达到最大，显示添加按钮
			return mDataList.size() + 1;
		}
	}

	@Override
	public Object getItem(int position) {
		// When the list is full, every position is a real image. Otherwise the add cell, or any
		// position out of range, returns null.
		if (mDataList != null && mDataList.size() == ConfigParams.MAX_IMAGE_SIZE)
			return mDataList.get(position);
		else
			return (mDataList != null && position >= 0 && position < mDataList.size()) ? mDataList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored. The lint annotation
		// above silences the warning about this.
		View view = View.inflate(mContext, R.layout.item_publish, null);
		ImageView imageIv = (ImageView) view.findViewById(R.id.item_grid_image);
		if (isShowAddItem(position)) {
			imageIv.setImageResource(R.drawable.zhaop);
		} else {
			ImageItem4LocalImage item = mDataList.get(position);
			
			// Images flagged isChangeSample are loaded from their full path through
			// ImageLoaderUtil. All others go through ImageDisplayer, which is given both the
			// thumbnail path and the source path.
			if(item.isChangeSample){
				// 自己展示
				ImageLoaderUtil.loadImage(mContext, imageIv,  item.getImagePath(), -1);
			}else{
				ImageDisplayer.getInstance(mContext).displayBmp(imageIv, item.getThumbnailPath(), item.getImagePath());
			}
			
		}

		return view;
	}

	/**
	 * 显示选择框
	 */
	private boolean isShowAddItem(int position) {
		int size = mDataList == null ? 0 : mDataList.size();
		// The add cell is the position just past the last image. When the list is full, positions
		// run 0 to size-1, so no cell matches.
		return position == size;
	}

}

/*
 * Builds the cells of a three-column image grid. Each cell is a FrameLayout holding a
 * centre-cropped ImageView, loaded by Glide from a local file, and a check TextView pinned to the
 * top right. Subclasses supply the path, the check's fixed style and its per-position state.
 * getView creates the two children only for new cells and rebinds both on every call, reading them
 * by child index: 0 for the image, 1 for the check.
 */
package com.cyrevel.widget.photoselect.activity;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * 选图网格（一行三格）的适配器：每格是按中心裁剪铺满的本地图片，右上角一个勾选标记（TextView）。
 * 子类给出每格的图片路径和勾选标记的样子。
 */
public abstract class ImageGridAdapter extends BaseAdapter {

	private final Activity activity;
	/** 网格还没有宽度时一格的高度 */
	private final int defaultHeight;

	protected ImageGridAdapter(Activity activity, int defaultHeight) {
		this.activity = activity;
		this.defaultHeight = defaultHeight;
	}

	/** 第position格的图片文件路径 */
	protected abstract String getImagePath(int position);

	/** 新建一格时设置勾选标记不变的样子 */
	protected abstract void initCheck(TextView check);

	/** 按第position格的状态设置勾选标记 */
	protected abstract void bindCheck(TextView check, int position);

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell is cast to FrameLayout and read by child index, so it must have come
		// from this adapter.
		FrameLayout cell = (FrameLayout) convertView;
		// Cells are square at a third of the grid width; before the grid is laid out its width is
		// 0, so defaultHeight is used instead.
		int size = parent.getWidth() / 3;
		if (cell == null) {
			cell = new FrameLayout(activity);
			ImageView iv = new ImageView(activity);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			cell.addView(iv, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			TextView check = new TextView(activity);
			initCheck(check);
			cell.addView(check, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
		}
		cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size > 0 ? size : defaultHeight));
		// Loading into the same ImageView lets Glide replace the previous request of a recycled
		// cell.
		Glide.with(activity).load(new File(getImagePath(position))).centerCrop().into((ImageView) cell.getChildAt(0));
		bindCheck((TextView) cell.getChildAt(1), position);
		return cell;
	}
}

/*
 * Stand-in for BaseRecyclerViewAdapterHelper (not served by any registry), written from the app's
 * call sites: a RecyclerView row holder that finds its views by id (cached) and sets them.
 */
package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

public class BaseViewHolder extends RecyclerView.ViewHolder {
	private final SparseArray<View> views = new SparseArray<View>();

	public BaseViewHolder(View view) {
		super(view);
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View v = views.get(viewId);
		if (v == null) {
			v = itemView.findViewById(viewId);
			views.put(viewId, v);
		}
		return (T) v;
	}

	public BaseViewHolder setText(int viewId, CharSequence value) {
		TextView v = getView(viewId);
		v.setText(value);
		return this;
	}

	public BaseViewHolder setTextColor(int viewId, int color) {
		TextView v = getView(viewId);
		v.setTextColor(color);
		return this;
	}

	/** VISIBLE or INVISIBLE (the row keeps its space). */
	public BaseViewHolder setVisible(int viewId, boolean visible) {
		getView(viewId).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		return this;
	}
}

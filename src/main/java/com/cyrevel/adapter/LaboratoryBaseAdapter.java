/*
 * Backs a ListView with a list. The row layout res is inflated only when no recycled row is given,
 * and a ViewHolder is attached as the row's tag. getView passes that holder and the position to
 * bindRow, which fetches the item from list itself. Row views are found through ViewHolder.get.
 */
package com.cyrevel.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter inflating one layout per row; subclasses fill the row in bindRow().
 */
public abstract class LaboratoryBaseAdapter<T> extends BaseAdapter {

	protected Context context;
	protected List<T> list;
	private final int res;

	public LaboratoryBaseAdapter(Context context, List<T> list, int res) {
		this.context = context;
		// A null list becomes an empty one, so getCount returns 0 instead of throwing.
		this.list = list == null ? new ArrayList<T>() : list;
		this.res = res;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflating against parent with attachToRoot false applies the parent's layout params,
			// while leaving it to the ListView to add the row.
			convertView = LayoutInflater.from(context).inflate(res, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			// A recycled row must have come from this adapter, since its tag is cast to
			// ViewHolder.
			holder = (ViewHolder) convertView.getTag();
		}
		bindRow(holder, position);
		return convertView;
	}

	protected abstract void bindRow(ViewHolder viewHolder, int position);

	/** Finds and caches the row's views by id. */
	public static class ViewHolder {
		private final SparseArray<View> views = new SparseArray<View>();
		private final View convertView;

		public ViewHolder(View convertView) {
			this.convertView = convertView;
		}

		@SuppressWarnings("unchecked")
		public <V extends View> V get(int id) {
			// An id missing from the row stores null. SparseArray.get also returns null for that
			// entry, so the lookup is repeated on every call.
			View v = views.get(id);
			if (v == null) {
				v = convertView.findViewById(id);
				views.put(id, v);
			}
			// The cast is unchecked. Asking for the wrong view type fails with ClassCastException
			// where the caller assigns the result.
			return (V) v;
		}

		public View getConvertView() {
			return convertView;
		}
	}
}

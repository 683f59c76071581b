/*
 * Shows follow-up log entries as name/value rows. An entry whose mhasChild is 1 is drawn as a grey
 * header with a larger name and no value. The caller's list is kept by reference, and update swaps
 * it and asks for a redraw.
 */
package com.cyrevel.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyrevel.R;
import com.cyrevel.model.FollowUpLog;

import java.util.ArrayList;
import java.util.List;

public class FollowInfoAdapter extends BaseAdapter {

	/**
	 * Never null, because the constructor and update both replace null with an empty list.
	 */
	private List<FollowUpLog> list;
	private LayoutInflater mInflater;

	/**
	 * Raw List parameter. Its elements are treated as FollowUpLog, and any other type fails at the
	 * implicit cast in getItem or getView.
	 */
	public FollowInfoAdapter(Context context, List objects) {
		mInflater = LayoutInflater.from(context);
		if (objects == null) {
			list = new ArrayList<FollowUpLog>();
		} else {
			list = objects;
		}

	}

	public void update(List<FollowUpLog> objects) {
		if (objects == null) {
			list = new ArrayList<FollowUpLog>();
		} else {
			list = objects;
		}
		this.notifyDataSetChanged();

	}

	public int getCount() {
		return list.size();
	}

	public FollowUpLog getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater
					.inflate(R.layout.follow_record_info_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.tv_qt_name);
			holder.value = (TextView) convertView
					.findViewById(R.id.tv_qt_value);
			// Saves the layout's own background once per row view. A recycled view that was turned
			// into a grey header can then get it back in the non-header branch.
			holder.background = convertView.getBackground();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each branch sets background, text size and value visibility, because a recycled view may
		// still carry the other style.
		if (list.get(position).getMhasChild() == 1) {
			convertView
					.setBackgroundResource(R.drawable.follow_list_item_gray);
			// setTextSize takes sp here: 15 for headers and 12 for plain rows.
			holder.name.setTextSize(15);
			holder.value.setVisibility(View.GONE);
		} else {
			convertView.setBackgroundDrawable(holder.background);
			holder.value.setVisibility(View.VISIBLE);
			holder.value.setText(list.get(position).getDictValue());
			holder.name.setTextSize(12);
		}

		holder.name.setText(list.get(position).getDictName());
		return convertView;
	}

	class ViewHolder {
		TextView name;
		TextView value;
		Drawable background;
	}

}

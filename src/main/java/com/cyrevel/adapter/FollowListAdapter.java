/*
 * Shows follow-up records sorted in two passes. The first pass sorts with
 * FollowAbbreviationsComparator. The second regroups the records into filled but not dealt, then
 * not filled, then dealt, keeping the comparator order within each group. getView maps the same
 * two status fields to a label, a text colour and a background. update is the only way data
 * enters, and it reorders the caller's list in place.
 */
package com.cyrevel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyrevel.R;
import com.cyrevel.model.FollowAbbreviations;
import com.cyrevel.model.FollowAbbreviationsComparator;
import com.cyrevel.tool.Util;

import java.util.ArrayList;
import java.util.Collections;

public class FollowListAdapter extends BaseAdapter {

	/**
	 * The same object passed to update, or a new empty list for null. The sorting rewrites it in
	 * place.
	 */
	private ArrayList<FollowAbbreviations> list;
	private LayoutInflater mInflater;
	private Context cxt;

	public FollowListAdapter(Context ctx, ArrayList<FollowAbbreviations> list) {
		cxt = ctx;
		mInflater = LayoutInflater.from(ctx);
		update(list);
	}

	public void update(ArrayList<FollowAbbreviations> list) {
		this.list = list;
		if (this.list == null) {
			this.list = new ArrayList<FollowAbbreviations>();
		}
		// Collections.sort is stable and sorts the list in place.
		Collections.sort(this.list, new FollowAbbreviationsComparator());
		// Must run after the sort. sortList appends items in their current order, so the
		// comparator order survives inside each group.
		sortList(this.list);

		this.notifyDataSetChanged();
	}

	/**
	 * 顺序：已填写未处理-未填写-已处理
	 */
	private void sortList(ArrayList<FollowAbbreviations> templist) {

		// Buckets by status. fillStatus 1 with dealStatus 0 goes to noDeals, fillStatus 1 with any
		// other dealStatus goes to dealt, and any fillStatus other than 1 goes to noFills.
		// Example: A(1,2), B(0,0), C(1,0) in that order come out as C, B, A.
		ArrayList<FollowAbbreviations> noFills = new ArrayList<FollowAbbreviations>();
		ArrayList<FollowAbbreviations> noDeals = new ArrayList<FollowAbbreviations>();
		ArrayList<FollowAbbreviations> dealt = new ArrayList<FollowAbbreviations>();

		int i=0;

		for (i = 0; i < templist.size(); i++) {
			if (templist.get(i).getFillStatus() == 1) {
				if (templist.get(i).getDealStatus() == 0) {
					noDeals.add(templist.get(i));
				} else
					dealt.add(templist.get(i));
			} else
				noFills.add(templist.get(i));
		}

		// The field is the same object as templist here. Clearing it works only because every item
		// was already copied into the three buckets, so the loop above must finish first.
		list.clear();
		for (i = 0; i < noDeals.size(); i++) {
			list.add(noDeals.get(i));
		}
		for (i = 0; i < noFills.size(); i++) {
			list.add(noFills.get(i));
		}
		for (i = 0; i < dealt.size(); i++) {
			list.add(dealt.get(i));
		}
	}

	public int getCount() {
		return list.size();
	}

	public FollowAbbreviations getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.follow_list_item, null);
			holder = new ViewHolder();
			holder.follow_name = (TextView) convertView
					.findViewById(R.id.follow_name);
			holder.follow_state = (TextView) convertView
					.findViewById(R.id.follow_state);
			holder.follow_time = (TextView) convertView
					.findViewById(R.id.follow_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.follow_name.setText(list.get(position).getTypeText());
		// Not-filled is the default label and style. Only fillStatus 1 overrides it, using the
		// same split as sortList.
		String state = Util.getContextRes().getString(R.string.follow_not_write);
		int colorId = R.color.color_password;
		int bgId = R.drawable.textview_bg_black;
		if (list.get(position).getFillStatus() == 1) {
			if (list.get(position).getDealStatus() == 0) {
				state = Util.getContextRes().getString(R.string.follow_not_deal);
				colorId = R.color.color_item_orange;
				bgId = R.drawable.textview_bg_orange;
			} else {
				state = Util.getContextRes().getString(R.string.follow_done);
				colorId = R.color.color_password;
				bgId = R.drawable.textview_bg_black;
			}
		}
		
		// The insert date is shown exactly as stored, with no formatting.
		holder.follow_time.setText(list.get(position).getInsertDt());
		holder.follow_state.setText(state);
		// The colour and background ids are set on every bind, so a recycled row never keeps the
		// previous row's style.
		holder.follow_state.setTextColor(cxt.getResources().getColor(colorId));
		holder.follow_state.setBackgroundResource(bgId);
		return convertView;

	}

	class ViewHolder {
		TextView follow_name;
		TextView follow_state;
		TextView follow_time;
	}
}

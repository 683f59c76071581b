/*
 * Shows a string array as one-line WidgetRows rows. A recycled row is reused and only its text
 * rebound, and a null array behaves as empty.
 */
package com.cyrevel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Choices of the reminder interval dialog, one text a row.
 */
public class WarnCreatDialogAdapter extends BaseAdapter {

	private final Context context;
	private final String[] items;

	public WarnCreatDialogAdapter(Context context, String[] items) {
		this.context = context;
		// Replacing null with an empty array keeps getCount at 0 instead of throwing.
		this.items = items == null ? new String[0] : items;
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public String getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = WidgetRows.row(context, 1);
		}
		// An empty string hides the row's only line, leaving just the padded row.
		WidgetRows.bind(convertView, items[position]);
		return convertView;
	}
}

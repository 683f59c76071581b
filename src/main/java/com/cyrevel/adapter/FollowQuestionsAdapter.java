/*
 * Lists follow-up questions as read-only checkboxes with names. Rows with mhasChild 0 get a grey
 * icon and grey text, and all other rows get blue. A row is shown checked when its defualtCheck or
 * its check field is 1. The caller's list is kept by reference and replaced by update.
 */
package com.cyrevel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cyrevel.R;
import com.cyrevel.model.FollowQuestion;

import java.util.List;

public class FollowQuestionsAdapter extends BaseAdapter {

	private List<FollowQuestion> list;
	private LayoutInflater mInflater;
	private Context context;

	/**
	 * The raw List is stored as is. Its elements are treated as FollowQuestion, and getCount needs
	 * it to be non-null.
	 */
	public FollowQuestionsAdapter(Context context,
			List objects) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		list = objects;

	}

	/**
	 * Stores the new list by reference with no null check, so passing null makes the next getCount
	 * call throw.
	 */
	public void update(List<FollowQuestion> objects) {

		list = objects;
		this.notifyDataSetChanged();

	}

	public int getCount() {
		return list.size();
	}

	public FollowQuestion getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.follow_question_item,
					null);
			holder = new ViewHolder();

			holder.check = (CheckBox) convertView.findViewById(R.id.checkbox);
			holder.text = (TextView) convertView.findViewById(R.id.dictName);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Blue is the default and grey replaces it only for mhasChild 0. Both values are therefore
		// set on every bind, and a recycled row cannot keep the other style.
		int btndrawable = R.drawable.follow_check_blue;
		int textcolor = R.color.color_blue;
		if (list.get(position).getMhasChild() == 0) {
			btndrawable = R.drawable.follow_check_gray;
			textcolor = R.color.color_password;
		}

		holder.check.setButtonDrawable(btndrawable);
		// The box is disabled and not clickable, so taps never change it. Its state comes from the
		// model below on each bind.
		holder.check.setEnabled(false);
		holder.check.setClickable(false);
		holder.text.setTextColor(context.getResources().getColor(textcolor));
		holder.text.setText(list.get(position).getDictName());

		// defualtCheck 1 wins outright. (defualtCheck 1, check 0) shows checked, (0, 1) shows
		// checked, and (0, 0) shows unchecked.
		if (list.get(position).getDefualtCheck() == 1)
			holder.check.setChecked(true);
		else {
			if (list.get(position).getCheck() == 1)
				holder.check.setChecked(true);
			else
				holder.check.setChecked(false);
		}

		return convertView;
	}

	class ViewHolder {
		CheckBox check;
		TextView text;
	}

}

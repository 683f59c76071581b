/*
 * Shows a list of patient groups, one row per GroupInfo, with each group's name and its patient
 * count. The group whose id equals the stored tag is drawn highlighted, blue background with white
 * text. update, setPatients and updateTag each store their input and call notifyDataSetChanged, so
 * every change leads to a full rebind through getView. getView reads each count from
 * PatientListDao at bind time.
 */
package com.cyrevel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyrevel.R;
import com.cyrevel.db.PatientListDao;
import com.cyrevel.model.GroupInfo;
import com.cyrevel.model.Patient;

import java.util.ArrayList;
import java.util.List;

import org.chenai.util.Util;

public class GroupListAdapter2 extends BaseAdapter {
	private Context ctx;
	private LayoutInflater mInflater;
	private List<GroupInfo> list;
	private String tag;
	private List<Patient> patients;

	public GroupListAdapter2(Context ctx, List<GroupInfo> list) {
		this.ctx = ctx;
		mInflater = LayoutInflater.from(ctx);
		update(list);
	}

	/**
	 * A null list becomes an empty list, so getCount and getItem never have to check for null.
	 */
	public void update(List<GroupInfo> list) {
		this.list = list;
		if (this.list == null) {
			this.list = new ArrayList<GroupInfo>();
		}
		notifyDataSetChanged();
	}

	/** 患者列表变化后重绘, 各组人数随之更新 */
	public void setPatients(List<Patient> patients) {
		this.patients = patients;
		notifyDataSetChanged();
	}

	/**
	 * tag holds the id of the group to highlight. A null tag matches no row, because equals(null)
	 * is false.
	 */
	public void updateTag(String tag) {
		this.tag = tag;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public GroupInfo getItem(int position) {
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
			convertView = mInflater.inflate(R.layout.group_list_item2, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView
					.findViewById(R.id.group_listitem_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The row height is set in dp and converted to pixels, so 30 dp gives 60 px on a screen
		// with density 2.0.
		holder.name.setHeight(Util.dip2px(ctx, 30));
		// Both branches set the text colour and the background, so a recycled row never keeps the
		// highlight of the row it showed before.
		if (list.get(position).getGroupId().equals(tag)) {
			holder.name.setTextColor(ctx.getResources().getColor(R.color.white));
			holder.name.setBackgroundColor(ctx.getResources().getColor(
					R.color.color_blue));
		} else {
			holder.name.setTextColor(ctx.getResources().getColor(
					R.color.color_item_black));
			holder.name.setBackgroundColor(ctx.getResources().getColor(
					R.color.white));
		}
		// The label is the group name followed by the count in full-width parentheses, for example
		// "Family（3）". The count comes from PatientListDao on every bind.
		holder.name.setText(list.get(position).getGroupName()
				+ "（"
				+ PatientListDao.getInstance().calculateGroupNum(
						list.get(position).getGroupId()) + "）");
		return convertView;
	}

	class ViewHolder {
		TextView name;
	}
}

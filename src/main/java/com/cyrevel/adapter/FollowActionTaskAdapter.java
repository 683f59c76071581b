/*
 * Lists follow-up tasks, each with an icon, title, description, gain count and a checkbox that
 * reflects its ischeck value. The caller fills the list through update, can set one task's state
 * by position with updateItem, and reads the live list back from getList. setShow hides the
 * checkboxes.
 */
package com.cyrevel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrevel.R;
import com.cyrevel.activity.ImageLoaderUtil;
import com.cyrevel.model.FollowActionPlanDetail;

import java.util.ArrayList;
import java.util.List;

public class FollowActionTaskAdapter extends BaseAdapter{
	/**
	 * Holds the caller's task objects by reference, so state changes made through updateItem also
	 * show in the caller's objects.
	 */
	private ArrayList<FollowActionPlanDetail> tplist=new ArrayList<FollowActionPlanDetail>();
	private LayoutInflater mInflater;
	private boolean isShow=true;
	private Context context;
	
	public FollowActionTaskAdapter(Context cxt,List<FollowActionPlanDetail> objects){
		mInflater=LayoutInflater.from(cxt);
		context = cxt;
		update(objects);
		
		
	}
	/**
	 * No redraw is triggered; rows pick up the new value on their next bind.
	 */
	public void setShow(boolean isshow)
	{
		isShow=isshow;
	}
	
	public void update(List<FollowActionPlanDetail> list){
		tplist.clear();
		if(list!=null){
			int s=list.size();
			for(int i=0;i<s;i++){
				tplist.add(list.get(i));
			}
		}
		notifyDataSetChanged();
	}
	/**
	 * The position must lie in 0 to size-1 to change anything, but the redraw happens regardless.
	 */
	public void updateItem(int ischeck,int pos){
		if(pos<tplist.size() && pos>-1){
			tplist.get(pos).setIscheck(ischeck);
		}
		notifyDataSetChanged();
	}
	public List<FollowActionPlanDetail> getList(){
		return tplist;
	}

	@Override
	public int getCount() {
		return tplist.size();
	}

	@Override
	public FollowActionPlanDetail getItem(int position) {
		return tplist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.follow_action_task_item, null);
			viewHolder = new ViewHolder();
			viewHolder.task_icon = (ImageView) convertView.findViewById(R.id.task_icon);
			viewHolder.task_new = (ImageView) convertView.findViewById(R.id.task_new);
			viewHolder.task_name = (TextView) convertView.findViewById(R.id.task_name);
			viewHolder.task_detail = (TextView) convertView.findViewById(R.id.task_detail);
			viewHolder.task_use = (TextView) convertView.findViewById(R.id.task_use);
			viewHolder.task_comment = (TextView) convertView.findViewById(R.id.task_comment);
			viewHolder.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The icon is reloaded on every bind from the task's image URL, since a recycled view
		// still holds the previous task's icon.
		ImageLoaderUtil.loadImage(context, viewHolder.task_icon, tplist.get(position).getImgUrl(), 0);
		
		if(isShow){
			// Here only ischeck 0 means unchecked, and any other value, such as 2, shows as
			// checked.
			if(tplist.get(position).getIscheck()==0){
				viewHolder.checkbox.setChecked(false);
			}else{
				viewHolder.checkbox.setChecked(true);
			}
		}else{
			viewHolder.checkbox.setVisibility(View.GONE);
		}
		viewHolder.task_name.setText(tplist.get(position).getJobTitle());
		viewHolder.task_detail.setText(tplist.get(position).getJobInfo());
		viewHolder.task_use.setText(tplist.get(position).getGainNum());
		return convertView;
	}

	
	class ViewHolder{
		ImageView task_icon,task_new;
		TextView task_name,task_detail,task_use,task_comment;
		CheckBox checkbox;
	}
	

	

}

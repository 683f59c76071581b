/*
 * Lists follow-up plan items as "title:detail" lines, each with a checkbox that mirrors the item's
 * ischeck value. update copies items into the adapter's list, and updateItem replaces one item's
 * detail text by position. getList exposes that same list to the caller, and no click handling is
 * attached to the checkboxes.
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
import com.cyrevel.model.FollowActionPlanDetail;

import java.util.ArrayList;
import java.util.List;

public class FollowActionOtherAdapter extends BaseAdapter{
	private LayoutInflater mInflater;
	private boolean isShow=true;
	private List<FollowActionPlanDetail> list=new ArrayList<FollowActionPlanDetail>();
	
	public FollowActionOtherAdapter(Context ctx,List<FollowActionPlanDetail> objects){
		mInflater=LayoutInflater.from(ctx);
		update(objects);
		
	}
	public void setShow(boolean isshow)
	{
		isShow=isshow;
	}
	public void update(List<FollowActionPlanDetail> data){
		list.clear();
		if(data!=null){
			int s=data.size();
			for(int i=0;i<s;i++){
				list.add(data.get(i));
			}
		}
		notifyDataSetChanged();
	}
	/**
	 * Out-of-range positions are ignored, but the list still redraws.
	 */
	public void updateItem(String detailtext,int pos){
		if(pos<list.size() && pos>-1){
			list.get(pos).setDetailText(detailtext);
		}
		notifyDataSetChanged();
	}
	public List<FollowActionPlanDetail> getList(){
		return list;
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public FollowActionPlanDetail getItem(int position) {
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

			convertView = mInflater.inflate(R.layout.follow_question_item, null);
			holder = new ViewHolder();
			holder.check=(CheckBox)convertView.findViewById(R.id.checkbox);
			holder.text=(TextView)convertView.findViewById(R.id.dictName);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Title and detail are joined with a colon; a null detail appears as the text "null" by
		// Java string concatenation.
		holder.text.setText(list.get(position).getTitel()+":"+list.get(position).getDetailText());
		if(isShow){
			// Only ischeck equal to 1 shows as checked.
			if(list.get(position).getIscheck()==1){
				holder.check.setChecked(true);
			}else{
				holder.check.setChecked(false);
			}
		}else{
			holder.check.setVisibility(View.GONE);
		}
		return convertView;
	}

	
	class ViewHolder{
		TextView text;
		CheckBox check;
	}
	

	

}

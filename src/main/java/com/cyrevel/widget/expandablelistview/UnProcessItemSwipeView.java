/*
 * A row variant whose holder also exposes a delete button, a second description text and two
 * status icons. It hides the delete button as soon as the holder is built.
 */
package com.cyrevel.widget.expandablelistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrevel.R;

public class UnProcessItemSwipeView extends SwipeViewBase
{
	/**
	 * Callers must cast getViewHolder() to this type to reach the extra views.
	 */
	public class UnProcessItemHolder extends ItemHolderBase
	{
		public Button delButton;
		public TextView patient_describe_data;
		public ImageView patient_status_tag_icon;
		public ImageView patients_avatar_wx_icon;
	}

	public UnProcessItemSwipeView(Context context, ExpandableListViewZxz parent, int upper, int under, int group, int child) 
	{
		super(context, parent, upper, under, group, child);
	}
	
	@Override
	View getView(Context context) {
		// This inflates the same layout as the base class.
		return LayoutInflater.from(context).inflate(R.layout.item_patient, null);
	}
	
	@Override
	ItemHolderBase createViewHolder(View view) 
	{
		UnProcessItemHolder h = new UnProcessItemHolder();
		h.describe = (TextView) view.findViewById(R.id.patient_describe);
		h.name = (TextView) view.findViewById(R.id.patient_name);
		h.remark = (TextView) view.findViewById(R.id.patient_remark);
		h.patient_head = (ImageView) view.findViewById(R.id.patient_head);
		h.delButton = (Button) view.findViewById(R.id.patient_del);
		// The layout must contain patient_del, because it is hidden here straight after the
		// lookup.
		h.delButton.setVisibility(View.GONE);
		//新增3个控件
		h.patient_describe_data = (TextView) view.findViewById(R.id.id_patient_describe_data);		
		h.patient_status_tag_icon = (ImageView) view.findViewById(R.id.id_patient_status_tag_icon);		
		h.patients_avatar_wx_icon = (ImageView) view.findViewById(R.id.id_patients_avatar_wx_icon);
		return h;
	}
}

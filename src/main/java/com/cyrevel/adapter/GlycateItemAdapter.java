/*
 * Shows glycated protein readings as rows of date and value, colouring the value by the reading's
 * blood glucose status. The list is held by reference and shown exactly as it was given to the
 * constructor.
 */
package com.cyrevel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyrevel.R;
import com.cyrevel.model.GlycateProteinInfo;
import com.cyrevel.tool.Util;

import java.util.List;

public class GlycateItemAdapter extends BaseAdapter {
	
	private List<GlycateProteinInfo> datas;
	private Context context;
	private LayoutInflater inflater;
	
	public GlycateItemAdapter(Context cxt,List<GlycateProteinInfo> datas){
		this.context=cxt;
		this.datas=datas;
		this.inflater=LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		// Uses the record's paramLogId as the row id instead of the position, so an id stays with
		// its record.
		return Long.valueOf(datas.get(position).getParamLogId());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.glycate_info_list_item, null);
			holder = new ViewHolder();
			holder.tv_date = (TextView) convertView.findViewById(R.id.glycate_date);
			holder.tv_glycate_value = (TextView) convertView.findViewById(R.id.glycate_value);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Reformats the stored time from the full date-time pattern to month and day only.
		String dateStr = Util.getStringDateFormat(datas.get(position).getTime(), "yyyy-MM-dd HH:mm:ss", "MM-dd");
		holder.tv_date.setText(dateStr);
		
		int status=datas.get(position).getBloodGlucoseStatus();
		float value=datas.get(position).getValue();
		
		int color;
		// Three bands: status below 3, status exactly 3, and status above 3 each get their own
		// colour.
		if (status<3) {
			color=Color.parseColor("#5dbfef");
		}else if (status == 3) {
			color=Color.parseColor("#8fc31f");
		}else {
			color=Color.parseColor("#ff0000");
		}
		// Appends a percent sign to the float's default string form, so a value of 6.5 shows as
		// 6.5%.
		holder.tv_glycate_value.setText(Html.fromHtml(String.format("<font color='%s'>%s</font>",color,value+"%")));
		
		return convertView;
	}
	
	public static class ViewHolder {
		TextView tv_date;
		TextView tv_glycate_value;
	}

}

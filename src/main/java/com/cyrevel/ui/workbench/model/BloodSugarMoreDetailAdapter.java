/*
 * Lists blood-sugar readings and inflates a new blood_sugar_detail_item row on every getView call.
 * Each row shows the record time and the value colored by level. Reason, suggestion and memo lines
 * are hidden when empty, and the last row also hides its divider.
 */
package com.cyrevel.ui.workbench.model;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyrevel.R;
import com.cyrevel.tool.Util;

import java.util.ArrayList;

public class BloodSugarMoreDetailAdapter extends BaseAdapter{
	private Context context;
	private ArrayList<BloodSugarMoreDetailModel> list;
	public BloodSugarMoreDetailAdapter(Context context,ArrayList<BloodSugarMoreDetailModel> list){
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list asks for no rows and getView is not reached
		// with a null list.
		return list == null?0: list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view  = LayoutInflater.from(context).inflate(R.layout.blood_sugar_detail_item, null);
		BloodSugarMoreDetailModel model = list.get(position);
		TextView tvTime = (TextView) view.findViewById(R.id.tv_time);
		TextView tv_remark = (TextView) view.findViewById(R.id.tv_remark);
		// Takes the five characters at indexes 11 to 15. recordTime must therefore hold at least
		// 16 characters, or substring throws.
		tvTime.setText("  " + model.getRecordTime().substring(11, 16));
		TextView tvValue = (TextView) view.findViewById(R.id.tv_value);
		// A value of 5.6f gives "  5.6 mmol/L". The same "5.6" is also passed on its own to
		// Util.matcherSearchTitle alongside the full string.
		String tvValueStr = "  " + model.getValue()+" mmol/L";
		// The level picks the color: below 3 is circle_blue, exactly 3 is circle_green, and above
		// 3 is circle_red. So level 2 gives blue and level 4 gives red.
		if(model.getLevel()< 3) {
			tvValue.setText(Util.matcherSearchTitle(context.getResources().getColor(R.color.circle_blue), tvValueStr, model.getValue()+""));
		}else if(model.getLevel() == 3){
			tvValue.setText(Util.matcherSearchTitle(context.getResources().getColor(R.color.circle_green), tvValueStr, model.getValue() + ""));
		}else{
			tvValue.setText(Util.matcherSearchTitle(context.getResources().getColor(R.color.circle_red), tvValueStr, model.getValue() + ""));
		}
		TextView tvReason = (TextView) view.findViewById(R.id.tv_reason);
		// Every row is freshly inflated, so hiding an empty line needs no matching branch that
		// makes it visible again.
		if(TextUtils.isEmpty(model.getParamOptionText())){
			tvReason.setVisibility(View.GONE);
		}else{
			tvReason.setText("原因： " + model.getParamOptionText());
		}
		TextView tvSuggestion = (TextView) view.findViewById(R.id.tv_suggestion);
		if(TextUtils.isEmpty(model.getAdviceContent())){
			tvSuggestion.setVisibility(View.GONE);
		}else{
			tvSuggestion.setText("建议： " + model.getAdviceContent());
		}
		if(TextUtils.isEmpty(model.getMemo())){
			tv_remark.setVisibility(View.GONE);
		}else{
			tv_remark.setText("备注： "+model.getMemo());
		}
		if(position == list.size()-1){
			view.findViewById(R.id.tv_line).setVisibility(View.GONE);
		}
		return view;
	}

}

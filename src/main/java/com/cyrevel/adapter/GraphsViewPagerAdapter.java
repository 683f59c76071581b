/*
 * Supplies eight pager pages, each showing one time-of-day blood glucose series from a
 * MonthRecordModel under a title. setData stores the type and the model and requests a refresh.
 * Because getItemPosition returns POSITION_NONE, the pager treats every page as changed and builds
 * it again through getView, which reads the new data.
 */
package com.cyrevel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cyrevel.R;
import com.cyrevel.model.MonthRecordModel;
import com.cyrevel.widget.GraphsView;

import java.util.List;

public class GraphsViewPagerAdapter extends PrivanoPageAdapter {

 
    private Context mContext;
    private String type;
	private MonthRecordModel model;

	public GraphsViewPagerAdapter(Context context){
		mContext=context;
	}
	
	public void setData(String type,MonthRecordModel model){
		this.type=type;
		this.model=model;
		notifyDataSetChanged();
	}
	

	@Override
	public View getView(int position) {
		View view=LayoutInflater.from(mContext).inflate(R.layout.graphs_pager_view, null);
		TextView tv_name = (TextView)view.findViewById(R.id.tv_graphs_name);
		GraphsView graphsView = (GraphsView)view.findViewById(R.id.graphs);
		tv_name.setText(getName(position, graphsView));
		return view;
	}

	/**
	 * Fills the graph as a side effect and returns the page title. Positions 0 to 7 each map to
	 * one code, and any other position leaves the graph untouched and returns an empty string.
	 */
	public String getName(int position, GraphsView graphsView) {
		String s = "";
		switch (position) {
		case 0:
			graphsView.setData(type, getListByCode("beforedawn"));
			s = "凌晨血糖";
			break;
		case 1:
			graphsView.setData(type, getListByCode("beforeBreakfast"));
			s = "空腹血糖";
			break;
		case 2:
			graphsView.setData(type, getListByCode("afterBreakfast"));
			s = "早餐后血糖";
			break;
		case 3:
			graphsView.setData(type, getListByCode("beforeLunch"));
			s = "午餐前血糖";
			break;
		case 4:
			graphsView.setData(type, getListByCode("afterLunch"));
			s = "午餐后血糖";
			break;
		case 5:
			graphsView.setData(type, getListByCode("beforeDinner"));
			s = "晚餐前血糖";
			break;
		case 6:
			graphsView.setData(type, getListByCode("afterDinner"));
			s = "晚餐后血糖";
			break;
		case 7:
			graphsView.setData(type, getListByCode("beforeSleep"));
			s = "睡前血糖";
			break;
		}
		return s;
	}
	
	/**
	 * Scans paramLog for the first entry whose code equals the given one. It returns null when no
	 * model is set or nothing matches, and that null goes straight to GraphsView.setData.
	 */
	public List<MonthRecordModel.ParamLogBean.ListBean> getListByCode(String code) {
		if (model != null) {
			for (int i = 0; i < model.getParamLog().size(); i++) {
				if (code.equals(model.getParamLog().get(i).getCode())) {
					return model.getParamLog().get(i).getList();
				}
			}
			return null;
		} else {
			return null;
		}
	}

	@Override
	public int getCount() {
		// Fixed at eight to match the cases in getName.
		return 8;
	}
	
	 @Override
     public int getItemPosition(Object object) {
		 return POSITION_NONE;
     }
	 

}

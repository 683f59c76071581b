package com.cyrevel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cyrevel.model.PatientPackageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 套餐详情的服务项：标题和说明。
 */
public class PackageDetailAdapter extends BaseAdapter {

	private final Context context;
	private List<PatientPackageInfo.ServeListBean> list = new ArrayList<PatientPackageInfo.ServeListBean>();

	public PackageDetailAdapter(Context context, List<PatientPackageInfo.ServeListBean> list) {
		this.context = context;
		if (list != null) this.list = list;
	}

	public void update(List<PatientPackageInfo.ServeListBean> list) {
		this.list = list == null ? new ArrayList<PatientPackageInfo.ServeListBean>() : list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public PatientPackageInfo.ServeListBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = WidgetRows.row(context, 2);
		}
		PatientPackageInfo.ServeListBean item = list.get(position);
		WidgetRows.bind(convertView, item.getServerTitle(), item.getServerMemo());
		return convertView;
	}
}

/*
 * Shows a grid of food photos from UploadPicsBean entries and loads each small picture with a
 * placeholder. Tapping a photo starts NetworkZoomImageActivity with the whole big-picture list and
 * the tapped index.
 */
package com.cyrevel.ui.workbench.model;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.cyrevel.R;
import com.cyrevel.activity.ActivityMain;
import com.cyrevel.widget.NetworkZoomImageActivity;

import java.util.ArrayList;
import java.util.List;

public class DietGridAdapter extends BaseAdapter{
	private List<AbnormalDataDetailModel.FoodmodelBean.UploadPicsBean> dataList;
	private Context context;
	/**
	 * Built once in the constructor from getPicBig, in dataList order, so index i here matches
	 * grid row i. Entries added to dataList later are not included.
	 */
	ArrayList<String> listToShow = new ArrayList<>();
	public DietGridAdapter(Context context, List<AbnormalDataDetailModel.FoodmodelBean.UploadPicsBean> dataList) {
		this.context = context;
		this.dataList = dataList;
		// The constructor reads dataList.size(), so dataList must be non-null here even though
		// getCount tolerates null.
		for(int k = 0;k < dataList.size();k++){
			listToShow.add(dataList.get(k).getPicBig());
		}
	}

	@Override
	public int getCount() {
		return dataList == null?0:dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList == null?null:dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int i, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.patient_eat_image, null);
		ImageView img_icon = (ImageView) view.findViewById(R.id.img_icon);
		Glide.with(context).load(dataList.get(i).getPicSmall()).placeholder(R.drawable.img_defualt).into(img_icon);
		img_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The intent is built and started from ActivityMain.staticAcitivity rather than
				// from the adapter's context. Because i is final, each listener keeps its own
				// row's index.
				Intent intent = new Intent( ActivityMain.staticAcitivity, NetworkZoomImageActivity.class);
				intent.putExtra("image_list", listToShow);
				intent.putExtra("current_img_position", i);
				ActivityMain.staticAcitivity.startActivity(intent);
			}
		});
		return view;
	}
}

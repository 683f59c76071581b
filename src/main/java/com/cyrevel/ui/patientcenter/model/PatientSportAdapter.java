/*
 * Shows sport records grouped into outer list rows. Each row is headed by the time of its first
 * record's input date and holds one inflated line per record, showing clock time, sport name,
 * sport key, duration, calorie value and an image. setList and addList both replace the held list,
 * and getDatas and getList both return it. Outer views are recycled through a ViewHolder tag, and
 * the per-record lines are rebuilt on every bind.
 */
package com.cyrevel.ui.patientcenter.model;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privano.BaseApplication;
import com.cyrevel.R;
import com.cyrevel.activity.ImageLoaderUtil;
import com.cyrevel.tool.Util;

import java.util.ArrayList;

public class PatientSportAdapter extends BaseAdapter {

	private ArrayList<ArrayList<PatientRecordModel.RowsBean>> list;

	public void setList(ArrayList<ArrayList<PatientRecordModel.RowsBean>> list){
		this.list=list;
	}
    public ArrayList<ArrayList<PatientRecordModel.RowsBean>> getDatas(){
        return  list;
    }
	/**
	 * Assigns newList in place of the current list, so earlier groups stay only if newList
	 * contains them.
	 */
	public void addList(ArrayList<ArrayList<PatientRecordModel.RowsBean>> newList) {
		list=newList;
	}
	public ArrayList<ArrayList<PatientRecordModel.RowsBean>> getList(){
		return list;
	}
	@Override
	public int getCount() {
		// A null list, before setList, gives zero rows.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(final int i, View view, ViewGroup viewGroup) {
		final ViewHolder holder;

		if (view == null) {
			view = LayoutInflater.from(BaseApplication.getInstance())
					.inflate(R.layout.patient_sport_item, null);
			holder = new ViewHolder();
			holder.lin_add = view.findViewById(R.id.lin_add);
			holder.tv_title = view.findViewById(R.id.tv_title);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Lines from the group this recycled view showed before are cleared before the current
		// group's lines are added.
		holder.lin_add.removeAllViews();
		for (int j = 0; j < list.get(i).size(); j++) {
			View viewAdd = LayoutInflater.from(BaseApplication.getInstance())
					.inflate(R.layout.patient_sport_item_item, null);

			TextView tv_clock = viewAdd.findViewById(R.id.tv_clock);
			TextView tv_first_one = viewAdd.findViewById(R.id.tv_first_one);
			TextView tv_first_two = viewAdd.findViewById(R.id.tv_first_two);
			TextView tv_second_one = viewAdd.findViewById(R.id.tv_second_one);
			TextView tv_three_one = viewAdd
					.findViewById(R.id.tv_three_one);
			ImageView img_one = viewAdd.findViewById(R.id.img_one);

			// The line shows the record's input date through getTimeString1, while the header
			// below uses getTimeString on the first record's date.
			tv_clock.setText(Util.getTimeString1(list.get(i).get(j).getInputDt()));
			// Concatenating with "" turns each getter's result into a String for setText, whatever
			// its type.
			tv_first_one.setText(""+list.get(i).get(j).getSportName());
			tv_first_two.setText(""+list.get(i).get(j).getSportKey());
			tv_second_one.setText(""+list.get(i).get(j).getSportTime());
			tv_three_one.setText(""+list.get(i).get(j).getCalorie());


			ImageLoaderUtil.loadImage(BaseApplication.getInstance(), img_one, list.get(i).get(j).getImgUrl(), 11);

			View v_line = viewAdd.findViewById(R.id.v_line);

			// j + 1 equals the group size only on the last record, so only that line hides its
			// divider; every other line has it set visible.
			if (list.get(i).size() == j + 1) {
				v_line.setVisibility(View.GONE);
			} else {
				v_line.setVisibility(View.VISIBLE);
			}
			holder.lin_add.addView(viewAdd);

		}
		// Reads the first record of the group, so an empty inner list makes get(0) throw.
		holder.tv_title.setText(Util.getTimeString(list.get(i).get(0).getInputDt()));
		return view;
	}

	/**
	 * Caches the outer row's line container and header so recycled views skip findViewById.
	 */
	public class ViewHolder {
		LinearLayout lin_add;
		TextView tv_title;
	}
}

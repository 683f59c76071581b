/*
 * Shows one flat list of PatientArchiveModel entries using two row layouts: position 0 as a title,
 * every later position as a code and value with a divider. A recycled view is reused only when it
 * already has the layout that position needs, and its children are then refilled directly.
 */
package com.cyrevel.ui.patientcenter.model;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privano.BaseApplication;
import com.cyrevel.R;

import java.util.ArrayList;

public class PatientArchivesItemAdapter extends BaseAdapter {

	/**
	 * Set once by the constructor; a null list gives zero rows.
	 */
	private ArrayList<PatientArchiveModel> array;

	public PatientArchivesItemAdapter(ArrayList<PatientArchiveModel> array) {
		this.array = array;
	}

	@Override
	public int getCount() {
		return array == null ? 0 : array.size();
	}

	@Override
	public Object getItem(int position) {
		return array.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The presence of tv_title identifies the title layout, so this test holds only while the
		// row layout has no tv_title. Example: a recycled title view passed for position 2 gives
		// false != true, so the row layout is inflated.
		if (convertView == null || (position == 0) != (convertView.findViewById(R.id.tv_title) != null)) {
			// A new view is inflated when none is passed or the passed one has the other layout:
			// position 0 uses the title layout, and all others use the row layout.
			if (position == 0) {
				convertView = LayoutInflater.from(BaseApplication.getInstance())
						.inflate(R.layout.patient_archives_item2, null);
				
			} else {
				convertView = LayoutInflater.from(BaseApplication.getInstance())
						.inflate(R.layout.patient_archives_item3, null);
				
			}
		}
		if (position == 0) {
			TextView tv_title = convertView.findViewById(R.id.tv_title);
			tv_title.setText(array.get(position).getCode());
		} else {
			TextView tv_code = convertView.findViewById(R.id.tv_code);
			TextView tv_value = convertView.findViewById(R.id.tv_value);
			tv_code.setText(array.get(position).getCode());
			tv_value.setText(array.get(position).getValue());
			// Recycled rows may arrive with the divider hidden, so it is set in both directions:
			// hidden for the last position, shown for every other.
			if (position == array.size()-1) {
				convertView.findViewById(R.id.v_line).setVisibility(View.GONE);
			} else {
				convertView.findViewById(R.id.v_line).setVisibility(View.VISIBLE);
			}
		}
		
		return convertView;
	}

}

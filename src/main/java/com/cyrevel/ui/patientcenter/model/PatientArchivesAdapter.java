/*
 * Shows archive groups, one list row for each inner list of PatientArchiveModel. Inside a group,
 * the first entry becomes a title line and each later entry a code/value line, all added to the
 * row's lin_add container. The codes "身高" and "体重" get "cm" and "kg" added to their values.
 * setDatas stores the caller's list reference as given.
 */
package com.cyrevel.ui.patientcenter.model;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privano.BaseApplication;
import com.cyrevel.R;

import java.util.ArrayList;

public class PatientArchivesAdapter extends BaseAdapter {

	private ArrayList<ArrayList<PatientArchiveModel>> arrayList;

	public void setDatas(ArrayList<ArrayList<PatientArchiveModel>> arrayList) {
		this.arrayList = arrayList;
	}

	@Override
	public int getCount() {
		// Before setDatas is called the list is null, which gives zero rows instead of an
		// exception.
		return arrayList == null ? 0 : arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(BaseApplication.getInstance())
					.inflate(R.layout.patient_archives_item, null);
		}
		LinearLayout linAdd = convertView.findViewById(R.id.lin_add);
		// A recycled row still holds the previous group's lines, so they are cleared before this
		// group's lines are added.
		linAdd.removeAllViews();
		for (int i = 0; i < arrayList.get(position).size(); i++) {
			// For a group of three entries this adds one title line and two code/value lines, and
			// the divider is hidden only on index 2. A one-entry group shows just its title.
			if (i == 0) {
				View v = LayoutInflater.from(BaseApplication.getInstance())
						.inflate(R.layout.patient_archives_item2, null);
				TextView tv_title = v.findViewById(R.id.tv_title);
				tv_title.setText(arrayList.get(position).get(i).getCode());
				linAdd.addView(v);
			} else {
				View v = LayoutInflater.from(BaseApplication.getInstance())
						.inflate(R.layout.patient_archives_item3, null);
				TextView tv_code = v.findViewById(R.id.tv_code);
				TextView tv_value = v.findViewById(R.id.tv_value);
				tv_code.setText(arrayList.get(position).get(i).getCode());
				// For example, code "身高" with value "170" shows "170cm". Other codes show the
				// value as it is.
				if("身高".equals(arrayList.get(position).get(i).getCode())){
					tv_value.setText(arrayList.get(position).get(i).getValue()+"cm");
				}else if("体重".equals(arrayList.get(position).get(i).getCode())){
					tv_value.setText(arrayList.get(position).get(i).getValue()+"kg");
				}else{
					tv_value.setText(arrayList.get(position).get(i).getValue());
				}

				// Each line is newly inflated, so only the last one needs its divider hidden; the
				// others keep the layout's default.
				if (i == arrayList.get(position).size() - 1) {
					v.findViewById(R.id.v_line).setVisibility(View.GONE);
				}
				linAdd.addView(v);

			}

		}

		return convertView;
	}

}

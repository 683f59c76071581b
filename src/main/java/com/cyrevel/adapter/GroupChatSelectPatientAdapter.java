package com.cyrevel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.privano.pinyin.org.HashList;
import com.cyrevel.model.Patient;
import com.cyrevel.model.PatientComparator_CN;

import java.util.List;

/**
 * Patients grouped by pinyin initial for picking group-chat members. In the picking modes (fromWhere
 * 0, 1, 3, 4) each row shows a check box that follows Patient.isChecked(); in the other modes a tap
 * opens the patient.
 */
public class GroupChatSelectPatientAdapter extends WidgetRows.PinyinSectionsAdapter<Patient> {

	private final int fromWhere;
	private final AssortPinyinList assort = new AssortPinyinList();

	public GroupChatSelectPatientAdapter(Context context, List<Patient> list, int fromWhere) {
		super(context);
		this.fromWhere = fromWhere;
		fillSections(list, new PatientComparator_CN());
	}

	public AssortPinyinList getAssort() {
		return assort;
	}

	private boolean isPicking() {
		return fromWhere == 0 || fromWhere == 1 || fromWhere == 3 || fromWhere == 4;
	}

	@Override
	protected HashList<String, Patient> sections() {
		return assort.getHashList();
	}

	@Override
	protected String firstChar(Patient item) {
		return assort.getFirstChar(item);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		LinearLayout layout = (LinearLayout) convertView;
		if (layout == null) {
			layout = new LinearLayout(context);
			layout.setGravity(Gravity.CENTER_VERTICAL);
			CheckBox check = new CheckBox(context);
			// The row handles the tap (onChildClick); the box only shows the state.
			check.setClickable(false);
			check.setFocusable(false);
			layout.addView(check);
			layout.addView(WidgetRows.row(context, 2), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		Patient p = getChild(groupPosition, childPosition);
		CheckBox check = (CheckBox) layout.getChildAt(0);
		check.setVisibility(isPicking() ? View.VISIBLE : View.GONE);
		check.setChecked(p.isChecked());
		String name = TextUtils.isEmpty(p.getRemarkContent()) ? p.getMemberName() : p.getRemarkContent();
		WidgetRows.bind(layout.getChildAt(1), name, p.getDescribe());
		return layout;
	}
}

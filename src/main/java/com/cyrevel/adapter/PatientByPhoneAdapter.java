/*
 * Feeds a list of phone-contact patients to an Android list view, where each row shows a photo, a
 * name, a divider and either an "added" label or an add button. update replaces the adapter's own
 * copy of the data and refreshes the list. getView binds rows through a ViewHolder cached in the
 * view's tag. Clicks on the add button are passed by row position to the listener set through
 * setPhoneAddPatientClickListener.
 */
package com.cyrevel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrevel.R;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.activity.ImageLoaderUtil;
import com.cyrevel.model.PatientByPhone;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于通讯录添加患者的adapter
 */

public class PatientByPhoneAdapter extends BaseAdapter {

	private Context context;

	/**
	 * The adapter's own list: update clears it and copies elements in, so later changes to the
	 * caller's list are not seen until update is called again.
	 */
	private ArrayList<PatientByPhone> list = new ArrayList<PatientByPhone>();
	private LayoutInflater imInflater;

	public PatientByPhoneAdapter(Context cxt) {
		imInflater = LayoutInflater.from(cxt);
		context = cxt;
	}
	/**
	 * Receives the row position of the add button that was clicked; the caller maps it to a
	 * patient with getItem.
	 */
	public interface phoneAddPatientClickListener{
		public void onClick(int position);
	}
	private phoneAddPatientClickListener listener;
	public void setPhoneAddPatientClickListener(phoneAddPatientClickListener listener){
		this.listener = listener;
	}

	/**
	 * 刷新
	 */

	public void update(List<PatientByPhone> list) {
		// A null argument simply empties the list.
		this.list.clear();

		if (list != null) {

			for (int i = 0, s = list.size(); i < s; i++) {
				this.list.add(list.get(i));
			}
		}

		notifyDataSetChanged();
	}
	/**
	 * Java picks this overload when the argument's static type is ArrayList; it behaves exactly
	 * like the List version.
	 */
	public void update(ArrayList<PatientByPhone> list) {
		this.list.clear();

		if (list != null) {

			for (int i = 0, s = list.size(); i < s; i++) {
				this.list.add(list.get(i));
			}
		}

		notifyDataSetChanged();
	}

	// 定义ViewHolder用于获取数据
	public static class ViewHolder {
		ImageView patient_head; // 患者头像
		TextView patient_name; // 患者姓名
		View spec_line; // 分割线
		TextView contacts_added; // 已添加TextView
		Button  patient_add_btn; // 添加患者
	}

	/**
	 * 获取数据条目数
	 */
	@Override
	public int getCount() {
		return list.size();
	}

	/**
	 * 获取条目对象
	 */
	@Override
	public PatientByPhone getItem(int position) {
		return list.get(position);
	}

	/**
	 * 获取条目下标id
	 */
	@Override
	public long getItemId(int position) {
		// Uses the position as the id, so ids are not stable across updates.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Only a newly inflated row gets a ViewHolder; a recycled row reuses the one stored in its
		// tag.
		if (convertView == null) {

			convertView = imInflater.inflate(R.layout.item_patient_by_phone,
					null);

			viewHolder = new ViewHolder();
			viewHolder.patient_head =(ImageView) convertView.findViewById(R.id.patient_head);
			viewHolder.patient_name = (TextView) convertView.findViewById(R.id.patient_name);
			viewHolder.spec_line = convertView.findViewById(R.id.spec_line);
			viewHolder.contacts_added =(TextView) convertView.findViewById(R.id.contacts_added);
			viewHolder.patient_add_btn =(Button) convertView.findViewById(R.id.add_patient_btn);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// 加载图片
		ImageLoaderUtil.loadImage(DoctorApplication.getInstance(),viewHolder.patient_head,list.get(position).getPicUrl()+list.get(position).getPicPath(),1);
		// A new click handler is made on each bind so that it captures this row's position. The
		// listener must be set before any add button is clicked.
		viewHolder.patient_add_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onClick(position);
			}
		});
		viewHolder.patient_name.setText(list.get(position).getMemberName());
		// The last row hides its divider with INVISIBLE, which keeps the divider's space. Every
		// other row shows it again, because recycled views may come from a former last row.
		if (position == (list.size() - 1)) {
			// 是否是最后一个
			viewHolder.spec_line.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.spec_line.setVisibility(View.VISIBLE);
		}
		// Both branches set both views, since a recycled row may carry the opposite state.
		if (list.get(position).isAdded()) {
			viewHolder.contacts_added.setVisibility(View.VISIBLE);
			viewHolder.patient_add_btn.setVisibility(View.INVISIBLE);
		}else{
			viewHolder.contacts_added.setVisibility(View.GONE);
			viewHolder.patient_add_btn.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
}

/*
 * Shows patient add requests, pending or handled, read from a cursor through PatientRequestAddDao.
 * newView inflates patient_request_add_item and stores a ViewHolder of its views as the tag.
 * bindView builds a PatientRequestModel for the row and fills in the name, avatar and request
 * text. It then shows either the accept button or a status label, chosen by dealStatus.
 */
package com.cyrevel.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.privano.util.JsonHelper;
import com.cyrevel.R;
import com.cyrevel.activity.ImageLoaderUtil;
import com.cyrevel.db.PatientRequestAddDao;
import com.cyrevel.ui.patientrequest.model.PatientRequestModel;
import com.cyrevel.ui.patientrequest.model.PatientRequestSecondModel;

public class PatientsRequestAddAdapter extends CursorAdapter {
	private Context context;

	public PatientsRequestAddAdapter(Context context, Cursor c, int flags) {
		super(context, c, flags);
		this.context = context;
	}

	public static class ViewHolder {

		ImageView patient_avatar;	
		TextView patient_name;
		TextView patient_request_txt;
		TextView accept_btn;
		TextView accept_text;
		
	}

	@Override
	public void bindView(View convertView, Context cxt, Cursor cur) {
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
	
		PatientRequestModel patient = PatientRequestAddDao.getNewsInfoByCursor(cur);

		PatientRequestSecondModel objectByJsonObject = JsonHelper.getObjectByJsonObject(PatientRequestSecondModel.class, patient.getDataStr());
		String memberName = patient.getMemberName();
		String headUrl = patient.getPerRealPhotoS();
		String memberId = patient.getMemberId();
		String requestId = patient.getRequestId();
		String jsonString = patient.getDataStr();
	
		viewHolder.patient_name.setText(memberName);
		
		// Uses the context saved in the constructor, not the one passed to bindView.
		ImageLoaderUtil.loadImage(context,viewHolder.patient_avatar,headUrl, 1);

		viewHolder.patient_request_txt.setText(patient.getMemberName()+"请求成为你的患者");
		// dealStatus 0 shows the accept button. Any other value shows the label: 1 uses the
		// accepted string resource, and every other value uses the fixed refused text. INVISIBLE
		// keeps the hidden view's layout space.
		if (patient.getDealStatus() == 0) {
			viewHolder.accept_btn.setVisibility(View.VISIBLE);
			viewHolder.accept_text.setVisibility(View.INVISIBLE);
		}else{
			viewHolder.accept_btn.setVisibility(View.INVISIBLE);
			viewHolder.accept_text.setVisibility(View.VISIBLE);
			if (patient.getDealStatus() == 1) {
				viewHolder.accept_text.setText(context.getResources().getString(R.string.patient_request_accept_request));
			}else{
				viewHolder.accept_text.setText("已拒绝");
			}
		}
	}

	@Override
	public View newView(Context cxt, Cursor cur, ViewGroup viewGroup) {
		View convertView=View.inflate(cxt, R.layout.patient_request_add_item, null);
		
		ViewHolder holder=new ViewHolder();
		// The tag is set before the fields are filled in; this works because bindView later reads
		// this same holder object.
		convertView.setTag(holder);
		
		holder.patient_avatar=(ImageView) convertView.findViewById(R.id.patient_icon);
		holder.patient_name=(TextView) convertView.findViewById(R.id.patient_name);
		holder.patient_request_txt=(TextView) convertView.findViewById(R.id.patient_context);
		
		holder.accept_btn=(TextView) convertView.findViewById(R.id.patient_accept);
		holder.accept_text=(TextView) convertView.findViewById(R.id.patient_accept_txt);
		
		return convertView;		
	}
	
	/**
	 * getItem moves the adapter's cursor to position, so this call leaves that shared cursor on
	 * the requested row.
	 */
	public PatientRequestModel getItemByCursor(int position){
		Cursor cur = (Cursor) getItem(position);
		cur.moveToPosition(position);
		return PatientRequestAddDao.getNewsInfoByCursor(cur);
	}
}

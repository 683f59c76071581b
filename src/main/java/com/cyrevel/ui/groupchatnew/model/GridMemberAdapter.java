/*
 * Shows group-chat members as grid tiles from a patient cursor, followed by one or two trailing
 * tiles that show an add or delete icon. getCount decides how many trailing tiles follow the
 * member rows. getView uses the same cursor count and the ConfigParams.GROUP_CHAT_IS_TOTAL_CHECK
 * flag to pick each trailing icon. getView inflates every tile itself rather than going through
 * newView and bindView.
 */
package com.cyrevel.ui.groupchatnew.model;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.privano.ui.RoundedImageView;
import com.cyrevel.R;
import com.cyrevel.config.ConfigParams;
import com.cyrevel.db.PatientListDao;
import com.cyrevel.model.Patient;

public class GridMemberAdapter extends CursorAdapter {
	/**
	 * Kept because getView, which receives no context, needs it for inflation and Glide.
	 */
	private Context context;
	public GridMemberAdapter(Context context, Cursor c, boolean autoRequery) {
		super(context, c, autoRequery);
		this.context = context;
	}
	public GridMemberAdapter(Context context, Cursor c, int flags) {
		super(context, c, flags);
		this.context = context;
	}
	@Override
	public void bindView(View view, Context context, Cursor cursor) {

	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
		return null;
	}
	
	@Override
	public int getCount() {
		Cursor mCursor = getCursor();
		if (mCursor == null || (mCursor != null && mCursor.getCount() == 0)) {
			// With no cursor or no rows, two trailing tiles are still reported.
			return 2;
		}else {
			// One trailing tile in total-check mode or with exactly two members, otherwise two;
			// e.g. three members give 4 cells in total-check mode and 5 otherwise.
			if (ConfigParams.GROUP_CHAT_IS_TOTAL_CHECK || mCursor.getCount() ==2) {
				return mCursor.getCount()+1;
			} else {
				return mCursor.getCount()+2;
			}
		}
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
    @Override
    public Object getItem(int position) {
    	Cursor mCursor = getCursor();
        if (mCursor == null || (mCursor != null &&position >= mCursor.getCount())) {
            return null;
        } else {
            return mCursor.moveToPosition(position);
        }
    }
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
    	Cursor mCursor = getCursor();
    	View view;
    	if (mCursor == null || position >= mCursor.getCount()) {
			view = View.inflate(context, R.layout.grid_pic_item, null);
			ImageView gridImage = (ImageView) view.findViewById(R.id.item_grid_image);
				if (ConfigParams.GROUP_CHAT_IS_TOTAL_CHECK) {
					gridImage.setImageResource(R.drawable.delete);
				} else {
					 // With two members only one trailing tile exists, at position 2, and it shows
					 // add.
					 if (mCursor != null && mCursor.getCount() ==2) {
						 gridImage.setImageResource(R.drawable.add);
					 }else if (position == (mCursor == null ? 0 : mCursor.getCount())) {
						 gridImage.setImageResource(R.drawable.add);
					 } else {
						 gridImage.setImageResource(R.drawable.delete);
					 }
				}
		}else {
			// The cursor must sit on this row before PatientListDao reads the patient from it.
			mCursor.moveToPosition(position);
			view = View.inflate(context, R.layout.group_chat_grid_item, null);
			RoundedImageView imageview = (RoundedImageView) view.findViewById(R.id.iv_member_photo);
			TextView tvName = (TextView) view.findViewById(R.id.tv_member_name);
			Patient patient = PatientListDao.getInstance().getInfoByCursor(mCursor);
			tvName.setText(patient.getMemberName());
			Glide.with(context).load(patient.getPicUrl() + patient.getPicPath()).placeholder(R.drawable.icon_patients_head).into(imageview);
		}
    	return view;
	}
}

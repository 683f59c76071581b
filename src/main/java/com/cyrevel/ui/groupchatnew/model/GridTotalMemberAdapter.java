/*
 * Grid of all mass-message members. getView draws one cell per cursor row, then two fixed cells.
 * The first extra cell at index memberCount shows add, and the next shows delete. getView builds
 * every cell itself without calling super, so the CursorAdapter newView and bindView path goes
 * unused.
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
import com.cyrevel.db.PatientListDao;
import com.cyrevel.model.Patient;

/**
 * 群发全部成员的网格：成员头像之后固定两格，"添加" 和 "删除"。
 */
public class GridTotalMemberAdapter extends CursorAdapter {
	private Context context;

	public GridTotalMemberAdapter(Context context, Cursor c, int flags) {
		super(context, c, flags);
		this.context = context;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
		// Never reached through getView, which inflates views itself, so returning null does not
		// affect the shown cells.
		return null;
	}

	private int memberCount() {
		Cursor cursor = getCursor();
		// A null cursor counts as zero members, so only the add and delete cells show.
		return cursor == null ? 0 : cursor.getCount();
	}

	@Override
	public int getCount() {
		// With 3 members the count is 5: positions 0 to 2 are members, 3 is add and 4 is delete.
		return memberCount() + 2;
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, not cursor row ids, so they shift when members are added or removed.
		return position;
	}

	@Override
	public Object getItem(int position) {
		// The add and delete cells have no cursor row, so they return null instead of moving the
		// cursor out of range.
		if (position >= memberCount()) {
			return null;
		}
		return super.getItem(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		int count = memberCount();
		if (position >= count) {
			// convertView is ignored: every call inflates a fresh view.
			view = View.inflate(context, R.layout.grid_pic_item, null);
			ImageView gridImage = (ImageView) view.findViewById(R.id.item_grid_image);
			gridImage.setImageResource(position == count ? R.drawable.add : R.drawable.delete);
		} else {
			Cursor cursor = getCursor();
			cursor.moveToPosition(position);
			view = View.inflate(context, R.layout.group_chat_grid_item, null);
			RoundedImageView imageview = (RoundedImageView) view.findViewById(R.id.iv_member_photo);
			TextView tvName = (TextView) view.findViewById(R.id.tv_member_name);
			Patient patient = PatientListDao.getInstance().getInfoByCursor(cursor);
			tvName.setText(patient.getMemberName());
			// The image address is picUrl and picPath concatenated as given.
			Glide.with(context).load(patient.getPicUrl() + patient.getPicPath()).placeholder(R.drawable.icon_patients_head).into(imageview);
		}
		return view;
	}
}

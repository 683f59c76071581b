/*
 * Binds system notification rows from a database cursor, decoding each row into a SugarAsisInfo
 * through SystemNotiDao and laying it out by its detail news type. newView inflates the item
 * layout and keeps a ViewHolder in the view's tag, along with the layout's original detail text.
 * bindView can then restore that text after a type that replaced it. Known types choose which of
 * the title, detail text, divider and time show, while unknown types hide the item body and show
 * an unsupported-message text. The title, the content text and the read marker are set for every
 * row whatever its type.
 */
package com.cyrevel.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrevel.R;
import com.cyrevel.db.SystemNotiDao;
import com.cyrevel.model.SugarAsisInfo;
import com.cyrevel.tool.Util;

public class SugarAsisAdapter extends CursorAdapter {

	public SugarAsisAdapter(Context context, Cursor c, int flags) {
		super(context, c, flags);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {

		ViewHolder holder = (ViewHolder) view.getTag();
		SugarAsisInfo asis = SystemNotiDao.getItemByCursor(cursor);
		// Types 1 and 2 show the full layout with the layout's default detail text.
		switch (asis.getDetailNewsType()) {
			case 1:
			case 2:
				holder.unSupportText.setVisibility(View.GONE);
				holder.parent.setVisibility(View.VISIBLE);
				holder.time.setVisibility(View.VISIBLE);
				holder.title.setVisibility(View.VISIBLE);
				holder.detail_txt.setVisibility(View.VISIBLE);
				holder.detail_txt.setText(holder.detailText);
				holder.line.setVisibility(View.VISIBLE);
				holder.time.setText(Util.getTimeFormatText(asis.getRemindDt()));
				break;
			// Types 65, 2001 and 68 keep the content and time but hide the title, detail text and
			// divider.
			case 65:
			case 2001:
			case 68:
				holder.unSupportText.setVisibility(View.GONE);
				holder.parent.setVisibility(View.VISIBLE);
				holder.time.setVisibility(View.VISIBLE);
				holder.title.setVisibility(View.GONE);
				holder.detail_txt.setVisibility(View.GONE);
				holder.line.setVisibility(View.GONE);
				holder.time.setText(Util.getTimeFormatText(asis.getRemindDt()));
				break;
			// This group of types is laid out like types 1 and 2.
			case 66:
			case 30:
			case 31:
			case 32:
			case 10:

			case 11:
			case 12:
			case 20:
			case 21:
			case 35:
			case 36:
			case 37:
			case 39:
				holder.unSupportText.setVisibility(View.GONE);
				holder.parent.setVisibility(View.VISIBLE);
				holder.title.setVisibility(View.VISIBLE);
				holder.detail_txt.setVisibility(View.VISIBLE);
				holder.detail_txt.setText(holder.detailText);
				holder.line.setVisibility(View.VISIBLE);
				holder.time.setVisibility(View.VISIBLE);
				holder.time.setText(Util.getTimeFormatText(asis.getRemindDt()));
				break;
			// Type 2002 hides the title and replaces the detail text with the bonus check string;
			// the other branches put the saved default back.
			case 2002:
				holder.unSupportText.setVisibility(View.GONE);
				holder.parent.setVisibility(View.VISIBLE);
				holder.time.setVisibility(View.VISIBLE);
				holder.title.setVisibility(View.GONE);
				holder.detail_txt.setVisibility(View.VISIBLE);
				holder.line.setVisibility(View.VISIBLE);
				holder.time.setText(Util.getTimeFormatText(asis.getRemindDt()));
				holder.detail_txt.setText(Util.getContextRes().getString(R.string.bonus_system_noti_check));
				break;
			// Type 40 shows the detail text only when the row has a url; with a null or empty url
			// it is laid out like types 65 and 68.
			case 40:
				if (!TextUtils.isEmpty(asis.getUrl())) {
					holder.unSupportText.setVisibility(View.GONE);
					holder.parent.setVisibility(View.VISIBLE);
					holder.title.setVisibility(View.GONE);
					holder.detail_txt.setVisibility(View.VISIBLE);
					holder.detail_txt.setText(holder.detailText);
					holder.line.setVisibility(View.VISIBLE);
					holder.time.setVisibility(View.VISIBLE);
					holder.time.setText(Util.getTimeFormatText(asis.getRemindDt()));
				} else {
					holder.unSupportText.setVisibility(View.GONE);
					holder.parent.setVisibility(View.VISIBLE);
					holder.time.setVisibility(View.VISIBLE);
					holder.title.setVisibility(View.GONE);
					holder.detail_txt.setVisibility(View.GONE);
					holder.line.setVisibility(View.GONE);
					holder.time.setText(Util.getTimeFormatText(asis.getRemindDt()));
				}
				break;
			// Types not listed show only the unsupported-message text. Every other branch hides
			// that text again, so a recycled view that showed it is restored.
			default:
				holder.unSupportText.setVisibility(View.VISIBLE);
				holder.unSupportText.setText(Util.getContextRes().getString(R.string.txt_unsupport_msg_type));
				holder.time.setVisibility(View.GONE);
				holder.parent.setVisibility(View.GONE);
				break;
		}
		// A read row gets the done icon at the title's right end, except type 66. The else branch
		// clears the icon so a recycled view does not keep it.
		if (asis.getIsRead() == 1 && asis.getDetailNewsType() != 66) {
			holder.title.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.ask_state_done, 0);
		} else {
			holder.title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
		holder.title.setText(asis.getTitle());
		holder.content.setText(asis.getContentText());
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		View view = View.inflate(mContext, R.layout.sugar_asis_item, null);
		view.setTag(holder);
		holder.title = (TextView) view.findViewById(R.id.asis_title);
		holder.content = (TextView) view.findViewById(R.id.asis_content);
		holder.time = (TextView) view.findViewById(R.id.asis_remind_time);
		holder.detail_txt = (TextView) view.findViewById(R.id.sugar_asis_detail);
		// Captured once per inflated view, before any bind overwrites it, so later binds can
		// restore the layout's default text.
		holder.detailText = holder.detail_txt.getText();
		holder.line = view.findViewById(R.id.asis_line);
		holder.parent = view.findViewById(R.id.sugar_item_view);
		holder.unSupportText = (TextView) view.findViewById(R.id.unsupport_type);
		return view;
	}

	/**
	 * getItem returns the adapter's cursor, and moveToPosition places it on the requested row
	 * before SystemNotiDao decodes it.
	 */
	public SugarAsisInfo getItemByCursor(int position) {

		Cursor cur = (Cursor) getItem(position);
		cur.moveToPosition(position);
		return SystemNotiDao.getItemByCursor(cur);
	}

	/**
	 * Per-view cache of child views, plus detailText, the detail text the layout had when it was
	 * inflated.
	 */
	private static final class ViewHolder {

		TextView title;
		TextView content;
		TextView time;
		TextView detail_txt;
		CharSequence detailText;
		TextView unSupportText;
		View line;
		View parent;
	}
}

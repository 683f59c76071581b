/*
 * Shows patient groups with a member count, and in edit mode lets the user delete one group at a
 * time. Tapping a row's left icon toggles that row's delete label, and tapping the label asks for
 * confirmation and then calls the server. On success, the group's patients are updated in
 * PatientListDao and the group is removed from PatientGroupDao and from the list. In every outcome
 * the label is hidden and the list redrawn. Listeners are attached once per inflated view and read
 * the holder's itemPosition, which getView rewrites on each bind.
 */
package com.cyrevel.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privano.doctor.dao.BaseDaoAdapterNew;
import com.privano.doctor.dao.DaoCallBackListener;
import com.privano.doctor.dao.DaoFactory;
import com.comveealert.PrivanoAlertDialog;
import com.cyrevel.R;
import com.cyrevel.activity.ActivityMain;
import com.cyrevel.config.ConfigThreadId;
import com.cyrevel.db.PatientGroupDao;
import com.cyrevel.db.PatientListDao;
import com.cyrevel.model.GroupInfo;
import com.cyrevel.tool.Util;

import java.util.ArrayList;
import java.util.List;

public class GroupListAdapter1 extends BaseAdapter {

	private List<GroupInfo> list;
	private LayoutInflater mInflater;
	/**
	 * When false, no delete icon or delete label is shown, whatever isDel holds.
	 */
	private boolean isEdit;
	private Context cxt;
	/**
	 * One flag for the whole list. With delItemPosition it marks the single row whose delete
	 * label is shown.
	 */
	private boolean isDel = false;
	/**
	 * Stays -1 until a left icon is tapped. After that it keeps the last marked position even when
	 * isDel is cleared.
	 */
	private int delItemPosition = -1;

	public GroupListAdapter1(Context ctx, List<GroupInfo> list, boolean isEdit) {
		cxt = ctx;
		mInflater = LayoutInflater.from(ctx);
		update(list, isEdit);

	}

	/**
	 * Stores the list by reference. null becomes an empty list so getCount never fails.
	 */
	public void update(List<GroupInfo> list, boolean isEdit) {
		this.isEdit = isEdit;
		this.list = list;
		if (this.list == null)
			this.list = new ArrayList<GroupInfo>();
		this.notifyDataSetChanged();
	}

	/**
	 * Sets or clears the delete state for the whole list without moving the marked position.
	 */
	public void setIsDel(boolean isDel) {
		this.isDel = isDel;
		this.notifyDataSetChanged();
	}

	public int getCount() {
		return list.size();
	}

	public GroupInfo getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.group_list_item1, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView
					.findViewById(R.id.group_item_name);
			holder.del = (TextView) convertView
					.findViewById(R.id.group_item_del);
			holder.left = (ImageView) convertView
					.findViewById(R.id.group_item_leftltag);
			holder.count = (TextView) convertView.findViewById(R.id.tv_count);
			holder.bottom_line = convertView
					.findViewById(R.id.bottom_line);
			holder.bottom_line.setVisibility(View.VISIBLE);
			// A final copy lets the listeners, made once for this view, reach its holder. They
			// read itemPosition at click time instead of capturing position.
			final ViewHolder holder1 = holder;
			holder.left.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A second tap on the open row closes it, and a tap on another row moves the
					// mark. Example: row 2 is open and row 3 is tapped, so delItemPosition becomes
					// 3 and the redraw hides row 2's label.
					if (isDel && delItemPosition == holder1.itemPosition) {
						isDel = false;
						holder1.del.setVisibility(View.INVISIBLE);
						holder1.left
								.setAnimation(Util.animationIconRotate(cxt,
										R.anim.icon_delete_rotate_recovery));
					} else {
						isDel = true;
						delItemPosition = holder1.itemPosition;
						holder1.del.setVisibility(View.VISIBLE);
						holder1.left.setAnimation(Util.animationIconRotate(cxt,
								R.anim.icon_delete_rotate));
					}
					// The redraw lets getView apply the single-marked-row rule to every visible
					// row.
					notifyDataSetChanged();
				}

			});
			holder.del.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// the row view may be recycled, so read the position it currently shows
					final int delPosition = holder1.itemPosition;

					// Built on ActivityMain.staticAcitivity, not cxt. The negative button carries
					// the confirm text and deletes, and the positive button only dismisses.
					PrivanoAlertDialog.Builder builder = new PrivanoAlertDialog.Builder(
							ActivityMain.staticAcitivity);
					builder.setMessage(
							ActivityMain.staticAcitivity
									.getResources()
									.getString(R.string.delete_patients_group_msg))
							.setNegativeButton(
									ActivityMain.staticAcitivity.getResources()
											.getString(R.string.msg_ok),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											// The group id is read from the list at delPosition
											// when the user confirms.
											DaoFactory
													.deleteDoctorGrouping(
															ConfigThreadId.GROUP_DELETE,
															cxt,
															list.get(delPosition)
																	.getGroupId(),
															new DaoCallBackListener() {

																@Override
																public void onCallBack(
																		int what,
																		int status,
																		Object... obj)
																		throws Exception {
																	// Local stores change only on success: patients are
																	// updated by the group id, then the group record and
																	// its list entry are removed.
																	if (BaseDaoAdapterNew.MSG_SUCCESS == status) {// 服务器端调用成功
																		PatientListDao.getInstance()
																				.updateGroupId(
																						list.get(
																								delPosition)
																								.getGroupId());
																		PatientGroupDao
																				.getInstance()
																				.delete(list.get(delPosition));
																		list.remove(delPosition);// 本地删除数据
																	}
																	// Runs whatever the status, closing the delete state
																	// and rotating the icon back.
																	isDel = false;
																	holder1.del.setVisibility(View.INVISIBLE);
																	holder1.left
																			.setAnimation(Util
																					.animationIconRotate(
																							cxt,
																							R.anim.icon_delete_rotate_recovery));
																	notifyDataSetChanged();
																}

															});
										}
									})
							.setPositiveButton(
									ActivityMain.staticAcitivity.getResources()
											.getString(R.string.dialog_btn_cancel),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int id) {
											dialog.dismiss();
										}
									}).create().show();

				}

			});
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		// Must be set on every bind, since the listeners use it to know which group this recycled
		// view now shows.
		holder.itemPosition = position;
		// The label shows only in edit mode, with deletion on, on the marked row.
		holder.del.setVisibility(isEdit && isDel && position == delItemPosition ? View.VISIBLE
				: View.INVISIBLE);

		// Row 0 never gets the delete icon, matching isEnabled.
		if (isEdit && position != 0) {
			holder.left.setVisibility(View.VISIBLE);
		} else {
			holder.left.setVisibility(View.GONE);
		}

		holder.name.setText("" + list.get(position).getGroupName());
		// Counted through PatientListDao on every bind. If calculateGroupNum returns 5, the text
		// is " (5)".
		holder.count
				.setText(" ("
						+ PatientListDao.getInstance().calculateGroupNum(
								list.get(position).getGroupId()) + ")");
		return convertView;
	}

	/**
	 * In edit mode row 0 cannot be selected. Otherwise BaseAdapter's default applies.
	 */
	public boolean isEnabled(int position) {
		if (isEdit && position == 0)
			return false;
		return super.isEnabled(position);
	}

	class ViewHolder {
		private TextView name;
		private TextView del;
		private ImageView left;
		private TextView count;
		private View bottom_line;
		/**
		 * The position this view was last bound to, read by both click listeners.
		 */
		private int itemPosition;
	}

}

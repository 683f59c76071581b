/*
 * Tree version of the ranged cursor base class. At construction it records one
 * PatientListScrollModel per group row of the initial cursor, each with range 0 to 200 and its
 * group index stored as text. bindChildView draws nothing and only passes the child cursor
 * position to an optional StatusChangeListener, so subclasses that override it must call super to
 * keep that report.
 */
package com.cyrevel.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.CursorTreeAdapter;

import com.cyrevel.ui.index.model.PatientListScrollModel;

import java.util.ArrayList;

public abstract class BaseInfiniteCursorTreeAdapter extends CursorTreeAdapter {
	private StatusChangeListener listener;

	/**
	 * 用来记录每一个分组的范围值。
	 */
	public ArrayList<PatientListScrollModel> recordList = new ArrayList<PatientListScrollModel>();

	public BaseInfiniteCursorTreeAdapter(Cursor cursor, Context context) {
		super(cursor, context);
		setRecordList(cursor);
	}

	public BaseInfiniteCursorTreeAdapter(Cursor cursor, Context context,
			boolean autoRequery) {
		super(cursor, context, autoRequery);
		setRecordList(cursor);
	}

	private void setRecordList(Cursor cursor) {
		// A null cursor leaves recordList empty. Entries are created only in the constructors, so
		// groups from a later cursor get no entry here.
		if (cursor != null)
			for (int index = 0; index < cursor.getCount(); index++) {
				PatientListScrollModel range = new PatientListScrollModel();
				range.start = 0;
				range.end = 200;
				// The index is stored as a string; for example, group 3 gets "3".
				range.position = "" + index;
				recordList.add(range);
			}
	}

	public ArrayList<PatientListScrollModel> getRecordList() {
		return recordList;
	}

	@Override
	protected void bindChildView(View view, Context context, Cursor cursor,
			boolean isLastChild) {
		// The value reported is the child cursor's position, even though the callback parameter is
		// named for the parent.
		int postion = cursor.getPosition();
		if (listener != null)
			listener.afterBindChildView(postion);
	}

	public void setOnStatusChangeListener(StatusChangeListener listener) {
		this.listener = listener;
	}

	public interface StatusChangeListener {
		// 当scroll的范围发生改变是调用
		public void rangeChange(boolean isExpand, int parentPostion);

		// 绑定子项视图后调用
		public void afterBindChildView(int parentPostion);
	}
}

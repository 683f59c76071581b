/*
 * Base class for cursor lists that are loaded in ranges. It keeps one PatientListScrollModel whose
 * start and end begin at 0 and 200, and subclasses supply getNewCursor to query another range.
 * bindView draws nothing here: it only reports the bound cursor position to an optional
 * StatusChangeListener. Subclasses that override bindView must call super to keep that report.
 */
package com.cyrevel.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.CursorAdapter;

import com.cyrevel.ui.index.model.PatientListScrollModel;

public abstract class BaseInfiniteCursorAdapter extends CursorAdapter {
    private StatusChangeListener listener;

    /**
     * 用来记录当前的范围值。
     */
    public PatientListScrollModel recordList = new PatientListScrollModel();

    public BaseInfiniteCursorAdapter(Context context, Cursor cursor) {
        super(context, cursor);
        // Both constructors set the range, so every instance starts at 0 to 200.
        setRecordList();
    }

    public BaseInfiniteCursorAdapter(Context context, Cursor cursor, boolean autoRequery) {
        super(context, cursor, autoRequery);
        setRecordList();
    }

    /**
     * 获取下一次的cursor.
     */
    public abstract Cursor getNewCursor(int start, int end);

    private void setRecordList() {
        recordList.start = 0;
        recordList.end = 200;
    }

    public PatientListScrollModel getRecordModel() {
        return recordList;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        int postion = cursor.getPosition();
        // A listener is optional; with none set, the report is skipped.
        if (listener != null)
            listener.afterBindChildView(postion);
    }

    public void setOnStatusChangeListener(StatusChangeListener listener) {
        this.listener = listener;
    }

    public interface StatusChangeListener {
        // 当scroll的范围发生改变是调用
        public void rangeChange(boolean isExpand, int parentPostion);

        // 绑定视图后调用
        public void afterBindChildView(int parentPostion);
    }
}

/*
 * Flattens parallel lists of titles and task lists into one position space. A position belongs to
 * the first section whose running size exceeds it. Each row carries its own header view, shown
 * only on a section's first row. The same createPinnedHeader and configurePinnedHeader also serve
 * PinnedHeaderListView's floating header, and getPinnedHeaderState pushes that header up on a
 * section's last row. update() must be called before rows are shown.
 */
package com.cyrevel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrevel.model.TaskDetailsInfo;
import com.cyrevel.widget.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.List;

/**
 * A patient's task items in sections ("今日任务", "历史任务"); the section title of the top row stays
 * pinned in PinnedHeaderListView. A row shows title, reminder time and whether it was done.
 */
public class TaskListAdapter extends BaseAdapter implements PinnedHeaderListView.PinnedHeaderAdapter {

	private final Context context;
	private final List<String> heads = new ArrayList<String>();
	private final List<List<TaskDetailsInfo>> sections = new ArrayList<List<TaskDetailsInfo>>();

	public TaskListAdapter(Context context) {
		this.context = context;
	}

	/** heads[i] is the title of sections[i] */
	public void update(ArrayList<String> heads, ArrayList<List<TaskDetailsInfo>> sections) {
		this.heads.clear();
		this.sections.clear();
		// If either argument is null, both lists stay empty and the list shows no rows.
		if (heads != null && sections != null) {
			this.heads.addAll(heads);
			this.sections.addAll(sections);
		}
		notifyDataSetChanged();
	}

	/** Section of a flat position, or -1 */
	private int sectionOf(int position) {
		// Example: with sizes [2, 3], position 3 fails 3 < 2, becomes 1, and 1 < 3 gives section
		// 1. Position 5 gives -1.
		for (int i = 0; i < sections.size(); i++) {
			int size = sections.get(i).size();
			if (position < size) return i;
			position -= size;
		}
		return -1;
	}

	private int sectionStart(int section) {
		int start = 0;
		// Sums the sizes of earlier sections. With sizes [2, 3], sectionStart(1) is 2.
		for (int i = 0; i < section; i++) start += sections.get(i).size();
		return start;
	}

	@Override
	public int getCount() {
		int count = 0;
		// Empty sections add no rows, so their titles never appear.
		for (List<TaskDetailsInfo> s : sections) count += s.size();
		return count;
	}

	@Override
	public TaskDetailsInfo getItem(int position) {
		int section = sectionOf(position);
		// Example: with sizes [2, 3], position 3 is section 1, index 3 - 2 = 1.
		return sections.get(section).get(position - sectionStart(section));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout layout = (LinearLayout) convertView;
		if (layout == null) {
			layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			// The inline header comes from createPinnedHeader, so it looks the same as the
			// floating one.
			layout.addView(createPinnedHeader(layout));
			layout.addView(WidgetRows.row(context, 3));
		}
		int section = sectionOf(position);
		View header = layout.getChildAt(0);
		// Only a section's first row shows its inline header. The others hide it with GONE, so the
		// header takes no space.
		if (position == sectionStart(section)) {
			header.setVisibility(View.VISIBLE);
			configurePinnedHeader(header, position);
		} else {
			header.setVisibility(View.GONE);
		}
		TaskDetailsInfo info = getItem(position);
		// Only status 1 reads 已完成. Every other value reads 未完成.
		WidgetRows.bind(layout.getChildAt(1), info.title, info.remindTime, info.status == 1 ? "已完成" : "未完成");
		return layout;
	}

	@Override
	public View createPinnedHeader(ViewGroup parent) {
		TextView tv = WidgetRows.text(context, 14, "#666666");
		int pad = WidgetRows.dp(context, 12);
		tv.setPadding(pad, pad / 2, pad, pad / 2);
		tv.setBackgroundColor(0xFFF4F4F4);
		return tv;
	}

	@Override
	public int getPinnedHeaderState(int position) {
		// Covers an empty adapter or a position outside the rows, where no header is shown.
		if (position < 0 || position >= getCount()) return PINNED_HEADER_GONE;
		int section = sectionOf(position);
		int next = sectionStart(section) + sections.get(section).size();
		// Example: with sizes [2, 3], position 1 gives next = 2 and is the last row of section 0,
		// so PUSHED_UP. Position 0 gives VISIBLE.
		return position == next - 1 ? PINNED_HEADER_PUSHED_UP : PINNED_HEADER_VISIBLE;
	}

	@Override
	public void configurePinnedHeader(View header, int position) {
		// -1 gives an empty title. Any other section needs an entry at the same index in heads.
		int section = sectionOf(position);
		((TextView) header).setText(section >= 0 ? heads.get(section) : "");
	}
}

package com.cyrevel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privano.pinyin.map.LanguageComparator_CN;
import com.privano.pinyin.org.HashList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Plain list rows built in code for the adapters of this package: a vertical row of TextViews; and the
 * adapter bases that show items in such rows (ItemsAdapter, PinyinSectionsAdapter).
 */
final class WidgetRows {

	private WidgetRows() {
	}

	static int dp(Context context, float v) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, context.getResources().getDisplayMetrics());
	}

	static TextView text(Context context, float sp, String color) {
		TextView tv = new TextView(context);
		tv.setTextSize(sp);
		tv.setTextColor(Color.parseColor(color));
		return tv;
	}

	/** A row with lines TextViews, the first larger; the views are kept as the row's tag. */
	static LinearLayout row(Context context, int lines) {
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.VERTICAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		int pad = dp(context, 12);
		row.setPadding(pad, pad, pad, pad);
		TextView[] views = new TextView[lines];
		for (int i = 0; i < lines; i++) {
			views[i] = text(context, i == 0 ? 16 : 13, i == 0 ? "#333333" : "#888888");
			row.addView(views[i]);
		}
		row.setTag(views);
		return row;
	}

	/** Sets the texts of a row made by row(); empty texts hide their line. */
	static void bind(View row, CharSequence... texts) {
		TextView[] views = (TextView[]) row.getTag();
		for (int i = 0; i < views.length; i++) {
			CharSequence t = i < texts.length ? texts[i] : null;
			views[i].setText(t);
			views[i].setVisibility(t == null || t.length() == 0 ? View.GONE : View.VISIBLE);
		}
	}

	/**
	 * A list of items of type T, one row() of lines texts per item, made with rowContext() and filled by
	 * bindRow().
	 */
	public abstract static class ItemsAdapter<T> extends BaseAdapter {

		private final Context context;
		private final int lines;
		protected List<T> list = new ArrayList<T>();

		protected ItemsAdapter(Context context, int lines, List<T> list) {
			this.context = context;
			this.lines = lines;
			if (list != null) this.list = list;
		}

		/** Shows the given items (none for null). */
		protected void setItems(List<T> list) {
			this.list = list == null ? new ArrayList<T>() : list;
			notifyDataSetChanged();
		}

		/** The context the rows are made with: the adapter's. */
		protected Context rowContext(ViewGroup parent) {
			return context;
		}

		/** Sets the texts of a row for one item, usually by WidgetRows.bind(). */
		protected abstract void bindRow(View row, T item);

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public T getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = row(rowContext(parent), lines);
			}
			bindRow(convertView, list.get(position));
			return convertView;
		}
	}

	/**
	 * Items of type T grouped by the pinyin initial of their name (the sections of an Assort...PinyinList),
	 * a grey header row per initial. Subclasses give the sections, the initial of an item and the child rows.
	 */
	public abstract static class PinyinSectionsAdapter<T> extends BaseExpandableListAdapter {

		protected final Context context;

		protected PinyinSectionsAdapter(Context context) {
			this.context = context;
		}

		/** The sections: one per initial, each the items with that initial. */
		protected abstract HashList<String, T> sections();

		/** The initial shown in the header of an item's section. */
		protected abstract String firstChar(T item);

		/** Adds the items to sections(), orders the sections by initial and, when childOrder is given, the items in each. */
		protected void fillSections(List<T> list, Comparator<? super T> childOrder) {
			if (list != null) {
				for (T item : list) {
					sections().add(item);
				}
			}
			sections().sortKeyComparator(new LanguageComparator_CN());
			if (childOrder != null) {
				for (int i = 0; i < sections().size(); i++) {
					Collections.sort(sections().getValueListIndex(i), childOrder);
				}
			}
		}

		@Override
		public int getGroupCount() {
			return sections().size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return sections().getValueListIndex(groupPosition).size();
		}

		@Override
		public List<T> getGroup(int groupPosition) {
			return sections().getValueListIndex(groupPosition);
		}

		@Override
		public T getChild(int groupPosition, int childPosition) {
			return sections().getValueIndex(groupPosition, childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = row(context, 1);
				convertView.setBackgroundColor(0xFFF4F4F4);
				convertView.setPadding(dp(context, 12), dp(context, 4), 0, dp(context, 4));
			}
			bind(convertView, firstChar(getChild(groupPosition, 0)));
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}
}

package com.cyrevel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Plain list rows built in code for the adapters of this package: a vertical row of TextViews.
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
			views[i] = text(context, i == 0 ? 16 : 13, i == 0 ? "#333333" : "#999999");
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
}

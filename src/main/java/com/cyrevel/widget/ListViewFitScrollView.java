/*
 * Measures every row so the list takes its full content height and never scrolls itself, for use
 * inside a scroll container.
 */
package com.cyrevel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在ScrollView里的ListView：展开全部行，不自己滚动。
 */
public class ListViewFitScrollView extends ListView {

	public ListViewFitScrollView(Context context) {
		super(context);
	}

	public ListViewFitScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListViewFitScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A MeasureSpec keeps its mode in the top two bits, so the size is shifted down to fit;
		// under AT_MOST the list adds up all its rows and reports that total.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}

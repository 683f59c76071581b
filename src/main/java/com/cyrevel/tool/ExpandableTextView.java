/*
 * Keeps one expanded flag and maps it to the line limit: collapsed uses collapsedLines, expanded
 * uses Integer.MAX_VALUE. Each click flips the flag and then notifies the listener with the new
 * state.
 */
package com.cyrevel.tool;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * 可展开的文本：收起时最多显示若干行，点击切换展开/收起
 */
public class ExpandableTextView extends TextView implements View.OnClickListener {

	public interface OnExpandStateChangeListener {
		void onExpandStateChanged(TextView textView, boolean isExpanded);
	}

	private int collapsedLines = 3;
	private boolean expanded;
	private OnExpandStateChangeListener listener;

	public ExpandableTextView(Context context) {
		this(context, null);
	}

	public ExpandableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setMaxLines(collapsedLines);
		// The view is its own click listener; calling setOnClickListener elsewhere replaces it and
		// stops the toggling.
		setOnClickListener(this);
	}

	protected void setCollapsedLines(int lines) {
		collapsedLines = lines;
		// While expanded, the new count is only stored and takes effect on the next collapse.
		if (!expanded) {
			setMaxLines(lines);
		}
	}

	public void setOnExpandStateChangeListener(OnExpandStateChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		expanded = !expanded;
		setMaxLines(expanded ? Integer.MAX_VALUE : collapsedLines);
		if (listener != null) {
			listener.onExpandStateChanged(this, expanded);
		}
	}
}

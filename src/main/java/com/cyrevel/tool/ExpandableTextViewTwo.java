/*
 * Same toggle with two collapsed lines, applied after the parent constructor has already set
 * three.
 */
package com.cyrevel.tool;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 可展开的文本，收起时显示两行
 */
public class ExpandableTextViewTwo extends ExpandableTextView {

	/**
	 * Adds no methods; its instances are accepted by the inherited listener setter.
	 */
	public interface OnExpandStateChangeListener extends ExpandableTextView.OnExpandStateChangeListener {
	}

	public ExpandableTextViewTwo(Context context) {
		this(context, null);
	}

	public ExpandableTextViewTwo(Context context, AttributeSet attrs) {
		super(context, attrs);
		setCollapsedLines(2);
	}
}

/*
 * A compound view that inflates a layout with a name label and a dot into itself, then exposes
 * setters for the label text and the dot's visibility.
 */
package com.cyrevel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrevel.R;

public class TextViewWithDot extends RelativeLayout{
    private TextView dot;
    private TextView tvName;
    public TextViewWithDot(Context context) {
        this(context, null);
    }

    public TextViewWithDot(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextViewWithDot(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Passing this as the root attaches the inflated views as children, so both lookups below
        // search this layout.
        View view = LayoutInflater.from(context).inflate(R.layout.tv_with_dot_layout, this);
        tvName = (TextView) view.findViewById(R.id.tv_name);
        dot = (TextView) view.findViewById(R.id.tv_dot);
    }

    public void setTvName(String text) {
        tvName.setText(text);
    }

    /**
     * Takes the View visibility constants VISIBLE, INVISIBLE or GONE.
     */
    public void setDotVisible(int visible) {
        dot.setVisibility(visible);
    }
}

/*
 * Extends BaseViewHolder with a chained call that sets a TextView's text and its color together.
 */
package com.cyrevel.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;

public class MyBaseViewHolder extends BaseViewHolder {

    public MyBaseViewHolder(View view) {
        super(view);
    }
    /**
     * colors is passed to setTextColor(int), so it must be a resolved ARGB color value, not a
     * color resource id.
     */
    public MyBaseViewHolder setText(int viewId, CharSequence value,int colors) {
        TextView view = getView(viewId);
        view.setText(value);
        view.setTextColor(colors);
        return this;
    }
}

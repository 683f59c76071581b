package com.cyrevel.widget.photoselect.listener;

import android.view.View;

/**
 * 点击事件的监听
 */
public interface OnRecyclerViewClickListener {
    /**
     * 单击事件
     *
     * @param view
     * @param position
     */
    void onItemClick(View view, int position);

    /**
     * 长按事件
     *
     * @param view
     * @param position
     */
    void onItemLongClick(View view, int position);
}

/*
 * Every item gets space on its right, and only the item at adapter position 0 also gets it on its
 * left. With a space of 10, the gaps are 10px at both ends and between items. A view with no
 * adapter position gets no left space.
 */
package com.cyrevel.ui.littlesugar;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 横向列表条目之间的间距（px），第一个条目左边也留出间距。
 */
public class RecyclerViewsSpacesItem extends RecyclerView.ItemDecoration {

    private int space;

    public RecyclerViewsSpacesItem(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.right = space;
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.left = space;
        }
    }
}

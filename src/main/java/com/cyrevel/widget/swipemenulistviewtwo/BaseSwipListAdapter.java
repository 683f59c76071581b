/*
 * BaseAdapter base that adds a per-position swipe switch, which is true for every position unless
 * a subclass overrides it.
 */
package com.cyrevel.widget.swipemenulistviewtwo;

import android.widget.BaseAdapter;

/**
 * @Description:为listview添加是否允许侧滑的方法
 */
public abstract class BaseSwipListAdapter extends BaseAdapter {
    public boolean getSwipEnableByPosition(int position) {
        return true;
    }
}

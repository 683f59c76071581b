/*
 * Fragment that only shows the load_empty_view layout, which it gives to BaseFragment through
 * getViewLayoutId.
 */
package com.cyrevel.tool;

import com.cyrevel.R;
import com.cyrevel.ui.BaseFragment;

public class LoadEmptyView extends BaseFragment {

    public static LoadEmptyView newInstance() {
        LoadEmptyView fragment = new LoadEmptyView();
        return fragment;
    }
    @Override
    public int getViewLayoutId() {
        return R.layout.load_empty_view;
    }
}

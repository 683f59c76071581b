/*
 * Connects the order-list fragment's annotated fields, including the title bar parts, the list,
 * the empty view and its label, to views in the layout. unbind clears them again. Every field is
 * required: a missing id or a mismatched type makes the constructor throw.
 */
package com.cyrevel.ui.inform;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrevel.R;
import com.cyrevel.widget.xlistview.XListView;

/**
 * 订单列表
 */
public class ServiceOrderListFragment_ViewBinding<T extends ServiceOrderListFragment> implements Unbinder {
    protected T target;

    @UiThread
    public ServiceOrderListFragment_ViewBinding(T target, View source) {
        // The target is kept so that unbind can null the same fields.
        this.target = target;

        target.titleName = Utils.findRequiredViewAsType(source, R.id.title_name, "field 'titleName'", TextView.class);
        target.titleBtnLeft = Utils.findRequiredViewAsType(source, R.id.title_btn_left, "field 'titleBtnLeft'", ImageView.class);
        // The list must be the custom XListView, because the fragment calls its load-more methods.
        target.lvOrderList = Utils.findRequiredViewAsType(source, R.id.lv_order_list, "field 'lvOrderList'", XListView.class);
        target.tvCenter = Utils.findRequiredViewAsType(source, R.id.tv_center, "field 'tvCenter'", TextView.class);
        target.titleBtnMenu = Utils.findRequiredViewAsType(source, R.id.title_btn_menu, "field 'titleBtnMenu'", ImageView.class);
        target.tvTitleRight = Utils.findRequiredViewAsType(source, R.id.tv_title_right, "field 'tvTitleRight'", TextView.class);
        target.fragmentTitleBar = Utils.findRequiredViewAsType(source, R.id.fragment_title_bar, "field 'fragmentTitleBar'", RelativeLayout.class);
        // The empty view is bound as a plain View because the fragment only toggles its
        // visibility.
        target.emptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // unbind works once; calling it again throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.titleName = null;
        target.titleBtnLeft = null;
        target.lvOrderList = null;
        target.tvCenter = null;
        target.titleBtnMenu = null;
        target.tvTitleRight = null;
        target.fragmentTitleBar = null;
        target.emptyView = null;

        // Clearing the target is what marks this binding as used.
        this.target = null;
    }
}

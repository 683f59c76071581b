/*
 * Fills ServiceRecommendFragment's five view fields from an inflated view tree and clears them
 * again. The constructor looks up each id in source and fails if a view is missing or has the
 * wrong type. unbind sets every field and its own target to null, so the fragment no longer holds
 * the destroyed views.
 */
package com.cyrevel.ui.doctorStudio;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrevel.R;

public class ServiceRecommendFragment_ViewBinding<T extends ServiceRecommendFragment> implements Unbinder {
    protected T target;

    @UiThread
    public ServiceRecommendFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.titleName = Utils.findRequiredViewAsType(source, R.id.title_name, "field 'titleName'", TextView.class);
        target.titleBtnLeft = Utils.findRequiredViewAsType(source, R.id.title_btn_left, "field 'titleBtnLeft'", ImageView.class);
        target.lsData = Utils.findRequiredViewAsType(source, R.id.ls_date, "field 'lsData'", ListView.class);
        target.emptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
        target.tvCenter = Utils.findRequiredViewAsType(source, R.id.tv_center, "field 'tvCenter'", TextView.class);
    }

    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second call to unbind throws, because the first call already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.titleName = null;
        target.titleBtnLeft = null;
        target.lsData = null;
        target.emptyView = null;
        target.tvCenter = null;

        this.target = null;
    }
}

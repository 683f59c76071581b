/*
 * Fills in the fragment's @BindView fields from a root view and clears them again. The constructor
 * looks up each required view by id and casts it to the field's type. unbind sets every field to
 * null and drops the target.
 */
package com.cyrevel.ui.patientcenter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrevel.R;
import com.cyrevel.widget.xlistview.XListView;

public class UseMedicinePlanListFragment_ViewBinding<T extends UseMedicinePlanListFragment> implements Unbinder {
  protected T target;

  @UiThread
  public UseMedicinePlanListFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the field if the id is missing from the layout or has
    // a different type.
    target.titleName = Utils.findRequiredViewAsType(source, R.id.title_name, "field 'titleName'", TextView.class);
    target.titleBtnLeft = Utils.findRequiredViewAsType(source, R.id.title_btn_left, "field 'titleBtnLeft'", ImageView.class);
    target.lvMedicinePlan = Utils.findRequiredViewAsType(source, R.id.lv_medicine_plan, "field 'lvMedicinePlan'", XListView.class);
    target.tvTitleRight = Utils.findRequiredViewAsType(source, R.id.tv_title_right, "field 'tvTitleRight'", TextView.class);
    target.tv_center = Utils.findRequiredViewAsType(source, R.id.tv_center, "field 'tv_center'", TextView.class);
    target.iv_empty = Utils.findRequiredViewAsType(source, R.id.iv_empty, "field 'iv_empty'", ImageView.class);
    target.btnAddPlan = Utils.findRequiredViewAsType(source, R.id.btn_add_plan, "field 'btnAddPlan'", LinearLayout.class);
    // empty_view is declared as plain View, so no cast is needed.
    target.empty_view = Utils.findRequiredView(source, R.id.empty_view, "field 'empty_view'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleName = null;
    target.titleBtnLeft = null;
    target.lvMedicinePlan = null;
    target.tvTitleRight = null;
    target.tv_center = null;
    target.iv_empty = null;
    target.btnAddPlan = null;
    target.empty_view = null;

    this.target = null;
  }
}

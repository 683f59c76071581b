/*
 * Binds BloodSugarGraphsFragment's seven annotated view fields, including the pager and dot
 * indicator, to views found by id in the given root, and clears them again in unbind.
 */
package com.cyrevel.ui.patientcenter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrevel.R;
import com.cyrevel.ui.discover.NaviAutoView;
import com.privano.ui.widget.zoom.ViewPagerFixed;

public class BloodSugarGraphsFragment_ViewBinding<T extends BloodSugarGraphsFragment> implements Unbinder {
  protected T target;

  @UiThread
  public BloodSugarGraphsFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is not of the requested class, so layout
    // and field types must stay in sync.
    target.titleName = Utils.findRequiredViewAsType(source, R.id.title_name, "field 'titleName'", TextView.class);
    target.titleBtnLeft = Utils.findRequiredViewAsType(source, R.id.title_btn_left, "field 'titleBtnLeft'", ImageView.class);
    target.tvOneWeek = Utils.findRequiredViewAsType(source, R.id.tv_one_week, "field 'tvOneWeek'", TextView.class);
    target.tvAMonth = Utils.findRequiredViewAsType(source, R.id.tv_a_month, "field 'tvAMonth'", TextView.class);
    target.tvThreeMonth = Utils.findRequiredViewAsType(source, R.id.tv_three_month, "field 'tvThreeMonth'", TextView.class);
    target.vpGraphs = Utils.findRequiredViewAsType(source, R.id.vp_graphs, "field 'vpGraphs'", ViewPagerFixed.class);
    target.naviAutoView = Utils.findRequiredViewAsType(source, R.id.navi_auto_view, "field 'naviAutoView'", NaviAutoView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // unbind may run only once; the target reference is dropped at the end to mark the bindings as
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleName = null;
    target.titleBtnLeft = null;
    target.tvOneWeek = null;
    target.tvAMonth = null;
    target.tvThreeMonth = null;
    // Clearing the pager and indicator fields lets the fragment release the views after unbind.
    target.vpGraphs = null;
    target.naviAutoView = null;

    this.target = null;
  }
}

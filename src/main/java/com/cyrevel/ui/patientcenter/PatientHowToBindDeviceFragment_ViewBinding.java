/*
 * Binds the four view fields of a PatientHowToBindDeviceFragment to views looked up by id under a
 * root, and clears them on unbind, which may run only once.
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

public class PatientHowToBindDeviceFragment_ViewBinding<T extends PatientHowToBindDeviceFragment> implements Unbinder {
  protected T target;

  @UiThread
  public PatientHowToBindDeviceFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is required and fails with the quoted field name if the id is missing or the
    // view has another class.
    target.titleName = Utils.findRequiredViewAsType(source, R.id.title_name, "field 'titleName'", TextView.class);
    target.titleBtnLeft = Utils.findRequiredViewAsType(source, R.id.title_btn_left, "field 'titleBtnLeft'", ImageView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPagerFixed.class);
    target.naviAutoView = Utils.findRequiredViewAsType(source, R.id.navi_auto_view, "field 'naviAutoView'", NaviAutoView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of the first unbind, so a repeated call is rejected here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleName = null;
    target.titleBtnLeft = null;
    target.viewPager = null;
    target.naviAutoView = null;

    this.target = null;
  }
}

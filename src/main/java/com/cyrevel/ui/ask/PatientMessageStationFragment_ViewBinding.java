/*
 * Connects the seven annotated view fields of PatientMessageStationFragment to views found by id
 * under the root, and sets them back to null on unbind.
 */
package com.cyrevel.ui.ask;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrevel.R;

public class PatientMessageStationFragment_ViewBinding<T extends PatientMessageStationFragment> implements Unbinder {
  protected T target;

  @UiThread
  public PatientMessageStationFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is missing or the view is of the wrong
    // class, so binding fails before any field is used.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.title_name = Utils.findRequiredViewAsType(source, R.id.title_name, "field 'title_name'", TextView.class);
    target.title_btn_left = Utils.findRequiredView(source, R.id.title_btn_left, "field 'title_btn_left'");
    target.tabOne = Utils.findRequiredViewAsType(source, R.id.tab_one, "field 'tabOne'", TextView.class);
    target.tabTwo = Utils.findRequiredViewAsType(source, R.id.tab_two, "field 'tabTwo'", TextView.class);
    target.tabThree = Utils.findRequiredViewAsType(source, R.id.tab_three, "field 'tabThree'", TextView.class);
    target.tabLine = Utils.findRequiredViewAsType(source, R.id.tab_line, "field 'tabLine'", ImageView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    // unbind works only once: target is cleared at the end, so a second call throws.
    T target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    target.viewPager = null;
    target.title_name = null;
    target.title_btn_left = null;
    target.tabOne = null;
    target.tabTwo = null;
    target.tabThree = null;
    target.tabLine = null;

    this.target = null;
  }
}

/*
 * Sets and clears PrescriptionManageFragment's six view fields. The constructor finds each id
 * under source and stores it, type-checked, in the matching field of target, and unbind sets the
 * same fields back to null. findRequiredViewAsType throws if a view is missing or has another
 * class, so the bound layout must contain all six.
 */
package com.cyrevel.ui.patientcenter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrevel.R;

public class PrescriptionManageFragment_ViewBinding<T extends PrescriptionManageFragment> implements Unbinder {
  /**
   * Kept only from construction until unbind; null means the bindings are cleared.
   */
  protected T target;

  @UiThread
  public PrescriptionManageFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.titleName = Utils.findRequiredViewAsType(source, R.id.title_name, "field 'titleName'", TextView.class);
    target.tvEmptyText = Utils.findRequiredViewAsType(source, R.id.tv_empty_text, "field 'tvEmptyText'", TextView.class);
    target.titleBtnLeft = Utils.findRequiredViewAsType(source, R.id.title_btn_left, "field 'titleBtnLeft'", ImageView.class);
    target.lvData = Utils.findRequiredViewAsType(source, R.id.lv_data, "field 'lvData'", ListView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", LinearLayout.class);
    target.titleBtnMenu = Utils.findRequiredViewAsType(source, R.id.title_btn_menu, "field 'titleBtnMenu'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind a second time fails here instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleName = null;
    target.tvEmptyText = null;
    target.titleBtnLeft = null;
    target.lvData = null;
    target.emptyView = null;
    target.titleBtnMenu = null;

    // Dropping the reference releases this object's hold on the fragment and makes any later
    // unbind fail at the check above.
    this.target = null;
  }
}

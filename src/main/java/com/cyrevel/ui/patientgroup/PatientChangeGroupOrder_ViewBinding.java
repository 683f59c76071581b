/*
 * Unbinder for PatientChangeGroupOrder: the constructor runs on the UI thread and finds four
 * required views in source for the target. unbind nulls those fields and then target. Any subclass
 * that overrides unbind must call through to it, as @CallSuper marks.
 */
package com.cyrevel.ui.patientgroup;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrevel.R;

/**
 * Binds the title bar views and the group list of the reorder screen, and clears them again in
 * unbind.
 */
public class PatientChangeGroupOrder_ViewBinding<T extends PatientChangeGroupOrder> implements Unbinder {
  /**
   * Null after unbind; a repeated unbind throws.
   */
  protected T target;

  @UiThread
  public PatientChangeGroupOrder_ViewBinding(T target, View source) {
    this.target = target;

    target.titleBtnLeft = Utils.findRequiredViewAsType(source, R.id.title_btn_left, "field 'titleBtnLeft'", ImageView.class);
    target.titleName = Utils.findRequiredViewAsType(source, R.id.title_name, "field 'titleName'", TextView.class);
    target.tvTitleRight = Utils.findRequiredViewAsType(source, R.id.tv_title_right, "field 'tvTitleRight'", TextView.class);
    // The field name recyView differs from its id rv_group_list; the string argument carries the
    // field name, so an error message points at the field.
    target.recyView = Utils.findRequiredViewAsType(source, R.id.rv_group_list, "field 'recyView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleBtnLeft = null;
    target.titleName = null;
    target.tvTitleRight = null;
    target.recyView = null;

    this.target = null;
  }
}

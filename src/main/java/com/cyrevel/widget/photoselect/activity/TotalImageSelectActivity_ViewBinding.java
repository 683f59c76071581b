/*
 * Binds the title text, back button and menu button of a TotalImageSelectActivity layout into its
 * fields, and unbind releases them. As with the preview screen, only the first unbind succeeds.
 */
package com.cyrevel.widget.photoselect.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrevel.R;

public class TotalImageSelectActivity_ViewBinding<T extends TotalImageSelectActivity> implements Unbinder {
  protected T target;

  @UiThread
  public TotalImageSelectActivity_ViewBinding(T target, View source) {
    this.target = target;

    // title_name and title_btn_left are the same ids the preview screen binds, so both layouts
    // share these title views.
    target.titleName = Utils.findRequiredViewAsType(source, R.id.title_name, "field 'titleName'", TextView.class);
    target.titleBtnLeft = Utils.findRequiredViewAsType(source, R.id.title_btn_left, "field 'titleBtnLeft'", ImageView.class);
    target.titleBtnMenu = Utils.findRequiredViewAsType(source, R.id.title_btn_menu, "field 'titleBtnMenu'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleName = null;
    target.titleBtnLeft = null;
    target.titleBtnMenu = null;

    // Clearing target last makes any later unbind fail the null check above.
    this.target = null;
  }
}
